/*
 * Holds one dimension's desired eruption rate and converts it to and from an NBT compound. Only
 * dim and perHour are saved, so accumulator restarts at 0.0 after each load.
 */
package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

public class VolcanoData {
    public final int dim;
    /** Desired eruptions per hour. */
    public double perHour;
    /**
     * Fractional accumulator carried between ticks.  Never written to NBT.
     */
    public transient double accumulator = 0.0;

    public VolcanoData(int dim, double perHour) {
        this.dim     = dim;
        this.perHour = perHour;
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim", dim);
        tag.func_74780_a("perHour", perHour);
        return tag;
    }

    public static VolcanoData readFromNBT(NBTTagCompound tag) {
        // A tag lacking either key yields dimension 0 and a rate of 0.0.
        return new VolcanoData(tag.func_74762_e("dim"), tag.func_74769_h("perHour"));
    }
}
