/*
 * Serves a wizard's requests against the IDE workspace. doGet reads the first requestType value
 * and routes it to one method, and doPost routes the same way. Each routed method connects to the
 * workspace on its own and returns a plain string, which doGet prints unchanged as the text/html
 * body: a status word, a qualified type name, generated text or exception text. No state is kept
 * between requests except the static bundle of dialog strings.
 */
package com.ibm.sst;

import com.ibm.ivj.toolserver.servletclasses.servlet.ServletException;
import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServlet;
import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServletRequest;
import com.ibm.ivj.toolserver.servletclasses.servlet.http.HttpServletResponse;
import com.ibm.ivj.util.base.ToolEnv;
import com.ibm.ivj.util.base.Type;
import com.ibm.ivj.util.base.Workspace;
import com.ibm.ivj.util.builders.TypeBuilder;
import com.ibm.ivj.util.builders.local.BuilderFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

public class RmiWizardServlet extends HttpServlet {
    /**
     * Loaded once for the class. Every prompt method reads its title and prompt here inside its
     * try block, so a missing key ends as the "null" reply.
     */
    private static ResourceBundle resRmiWizardServletStrings = ResourceBundle
            .getBundle("com.ibm.sst.RmiWizardServletStrings");

    /**
     * Replies "ok" for a loaded package that is an edition or scratch edition. It replies
     * "packageDoesNotExist" when no package is loaded under that name, and "packageIsNotVersioned"
     * for any other loaded package.
     */
    public String checkPackage(String pName) {
        String value = "ok";
        try {
            Workspace workspace = ToolEnv.connectToWorkspace();

            com.ibm.ivj.util.base.Package pkg = workspace.loadedPackageNamed(pName);
            if (pkg == null) {
                value = "packageDoesNotExist";
            } else if (pkg.isScratchEdition() || pkg.isEdition()) {
                // everything is fine
            } else {
                value = "packageIsNotVersioned";
            }

        } catch (Exception e) {
            // Any failure, including failing to connect, comes back as the exception's toString
            // text instead of a status word.
            value = e.toString();
        }

        return value;
    }

    /**
     * Makes the package editable, then saves the given source as a type in it. Success is "okay",
     * which a client must not confuse with checkPackage's "ok"; any exception's text replaces it.
     */
    public String createClass(String pName,
                              String sourceString) {
        String value = "okay";
        try {
            Workspace workspace = ToolEnv.connectToWorkspace();
            BuilderFactory bfactory = new BuilderFactory(workspace);

            com.ibm.ivj.util.base.Package pkg = workspace.loadedPackageNamed(pName);

            if (pkg.isScratchEdition() || pkg.isEdition()) {
                // everything is fine
            } else {
                // A package that is neither an edition nor a scratch edition gets a new edition
                // first, so the type builder saves into an open edition.
                pkg.createNewEdition();
            }

            TypeBuilder tb = bfactory.createTypeBuilder(pName, pkg);
            tb.setSource(sourceString);
            tb.save();

        } catch (Exception e) {
            value = e.toString();
        }

        return value;
    }

