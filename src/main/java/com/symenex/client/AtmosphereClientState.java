package com.symenex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Generic client-side state for dust storms and hazes.
 * Parameterized by fog colour, density and Y range.
 */
@SideOnly(Side.CLIENT)
public final class AtmosphereClientState
{
    private AtmosphereClientState() { }

    // ── State flags ──────────────────────────────────────────────────────────

    public static boolean active = false;
    /**
     * When set, tick() never counts remainingTicks down, so only an explicit stop() ends the
     * effect.
     */
    public static boolean permanent = false;
    public static int remainingTicks = 0;

    // ── Parameters (set on toggle on) ────────────────────────────────────────

    public static float fogR = 1.0f;
    public static float fogG = 1.0f;
    public static float fogB = 1.0f;
    public static float density = 0.0f;
    /** Y range of the effect */
    public static float yMin = -4096.0f;
    public static float yMax = 4096.0f;
    public static float heightFactor = 1.0f;
    /**
     * Current visual intensity, ramped up/down smoothly by tick() so that
     * a toggle-on fades in and a toggle-off fades out instead of
     * popping in/out.
     */
    public static float intensity = 0.0f;

    /**
     * Current shelter factor in [0, 1] - tracks how open the surroundings
     * are. 1 = fully open (full effects), 0 = fully enclosed
     * (effects disabled).
     */
    public static float shelterFactor = 1.0f;

    /** Per-tick delta: ~40 ticks (2 sec) to fade in. */
    private static final float FADE_IN_SPEED  = 0.025f;
    /** Per-tick delta: ~40 ticks (2 sec) to fade out. */
    private static final float FADE_OUT_SPEED = 0.025f;

    // ── Ground fog puffs ─────────────────────────────────────────────────────

    @SideOnly(Side.CLIENT)
    public static class GroundFogPuff
    {
        public double x, y, z;
        public double vx, vy, vz;
        public float scale;
        private final float baseAlpha;
        public int age;
        public int maxAge;

        /**
         * maxAge should be above zero, because currentAlpha divides age by it; age starts at 0.
         */
        public GroundFogPuff(double x, double y, double z,
                             double vx, double vy, double vz,
                             float scale, float baseAlpha, int maxAge)
        {
            this.x = x; this.y = y; this.z = z;
            this.vx = vx; this.vy = vy; this.vz = vz;
            this.scale = scale;
            this.baseAlpha = baseAlpha;
            this.maxAge = maxAge;
        }

        public void tick()
        {
            this.x += this.vx;
            this.y += this.vy;
            this.z += this.vz;
            // Puffs swell by 0.3% per tick, so after 100 ticks a puff is about 1.35 times its
            // spawn scale.
            this.scale *= 1.003f;
            this.age++;
        }

        public float currentAlpha()
        {
            // Alpha envelope: a linear fade-in over the first 15% of life, full alpha until 60%,
            // then a linear fade-out to zero at the end. With maxAge 100, age 80 gives t 0.8 and
            // half of baseAlpha.
            float t = (float) this.age / this.maxAge;
            float fadeIn = Math.min(1.0f, t / 0.15f);
            float fadeOut = t > 0.6f ? Math.max(0.0f, 1.0f - (t - 0.6f) / 0.4f) : 1.0f;
            return this.baseAlpha * fadeIn * fadeOut;
        }

        public boolean isDead()
        {
            return this.age >= this.maxAge;
        }
    }

    public static final List<GroundFogPuff> puffs = new ArrayList<GroundFogPuff>();

    /** Start a storm with explicit parameters. Pass durationTicks < 0 for permanent. */
    public static void start(float r, float g, float b, float dens,
                             int durationTicks, float yMinVal, float yMaxVal)
    {
        fogR = r;
        fogG = g;
        fogB = b;
        density = dens;
        yMin = yMinVal;
        yMax = yMaxVal;
        // A negative duration means permanent and leaves remainingTicks at 0. A duration of 0 is
        // not permanent, so it stops on the first tick.
        permanent = (durationTicks < 0);
        remainingTicks = Math.max(0, durationTicks);
        active = true;
        // intensity NOT reset to 0 - it ramps up from wherever it currently is.
    }

    /**
     * Puffs are dropped at once while intensity keeps fading over later ticks. remainingTicks
     * keeps its value.
     */
    public static void stop()
    {
        active = false;
        permanent = false;
        // intensity NOT set to 0 - it ramps down to 0 via fade-out
        // so the effect disappears gradually.
        puffs.clear();
    }

    /**
     * This must keep being called after stop() for intensity to reach 0. At 0.025 per tick, a full
     * fade from 1 to 0 takes 40 ticks.
     */
    public static void tick()
    {
        if (active)
        {
            intensity = Math.min(1.0f, intensity + FADE_IN_SPEED);
        }
        else
        {
            intensity = Math.max(0.0f, intensity - FADE_OUT_SPEED);
        }

        if (!permanent && active)
        {
            remainingTicks--;
            if (remainingTicks <= 0)
            {
                stop();
            }
        }
    }
}
