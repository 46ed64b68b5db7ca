/*
 * Holds one dimension's flare rate per hour and converts it to and from a compound tag with the
 * keys "dim" and "perHour".
 */
package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/** Data for one solar flare entry: the accumulator between spawns is not persisted. */
public class SolarFlareData {
    public int dim;
    public double perHour;
    public double accumulator = 0.0;

    public SolarFlareData() {}

    public SolarFlareData(int dim, double perHour) {
        this.dim = dim;
        // Rates below 0.01 are raised to it, e.g. 0 or -3 become 0.01.
        this.perHour = Math.max(0.01, perHour);
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim", dim);
        tag.func_74780_a("perHour", perHour);
        return tag;
    }

    public static SolarFlareData readFromNBT(NBTTagCompound tag) {
        SolarFlareData d = new SolarFlareData();
        d.dim = tag.func_74762_e("dim");
        d.perHour = tag.func_74769_h("perHour");
        return d;
    }
}
