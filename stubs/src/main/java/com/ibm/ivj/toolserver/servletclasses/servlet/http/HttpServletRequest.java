/*
 * Stand-in for the servlet request of the IDE's built-in tool server, which can't be had here.
 */
package com.ibm.ivj.toolserver.servletclasses.servlet.http;

public interface HttpServletRequest {
    /**
     * The decoded values of the named query or form parameter, in their order, or null when it
     * is not there.
     */
    public String[] getParameterValues(String name);
}
