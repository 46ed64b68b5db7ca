/*
 * Stores at most one ToxicData per dimension id as saved data on the world returned by
 * func_71218_a(0). Callers get the shared instance through the static get, which creates and
 * registers an empty registry on first use. Changes go through add and remove, which call
 * func_76185_a. The load override rebuilds the map from the "entries" tag list, and the save
 * override writes it back in map order.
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
 * Persistent registry of all planets with toxic gas enabled.
 * Stored in world-level SavedData alongside other hazard registries.
 */
public class ToxicRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_toxic";
    /**
     * Insertion-ordered map keyed by dimension, so re-adding a dimension keeps its original
     * position.
     */
    private final Map<Integer, ToxicData> entries = new LinkedHashMap<>();

    public ToxicRegistry() { super(DATA_NAME); }
    public ToxicRegistry(String name) { super(name); }

    public static ToxicRegistry get(MinecraftServer server) {
        ToxicRegistry reg = (ToxicRegistry) server.func_71218_a(0)
                .getPerWorldStorage()
                .func_75742_a(ToxicRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new ToxicRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    public void add(ToxicData data) {
        // Overwrites any earlier entry for the dimension, so the replaced entry's accumulator is
        // lost.
        entries.put(data.dim, data);
        func_76185_a();
    }

    public boolean remove(int dim) {
        boolean removed = entries.remove(dim) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public ToxicData get(int dim) {
        return entries.get(dim);
    }

    public boolean has(int dim) {
        return entries.containsKey(dim);
    }

    public Collection<ToxicData> getAll() {
        // This read-only view tracks later changes to the map.
        return Collections.unmodifiableCollection(entries.values());
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first makes loading replace the contents, and duplicate dims keep the last
        // entry read.
        entries.clear();
        NBTTagList list = tag.func_150295_c("entries", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            ToxicData d = ToxicData.readFromNBT(list.func_150305_b(i));
            entries.put(d.dim, d);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (ToxicData d : entries.values()) {
            list.func_74742_a(d.writeToNBT());
        }
        tag.func_74782_a("entries", list);
        return tag;
    }
}
