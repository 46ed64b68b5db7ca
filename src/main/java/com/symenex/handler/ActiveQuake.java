package com.symenex.handler;

/**
 * Tracks a single active earthquake event within a dimension.
 * Effects scale linearly with magnitude.
 */
public class ActiveQuake {

    /** P-wave period (ticks). */
    public static final int P_PERIOD = 28;
    /** S-wave period (ticks). */
    public static final int S_PERIOD = 19;

    public final int dim;
    public final int duration;       // total ticks
    public final double shakeAngle;  // direction the ground shakes toward
    public final double magnitude;   // Richter magnitude

    public int ticksAlive = 0;
    public boolean fissureGenerated = false;

    /**
     * Calculates tremor duration based on magnitude.
     * Magnitude 3.0 → 120 ticks, magnitude 9.0 → 360 ticks; never below 40 ticks.
     * Scales linearly.
     */
    public static int durationForMagnitude(double magnitude) {
        // The cast truncates: magnitude 3.26 gives 130.4, which becomes 130 ticks. Any magnitude
        // of 1.0 or below, including negatives, hits the 40-tick floor.
        return Math.max(40, (int) (magnitude * 40)); // 2 seconds minimum, scales linearly
    }

    public ActiveQuake(int dim, int duration, double shakeAngle, double magnitude) {
        this.dim = dim;
        this.duration = duration;
        this.shakeAngle = shakeAngle;
        this.magnitude = magnitude;
    }

    /**
     * Returns peak shake intensity in [0.03..0.17] (scales linearly from magnitude 3 to 9).
     * Magnitude 3.0 → 0.03
     * Magnitude 6.0 → 0.10
     * Magnitude 9.0 → 0.17
     */
    public float peakShake() {
        // The magnitude is clamped to 3–9 before scaling, so magnitude 10 still gives 0.17 and 2
        // gives 0.03.
        double normalized = Math.min(1.0, Math.max(0, (magnitude - 3.0) / 6.0));
        return (float) (0.03 + normalized * 0.14);
    }

    /**
     * Returns how intense the camera shake should be (scales with magnitude).
     * Magnitude 3.0 → 0.15
     * Magnitude 6.0 → 0.525
     * Magnitude 9.0 → 0.90
     */
    public float cameraIntensity() {
        double normalized = Math.min(1.0, Math.max(0, (magnitude - 3.0) / 6.0));
        // Same clamp as peakShake. For example, magnitude 4.5 gives 0.15 + 0.25 × 0.75 = 0.3375.
        return (float) (0.15 + normalized * 0.75);
    }
}
