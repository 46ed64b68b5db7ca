/*
 * Maps each dimension id to its PlanetData and keeps that map in saved data on the world returned
 * by func_71218_a(0). The static get fetches or creates the shared instance. addPlanet and
 * removePlanet change the map and call func_76185_a, and the load and save overrides convert it to
 * and from the "planets" tag list.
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
 * Persistent registry of all registered planets.
 *
 * Stored in world-level SavedData.
 */
public class PlanetRegistry extends WorldSavedData {

    private static final String DATA_NAME = "hyperion_planets";
    /**
     * Keyed by dimension, so there is one planet per dimension, and LinkedHashMap keeps the save
     * order equal to first-insertion order.
     */
    private final Map<Integer, PlanetData> planets = new LinkedHashMap<>();

    public PlanetRegistry() {
        super(DATA_NAME);
    }

    public PlanetRegistry(String name) {
        super(name);
    }

    public static PlanetRegistry get(MinecraftServer server) {
        PlanetRegistry reg = (PlanetRegistry) server.func_71218_a(0)
                .getPerWorldStorage()
                .func_75742_a(PlanetRegistry.class, DATA_NAME);
        if (reg == null) {
            reg = new PlanetRegistry();
            server.func_71218_a(0).getPerWorldStorage().func_75745_a(DATA_NAME, reg);
        }
        return reg;
    }

    public void addPlanet(PlanetData planet) {
        // Replaces any planet already registered for this dimension, including its
        // spawnAccumulator, with the new object.
        planets.put(planet.dim, planet);
        func_76185_a();
    }

    /**
     * Returns false and skips func_76185_a when no planet was registered for the dimension.
     */
    public boolean removePlanet(int dim) {
        boolean removed = planets.remove(dim) != null;
        if (removed) {
            func_76185_a();
        }
        return removed;
    }

    public PlanetData getPlanet(int dim) {
        return planets.get(dim);
    }

    public Collection<PlanetData> getAllPlanets() {
        // This is an unmodifiable view, not a copy, so changes made through addPlanet or
        // removePlanet show up in it.
        return Collections.unmodifiableCollection(planets.values());
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        planets.clear();
        NBTTagList list = tag.func_150295_c("planets", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            PlanetData planet = PlanetData.readFromNBT(list.func_150305_b(i));
            planets.put(planet.dim, planet);
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (PlanetData planet : planets.values()) {
            list.func_74742_a(planet.writeToNBT());
        }
        tag.func_74782_a("planets", list);
        return tag;
    }
}
