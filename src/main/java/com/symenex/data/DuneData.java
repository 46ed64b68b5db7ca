package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Per-dimension configuration of the dunes disaster: a per-hour spawn rate
 * and a duration in minutes.
 */
public class DuneData {
    public int    dim;
    public double perHour;

    /** accumulates fractional spawns between ticks */
    public double spawnAccumulator = 0.0;

    public int durationMinutes;

    /**
     * Used only by readFromNBT, which applies the duration clamp itself.
     */
    public DuneData() {}

    public DuneData(int dim, double perHour, int durationMinutes) {
        this.dim            = dim;
        this.perHour        = perHour;
        // durationMinutes clamped to at least 1
        this.durationMinutes = Math.max(1, durationMinutes);
    }

    public NBTTagCompound writeToNBT() {
        // spawnAccumulator is not written, so it restarts at 0 after a load.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim", dim);
        tag.func_74780_a("perHour", perHour);
        tag.func_74768_a("durationMin", durationMinutes);
        return tag;
    }

    public static DuneData readFromNBT(NBTTagCompound tag) {
        DuneData d = new DuneData();
        d.dim            = tag.func_74762_e("dim");
        d.perHour        = tag.func_74769_h("perHour");
        // clamp to at least 1 on load
        d.durationMinutes = Math.max(1, tag.func_74762_e("durationMin"));
        return d;
    }
}
