package com.symenex;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the mod in the stand-in console, as the README's start command does, each start in a
 * class loader of its own so that every start is a fresh game, and types lines into it.
 */
public class Game {
    private final ClassLoader loader;
    private final Object console;
    private final Method run;
    public final File runDir;

    public Game() throws Exception { this(Files.createTempDirectory("symenex-run").toFile()); }

    public Game(File runDir) throws Exception {
        this.runDir = runDir;
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            if (!entry.endsWith("test-classes")) urls.add(new File(entry).toURI().toURL());
        loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        Class<?> type = loader.loadClass("standin.Console");
        Constructor<?> make = type.getConstructor(File.class);
        console = make.newInstance(runDir);
        run = type.getMethod("run", String.class);
    }

    /** Types the lines into the console and returns all it printed. */
    public String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(run.invoke(console, line)).append('\n');
        return out.toString();
    }

    /** A class of this game, as another mod would call it. */
    public Class<?> type(String name) throws ClassNotFoundException { return loader.loadClass(name); }

    /** The first number after the label in the text, e.g. number(out, "particles "). */
    public static double number(String text, String label) {
        Matcher m = Pattern.compile(Pattern.quote(label) + "(-?[0-9.]+)").matcher(text);
        if (!m.find()) throw new AssertionError("no '" + label + "' in:\n" + text);
        return Double.parseDouble(m.group(1));
    }
}
