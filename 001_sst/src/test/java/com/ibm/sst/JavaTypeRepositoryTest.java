/*
 * Starts JavaTypeRepository in its own JVM under rmi.policy, with the registry on port 1099 from
 * Program.registry, and looks it up over RMI. It checks a project class, the fields of a JDK
 * class, and the empty answer for an unknown name.
 */
package com.ibm.sst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.Naming;

import org.junit.jupiter.api.Test;

class JavaTypeRepositoryTest {
    @Test
    void mainServesTheDefinitionsThroughTheRegistry() throws Exception {
        Program.registry();
        Program server = new Program("-Djava.security.policy=rmi.policy", "com.ibm.sst.JavaTypeRepository");
        try {
            // Polls every 100 ms for up to about 30 seconds, then fails.
            server.waitFor("JavaTypeRepository up and running...");
            IJavaTypeRepository repository = (IJavaTypeRepository) Naming.lookup("//localhost/JavaTypeRepository");

            assertTrue(repository.lookup("com.ibm.sst.examples.rmi.PingPong").contains("(class 'com.ibm.sst.examples.rmi.PingPong' 'java.rmi.server.UnicastRemoteObject' ##nil\n##nil 2338361176856651776"));
            // a class of the JDK needs the policy's leave to read its fields
            assertTrue(repository.lookup("java.awt.Point").contains("('x' 'I' ##nil ##nil) ('y' 'I' ##nil ##nil)"));
            assertEquals("", repository.lookup("no.such.Class"));
        } finally {
            server.stop();
        }
    }
}
