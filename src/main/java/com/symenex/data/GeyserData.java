/*
 * Holds one geyser setting: a dimension and type fixed at construction, plus a changeable
 * per-minute rate, and converts it to and from an NBT compound.
 */
package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Stores the configuration for one geyser effect in one dimension.
 */
public class GeyserData {

    public static final String ICE = "ice";
    public static final String LAVA = "lava";

    public final int    dim;
    public final String type;   // ICE or LAVA
    public double perMinute;

    /** accumulator for fractional spawns (not persisted) */
    public double spawnAccumulator = 0.0;

    public GeyserData(int dim, String type, double perMinute) {
        this.dim       = dim;
        this.type      = type;
        this.perMinute = perMinute;
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim",       dim);
        tag.func_74778_a("type",       type);
        tag.func_74780_a("perMinute",  perMinute);
        return tag;
    }

    /**
     * A missing "type" tag reads as an empty string and missing numbers read as 0;
     * spawnAccumulator is never written, so it starts at 0 after loading.
     */
    public static GeyserData readFromNBT(NBTTagCompound tag) {
        return new GeyserData(
            tag.func_74762_e("dim"),
            tag.func_74779_i("type"),
            tag.func_74769_h("perMinute")
        );
    }
}
