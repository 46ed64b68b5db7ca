// Stand-in for Forge's ConfigManager (not Forge's code): keeps each @Config class's public static
// fields in <run folder>/config/<modid>.cfg. The file is written with the fields' values when it is
// missing; sync reads it back into the fields, held to their @Config.Range bounds.
//   I:name=1    D:name=0.5    S:name=text    S:list <
//       one entry a line
//    >
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    private static File configDir = new File("config");

    /** The loader hands over each @Config class it finds, and where config files live. */
    public static void register(Class<?> type, File dir) {
        configDir = dir;
        CLASSES.put(type.getAnnotation(Config.class).modid(), type);
        File file = file(type);
        if (!file.exists()) write(type, file);
    }

    public static void sync(String modid, Config.Type type) {
        Class<?> c = CLASSES.get(modid);
        if (c == null) return;
        File file = file(c);
        if (!file.exists()) { write(c, file); return; }
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.length() < 3 || line.startsWith("#") || line.charAt(1) != ':') continue;
                if (line.endsWith("<")) {
                    List<String> values = new ArrayList<>();
                    while (++i < lines.size() && !lines.get(i).trim().equals(">")) values.add(lines.get(i).trim());
                    set(c, line.substring(2, line.length() - 1).trim(), values);
                } else if (line.indexOf('=') > 0) {
                    List<String> value = new ArrayList<>();
                    value.add(line.substring(line.indexOf('=') + 1).trim());
                    set(c, line.substring(2, line.indexOf('=')).trim(), value);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static File file(Class<?> c) { return new File(configDir, c.getAnnotation(Config.class).modid() + ".cfg"); }

    private static void set(Class<?> c, String name, List<String> values) {
        try {
            Field f = c.getField(name);
            Class<?> t = f.getType();
            // Only int, double, String, String[] and int[] fields are set; booleans, enums and
            // other types Forge supports stay as they are.
            if (t == int.class) {
                Config.RangeInt r = f.getAnnotation(Config.RangeInt.class);
                int v = Integer.parseInt(values.get(0));
                f.setInt(null, r == null ? v : Math.max(r.min(), Math.min(r.max(), v)));
            } else if (t == double.class) {
                Config.RangeDouble r = f.getAnnotation(Config.RangeDouble.class);
                double v = Double.parseDouble(values.get(0));
                f.setDouble(null, r == null ? v : Math.max(r.min(), Math.min(r.max(), v)));
            } else if (t == String.class) {
                f.set(null, values.get(0));
            } else if (t == String[].class) {
                f.set(null, values.toArray(new String[0]));
            } else if (t == int[].class) {
                f.set(null, values.stream().mapToInt(Integer::parseInt).toArray());
            }
        } catch (NoSuchFieldException | NumberFormatException | IllegalAccessException ignored) {
            // An unknown or malformed entry leaves the field as it is.
        }
    }

    private static void write(Class<?> c, File file) {
        StringBuilder sb = new StringBuilder();
        try {
            // Fields are written flat with no category block, while Forge nests them under general
            // { } by default.
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                Config.Comment comment = f.getAnnotation(Config.Comment.class);
                if (comment != null) for (String s : comment.value()) sb.append("# ").append(s).append('\n');
                Object v = f.get(null);
                // Any other type, boolean included, is written as S, where Forge writes booleans
                // as B.
                char kind = f.getType() == int.class || f.getType() == int[].class ? 'I' : f.getType() == double.class ? 'D' : 'S';
                if (v instanceof String[] || v instanceof int[]) {
                    sb.append(kind).append(':').append(f.getName()).append(" <\n");
                    if (v instanceof int[]) for (int i : (int[]) v) sb.append("    ").append(i).append('\n');
                    else for (String s : (String[]) v) sb.append("    ").append(s).append('\n');
                    sb.append(" >\n\n");
                } else {
                    sb.append(kind).append(':').append(f.getName()).append('=').append(v).append("\n\n");
                }
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
