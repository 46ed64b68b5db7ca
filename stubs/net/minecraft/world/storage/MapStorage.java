// Stand-in for Minecraft's MapStorage (not the game's code): WorldSavedData by name, read from
// <run folder>/data/<name>.dat when first asked for and written back there on save.
package net.minecraft.world.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {
    private final File dir;
    private final Map<String, WorldSavedData> loaded = new HashMap<>();

    public MapStorage(File dir) { this.dir = dir; }

    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        if (data != null) return data;
        File file = new File(dir, name + ".dat");
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
            data = type.getConstructor(String.class).newInstance(name);
            data.func_76184_a(NBTTagCompound.readRoot(in));
        } catch (IOException | ReflectiveOperationException e) {
            // A file that can't be read throws here, where Minecraft prints the error and goes on.
            throw new RuntimeException("Could not load data " + name, e);
        }
        loaded.put(name, data);
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) { loaded.put(name, data); }

    public void saveAllData() {
        for (WorldSavedData data : loaded.values()) {
            if (!data.isDirty()) continue;
            dir.mkdirs();
            File file = new File(dir, data.mapName + ".dat");
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file.toPath()))) {
                data.func_189551_b(new NBTTagCompound()).writeRoot(out);
            } catch (IOException e) {
                throw new RuntimeException("Could not save data " + data.mapName, e);
            }
            data.setDirty(false);
        }
    }
}
