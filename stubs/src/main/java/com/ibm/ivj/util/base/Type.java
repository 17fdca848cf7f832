/*
 * Stand-in for the IDE's tool API, which can't be had here: a class or interface that the
 * workspace can load.
 */
package com.ibm.ivj.util.base;

import java.util.ArrayList;
import java.util.List;

public class Type {
    private final Class<?> javaClass;
    private final Workspace workspace;

    Type(Class<?> javaClass, Workspace workspace) {
        this.javaClass = javaClass;
        this.workspace = workspace;
    }

    /** The workspace's types that extend or implement this one, this one left out. */
    public Type[] getAllSubtypes() {
        List<Type> subtypes = new ArrayList<>();
        for (Type type : workspace.getTypes()) {
            if (type.javaClass != javaClass && javaClass.isAssignableFrom(type.javaClass))
                subtypes.add(type);
        }
        return subtypes.toArray(new Type[0]);
    }

    public String getQualifiedName() {
        return javaClass.getName();
    }

    boolean isInterface() {
        return javaClass.isInterface();
    }
}
