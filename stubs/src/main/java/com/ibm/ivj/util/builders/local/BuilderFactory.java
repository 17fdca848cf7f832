/*
 * Stand-in for the IDE's tool API, which can't be had here: makes the builders of a workspace. A
 * saved type goes to <package path>/<type name>.java under the folder that the system property
 * workspace.folder names, by default the folder "workspace" in the working directory.
 */
package com.ibm.ivj.util.builders.local;

import com.ibm.ivj.util.base.Package;
import com.ibm.ivj.util.base.Workspace;
import com.ibm.ivj.util.builders.TypeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuilderFactory {
    private static final Pattern DECLARATION = Pattern.compile("\\b(class|interface)\\s+(\\w+)");

    public BuilderFactory(Workspace workspace) {
    }

    /** The type's own name comes from the declaration in its source. */
    public TypeBuilder createTypeBuilder(String name, final Package pkg) {
        return new TypeBuilder() {
            private String source = "";

            public void setSource(String source) {
                this.source = source;
            }

            public void save() throws IOException {
                Matcher declaration = DECLARATION.matcher(source);
                if (!declaration.find())
                    throw new IOException("The source declares no class or interface");
                File folder = new File(System.getProperty("workspace.folder", "workspace"), pkg.getName().replace('.', File.separatorChar));
                folder.mkdirs();
                Files.writeString(new File(folder, declaration.group(2) + ".java").toPath(), source);
            }
        };
    }
}
