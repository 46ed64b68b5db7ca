package com.symenex.handler;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Tracks one volcanic eruption sequence in a single dimension.
 *
 * <h3>Two-phase timeline</h3>
 * <pre>
 *   Phase 1 — Build   : ticks 0 … buildTicks-1
 *   Phase 2 — Eruption: ticks buildTicks … buildTicks+eruptionTicks-1
 * </pre>
 *
 * <h3>Cone profile</h3>
 * For each integer height h, the ring radius is:
 * <pre>
 *   R(h) = R_base × ((H − h) / H)^0.78   for h &lt; H, otherwise 0
 * </pre>
 */
public class ActiveVolcano {

    // ---- Tuning constants --------------------------------------------------

    /** Phase-2 duration (~5 minutes) for real eruptions. */
    public static final int REAL_ERUPTION_TICKS = 6_000;
    /** Phase-2 duration for tests — ~30 s. */
    public static final int   TEST_ERUPTION_TICKS = 600;

    // ---- Fixed identity -----------------------------------------------------

    public final int dim;
    public final int centerX, centerZ;
    /** World-Y of the cone base. */
    public final int baseY;
    /** Target cone height (blocks above baseY). Cone summit is baseY+targetHeight. */
    public final int targetHeight;
    /** Radius at the bottom ring (outermost). */
    public final int baseRadius;
    /** Duration of Phase 1 build animation (ticks). */
    public final int buildTicks;
    /** Duration of Phase 2 eruption sequence (ticks) — real or test. */
    public final int eruptionTicks;
    /** Block state id of the base block. */
    public final int baseBlockStateId;

    // ---- Build-phase registers ---------------------------------------------

    public int ticksAlive    = 0;
    public int lastBuiltH    = 0;
    public int lastBuiltR    = 0;
    public final Queue<int[]> blockQueue = new ArrayDeque<>();
    public boolean shockwaveFired    = false;

    // ---- Eruption-phase registers ------------------------------------------

    /** Set true once the lava pocket has been placed. */
    public boolean lavaPocketPlaced = false;

    /** Ticks elapsed within Phase 2. */
    public int eruptionTicksAlive = 0;

    /** Fraction of the eruption timeline treated as the steam window. */
    public static final float STEAM_WINDOW = 0.40f;

    // ---- Constructor --------------------------------------------------------

    public ActiveVolcano(int dim, int centerX, int centerZ, int baseY,
                         int targetHeight, int buildTicks, int eruptionTicks,
                         int baseBlockStateId) {
        this.dim             = dim;
        this.centerX         = centerX;
        this.centerZ         = centerZ;
        this.baseY           = baseY;
        this.targetHeight    = targetHeight;
        // baseRadius: outermost ring radius, slightly wider than the height
        this.baseRadius      = (int) (targetHeight * 1.05);
        this.buildTicks      = buildTicks;
        this.eruptionTicks   = eruptionTicks;
        this.baseBlockStateId = baseBlockStateId;
    }

    // ---- Phase query -------------------------------------------------------

    public boolean isEruptionPhase() { return ticksAlive >= buildTicks; }
    /**
     * isEruptionPhase stays true after the sequence ends; only isDone separates "erupting" from
     * "finished".
     */
    public boolean isDone()          { return ticksAlive >= buildTicks + eruptionTicks; }

    // ---- Build helpers -----------------------------------------------------

    /** Duration-fraction in [0, 1]. */
    public float buildProgress() {
        // Float division. For example, 50 of 200 build ticks gives 0.25. With buildTicks 0 this is
        // NaN at tick 0, so scaled sizes cast to 0, and 1 on later ticks.
        return Math.min(1.0f, (float) ticksAlive / buildTicks);
    }

    /**
     * Truncated. Progress 0.25 on height 42 gives 10.5, which becomes 10.
     */
    public int currentScaledH() { return (int)(buildProgress() * targetHeight); }
    public int currentScaledR() { return (int)(buildProgress() * baseRadius);   }

    /**
     * Discrete Fuji-style radius at integer height h (0 = base).
     * Uses a power-law taper toward the summit.
     */
    public static double fujiRadius(int h, int H, double R) {
        // The H == 0 check avoids dividing by zero. Radius is 0 at and above the summit. A
        // negative h gives a fraction above 1 and a radius wider than R.
        if (H == 0 || h >= H) return 0;
        double frac = (double)(H - h) / H;
        // Example: H 40, h 20, R 42 gives 42 × 0.5^0.78 ≈ 24.5.
        return R * Math.pow(frac, 0.78);   // steep taper = Fuji-like profile
    }

    public int topY()        { return baseY + targetHeight; }
    public int currentTopY() { return baseY + lastBuiltH;   }
}
