package com.symenex.handler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;

/**
 * State for one dune event in one dimension. Wind, centre and dominantState are fixed at
 * construction. At FRONT_SPEED 0.5 the 110-block FRONT_START_RANGE is 220 ticks of travel.
 */
public class ActiveDune {

    // ---- Tuning constants ------------------------------------------------

    /** Block radius for accumulation / animation. */
    public static final int RADIUS          = 60;

    /** Accumulate source blocks every N ticks within the radius. */
    public static final int ACCUM_INTERVAL  = 200; // 10 s

    /** Initial upwind front distance (blocks). */
    public static final double FRONT_START_RANGE = 110.0;

    /** Front advance rate (blocks/tick). */
    public static final double FRONT_SPEED = 0.5;

    /** Wall slab thickness (blocks). */
    public static final double WALL_THICKNESS   = 35.0;

    /** Half-width of the wall cross-section perpendicular to the wind. */
    public static final double WALL_HALF_WIDTH  = 80.0;

    // ---- Instance fields -------------------------------------------------

    public final int    dim;
    public int          remainingTicks;

    /** Ticks until the next accumulation pass; starts at a full interval. */
    public int          blockAccumCooldown = ACCUM_INTERVAL;

    /** Wind direction (the direction the front moves) — XZ components. */
    public final double windDirX, windDirZ;

    /** Integer block-step directions of the wind. */
    public final int windDX, windDZ;

    /** The front's current offset along the wind axis. */
    public double frontOffset = FRONT_START_RANGE;

    /** The block state that will fill the wall + floor. */
    public final IBlockState dominantState;

    // ---- Fog -------------------------------------------------------------

    /** Tan-orange default. */
    public float fogR = 0.76f;
    public float fogG = 0.65f;
    public float fogB = 0.40f;

    // ---- Burst centre ----------------------------------------------------

    public final double centerX, centerY, centerZ;

    // ---- Notifications ---------------------------------------------------
    public final Set<UUID> notifiedPlayers = new HashSet<>();

    // ---- Constructor -----------------------------------------------------

    public ActiveDune(int dim, int durationTicks,
                      double windDirX, double windDirZ,
                      IBlockState dominantState,
                      double centerX, double centerY, double centerZ) {
        this.dim            = dim;
        this.remainingTicks = durationTicks;
        this.windDirX       = windDirX;
        this.windDirZ       = windDirZ;
        // Rounding before signum snaps each component to -1, 0 or 1. For example, (0.8, 0.6) gives
        // steps (1, 1) and (0.9, 0.3) gives (1, 0). Any component between -0.5 and just under 0.5
        // gives 0, so a mostly single-axis wind steps along that axis only.
        this.windDX         = (int) Math.signum(Math.round(windDirX));
        this.windDZ         = (int) Math.signum(Math.round(windDirZ));
        this.dominantState  = dominantState;
        this.centerX        = centerX;
        this.centerY        = centerY;
        this.centerZ        = centerZ;
    }
}
