/*
 * Stand-in for the IDE's built-in tool server, which can't be had here: a small HTTP server on the
 * JDK's com.sun.net.httpserver. A GET or POST to /servlet/<servlet class name>?name=value&...
 * creates that servlet once and hands it the decoded parameters of the query, and of a
 * form-encoded POST body, through doGet or doPost. The answer is what the servlet wrote, under its
 * content type; an exception answers status 500 with its text.
 *
 * Start: java com.ibm.ivj.toolserver.ToolServer [port]; the port is 8080 when none is given.
 */
package com.ibm.ivj.toolserver;

import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServlet;
import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServletRequest;
import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServletResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves each request by merging the query's parameters and then a form body's into one map, so a
 * name given in both lists the query's values first. It then finds, or creates by reflection, the
 * servlet named by the path after the prefix, and calls doPost for POST and doGet otherwise. The
 * servlet's output is buffered whole and sent afterwards with its exact length, and an exception
 * drops it for the exception's text.
 */
public class ToolServer implements HttpHandler {
    private static final String PREFIX = "/servlet/";

    private final Map<String, HttpServlet> servlets = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PREFIX, new ToolServer());
        server.start();
        System.out.println("ToolServer up and running on port " + port + "...");
    }

    public void handle(HttpExchange exchange) throws IOException {
        Response response = new Response();
        int status = 200;
        try {
            Map<String, List<String>> parameters = new HashMap<>();
            addParameters(exchange.getRequestURI().getRawQuery(), parameters);
            String bodyType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (bodyType != null && bodyType.startsWith("application/x-www-form-urlencoded"))
                addParameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
            HttpServletRequest request = name -> parameters.containsKey(name) ? parameters.get(name).toArray(new String[0]) : null;

            HttpServlet servlet = servletNamed(exchange.getRequestURI().getPath().substring(PREFIX.length()));
            if (exchange.getRequestMethod().equals("POST"))
                servlet.doPost(request, response);
            else
                servlet.doGet(request, response);
        } catch (Exception e) {
            status = 500;
            response = new Response();
            response.writer.print(e.toString());
        }
        response.writer.flush();
        byte[] body = response.text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void addParameters(String encoded, Map<String, List<String>> parameters) {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            parameters.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
    }

    private synchronized HttpServlet servletNamed(String className) throws Exception {
        HttpServlet servlet = servlets.get(className);
        if (servlet == null) {
            servlet = (HttpServlet) Class.forName(className).getDeclaredConstructor().newInstance();
            servlets.put(className, servlet);
        }
        return servlet;
    }

    private static class Response implements HttpServletResponse {
        String contentType = "text/plain";
        final StringWriter text = new StringWriter();
        final PrintWriter writer = new PrintWriter(text);

        public void setContentType(String type) {
            contentType = type;
        }

        public PrintWriter getWriter() {
            return writer;
        }
    }
}
