/*
 * Stand-in for the thin-client framework's connection to the application's server, which can't be
 * had here: it writes each message sent through it, as text on a line of its own, to the stream
 * that it was given.
 */
package com.ibm.ulc.comm;

import com.ibm.ulc.util.Anything;

import java.io.OutputStream;
import java.io.PrintStream;

public class ORBConnection {
    private PrintStream fOut;

    public ORBConnection(OutputStream out) {
        fOut = new PrintStream(out, true);
    }

    public void send(Anything message) {
        fOut.println(message);
    }
}
