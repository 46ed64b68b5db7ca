package com.symenex.client;

import java.util.Random;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class SolarFlareClientState {

    private static final Random RAND = new Random();

    public static boolean active         = false;
    public static int     ticksTotal     = 0;
    public static int     ticksRemaining = 0;

    // Flicker state — toggled during intense phases
    private static int     flickerCooldown = 0;
    public static boolean flickerVisible  = true;

    public static void start(int durationTicks) {
        active         = true;
        ticksTotal     = durationTicks;
        ticksRemaining = durationTicks;
        flickerVisible  = true;
        flickerCooldown = 4 + RAND.nextInt(6);
    }

    public static void stop() {
        active         = false;
        ticksRemaining = 0;
    }

    /**
     * The counter decrements before the check, so start(1) ends on the first tick. active is
     * cleared here directly, without calling stop().
     */
    public static void tick() {
        if (!active) return;
        ticksRemaining--;
        if (ticksRemaining <= 0) { active = false; return; }

        float intensity = glareIntensity();
        // Intensity exceeds 0.3 only when progress is between 0.06 and 0.94.
        if (intensity > 0.3f) {
            // Irregular flicker during intense phase
            flickerCooldown--;
            if (flickerCooldown <= 0) {
                flickerVisible = !flickerVisible;
                flickerCooldown = flickerVisible
                    ? 3 + RAND.nextInt(5)   // bright for 3-7 ticks
                    : 1 + RAND.nextInt(3);  // dark for 1-3 ticks (brief!)
            }
        } else {
            flickerVisible = true; // stable outside peak
        }
    }

    /**
     * Returns 0.0 → 1.0 → 0.0: fades in over first 20%, stays at peak 60%, fades out last 20%.
     */
    public static float glareIntensity() {
        // Guards the division when the duration is 0.
        if (!active || ticksTotal == 0) return 0f;
        // Example: with a total of 100 and 90 remaining, progress is 0.1 and the glare is 0.5.
        float progress = 1f - (float) ticksRemaining / ticksTotal; // 0 → 1 over the flare's life
        if (progress < 0.20f) return progress / 0.20f; // ramp up in first 20%
        if (progress < 0.80f) return 1f;            // hold at peak
        return (1f - progress) / 0.20f;             // ramp down in last 20%
    }
}
