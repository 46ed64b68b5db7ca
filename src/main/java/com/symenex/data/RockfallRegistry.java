/*
 * Keeps the set of dimension ids with rockfall enabled, saved on the world returned by
 * func_71218_a(0) as a single int array under "dims". Add and remove call func_76185_a only when
 * the set actually changes, and has answers membership checks.
 */
package com.symenex.data;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Registry of dimension IDs with rockfall enabled.
 *
 * Stored in world-level SavedData.
 */
public class RockfallRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_rockfall";
    private final Set<Integer> dims = new LinkedHashSet<>();

    public RockfallRegistry() { super(DATA_NAME); }
    public RockfallRegistry(String name) { super(name); }

    public static RockfallRegistry get(MinecraftServer server) {
        RockfallRegistry reg = (RockfallRegistry) server.func_71218_a(0)
                .getPerWorldStorage()
                .func_75742_a(RockfallRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new RockfallRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    public void add(int dim) {
        // Adding a dimension that is already present changes nothing, so func_76185_a is not
        // called.
        if (dims.add(dim)) func_76185_a();
    }

    public boolean remove(int dim) {
        boolean removed = dims.remove(dim);
        if (removed) func_76185_a();
        return removed;
    }

    public boolean has(int dim) {
        return dims.contains(dim);
    }

    public Set<Integer> getAll() {
        // This is a read-only live view, so later adds and removes show through it.
        return Collections.unmodifiableSet(dims);
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        dims.clear();
        int[] arr = tag.func_74759_k("dims");
        // Duplicates in the stored array collapse into one set element.
        for (int d : arr) dims.add(d);
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        // Copies the set into an array in insertion order, e.g. dims {-1, 7} become [-1, 7].
        int[] arr = new int[dims.size()];
        int i = 0;
        for (int d : dims) arr[i++] = d;
        tag.func_74783_a("dims", arr);
        return tag;
    }
}
