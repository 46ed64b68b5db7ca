package com.symenex.data;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Stores the active fog overlay for a single dimension.
 *
 * r/g/b   — fog colour channels, clamped to [0, 1].
 * density — clamped to [0, 1].
 * yMin    — lower Y bound of the fog band.
 * yMax    — upper Y bound of the fog band; at least yMin + 1.
 */
public class FogData {

    public int   dim;
    public float r, g, b;
    public float density;
    public float yMin;
    public float yMax;

    /**
     * readFromNBT fills fields raw, so loaded values are not re-clamped to [0, 1] or to yMin + 1.
     */
    public FogData() {}

    public FogData(int dim, float r, float g, float b, float density, float yMin, float yMax) {
        this.dim     = dim;
        // r = 1.5 becomes 1.0, and r = -0.2 becomes 0.0. The same applies to g, b and density.
        this.r       = Math.max(0f, Math.min(1f, r));
        this.g       = Math.max(0f, Math.min(1f, g));
        this.b       = Math.max(0f, Math.min(1f, b));
        this.density = Math.max(0f, Math.min(1f, density));
        // yMin 60 with yMax 50 gives yMax 61.
        this.yMin    = yMin;
        // yMax must be above yMin to avoid a zero-height band
        this.yMax    = Math.max(yMin + 1f, yMax);
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dim",     dim);
        tag.func_74776_a("r",         r);
        tag.func_74776_a("g",         g);
        tag.func_74776_a("b",         b);
        tag.func_74776_a("density",   density);
        tag.func_74776_a("yMin",      yMin);
        tag.func_74776_a("yMax",      yMax);
        return tag;
    }

    public static FogData readFromNBT(NBTTagCompound tag) {
        FogData d = new FogData();
        d.dim     = tag.func_74762_e("dim");
        d.r       = tag.func_74760_g("r");
        d.g       = tag.func_74760_g("g");
        d.b       = tag.func_74760_g("b");
        d.density = tag.func_74760_g("density");
        d.yMin    = tag.func_74760_g("yMin");
        d.yMax    = tag.func_74760_g("yMax");
        return d;
    }

    @Override
    public String toString() {
        return String.format("FogData[dim=%d r=%.2f g=%.2f b=%.2f density=%.2f y=%.0f-%.0f]",
            dim, r, g, b, density, yMin, yMax);
    }
}
