/*
 * Stand-in for the IDE's tool API, which can't be had here: builds a class or interface from its
 * source.
 */
package com.ibm.ivj.util.builders;

import java.io.IOException;

public interface TypeBuilder {
    public void setSource(String source);

    /** Stores the source as the class or interface that it declares. */
    public void save() throws IOException;
}
