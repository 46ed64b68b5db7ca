/*
 * Keeps at most one VolcanoData per dimension, keyed by its dim, and stores the map in dimension
 * 0's per-world storage under a fixed name. add and remove mark the data dirty so the world save
 * writes it through func_189551_b, and func_76184_a rebuilds the map on load. Editing a returned
 * VolcanoData in place does not mark the registry dirty.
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

public class VolcanoRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_volcanoes";

    private final Map<Integer, VolcanoData> volcanoes = new LinkedHashMap<>();

    // -------------------------------------------------------------------------

    public VolcanoRegistry() {
        super(DATA_NAME);
    }

    // The name-only constructor is needed for the MapStorage reflection that loads the data.
    public VolcanoRegistry(String name) {
        super(name);
    }

    // -------------------------------------------------------------------------
    // Static accessor

    public static VolcanoRegistry get(MinecraftServer server) {
        // Looks up existing data first; only when none exists is an empty registry created and
        // registered, so later calls return that same instance.
        VolcanoRegistry reg = (VolcanoRegistry) server.func_71218_a(0).getPerWorldStorage()
                .func_75742_a(VolcanoRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new VolcanoRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    // -------------------------------------------------------------------------
    // API

    public void add(VolcanoData data) {
        // A second add for the same dimension replaces the first entry but keeps its original
        // place in iteration order.
        volcanoes.put(data.dim, data);
        func_76185_a();
    }

    /** Returns true if the dimension had a volcano registered (and it was removed). */
    public boolean remove(int dim) {
        boolean removed = volcanoes.remove(dim) != null;
        if (removed) func_76185_a();
        return removed;
    }

    /**
     * Returns null for a dimension with no volcano.
     */
    public VolcanoData get(int dim) { return volcanoes.get(dim); }

    public Collection<VolcanoData> getAll() {
        return Collections.unmodifiableCollection(volcanoes.values());
    }

    // -------------------------------------------------------------------------
    // NBT

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first makes a load replace the map instead of merging into it.
        volcanoes.clear();
        // Type 10 selects compound entries; a missing list reads as empty.
        NBTTagList list = tag.func_150295_c("volcanoes", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            VolcanoData d = VolcanoData.readFromNBT(list.func_150305_b(i));
            // If the saved list repeats a dimension, the later entry wins.
            volcanoes.put(d.dim, d);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (VolcanoData d : volcanoes.values()) list.func_74742_a(d.writeToNBT());
        tag.func_74782_a("volcanoes", list);
        return tag;
    }
}
