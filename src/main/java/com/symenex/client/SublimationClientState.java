package com.symenex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side state for the sublimation dust effect. {@link #start}
 * and {@link #stop} toggle {@link #active}. The client ticker drives
 * {@link #jets} - small upward-shooting particles that seep out of
 * nearby ground blocks.
 */
@SideOnly(Side.CLIENT)
public class SublimationClientState {

    /** Whether the effect is currently active. */
    public static boolean active = false;

    /** Target fog colour, RGB 0..1. */
    public static float fogR = 1.00f;
    public static float fogG = 0.90f;
    public static float fogB = 0.70f;

    /** Smoothed environmental intensity (0 idle -> 1 full effect). */
    public static float intensity = 0.0f;

    /**
     * Exposure factor 0..1 sampled per client tick. 1 = wide open
     * (none of the 5 sample rays blocked). 0 = fully sheltered (the
     * player is inside a small enclosed space like a cave / room).
     * Drives every visible component of the effect: jets per tick,
     * particle alpha during render, fog tint strength, and overlay
     * vignette opacity. Smoothed each tick to avoid pop when the
     * player walks under a roof.
     */
    public static float shelterFactor = 1.0f;

    /** Live upward jets. */
    public static final List<SublimationJet> jets = new ArrayList<SublimationJet>();

    /**
     * Sets only the colour and the flag. Intensity is not reset, so the handler moves it from
     * whatever value it currently holds.
     */
    public static void start(float r, float g, float b) {
        active = true;
        fogR = r;
        fogG = g;
        fogB = b;
    }

    /**
     * Jets are cleared at once, so they vanish rather than finishing their fade. Intensity still
     * decays in the handler.
     */
    public static void stop() {
        active = false;
        jets.clear();
    }

    /**
     * One small upward-shooting jet. Spawned on the ground around the
     * player, rises in a straight line while growing, then fades and
     * dies. Looks like a wisp of dust being shot up out of the ground.
     */
    @SideOnly(Side.CLIENT)
    public static class SublimationJet {
        public double x, y, z;
        public double vx, vy, vz;
        public float scale;
        /**
         * Private, so it is read only through currentAlpha.
         */
        private float baseAlpha;
        public int age;
        public int maxAge;

        public SublimationJet(double x, double y, double z,
                              double vx, double vy, double vz,
                              float scale, float baseAlpha, int maxAge) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.scale = scale;
            this.baseAlpha = baseAlpha;
            this.maxAge = maxAge;
            this.age = 0;
        }

        public void tick() {
            x += vx;
            y += vy;
            z += vz;
            // Grow slightly as the jet rises.
            scale *= 1.012f;
            age++;
        }

        public float currentAlpha() {
            // Quick fade-in over first 10%, then held, then fade-out
            // across the last 30%.
            float t = (float) age / maxAge;
            float fadeIn = Math.min(1.0f, t / 0.10f);
            float fadeOut = (t > 0.70f)
                    ? Math.max(0f, 1.0f - (t - 0.70f) / 0.30f)
                    : 1.0f;
            return baseAlpha * fadeIn * fadeOut;
        }

        public boolean isDead() {
            // Alpha is already 0 when this turns true, so removal causes no visible pop.
            return age >= maxAge;
        }
    }
}
