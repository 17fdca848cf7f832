/*
 * Stand-in for the IDE's workspace, which can't be had here. It holds the classes on the JVM's
 * class path, in directories and jars, loaded without initialising them, and their packages. The
 * prompts show a modal Swing dialog that lists the candidate types by qualified name; where there
 * is no display, Swing's exception goes to the caller.
 */
package com.ibm.ivj.util.base;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class Workspace {
    private final Map<String, Type> types = new TreeMap<>();
    private final Map<String, Package> packages = new TreeMap<>();

    Workspace() {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                Path path = Path.of(entry);
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        files.forEach(file -> addClassFile(path.relativize(file).toString().replace(File.separatorChar, '/')));
                    }
                } else if (Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(entry)) {
                        jar.stream().forEach(jarEntry -> addClassFile(jarEntry.getName()));
                    }
                }
            } catch (IOException e) {
                // an entry that can't be read holds no classes, as for the JVM
            }
        }
    }

    /**
     * Adds the class of a file name such as a/b/C.class; other files, module and package infos
     * and versioned entries are passed over, and so are classes that fail to load.
     */
    private void addClassFile(String fileName) {
        if (!fileName.endsWith(".class") || fileName.contains("-") || fileName.startsWith("META-INF/"))
            return;
        String name = fileName.substring(0, fileName.length() - ".class".length()).replace('/', '.');
        Type type = loadedTypeNamed(name);
        if (type == null)
            return;
        types.put(name, type);
        String packageName = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
        packages.computeIfAbsent(packageName, Package::new);
    }

    public Type[] getTypes() {
        return types.values().toArray(new Type[0]);
    }

    /** The package of that name that holds classes, or null. */
    public Package loadedPackageNamed(String name) {
        return packages.get(name);
    }

    /** The workspace's type of that name, or any class that the JVM can load, or null. */
    public Type loadedTypeNamed(String name) {
        if (types.containsKey(name))
            return types.get(name);
        try {
            return new Type(Class.forName(name, false, ClassLoader.getSystemClassLoader()), this);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** The last two arguments, which the callers leave null, are not used by this stand-in. */
    public Type promptForClass(String title, String message, Object unusedA, Object unusedB) {
        return promptForType(typesThatAre(false), title, message, null);
    }

    public Type promptForInterface(String title, String message, Object unusedA, Object unusedB) {
        return promptForType(typesThatAre(true), title, message, null);
    }

    public Type promptForType(String title, String message, Object unusedA, Object unusedB) {
        return promptForType(getTypes(), title, message, null);
    }

    /** Lets the user choose one of the given types; null when the dialog is cancelled. */
    public Type promptForType(Type[] candidates, String title, String message, Object unused) {
        String[] names = new String[candidates.length];
        for (int i = 0; i < candidates.length; i++)
            names[i] = candidates[i].getQualifiedName();
        JList<String> list = new JList<>(names);
        int answer = JOptionPane.showConfirmDialog(null, new Object[] {message, new JScrollPane(list)}, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION || list.getSelectedIndex() < 0)
            return null;
        return candidates[list.getSelectedIndex()];
    }

    private Type[] typesThatAre(boolean interfaces) {
        List<Type> chosen = new ArrayList<>();
        for (Type type : types.values()) {
            if (type.isInterface() == interfaces)
                chosen.add(type);
        }
        return chosen.toArray(new Type[0]);
    }
}
