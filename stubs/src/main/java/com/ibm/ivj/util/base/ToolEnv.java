/*
 * Stand-in for the IDE's tool API, which can't be had here: the way in to the JVM's one workspace.
 */
package com.ibm.ivj.util.base;

public class ToolEnv {
    private static Workspace workspace;

    public static synchronized Workspace connectToWorkspace() {
        if (workspace == null)
            workspace = new Workspace();
        return workspace;
    }
}
