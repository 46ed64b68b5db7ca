package com.symenex.client;

import com.symenex.handler.ActiveDune;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Client-side state of an active sandstorm. */
@SideOnly(Side.CLIENT)
public class DuneClientState {
    public static boolean active = false;
    public static float windX = 0f, windZ = 1f;
    public static float fogR = 0.76f, fogG = 0.65f, fogB = 0.40f;
    public static int stateId = 0;
    public static int totalDuration = 0;   // ticks the current storm lasts
    public static int ticksElapsed = 0;    // ticks since the storm started

    // Distance of the storm front; moves closer every tick
    public static double frontOffset = ActiveDune.FRONT_START_RANGE;
    // Engulf intensity: ramps 0.0 → 1.0 as the front crosses the player, eases off as storm fades
    public static float intensity = 0f;
    // Shelter factor: 1.0 = under open sky, 0.0 = fully sheltered
    public static float shelterFactor = 1.0f;

    /**
     * Starts a storm from scratch. Elapsed time and intensity are reset, so a restart begins
     * unengulfed, and remainingTicks becomes the full duration counted from this call.
     */
    public static void start(float wx, float wz, float r, float g, float b,
                             int sid, int remainingTicks, float initialFrontOffset) {
        active        = true;
        windX         = wx;
        windZ         = wz;
        fogR          = r;
        fogG          = g;
        fogB          = b;
        stateId       = sid;
        totalDuration = remainingTicks;
        ticksElapsed  = 0;
        frontOffset   = initialFrontOffset;
        intensity     = 0f;
    }

    public static void stop() {
        active    = false;
        intensity = 0f;
        puffs.clear();
    }

    // ─── Particle system ──────────────────────────────────────────────────────

    @SideOnly(Side.CLIENT)
    public static class DustPuff {
        private static final Random RAND = new Random();
        public double x, y, z, vx, vy, vz;
        public float scale;
        private final float baseAlpha;
        public int age, maxAge;

        public DustPuff(double x, double y, double z,
                        double vx, double vy, double vz,
                        float scale, float baseAlpha, int maxAge) {
            this.x = x; this.y = y; this.z = z;
            this.vx = vx; this.vy = vy; this.vz = vz;
            this.scale = scale; this.baseAlpha = baseAlpha; this.maxAge = maxAge;
        }

        public void tick() {
            x += vx; y += vy; z += vz;
            // Grows 0.7% per tick, so a puff roughly doubles in size after 100 ticks.
            scale *= 1.007f;
            age++;
        }

        /** Returns the alpha of the dust puff at this moment. */
        public float currentAlpha() {
            // Example with maxAge 100: at age 10 fadeIn is 0.5, and at age 80 fadeOut is 0.15 /
            // 0.35 ≈ 0.57.
            float t = age / (float) maxAge;
            // Fade in over first 20% and fade out over last 35%
            float fadeIn  = Math.min(1f, t / 0.20f);
            float fadeOut = t > 0.65f ? Math.max(0f, 1f - (t - 0.65f) / 0.35f) : 1f;
            return baseAlpha * fadeIn * fadeOut;
        }

        public boolean isDead() { return age >= maxAge; }
    }

    /**
     * Shared by all storms and emptied by stop().
     */
    public static final List<DustPuff> puffs = new ArrayList<>();

    public static void tick() {
        if (!active) return;
        ticksElapsed++;
        // The front closes 0.5 blocks per tick. From the default 110 it reaches 35 after 150
        // ticks, when intensity starts rising, and reaches 0 after 220 ticks, when engulfing is
        // complete.
        frontOffset -= ActiveDune.FRONT_SPEED;
        // Fully engulfed once the front has moved 35 blocks past its arrival point
        double engulfed = Math.min(1.0, Math.max(0.0, (ActiveDune.WALL_THICKNESS - frontOffset) / ActiveDune.WALL_THICKNESS));
        // This can go negative, for example when totalDuration is 0. fadeOut clamps to 0 and
        // stop() runs on the same tick.
        int remaining = totalDuration - ticksElapsed;
        // Fade out over the last 200 ticks
        float fadeOut = remaining < 200 ? Math.max(0f, remaining / 200f) : 1f;
        intensity = (float) engulfed * fadeOut;
        // After stop(), later tick() calls return at once until start() is called again.
        if (remaining <= 0) {
            stop();
        }
    }
}
