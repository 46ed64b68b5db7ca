/*
 * Holds at most one FogData per dimension, keyed by its dim field, and saves them as a list under
 * "fogs" in the per-world storage of dimension 0. get(server) returns the shared instance and
 * creates it on first use. add and remove change the map and flag the data dirty, while get(int),
 * has and getAll only read it.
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
 * Persists active fog overlays to the world save file.
 * One {@link FogData} entry per dimension.
 */
public class FogRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_fogs";

    private final Map<Integer, FogData> fogs = new LinkedHashMap<>();

    public FogRegistry()            { super(DATA_NAME); }
    public FogRegistry(String name) { super(name);      }

    // ── server accessor ───────────────────────────────────────────────────────

    public static FogRegistry get(MinecraftServer server) {
        FogRegistry reg = (FogRegistry) server
            .func_71218_a(0).getPerWorldStorage()
            .func_75742_a(FogRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new FogRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    // ── mutation ────────────────────────────────────────────────────────────

    public void add(FogData data) {
        // Replaces any fog already set for that dimension. Values are stored as given, so the
        // clamping applies only when the FogData came from its full constructor.
        fogs.put(data.dim, data);
        func_76185_a();
    }

    public boolean remove(int dim) {
        // Marked dirty only when a fog was actually removed.
        boolean removed = fogs.remove(dim) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public FogData get(int dim)  { return fogs.get(dim); }
    public boolean has(int dim)  { return fogs.containsKey(dim); }

    public Collection<FogData> getAll() {
        return Collections.unmodifiableCollection(fogs.values());
    }

    // ── NBT ────────────────────────────────────────────────────────────────

    public void func_76184_a(NBTTagCompound tag) {
        fogs.clear();
        NBTTagList list = tag.func_150295_c("fogs", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            // FogData.readFromNBT does not clamp again, so loaded values come back exactly as
            // saved.
            FogData d = FogData.readFromNBT(list.func_150305_b(i));
            fogs.put(d.dim, d);
        }
    }

    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (FogData d : fogs.values()) list.func_74742_a(d.writeToNBT());
        tag.func_74782_a("fogs", list);
        return tag;
    }
}
