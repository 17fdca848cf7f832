/*
 * Stand-in for the servlet base class of the IDE's built-in tool server, which can't be had here.
 * ToolServer creates each servlet once and hands it every GET or POST addressed to it.
 */
package com.ibm.ivj.toolserver.servletclasses.servlet.http;

import com.ibm.ivj.toolserver.servletclasses.servlet.ServletException;

import java.io.IOException;

public abstract class HttpServlet {
    public abstract void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

    public abstract void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
