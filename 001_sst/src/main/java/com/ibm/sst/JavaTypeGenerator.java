package com.ibm.sst;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JavaTypeGenerator {
    private static final int STUB_VERSION_NUMBER = 1;

    private Method[] remoteMethods;
    private Class[] remoteInterfaces;

    static Class remoteObjectClass;
    static Class serializableClass;
    static Class remoteServerClass;
    static Class remoteStubClass;

    private void addClass(Class clazz, PrintWriter writer) {
        findRemoteInterfaces(clazz);
        writer.println();
        writer.print("#(");
        addClassSpec(clazz, null, writer);
        writer.println();
        writer.print("("); // class fields

        /*
         * We only put stuff into the serialization class fields if it is a serializable or Remote
         * class.
         */
        if (shouldOutputSerializationPartsFor(clazz))
            addClassFields(clazz, writer);

        writer.println(")"); // end of class fields
        /*
         * We only put stuff into the remote class slot if it is a server or stub or implements a
         * Remote interface.
         */
        if (shouldOutputRemotePartsFor(clazz))
            addMethods(clazz, writer);
        writer.println(")");

    }

    private void addClassFields(Class clazz, PrintWriter writer) {
        Field[] fields = clazz.getDeclaredFields();
        sortFields(fields);
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            /*
             * Skip transients and statics.
             */
            int mod = field.getModifiers();
            if (Modifier.isTransient(mod) || Modifier.isStatic(mod))
                continue;

            if (i > 0)
                writer.print(" ");
            writer.print("('");
            writer.print(field.getName());
            writer.print("' '");
            writer.print(classToken(field.getType()));
            writer.print("' ##nil ##nil)");
        }
    }

    private void addClassInterfaces(Class clazz, PrintWriter writer) {
        Class[] interfaces = (remoteInterfaces.length == 0 ? clazz.getInterfaces() : remoteInterfaces);
        writer.print("(");
        for (int i = 0; i < interfaces.length; i++) {
            if (i > 0)
                writer.print(" ");
            writer.print("'" + interfaces[i].getName() + "'");
        }
        writer.print(")");
    }

    private void addClassSpec(Class clazz, String superclassName, PrintWriter writer) {
        writer.print("(class '");
        writer.print(clazz.getName());
        writer.print("' '");
        writer.print(clazz.getSuperclass() == null ? "null" : clazz.getSuperclass().getName());
        if (superclassName == null)
            writer.println("' ##nil");
        else
            writer.println("' " + superclassName);
        writer.print(getSerializationHashStringFor(clazz));
        writer.print(" ");
        writer.print(getHashStringFor(clazz));
        writer.println(); // Just to make it easier to look at
        addClassInterfaces(clazz, writer);
        writer.print(")");
    }

    /**
     * Add the interface and all its superinterfaces in a format that's readable in Smalltalk.
     */
    private void addInterface(Class clazz, PrintWriter writer) {
        writer.println();
        writer.print("#(");
        addInterfaceSpec(clazz, writer);
        addInterfaceMethods(clazz, writer);
        writer.println(")");
    }

    private void addInterfaceMethods(Class clazz, PrintWriter writer) {
        Method[] methods = clazz.getDeclaredMethods();

        if (methods.length == 0)
            return;
        Hashtable table = new Hashtable(methods.length);

        for (int i = methods.length - 1; i >= 0; i--)
            table.put(sunMethodSignatureFor(methods[i]), methods[i]);
        methods = sortMethods(table);

        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            writer.println();
            writer.print("('");
            addMethodSpec(method, writer);
            writer.print(")");
        }
    }

    private void addInterfaceSpec(Class clazz, PrintWriter writer) {
        writer.print("(interface '");
        writer.print(clazz.getName());
        writer.print("' ");

        /*
         * Add the superinterfaces
         */
        Class[] interfaces = clazz.getInterfaces();
        writer.print("(");
        for (int i = 0; i < interfaces.length; i++) {
            if (i > 0)
                writer.print(" ");
            writer.print("'" + interfaces[i].getName() + "'");
        }
        writer.print(")");
        writer.print(")");
    }

    /**
     * Add the methods of the class to the class spec.
     */
    private void addMethods(Class clazz, PrintWriter writer) {
        for (int i = 0; i < remoteMethods.length; i++) {
            Method method = remoteMethods[i];
            if (i > 0)
                writer.println();
            writer.print("(##nil '");
            addMethodSpec(method, writer);
            writer.print(")"); // Close the method
        }
    }

    private void addMethodSpec(Method method, PrintWriter writer) {
        writer.print(methodSpecFor(method));
        writer.print("' (");
        Class[] exceptions = method.getExceptionTypes();
        for (int j = 0; j < exceptions.length; j++) {
            if (j > 0)
                writer.print(" ");
            writer.print("'");
            writer.print(exceptions[j].getName());
            writer.print("'");
        }
        writer.print(") ");
        writer.print(methodHashFor(method));
    }

    private void addStubClass(Class clazz, PrintWriter writer) {
        writer.println();
        writer.print("#(");
        addClassSpec(clazz, "#SstRmiGenericStub", writer);
        writer.println();
        writer.print("(");
        addClassFields(clazz, writer);
        writer.println("))");
    }

    /**
     * Build the type token for the given class.
     */
    private String classToken(Class type) {
        if (type == Integer.TYPE)
            return ("I");
        if (type == Short.TYPE)
            return ("S");
        if (type == Long.TYPE)
            return ("J");
        if (type == Double.TYPE)
            return ("D");
        if (type == Float.TYPE)
            return ("F");
        if (type == Byte.TYPE)
            return ("B");
        if (type == Boolean.TYPE)
            return ("Z");
        if (type == Character.TYPE)
            return ("C");
        if (type == Void.TYPE)
            return ("V");
        if (type.isArray())
            return type.getName();
        return "L" + type.getName() + ";";
    }

    /**
     * Collect the remote methods for the given class, walking its superclass and
     * superinterfaces. Returns whether the class is remote.
     */
    private boolean collectMethods(Class clazz, Hashtable table) {
        final String REMOTE_CLASS_NAME = "java.rmi.Remote";
        final String REMOTE_EXCEPTION_NAME = "java.rmi.RemoteException";
        boolean isRemote = false;
        boolean isMixed = false;

        /*
         * Step 1: If the class is Remote, then it is collectable, but we ignore it.
         */
        if (clazz.getName().equals(REMOTE_CLASS_NAME)) {
            return true;
        }
        /*
         * Step 2: Try the superclass of each class.
         */
        Class superclass = clazz.getSuperclass();
        if ((superclass != null) && collectMethods(superclass, table))
            isRemote = true;
        /*
         * Step 3: Loop through the interfaces of each class, noting whether any of them is not
         * remote.
         */
        Class[] interfaces = clazz.getInterfaces();
        for (int i = interfaces.length - 1; i >= 0; i--) {
            if (collectMethods(interfaces[i], table))
                isRemote = true;
            else
                isMixed = true;
        }
        /*
         * Step 4: An interface extending both remote and non-remote interfaces is not collectable,
         * nor is anything that is not remote at all.
         */
        if (clazz.isInterface() && isMixed && isRemote)
            return false;
        if (!isRemote)
            return false;

        /*
         * Step 5: Every method of a remote interface must throw RemoteException.
         */
        if (clazz.isInterface()) {
            Method[] methods = clazz.getDeclaredMethods();
            for (int i = methods.length - 1; i >= 0; i--) {
                Method method = methods[i];
                boolean found = false;
                Class[] exceptions = method.getExceptionTypes();
                for (int j = exceptions.length - 1; j >= 0; j--) {
                    if (exceptions[j].getName().equals(REMOTE_EXCEPTION_NAME)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    isRemote = false;
            }
        }

        /*
         * Step 6: Collect the methods from this interface. (Note that this only collects the
         * methods coming from interfaces.)
         */
        if (isRemote && clazz.isInterface()) {
            Method[] methods = clazz.getDeclaredMethods();
            for (int i = methods.length - 1; i >= 0; i--) {
                Method method = methods[i];
                table.put(sunMethodSignatureFor(method), method);
            }
        }
        return isRemote;
    }

    private long computeStubHash() {
        long hash = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            DigestOutputStream dos = new DigestOutputStream(baos, md);
            DataOutputStream out = new DataOutputStream(dos);
            out.writeInt(STUB_VERSION_NUMBER);

            for (int i = 0; i < remoteMethods.length; i++) {
                Method method = remoteMethods[i];
                /*
                 * Write out the name of the method.
                 */
                out.writeUTF(method.getName());
                /*
                 * Write out the string signature of the method. The order here is:
                 * (parameter-types)return-type, each written as a type token.
                 */
                out.writeUTF(parameterSignatureFor(method) + returnSignatureFor(method));

                Class[] exceptions = method.getExceptionTypes();
                sortClassDeclarations(exceptions);
                for (int j = 0; j < exceptions.length; j++)
                    out.writeUTF(exceptions[j].getName());
            }

            out.flush();
            byte[] digest = md.digest();
            for (int i = 0; i < Math.min(8, digest.length); i++)
                hash += (long) (digest[i] & 255) << (i * 8);
        } catch (IOException e) { // Never happens
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("error trying to compute hash: " + e.getMessage());
        }
        return hash;
    }

    /**
     * Collect the Remote interfaces and remote methods for the given class.
     */
    private void findRemoteInterfaces(Class objectClass) {
        Hashtable table = new Hashtable(101);
        Vector interfaces = new Vector();
        if (remoteInterfaces != null)
            return;
        for (Class currentClass = objectClass; (currentClass != null) && (currentClass.getSuperclass() != null); currentClass = currentClass.getSuperclass()) {
            Class[] thisInterfaces = currentClass.getInterfaces();

            for (int i = 0; i < thisInterfaces.length; i++) {
                if (!interfaces.contains(thisInterfaces[i])) {
                    if (collectMethods(thisInterfaces[i], table))
                        interfaces.addElement(thisInterfaces[i]);
                }

                Class[] superInterfaces = thisInterfaces[i].getInterfaces();
                for (int j = 0; j < superInterfaces.length; j++) {
                    if (!interfaces.contains(superInterfaces[j]))
                        if (collectMethods(superInterfaces[j], table))
                            interfaces.addElement(superInterfaces[j]);
                }
            }
        }

        remoteInterfaces = new Class[interfaces.size()];
        for (int i = 0; i < interfaces.size(); i++)
            remoteInterfaces[i] = (Class) interfaces.elementAt(i);
        remoteMethods = sortMethods(table);
    }

    /**
     * Generate the Java type definitions for the given classes.
     */

    protected void generateFor(String[] classNames, PrintWriter writer) {
        // Only generate if at least one class can be loaded
        int invalidCount = 0;
        for (int i = 0; i < classNames.length; i++) {
            try {
                Class.forName(classNames[i]);
            } catch (Exception e) {
                invalidCount++;
            }
        }
        if (invalidCount == classNames.length)
            return;

        writer.println("#(");
        for (int i = 0; i < classNames.length; i++)
            generateFor(classNames[i], writer);
        writer.println();
        writer.println(")");
    }

    public static void generateFor(String fileName, String[] classNames) throws Exception {
        JavaTypeGenerator generator = new JavaTypeGenerator();
        PrintWriter writer = new PrintWriter(new FileOutputStream(fileName));
        generator.generateFor(classNames, writer);
        writer.close();
    }

    /**
     * Generate the Java type definitions for the given class.
     */

    void generateFor(String className, PrintWriter writer) {
        remoteInterfaces = null;
        try {
            Class clazz = Class.forName(className);
            if (clazz.isInterface())
                addInterface(clazz, writer);
            else {
                addClass(clazz, writer);

                // If the class has a matching _Stub class, write that out too.

                Class stubClass = null;
                try {
                    stubClass = Class.forName(className + "_Stub");
                } catch (Exception e) {
                }

                if (stubClass != null)
                    addStubClass(stubClass, writer);
            }
        } catch (Exception e) {
            System.out.println("Could not generate definition for: " + className);
        }
    }

    String getHashStringFor(Class clazz) {
        if (!shouldOutputRemotePartsFor(clazz))
            return "##nil";
        return Long.toString(computeStubHash());
    }

    private String getSerializationHashStringFor(Class clazz) {
        /*
         * java.rmi.server.RemoteObject always gets its serial version UID.
         */
        if (!shouldOutputSerializationPartsFor(clazz)) {
            if (remoteObjectClass == null) {
                try {
                    remoteObjectClass = Class.forName("java.rmi.server.RemoteObject");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            if (clazz != remoteObjectClass) {
                return "##nil";
            }
        }
        return Long.toString(ObjectStreamClass.lookup(clazz).getSerialVersionUID());
    }

    long getStubUIDFor(String className) {
        Class stubClass = null;
        try {
            stubClass = Class.forName(className + "_Stub");
        } catch (Exception e) {
            return 0;
        }
        return ObjectStreamClass.lookup(stubClass).getSerialVersionUID();
    }

    /**
     * Writes the Smalltalk type definitions of the given classes or interfaces. The first argument
     * is the output file, the rest are the class names.
     */

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("Usage: JavaTypeGenerator <filename> <class names>");
            return;
        }
        String filename = args[0];
        String[] classNames = new String[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            classNames[i - 1] = args[i];
        }
        try {
            generateFor(filename, classNames);
        } catch (Exception e) {
            System.out.println("Error generating definitions: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private long methodHashFor(Method method) {
        // Write out the method name and the signature to a byte array stream
        // and then digest the result.
        long hash = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            DigestOutputStream dos = new DigestOutputStream(baos, md);
            DataOutputStream out = new DataOutputStream(dos);
            out.writeUTF(methodSpecFor(method).replace('.', '/'));
            out.flush();
            byte[] digest = md.digest();
            for (int i = 0; i < Math.min(8, digest.length); i++)
                hash += (long) (digest[i] & 255) << (i * 8);
            return hash;
        } catch (IOException e) { // This can't happen
            throw new Error("unexpected exception computing intetrface hash: " + e);
        } catch (NoSuchAlgorithmException e) {
            throw new Error("unexpected exception computing intetrface hash: " + e);
        }
    }

    private String methodSignatureFor(Method method) {
        return methodSpecFor(method).replace('.', '/');
    }

    /*
     * Build the method name followed by its parameter and return type tokens.
     */
    private String methodSpecFor(Method method) {
        return method.getName() + parameterSpecFor(method) + returnSpecFor(method);
    }

    public void newMethod() {
    }

    private String parameterSignatureFor(Method method) {
        return parameterSpecFor(method).replace('.', '/');
    }

    /**
     * The parameters string contains the specifications of the parameter types to a method. The
     * parameter types output here must not contain spaces.
     */
    private String parameterSpecFor(Method method) {
        Class[] parameterTypes = method.getParameterTypes();
        String result = "(";
        for (int j = 0; j < parameterTypes.length; j++) {
            result += classToken(parameterTypes[j]);
        }
        return result + ")";
    }

    private String returnSignatureFor(Method method) {
        return returnSpecFor(method).replace('.', '/');
    }

    private String returnSpecFor(Method method) {
        return classToken(method.getReturnType());
    }

    /**
     * Helper. Return whether remote tags should be output for the particular class. It is output if
     * the class is not a stub and is a server or implements a remote interface.
     */
    private boolean shouldOutputRemotePartsFor(Class clazz) {
        if (remoteStubClass == null) {
            try {
                remoteStubClass = Class.forName("java.rmi.server.RemoteStub");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        if (remoteStubClass.isAssignableFrom(clazz)) {
            return false;
        }
        if (remoteServerClass == null) {
            try {
                remoteServerClass = Class.forName("java.rmi.server.RemoteServer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        if (remoteServerClass.isAssignableFrom(clazz) || (remoteInterfaces.length > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Helper. Return whether serialization tags should be output for the particular class. It is
     * output if the class is a stub, or if the class is serializable and implements no remote
     * interface.
     */
    private boolean shouldOutputSerializationPartsFor(Class clazz) {
        if (remoteStubClass == null) {
            try {
                remoteStubClass = Class.forName("java.rmi.server.RemoteStub");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        if (remoteStubClass.isAssignableFrom(clazz)) {
            return true;
        }

        /*
         * Fields are only dumped for serializable classes that don't implement a remote interface.
         */
        if (remoteInterfaces.length == 0) {
            if (serializableClass == null) {
                try {
                    serializableClass = Class.forName("java.io.Serializable");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            if (serializableClass.isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Insertion sort, since the lists here are small.
     */

    private void sortClassDeclarations(Class[] classes) {
        // Sort the classes by name.
        for (int i = 1; i < classes.length; i++) {
            Class key = classes[i];
            String keyName = key.getName();
            int j = i;
            for (; j > 0; j--) {
                Class testClass = classes[j - 1];
                String testName = testClass.getName();
                if (keyName.compareTo(testName) < 0) // key before test
                    classes[j] = classes[j - 1];
                else
                    break;
            }
            classes[j] = key;
        }
    }

    private void sortFields(Field[] fields) {
        // Sort the fields in name order with all primitives
        // before all object types. We ignore superclasses.
        boolean sorted = false;
        while (!sorted) {
            sorted = true;
            for (int i = fields.length - 1; i > 0; i--) {
                boolean leftIsPrimitive = fields[i - 1].getType().isPrimitive();
                boolean rightIsPrimitive = fields[i].getType().isPrimitive();

                int result = leftIsPrimitive != rightIsPrimitive ? (leftIsPrimitive ? -1 : 1) : fields[i - 1].getName().compareTo(fields[i].getName());
                if (result > 0) {
                    Field temp = fields[i];
                    fields[i] = fields[i - 1];
                    fields[i - 1] = temp;
                    sorted = false;
                }
            }
        }
    }

    private Method[] sortMethods(Hashtable table) {
        String[] keys = new String[table.size()];
        int index = 0;

        // Collect the keys, sorting them.
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            // Put the key just where it was found and adjust --
            // insertion sort.
            String key = (String) e.nextElement();
            int i = index;
            for (; i > 0; i--)
                if (key.compareTo(keys[i - 1]) < 0) // str1 before str2
                    keys[i] = keys[i - 1];
                else
                    break;
            index++;
            keys[i] = key;
        }
        Method[] methods = new Method[table.size()];
        for (int i = methods.length - 1; i >= 0; i--)
            methods[i] = (Method) table.get(keys[i]);
        return methods;
    }

    private String sunMethodSignatureFor(Method method) {
        return method.getName() + " " + parameterSignatureFor(method) + returnSignatureFor(method);
    }
}
