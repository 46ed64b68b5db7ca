/*
 * Holds at most one hazard entry per dimension and type, persisted as saved data on the world
 * returned by func_71218_a(0). Callers reach the shared instance through the static get, then add,
 * remove or read entries, and each change to the map calls func_76185_a. Loading rebuilds the map
 * from the "hazards" list, and saving writes each entry's own compound back in map order.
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
 * Global registry of all toggleable hazards, stored in world SavedData.
 *
 * Key = "dim:TYPE" so each hazard type has at most one entry per dimension.
 */
public class HazardRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_hazards";

    private final Map<String, HazardData> hazards = new LinkedHashMap<>();

    public HazardRegistry() {
        super(DATA_NAME);
    }

    public HazardRegistry(String name) {
        super(name);
    }

    /**
     * For example dim -1 and type "TOXIC" give "-1:TOXIC", so a second add with the same pair
     * replaces the first.
     */
    private static String key(int dim, String type) {
        return dim + ":" + type;
    }

    public static HazardRegistry get(MinecraftServer server) {
        HazardRegistry reg = (HazardRegistry) server.func_71218_a(0)
                .getPerWorldStorage()
                .func_75742_a(HazardRegistry.class, DATA_NAME);
        // With nothing stored yet, an empty registry is created and passed to func_75745_a so
        // later calls reuse it.
        if (reg == null) {
            reg = new HazardRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    public void add(HazardData data) {
        hazards.put(key(data.dim, data.type), data);
        func_76185_a();
    }

    public boolean remove(int dim, String type) {
        // func_76185_a runs only when an entry really existed, and removing an absent hazard
        // returns false.
        boolean removed = hazards.remove(key(dim, type)) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public HazardData get(int dim, String type) {
        return hazards.get(key(dim, type));
    }

    public Collection<HazardData> getAll() {
        return Collections.unmodifiableCollection(hazards.values());
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        // Clearing first makes a load replace the contents rather than merge with them, and
        // duplicate keys keep the last entry read.
        hazards.clear();
        NBTTagList list = tag.func_150295_c("hazards", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            HazardData d = HazardData.readFromNBT(list.func_150305_b(i));
            hazards.put(key(d.dim, d.type), d);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (HazardData d : hazards.values()) {
            list.func_74742_a(d.writeToNBT());
        }
        tag.func_74782_a("hazards", list);
        return tag;
    }
}
