/*
 * Stand-in for the thin-client framework's client-side widget base class, which can't be had here.
 * The framework creates the widget, calls restoreState with the state that the application's
 * server sent and then handleRequest for each later request; the widget sends its events back
 * through the connection that restoreState kept, until free lets go of it.
 */
package com.ibm.ulc.ui;

import com.ibm.ulc.comm.ORBConnection;
import com.ibm.ulc.util.Anything;

import java.awt.Component;

public abstract class UIComponent {
    private ORBConnection fConnection = null;

    public void free() {
        fConnection = null;
    }

    public abstract Component getComponent();

    /** Reached by a request that no subclass handled: tells the server so. */
    public void handleRequest(ORBConnection conn, String requestName, Anything param) {
        conn.send(new Anything().put("unhandledRequest", new Anything(requestName)).put("param", param));
    }

    public void restoreState(ORBConnection conn, Anything state) {
        fConnection = conn;
    }

    /** Sends the event with the value under the key; nothing once freed. */
    public void sendEventULC(String event, String key, Anything value) {
        if (fConnection != null)
            fConnection.send(new Anything().put("event", new Anything(event)).put(key, value));
    }
}
