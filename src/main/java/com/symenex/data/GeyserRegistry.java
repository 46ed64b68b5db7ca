/*
 * Persists geyser settings, at most one per dimension and type pair, in the per-world storage of
 * dimension 0. Entries are keyed by a "dim:type" string built in one helper. add, remove, get and
 * the NBT loader all use that helper, so lookups match what was stored. Changes flag the data
 * dirty and are written as one compound list.
 */
package com.symenex.data;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Persists all geyser configs to the world save file.
 * Key = "dim:type", e.g. "0:ice" or "-1:lava".
 */
public class GeyserRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_geysers";

    private final Map<String, GeyserData> geysers = new LinkedHashMap<>();

    public GeyserRegistry()            { super(DATA_NAME); }
    public GeyserRegistry(String name) { super(name);      }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static String key(int dim, String type) {
        // E.g. dimension -1 with "lava" gives "-1:lava"; the type is used as given, so "Lava" and
        // "lava" are separate keys.
        return dim + ":" + type;
    }

    // ── server accessor ──────────────────────────────────────────────────────

    public static GeyserRegistry get(MinecraftServer server) {
        GeyserRegistry reg = (GeyserRegistry) server
            .func_71218_a(0).getPerWorldStorage()
            .func_75742_a(GeyserRegistry.class, DATA_NAME);
        // First access creates and registers an empty registry, which later calls reuse.
        if (reg == null) {
            reg = new GeyserRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    // ── mutation ─────────────────────────────────────────────────────────────

    public void add(GeyserData data) {
        // Adding the same dimension and type again replaces the earlier setting.
        geysers.put(key(data.dim, data.type), data);
        func_76185_a();
    }

    public boolean remove(int dim, String type) {
        boolean removed = geysers.remove(key(dim, type)) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public GeyserData get(int dim, String type) {
        return geysers.get(key(dim, type));
    }

    public Collection<GeyserData> getAll() {
        return Collections.unmodifiableCollection(geysers.values());
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    public void func_76184_a(NBTTagCompound tag) {
        geysers.clear();
        NBTTagList list = tag.func_150295_c("geysers", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            GeyserData d = GeyserData.readFromNBT(list.func_150305_b(i));
            // Keys are rebuilt from each loaded entry instead of being saved, so the key format
            // can change without touching saved data.
            geysers.put(key(d.dim, d.type), d);
        }
    }

    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (GeyserData d : geysers.values()) list.func_74742_a(d.writeToNBT());
        tag.func_74782_a("geysers", list);
        return tag;
    }
}