    /**
     * Only the first value of requestType is used, and exactly one string is printed per request;
     * an unrecognised value prints "Invalid request".
     */
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException,
            java.io.IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        String requestType = request.getParameterValues("requestType")[0];
        if (requestType.equals("promptForClass")) {
            out.print(promptForClass());
        } else if (requestType.equals("promptForException")) {
            out.print(promptForException());
        } else if (requestType.equals("promptForInterface")) {
            out.print(promptForInterface());
        } else if (requestType.equals("promptForType")) {
            out.print(promptForType());
        } else if (requestType.equals("lookup")) {
            String className = request.getParameterValues("className")[0];
            out.print(lookup(className));
        } else if (requestType.equals("createClass")) {
            String pName = request.getParameterValues("packageName")[0];
            String source = request.getParameterValues("sourceString")[0];

            out.print(createClass(pName, source));
        } else if (requestType.equals("checkPackage")) {
            String pName = request.getParameterValues("packageName")[0];
            out.print(checkPackage(pName));

        } else {
            out.print("Invalid request");
        }

    }

    public void doPost(HttpServletRequest request,
                       HttpServletResponse response) throws ServletException,
            java.io.IOException {
        // POST is handled exactly as GET, so parameters may arrive in the query string or a form
        // body.
        doGet(request, response);
    }

    /**
     * Captures in memory whatever JavaTypeGenerator writes for the single class name and returns
     * it as the reply.
     */
    public String lookup(String className) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter(bos);

        JavaTypeGenerator gen = new JavaTypeGenerator();

        gen.generateFor(new String[] {className}, out);

        // The writer buffers, so it is flushed before the bytes are read; without this the reply
        // could be empty or cut short.
        out.flush();
        String value = bos.toString();
        out.close();

        // Empty output is taken to mean the name was not found and is reported as "notFound".
        if (value.equals("")) {
            value = "notFound";
        }

        return value;
    }

    /**
     * Shows a modal class chooser. It replies "null" on any exception, "!cancelled" when nothing
     * was chosen, or else the chosen type's qualified name, such as "java.util.Vector".
     */
    public String promptForClass() {
        Workspace workspace = ToolEnv.connectToWorkspace();
        boolean caughtException = false;
        Type selectedClass = null;

        try {
            selectedClass = workspace.promptForClass(resRmiWizardServletStrings.getString("Select_Class"), resRmiWizardServletStrings.getString("Please_choose_a_class_"), null, null);
        } catch (Exception e) {
            caughtException = true;
        }

        if (caughtException) {
            return "null";
        }
        if (selectedClass == null) {
            return "!cancelled";
        }
        return selectedClass.getQualifiedName();
    }

    public String promptForException() {
        Workspace workspace = ToolEnv.connectToWorkspace();
        boolean caughtException = false;
        Type selectedClass = null;

        workspace.getTypes();
        Type throwable = workspace.loadedTypeNamed("java.lang.Throwable");

        // all subtypes of Throwable plus Throwable itself
        Type[] typeCollection = new Type[throwable.getAllSubtypes().length + 1];

        Type[] selectTypes = throwable.getAllSubtypes();
        // This copy assumes the second getAllSubtypes call returns as many types as the first,
        // which sized the array.
        System.arraycopy(selectTypes, 0, typeCollection, 0, selectTypes.length);
        typeCollection[typeCollection.length - 1] = throwable;

        try {
            // Passes the collected types to the chooser; its outcomes map to replies as in
            // promptForClass.
            selectedClass = workspace.promptForType(typeCollection, resRmiWizardServletStrings.getString("SelectException"), resRmiWizardServletStrings.getString("Please_choose_an_exception"), null);
        } catch (Exception e) {
            caughtException = true;
        }

        if (caughtException) {
            return "null";
        }
        if (selectedClass == null) {
            return "!cancelled";
        }
        return selectedClass.getQualifiedName();
    }

    public String promptForInterface() {
        Workspace workspace = ToolEnv.connectToWorkspace();
        boolean caughtException = false;
        Type selectedClass = null;

        try {
            selectedClass = workspace.promptForInterface(resRmiWizardServletStrings.getString("Select_Interface"), resRmiWizardServletStrings.getString("Please_choose_an_interface"), null, null);
        } catch (Exception e) {
            caughtException = true;
        }

        if (caughtException) {
            return "null";
        }
        if (selectedClass == null) {
            return "!cancelled";
        }
        return selectedClass.getQualifiedName();
    }

    public String promptForType() {
        Workspace workspace = ToolEnv.connectToWorkspace();
        boolean caughtException = false;
        Type selectedClass = null;

        try {
            selectedClass = workspace.promptForType(resRmiWizardServletStrings.getString("Select_Type"), resRmiWizardServletStrings.getString("Please_choose_a_type_"), null, null);
        } catch (Exception e) {
            caughtException = true;
        }

        if (caughtException) {
            return "null";
        }
        if (selectedClass == null) {
            return "!cancelled";
        }
        return selectedClass.getQualifiedName();
    }
}
