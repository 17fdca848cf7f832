/*
 * Stand-in for the servlet response of the IDE's built-in tool server, which can't be had here.
 */
package com.ibm.ivj.toolserver.servletclasses.servlet.http;

import java.io.IOException;
import java.io.PrintWriter;

public interface HttpServletResponse {
    public void setContentType(String type);

    public PrintWriter getWriter() throws IOException;
}
