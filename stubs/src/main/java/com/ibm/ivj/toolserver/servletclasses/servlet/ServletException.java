/*
 * Stand-in for the servlet exception of the IDE's built-in tool server, which can't be had here.
 */
package com.ibm.ivj.toolserver.servletclasses.servlet;

public class ServletException extends Exception {
}
