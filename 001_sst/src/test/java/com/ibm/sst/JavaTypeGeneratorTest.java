/*
 * Runs JavaTypeGenerator.main and JavaTypeRepository.generateFor on named classes, writing into a
 * JUnit temporary folder, then checks the text read back. The checks cover the class and method
 * hashes, interfaces with their super-interfaces, the fields of a serializable class, and the
 * messages printed for bad arguments and unknown classes.
 */
package com.ibm.sst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaTypeGeneratorTest {
    /**
     * The static count and the transient skipped are there to be left out. The fields are declared
     * as name, size, flag, but the expected text lists flag and size before name.
     */
    static class Sample implements Serializable {
        static int count;
        transient int skipped;
        String name;
        int size;
        boolean flag;
    }

    @TempDir
    Path folder;

    /**
     * Every call writes to the same types.st. The unknown-class test expects an empty result after
     * an earlier call filled that path, so each generateFor call must replace the file rather than
     * append to it.
     */
    private String generate(String... classNames) throws Exception {
        Path file = folder.resolve("types.st");
        JavaTypeRepository.generateFor(file.toString(), classNames);
        return Files.readString(file);
    }

    @Test
    void mainWritesTheHashesThatRmicPutIntoTheSkeletons() throws Exception {
        Path file = folder.resolve("main.st");
        JavaTypeGenerator.main(new String[] {file.toString(), "com.ibm.sst.JavaTypeRepository", "com.ibm.sst.examples.rmi.PingPongApplet"});
        String text = Files.readString(file);

        // These long values must match the ones built into the stubs. The ping and pong hashes are
        // the same literals that PingPongApplet_Stub passes to invoke.
        assertTrue(text.contains("(class 'com.ibm.sst.JavaTypeRepository' 'java.rmi.server.UnicastRemoteObject' ##nil\n##nil 6118828759215210135\n"), text);
        assertTrue(text.contains("(##nil 'lookup(Ljava.lang.String;)Ljava.lang.String;' ('java.rmi.RemoteException') -5047192614520057292)"), text);
        assertTrue(text.contains("(class 'com.ibm.sst.examples.rmi.PingPongApplet' 'java.applet.Applet' ##nil\n##nil 2338361176856651776\n"), text);
        assertTrue(text.contains("(##nil 'ping(ILjava.lang.Object;)Ljava.lang.Object;' ('java.rmi.RemoteException') -5005073257883954594)\n"
                + "(##nil 'pong(ILjava.lang.Object;)Ljava.lang.Object;' ('java.rmi.RemoteException') -6157525435219330312)"), text);
        // the stub follows the applet, with its serial version UID and no remote parts
        assertTrue(text.indexOf("(class 'com.ibm.sst.examples.rmi.PingPongApplet_Stub' 'java.rmi.server.RemoteStub' #SstRmiGenericStub\n2 ##nil\n")
                > text.indexOf("(class 'com.ibm.sst.examples.rmi.PingPongApplet'"), text);
    }

    @Test
    void anInterfaceGivesItsMethods() throws Exception {
        String text = generate("com.ibm.sst.examples.rmi.IPingPongFactory");

        assertTrue(text.contains("#((interface 'com.ibm.sst.examples.rmi.IPingPongFactory' ('java.rmi.Remote'))\n"
                + "('createFor(Lcom.ibm.sst.examples.rmi.IPingPong;)Lcom.ibm.sst.examples.rmi.IPingPong;' ('java.rmi.RemoteException') "), text);
    }

    @Test
    void aSerializableClassGivesItsInstanceFieldsPrimitivesFirst() throws Exception {
        String text = generate(Sample.class.getName());

        assertTrue(text.contains("('flag' 'Z' ##nil ##nil) ('size' 'I' ##nil ##nil) ('name' 'Ljava.lang.String;' ##nil ##nil))"), text);
        assertFalse(text.contains("count") || text.contains("skipped"), text);
    }

    @Test
    void wrongArgumentsAndUnknownClassesAreReported() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream flushes on every write so that printed is complete when it is compared; the
        // finally block puts the real System.out back even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            JavaTypeGenerator.main(new String[] {"only-a-file"});
            // An unknown name among known ones does not stop the others from being written.
            String text = generate("no.such.Class", "com.ibm.sst.IJavaTypeRepository");
            assertTrue(text.contains("(interface 'com.ibm.sst.IJavaTypeRepository'"), text);
            assertEquals("", generate("no.such.Class"));
        } finally {
            System.setOut(out);
        }
        // no.such.Class is asked for twice, but only one "Could not generate" line is expected, so
        // one of the two generateFor calls must stay silent about it.
        assertEquals("Usage: JavaTypeGenerator <filename> <class names>\nCould not generate definition for: no.such.Class\n", printed.toString());
    }
}
