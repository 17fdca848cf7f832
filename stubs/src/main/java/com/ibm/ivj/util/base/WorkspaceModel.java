/*
 * Stand-in for the IDE's tool API, which can't be had here: a versioned part of the workspace
 * that can be opened for change.
 */
package com.ibm.ivj.util.base;

public interface WorkspaceModel extends Model {
    /** Makes this an open edition. */
    public void createNewEdition();
}
