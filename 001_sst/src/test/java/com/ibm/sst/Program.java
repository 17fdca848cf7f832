package com.ibm.sst;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A program of this project started in a JVM of its own with the tests' class path, its output
 * collected as it comes.
 */
public class Program {
    private static boolean registryStarted = false;

    private final Process process;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    public Program(String... arguments) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(arguments));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        reader = new Thread(() -> {
            try (Reader in = new InputStreamReader(process.getInputStream())) {
                for (int c = in.read(); c >= 0; c = in.read())
                    output.append((char) c);
            } catch (IOException e) {
                // the program is gone
            }
        });
        reader.start();
    }

    /** Starts the JDK's registry on port 1099 in this JVM, once; one that is already there serves as well. */
    public static synchronized void registry() throws Exception {
        if (!registryStarted) {
            try {
                LocateRegistry.createRegistry(1099);
            } catch (ExportException e) {
                // the port is taken by a registry started by hand
            }
            registryStarted = true;
        }
    }

    /** Waits for the program to end and gives all that it printed. */
    public String finish() throws Exception {
        if (!process.waitFor(60, TimeUnit.SECONDS))
            stop();
        reader.join();
        return output.toString();
    }

    public void stop() {
        process.destroy();
    }

    /** Waits until the program has printed the text and gives all that it printed. */
    public String waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 300 && output.indexOf(text) < 0; i++)
            Thread.sleep(100);
        if (output.indexOf(text) < 0)
            fail("No \"" + text + "\" in:\n" + output);
        return output.toString();
    }
}
