package com.symenex.handler;

/**
 * State for one geyser. ticksAlive is the only mutable field. The ice constants add up to 15 + 60
 * + 20 = 95 ticks.
 */
public class ActiveGeyser {

    public enum Type { ICE, LAVA }

    // ---- Ice timeline (ticks) ----------------------------------------------
    public static final int ICE_PRE_TICKS  = 15;
    public static final int ICE_MAIN_TICKS = 60;   // 3 s
    public static final int ICE_FADE_TICKS = 20;

    // ---- Lava timeline (ticks) ---------------------------------------------
    public static final int LAVA_PRE_TICKS        = 30;
    public static final int LAVA_AFTERMATH_TICKS  = 60;   // 3 s
    /** Radius around the crater for fire / smoke coverage. */
    public static final double LAVA_FIRE_RADIUS   = 10.0;

    // ---- Instance data -----------------------------------------------------
    public final int  dim;
    public final Type type;

    /** Position of the geyser. */
    public final double cx, cy, cz;

    /**
     * Measured in blocks, not ticks.
     */
    public final int targetHeight;       // total blocks in the column
    /** Duration of the main phase (ticks). */
    public final int  mainDuration;

    /**
     * Starts at zero for every new geyser.
     */
    public int ticksAlive = 0;

    public ActiveGeyser(int dim, Type type, double cx, double cy, double cz,
                        int targetHeight, int mainDuration) {
        this.dim          = dim;
        this.type         = type;
        this.cx           = cx;
        this.cy           = cy;
        this.cz           = cz;
        this.targetHeight = targetHeight;
        this.mainDuration = mainDuration;
    }
}
