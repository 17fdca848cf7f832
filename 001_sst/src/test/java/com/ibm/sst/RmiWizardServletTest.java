package com.ibm.sst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ivj.toolserver.ToolServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through the stand-in tool server, started in this JVM so that the tests can answer its dialogs. */
class RmiWizardServletTest {
    /**
     * Set once in startToolServer and shared by every test; the server is never stopped and lives
     * as long as the test JVM.
     */
    static String servlet;

    @BeforeAll
    static void startToolServer() throws Exception {
        // Binding port 0 lets the operating system choose a port; the socket is closed again
        // before ToolServer binds that number.
        String port = Integer.toString(freePort());
        ToolServer.main(new String[] {port});
        servlet = "http://localhost:" + port + "/servlet/com.ibm.sst.RmiWizardServlet";
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * HttpURLConnection throws an IOException for error statuses, so a 500 from ToolServer
     * surfaces here as an exception, not as text.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The form content type makes ToolServer decode the body into the parameters as well; the
     * caller must URL-encode the values.
     */
    static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(servlet).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void lookupAnswersTheDefinitions() throws Exception {
        assertTrue(get(servlet + "?requestType=lookup&className=com.ibm.sst.examples.rmi.PingPong")
                .contains("(##nil 'ping(ILjava.lang.Object;)Ljava.lang.Object;' ('java.rmi.RemoteException') -5005073257883954594)"));
        // An unknown class is answered with "notFound", whereas the repository itself answers an
        // empty string.
        assertEquals("notFound", get(servlet + "?requestType=lookup&className=no.such.Class"));
        assertEquals("Invalid request", get(servlet + "?requestType=somethingElse"));
    }

    @Test
    void createClassOpensTheVersionedPackageAndSavesTheSource(@TempDir Path folder) throws Exception {
        // The servlet runs in this JVM, so it sees this property and saves the source under the
        // temporary folder; the property stays set for any tests that run later.
        System.setProperty("workspace.folder", folder.toString());
        String source = "package com.ibm.sst.examples.rmi;\n\npublic class Hello extends PingPong {\n}\n";
        // The package starts out unversioned and is answered "ok" after createClass, so creating
        // the class must also version the package.
        assertEquals("packageIsNotVersioned", get(servlet + "?requestType=checkPackage&packageName=com.ibm.sst.examples.rmi"));

        assertEquals("okay", post("requestType=createClass&packageName=com.ibm.sst.examples.rmi&sourceString=" + URLEncoder.encode(source, StandardCharsets.UTF_8)));
        assertEquals("ok", get(servlet + "?requestType=checkPackage&packageName=com.ibm.sst.examples.rmi"));
        assertEquals(source, Files.readString(folder.resolve("com/ibm/sst/examples/rmi/Hello.java")));
    }

    @Test
    void unknownPackagesAndSourcesWithoutATypeAreRefused() throws Exception {
        assertEquals("packageDoesNotExist", get(servlet + "?requestType=checkPackage&packageName=no.such.pkg"));
        // %7B%7D are the braces of "class A{}". Because get would throw on a 500, these exception
        // texts must be written by the servlet itself as normal answers.
        assertTrue(get(servlet + "?requestType=createClass&packageName=no.such.pkg&sourceString=class+A%7B%7D").startsWith("java.lang.NullPointerException"));
        assertEquals("java.io.IOException: The source declares no class or interface",
                get(servlet + "?requestType=createClass&packageName=com.ibm.sst&sourceString=nothing+here"));
    }

    @Test
    void thePromptsAnswerTheChosenType() throws Exception {
        List<String> classes = new ArrayList<>();
        // Each prompt lists only its own kind: the class list must lack the interface, the
        // interface list must lack the class, and the exception list holds Throwable but not the
        // servlet.
        assertEquals("com.ibm.sst.RmiWizardServlet", prompt("promptForClass", "com.ibm.sst.RmiWizardServlet", classes));
        assertFalse(classes.contains("com.ibm.sst.IJavaTypeRepository"));

        List<String> interfaces = new ArrayList<>();
        assertEquals("com.ibm.sst.IJavaTypeRepository", prompt("promptForInterface", "com.ibm.sst.IJavaTypeRepository", interfaces));
        assertFalse(interfaces.contains("com.ibm.sst.RmiWizardServlet"));

        List<String> exceptions = new ArrayList<>();
        String servletException = "com.ibm.ivj.toolserver.servletclasses.servlet.ServletException";
        assertEquals(servletException, prompt("promptForException", servletException, exceptions));
        assertTrue(exceptions.contains("java.lang.Throwable") && !exceptions.contains("com.ibm.sst.RmiWizardServlet"), exceptions.toString());

        // A null name clicks Cancel, which the servlet answers with "!cancelled".
        assertEquals("!cancelled", prompt("promptForType", null, new ArrayList<>()));
    }

    @Test
    void thePromptsAnswerNullWithoutADisplay() throws Exception {
        String port = Integer.toString(freePort());
        // This JVM already shows windows, so the no-display answer can only be seen in a separate
        // JVM started headless.
        Program headless = new Program("-Djava.awt.headless=true", "com.ibm.ivj.toolserver.ToolServer", port);
        try {
            headless.waitFor("up and running");
            assertEquals("null", get("http://localhost:" + port + "/servlet/com.ibm.sst.RmiWizardServlet?requestType=promptForType"));
        } finally {
            headless.stop();
        }
    }

    /** Sends the request, lists the dialog's choices and picks the name, or cancels when it is null. */
    private static String prompt(String requestType, String name, List<String> choices) throws Exception {
        // The request goes out from another thread so that this one can find and answer the dialog
        // while the servlet waits on it.
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> {
            try {
                return get(servlet + "?requestType=" + requestType);
            } catch (Exception e) {
                // An exception is returned as text so that the assertion shows it instead of get()
                // failing.
                return e.toString();
            }
        });
        Window dialog = null;
        // Polls for up to 300 × 100 ms and keeps the last showing window found. If none appears,
        // dialog stays null and the search below fails.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing())
                    dialog = window;
            }
        }
        JList<?> list = find(dialog, JList.class, null);
        ListModel<?> model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            choices.add(model.getElementAt(i).toString());
        // List selection and the button click run on the event thread and are waited for, so the
        // answer is read only after both have happened.
        EventQueue.invokeAndWait(() -> list.setSelectedValue(name, true));
        JButton button = find(dialog, JButton.class, name == null ? "Cancel" : "OK");
        EventQueue.invokeAndWait(button::doClick);
        return answer.get();
    }

    /**
     * Searches depth-first, returning the first match. A text is compared only when one is given,
     * and it is read from a JButton, so text may be passed only when kind is JButton.
     */
    private static <T> T find(Container container, Class<T> kind, String text) {
        for (Component component : container.getComponents()) {
            if (kind.isInstance(component) && (text == null || text.equals(((JButton) component).getText())))
                return kind.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, kind, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
