/*
 * Serves JavaTypeGenerator output over RMI. main installs an RMI security manager, creates the
 * server object and binds it in the registry under the name JavaTypeRepository. Each remote lookup
 * then runs a new generator for a single class name and returns the generated text. generateFor
 * writes the same output to a file instead.
 */
package com.ibm.sst;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class JavaTypeRepository extends UnicastRemoteObject implements IJavaTypeRepository {
    public JavaTypeRepository() throws RemoteException {
    }

    /**
     * Generate the Java type definitions for the given classes. Leave the definitions in the file
     * <filename>
     */

    public static void generateFor(String fileName, String[] classNames) throws Exception {
        JavaTypeGenerator.generateFor(fileName, classNames);
    }

    /**
     * Return the Java type definitions for the given class.
     */

    public String lookup(String className) throws RemoteException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(stream);
        JavaTypeGenerator generator = new JavaTypeGenerator();
        String[] classNames = new String[1];
        classNames[0] = className;
        generator.generateFor(classNames, writer);
        // PrintWriter buffers its output, so the flush must come before toString or the returned
        // string could be missing text. If the class cannot be loaded, generateFor writes nothing
        // and the result is an empty string.
        writer.flush();
        String result = stream.toString();
        writer.close();
        return result;
    }

    public static void main(String args[]) throws Exception {
        try {
            JavaTypeRepository repository;
            System.setSecurityManager(new RMISecurityManager());
            repository = new JavaTypeRepository();
            Naming.rebind("JavaTypeRepository", repository);
            System.out.println("JavaTypeRepository up and running...");
        } catch (Exception e) {
            System.out.println("Start up error " + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
    }
}
