/*
 * Stand-in for the IDE's tool API, which can't be had here: a package of the workspace. It starts
 * as a versioned edition; createNewEdition makes it an open edition.
 */
package com.ibm.ivj.util.base;

public class Package {
    private final String name;
    private boolean open = false;

    Package(String name) {
        this.name = name;
    }

    public void createNewEdition() {
        open = true;
    }

    public String getName() {
        return name;
    }

    public boolean isEdition() {
        return open;
    }

    public boolean isScratchEdition() {
        return false;
    }
}
