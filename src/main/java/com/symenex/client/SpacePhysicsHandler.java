package com.symenex.client;

import java.util.Random;

import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Gentle camera drift.
 *
 * Three independent axes rotate at constant random rates — roll fastest,
 * yaw moderately, pitch slowest. The drift runs at full speed for the first
 * 20 seconds and then slows to a stop by 30 seconds.
 */
@SideOnly(Side.CLIENT)
public class SpacePhysicsHandler {

    private static boolean active    = false;
    private static long    startNano = 0L;
    private static long    lastNano  = 0L;

    // Rotation rates (deg/sec), chosen on activation
    private static double rollRate  = 0, yawRate = 0, pitchRate = 0;

    // Accumulated rotation offsets
    private static double accRoll = 0, accYaw = 0, accPitch = 0;

    private static final double DURATION   = 30.0;
    private static final double FADE_START = 20.0;

    private static final Random RAND = new Random();

    /**
     * Rates and offsets are reset only on the off-to-on transition. Repeated setActive(true) calls
     * keep the current drift.
     */
    public static void setActive(boolean on) {
        if (on && !active) {
            long now  = System.nanoTime();
            startNano = now;
            lastNano  = now;
            accRoll = accYaw = accPitch = 0;
            // Picks initial slow rates with random sign (direction of drift)
            rollRate  = rate(3.0, 8.0);   // slow roll
            yawRate   = rate(1.0, 5.0);   // very slow yaw
            pitchRate = rate(1.0, 4.0);   // very slow pitch
        }
        active = on;
    }

    /** Returns a rotation rate between min and max, random sign (clockwise or counter-clockwise). */
    private static double rate(double min, double max) {
        // Example: rate(3, 8) yields a value in 3..8 or in -8..-3.
        return (min + RAND.nextDouble() * (max - min)) * (RAND.nextBoolean() ? 1 : -1);
    }

    public static boolean isActive() { return active; }

    @SubscribeEvent
    public void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        if (!active) return;
        long now = System.nanoTime();
        // Uses wall-clock seconds, so drift speed does not depend on frame rate. On the first
        // frame after activation, dt is near 0.
        double dt = (now - lastNano) / 1e9;
        lastNano = now;
        double t = (now - startNano) / 1e9;

        // Drops linearly from 1 at 20 s to 0 at 30 s, giving 0.5 at 25 s. After that the offsets
        // stop growing but are still applied.
        double fade = t < FADE_START ? 1.0 : Math.max(0, (DURATION - t) / (DURATION - FADE_START));

        // Integrate rates into accumulated offsets
        accRoll  += rollRate  * dt * fade;
        accYaw   += yawRate   * dt * fade;
        accPitch += pitchRate * dt * fade;

        // Roll is set directly; yaw and pitch are added to the camera angle
        event.setRoll( (float) accRoll);
        event.setYaw(  event.getYaw()   + (float) accYaw);
        event.setPitch(event.getPitch() + (float) accPitch);
    }
}
