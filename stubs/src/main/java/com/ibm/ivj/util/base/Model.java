/*
 * Stand-in for the IDE's tool API, which can't be had here: a versioned part of the workspace.
 */
package com.ibm.ivj.util.base;

public interface Model {
    /** Whether this is an open edition, one that can be changed. */
    public boolean isEdition();
}
