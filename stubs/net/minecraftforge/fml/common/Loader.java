// Stand-in for Forge's Loader (not Forge's code): finds the mod classes compiled beside the stand-in
// and loads them as Forge does for an integrated client: reads each @Config, constructs the @Mod
// (filling @Mod.Instance and @SidedProxy fields), registers each @Mod.EventBusSubscriber, fires the
// registry events, preInit and init, then starts the server and fires server starting.
package net.minecraftforge.fml.common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.ParameterizedMessageFactory;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.apache.logging.log4j.util.PropertiesUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.registries.IForgeRegistry;

public class Loader {
    private static final Set<String> MOD_IDS = new HashSet<>();

    public static boolean isModLoaded(String modid) { return MOD_IDS.contains(modid); }

    public static MinecraftServer loadMods(File runDir) {
        List<Class<?>> classes = scan();
        Minecraft.func_71410_x();
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Config.class)) {
                ConfigManager.register(c, new File(runDir, "config"));
                ConfigManager.sync(c.getAnnotation(Config.class).modid(), Config.Type.INSTANCE);
            }
        List<Object> mods = new ArrayList<>();
        try {
            for (Class<?> c : classes) {
                if (!c.isAnnotationPresent(Mod.class)) continue;
                MOD_IDS.add(c.getAnnotation(Mod.class).modid());
                Object mod = c.getDeclaredConstructor().newInstance();
                mods.add(mod);
                for (Field f : c.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(Mod.Instance.class)) f.set(null, mod);
                    SidedProxy proxy = f.getAnnotation(SidedProxy.class);
                    if (proxy != null) f.set(null, Class.forName(proxy.clientSide()).getDeclaredConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not construct the mod", e);
        }
        // Each annotated class is registered with no check of the side or mod id it names, as
        // Forge does.
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(c);

        // Only the SoundEvent registry event is posted; Forge posts one for each registry, such as
        // blocks and items.
        List<SoundEvent> sounds = new ArrayList<>();
        IForgeRegistry<SoundEvent> soundRegistry = sounds::add;
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(SoundEvent.class, soundRegistry));

        for (Object mod : mods) {
            String modid = mod.getClass().getAnnotation(Mod.class).modid();
            lifecycle(mod, new FMLPreInitializationEvent(modLog(modid)));
        }
        // No postInit follows init here, unlike Forge.
        for (Object mod : mods) lifecycle(mod, new FMLInitializationEvent());

        MinecraftServer server = new MinecraftServer(runDir);
        for (Object mod : mods) lifecycle(mod, new FMLServerStartingEvent(server));
        for (net.minecraft.world.WorldServer w : server.field_71305_c) MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(w));
        return server;
    }

    /** Calls the mod's @Mod.EventHandler methods that take this event. */
    private static void lifecycle(Object mod, Object event) {
        for (Method m : mod.getClass().getDeclaredMethods()) {
            if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterCount() != 1
                    || !m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.setAccessible(true);
                m.invoke(Modifier.isStatic(m.getModifiers()) ? null : mod, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Mod " + mod + " failed in " + event.getClass().getSimpleName(), e.getCause());
            }
        }
    }

    /** A logger whose lines the console prints as "[log] LEVEL modid message". */
    private static Logger modLog(String modid) {
        // The mod's log goes only into the handler's printed lines, not to a console or log file
        // as Forge's does.
        PrintStream stream = new PrintStream(new OutputStream() {
            @Override public void write(int b) {}
        }) {
            @Override public void println(String line) { FMLCommonHandler.instance().print("[log] " + line); }
            @Override public void println(Object line) { println(String.valueOf(line)); }
        };
        return new SimpleLogger(modid, Level.INFO, true, false, false, false, null,
                ParameterizedMessageFactory.INSTANCE, PropertiesUtil.getProperties(), stream);
    }

    /** The classes compiled into the same place as the stand-in, less the stand-in's own. */
    private static List<Class<?>> scan() {
        try {
            Path root = Paths.get(Loader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                        .filter(n -> n.endsWith(".class") && !n.startsWith("net/minecraft") && !n.startsWith("standin/"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                        .sorted().collect(Collectors.toList());
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String n : names) classes.add(Class.forName(n, false, Loader.class.getClassLoader()));
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new RuntimeException("Could not find the mods", e);
        }
    }
}
