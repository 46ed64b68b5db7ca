/*
 * Holds one dimension's toxic gas rate per minute and converts it to and from a compound tag with
 * the keys "dim" and "perMinute".
 */
package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/** Data for a single toxic gas planet registration. */
public class ToxicData {
    public int dim;
    public double perMinute;
    /** Runtime-only accumulator — not persisted. */
    public double accumulator = 0.0;

    /**
     * Used by readFromNBT, which then sets dim and perMinute directly.
     */
    public ToxicData() {}

    public ToxicData(int dim, double perMinute) {
        this.dim = dim;
        // Rates under 0.01 are raised to 0.01, e.g. 0.001 becomes 0.01.
        this.perMinute = Math.max(0.01, perMinute);
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim", dim);
        tag.func_74780_a("perMinute", perMinute);
        return tag;
    }

    public static ToxicData readFromNBT(NBTTagCompound tag) {
        ToxicData d = new ToxicData();
        d.dim = tag.func_74762_e("dim");
        d.perMinute = tag.func_74769_h("perMinute");
        return d;
    }
}
