package com.symenex.handler;

/**
 * State for one toxic burst. ticksRemaining is the only mutable field; ToxicHandler counts it
 * down once per server tick and drops the burst at zero.
 */
public class ActiveToxic {

    /** Length of one burst (ticks). */
    public static final int DURATION_TICKS = 200;   // 10 s

    // ---- Instance data -----------------------------------------------------
    public final int dim;

    /** Position of the burst, on the ground. */
    public final double x, y, z;

    public int ticksRemaining = DURATION_TICKS;

    public ActiveToxic(int dim, double x, double y, double z) {
        this.dim = dim;
        this.x   = x;
        this.y   = y;
        this.z   = z;
    }

    /** 0 when the burst starts, 1 when it ends. */
    public float progress() {
        return 1.0f - ticksRemaining / (float) DURATION_TICKS;
    }
}
