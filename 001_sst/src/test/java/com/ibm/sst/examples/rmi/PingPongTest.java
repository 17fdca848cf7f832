/*
 * Starts PingPongFactory once in its own JVM, registered in the registry on port 1099, and plays
 * against it four ways. The four are a local PingPong, the PingPong and PingPongExceptional
 * programs each in a JVM of their own, and PingPongApplet in this JVM. Each test then checks the
 * "Pong count" lines that the factory prints. The factory is destroyed after all tests.
 */
package com.ibm.sst.examples.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sst.Program;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.rmi.Naming;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PingPongTest {
    /**
     * Its output accumulates across tests, so waitFor also sees earlier lines. Each test therefore
     * uses its own message tag, such as c-job or d-job, to check only its own game.
     */
    static Program factory;

    @BeforeAll
    static void startFactory() throws Exception {
        Program.registry();
        factory = new Program("com.ibm.sst.examples.rmi.PingPongFactory");
        factory.waitFor("PingPongFactory up and running...");
    }

    @AfterAll
    static void stopFactory() {
        factory.stop();
    }

    @Test
    void theFactoryMakesAPartnerThatPlaysBack() throws Exception {
        IPingPongFactory remoteFactory = (IPingPongFactory) Naming.lookup("//localhost/pingPongFactory");
        // Overriding ping makes this side answer with a string instead of playing back, so the
        // partner's result shows what it was sent.
        PingPong here = new PingPong() {
            public Object ping(int numCallsLeft, Object arg) {
                return "ping " + numCallsLeft + " " + arg;
            }
        };
        IPingPong partner = remoteFactory.createFor(here);

        // pong(1) makes the partner call ping(0) back on this side and return that answer, while
        // pong(0) returns the argument with no callback.
        assertEquals("ping 0 c-job", partner.pong(1, "c-job"));
        assertEquals("c-last", partner.pong(0, "c-last"));
        factory.waitFor("Pong count: 0 with: c-last");
    }

    @Test
    void pingPongPlaysTheBallBackAndForth() throws Exception {
        String output = new Program("com.ibm.sst.examples.rmi.PingPong", "pingPongFactory", "2", "d-job").finish();

        assertTrue(output.contains("Ping count: 2 with: d-job") && output.contains("Ping count: 0 with: d-job")
                && output.endsWith("No more ping-pongs to go; I have the ball\n"), output);
        factory.waitFor("Pong count: 1 with: d-job");
        // With no count and message, the program only prints its usage line.
        assertEquals("Usage: PingPong <factory name> <times> <message>\n", new Program("com.ibm.sst.examples.rmi.PingPong", "pingPongFactory").finish());
    }

    @Test
    void theExceptionalSideThrowsOnEvenCounts() throws Exception {
        // With count 2 the expected text holds a ServerError carrying the message and the success
        // line; with count 3 it holds only the failure line. The factory is named here by a full
        // rmi URL.
        String even = new Program("com.ibm.sst.examples.rmi.PingPongExceptional", "rmi://localhost:1099/pingPongFactory", "2", "e-even").finish();
        assertTrue(even.contains("java.rmi.ServerError: e-even") && even.contains("PING PONG RMI EXCEPTION COMPLETED SUCCESSFULLY"), even);

        String odd = new Program("com.ibm.sst.examples.rmi.PingPongExceptional", "rmi://localhost:1099/pingPongFactory", "3", "e-odd").finish();
        assertTrue(odd.contains("PING PONG RMI EXCEPTION FAILED"), odd);
        factory.waitFor("Pong count: 0 with: e-odd");
    }

    @Test
    void theAppletPlaysThroughItsStub() throws Exception {
        // main shows the applet in a frame; it is found as the showing frame whose first component
        // is the applet.
        PingPongApplet.main(new String[0]);
        Frame frame = null;
        for (Frame each : Frame.getFrames()) {
            if (each.isShowing() && each.getComponentCount() > 0 && each.getComponent(0) instanceof PingPongApplet)
                frame = each;
        }
        try {
            Container applet = (Container) frame.getComponent(0);
            ((TextField) named(applet, "IterationsField")).setText("3");
            ((TextField) named(applet, "MessageField")).setText("f-job");
            // The log is read right after press returns, so the check relies on the whole game
            // running inside the button's handler.
            press((Button) named(applet, "PingButton"));
            String log = ((TextArea) named(applet, "ExecutionLog")).getText();
            assertTrue(log.contains("Ping count: 3 with: f-job") && log.contains("Ping count: 1 with: f-job"), log);
            // The sides alternate counts: the applet logs 3 and 1, and the factory prints 2 and 0.
            factory.waitFor("Pong count: 2 with: f-job");
            factory.waitFor("Pong count: 0 with: f-job");

            ((TextField) named(applet, "IterationsField")).setText("");
            press((Button) named(applet, "PingButton"));
            assertTrue(((TextArea) named(applet, "ExecutionLog")).getText().endsWith("You need to fill in the Nummber of Iterations field"));
        } finally {
            frame.dispose();
        }
    }

    /**
     * Looks only at the applet's direct children, not deeper.
     */
    private static Component named(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName()))
                return component;
        }
        throw new AssertionError("no " + name);
    }

    private static void press(Button button) throws Exception {
        EventQueue.invokeAndWait(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
    }
}
