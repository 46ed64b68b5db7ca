package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Per-dimension configuration for one hazard type.
 */
public class HazardData {

    public static final String ASH         = "ash";
    public static final String QUAKE       = "quake";
    public static final String ACIDRAIN    = "acidrain";
    public static final String LIGHTNING   = "lightning";

    /** Dimension ID. */
    public final int    dim;
    /** Hazard type, e.g. ASH, QUAKE, ACIDRAIN or LIGHTNING. */
    public final String type;

    /** Intensity; its meaning depends on the hazard type. */
    public double value;

    // ── quake-specific: per-hit magnitude roll range ──────────────────────────
    /** Minimum magnitude rolled on each hit. */
    public double magMin = 4.0;
    /** Maximum magnitude rolled on each hit. */
    public double magMax = 6.0;

    /** Accumulator for fractional per-tick spawns. NOT persisted. */
    public transient double accumulator = 0.0;

    /**
     * magMin and magMax start at 4.0 and 6.0 for every type, but only quake persists them.
     */
    public HazardData(int dim, String type, double value) {
        this.dim   = dim;
        this.type  = type;
        this.value = value;
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim",   dim);
        tag.func_74778_a("type",   type);
        tag.func_74780_a("value",  value);
        // Only quake writes a magnitude range. Other types reload with the defaults.
        if (QUAKE.equals(type)) {
            tag.func_74780_a("magMin", magMin);
            tag.func_74780_a("magMax", magMax);
        }
        return tag;
    }

    public static HazardData readFromNBT(NBTTagCompound tag) {
        HazardData d = new HazardData(
            tag.func_74762_e("dim"),
            tag.func_74779_i("type"),
            tag.func_74769_h("value")
        );
        if (QUAKE.equals(d.type)) {
            // A quake tag without magMin or magMax falls back to 4.0 or 6.0. These must match the
            // field initialisers.
            d.magMin = tag.func_74764_b("magMin") ? tag.func_74769_h("magMin") : 4.0;
            d.magMax = tag.func_74764_b("magMax") ? tag.func_74769_h("magMax") : 6.0;
        }
        return d;
    }
}
