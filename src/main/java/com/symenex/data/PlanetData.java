/*
 * Carries one planet's meteorite settings and converts them to and from a compound tag whose keys
 * match between writeToNBT and readFromNBT.
 */
package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Data object representing a registered planet and its meteorite configuration.
 */
public class PlanetData {
    public int dim;
    public double meteoritesPerMinute;
    public boolean hasAtmosphere;
    public int minSize;
    public int maxSize;
    public String meteoriteType;
    /**
     * Not written by writeToNBT, so every loaded planet starts at 0.0.
     */
    public double spawnAccumulator = 0.0; // Unsaved spawn accumulator

    /**
     * Leaves fields at their defaults, and readFromNBT fills them in afterwards.
     */
    public PlanetData() {}

    public PlanetData(int dim, double meteoritesPerMinute, boolean hasAtmosphere,
                     int minSize, int maxSize, String meteoriteType) {
        this.dim = dim;
        this.meteoritesPerMinute = meteoritesPerMinute;
        this.hasAtmosphere = hasAtmosphere;
        // Sizes are forced into 1..5 with maxSize never below minSize: minSize 0 and maxSize 9
        // give 1 and 5, while minSize 4 and maxSize 2 give 4 and 4.
        this.minSize = Math.max(1, Math.min(5, minSize));
        this.maxSize = Math.max(this.minSize, Math.min(5, maxSize));
        this.meteoriteType = meteoriteType;
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim", dim);
        tag.func_74780_a("perMinute", meteoritesPerMinute);
        tag.func_74757_a("atmo", hasAtmosphere);
        tag.func_74768_a("minSize", minSize);
        tag.func_74768_a("maxSize", maxSize);
        tag.func_74778_a("type", meteoriteType);
        return tag;
    }

    public static PlanetData readFromNBT(NBTTagCompound tag) {
        PlanetData data = new PlanetData();
        data.dim = tag.func_74762_e("dim");
        data.meteoritesPerMinute = tag.func_74769_h("perMinute");
        data.hasAtmosphere = tag.func_74767_n("atmo");
        data.minSize = tag.func_74762_e("minSize");
        data.maxSize = tag.func_74762_e("maxSize");
        data.meteoriteType = tag.func_74779_i("type");
        // Clamp sizes to the valid range.
        data.minSize = Math.max(1, Math.min(5, data.minSize));
        // Mirrors the constructor's rule, so a stored maxSize below minSize is raised to it, e.g.
        // 2 with minSize 3 becomes 3.
        data.maxSize = Math.max(data.minSize, Math.min(5, data.maxSize));
        return data;
    }
}
