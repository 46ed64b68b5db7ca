/*
 * Persists one dunes configuration per dimension in the per-world storage of dimension 0, keyed by
 * the dim field of each DuneData. addDune and removeDune change the map and flag the data dirty.
 * On load, the saved list is rebuilt into the map.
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

public class DuneRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_dunes";

    private final Map<Integer, DuneData> dunes = new LinkedHashMap<>();

    public DuneRegistry()            { super(DATA_NAME); }
    public DuneRegistry(String name) { super(name); }

    // ── server accessor ───────────────────────────────────────────────────────

    public static DuneRegistry get(MinecraftServer server) {
        DuneRegistry reg = (DuneRegistry) server.func_71218_a(0).getPerWorldStorage()
            .func_75742_a(DuneRegistry.class, DATA_NAME);
        // Creates and registers an empty registry on first access, so later calls share the same
        // instance.
        if (reg == null) {
            reg = new DuneRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    // ── mutation ─────────────────────────────────────────────────────────────

    public void addDune(DuneData data) {
        // A second config for the same dimension replaces the first; the key is read from
        // data.dim, so dim must be set before adding.
        dunes.put(data.dim, data);
        func_76185_a();
    }

    public boolean removeDune(int dim) {
        boolean removed = dunes.remove(dim) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public DuneData getDune(int dim) { return dunes.get(dim); }

    public Collection<DuneData> getAllDunes() {
        return Collections.unmodifiableCollection(dunes.values());
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    public void func_76184_a(NBTTagCompound tag) {
        dunes.clear();
        NBTTagList list = tag.func_150295_c("dunes", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            DuneData d = DuneData.readFromNBT(list.func_150305_b(i));
            // DuneData.readFromNBT clamps the duration to at least 1 minute; spawnAccumulator is
            // never written, so it starts again at 0.
            dunes.put(d.dim, d);
        }
    }

    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (DuneData d : dunes.values()) list.func_74742_a(d.writeToNBT());
        tag.func_74782_a("dunes", list);
        return tag;
    }
}
