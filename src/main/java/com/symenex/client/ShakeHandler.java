/*
 * Keeps one camera shake as shared static state: startShake sets its length and strength, the
 * client tick counts it down, and each camera setup adds a fading sine sway plus random jitter to
 * yaw, pitch and roll.
 */
package com.symenex.client;

import java.util.Random;

import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Handles screen shake effect - pure client-side event handling */
@SideOnly(Side.CLIENT)
public class ShakeHandler {

    private static int   shakeTicks     = 0;
    private static int   shakeElapsed   = 0;
    private static float shakeIntensity = 1.0f;
    private static final Random rand    = new Random();

    public static void startShake(int duration, float intensity) {
        // A request replaces the running shake only if it lasts longer than what remains; with 30
        // ticks left, a 20-tick request is ignored even if it is stronger.
        if (duration > shakeTicks) {
            shakeTicks     = duration;
            shakeElapsed   = 0;
            shakeIntensity = intensity;
        }
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in two phases, so counting only at END advances the shake once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (shakeTicks > 0) {
            shakeTicks--;
            shakeElapsed++;
        } else {
            shakeIntensity = 0f;
            shakeElapsed   = 0;
        }
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        if (shakeTicks <= 0) return;

        // Fade out over the last 20 ticks
        float fade = Math.min(shakeTicks, 20) / 20f;
        // With 10 ticks left and intensity 2, fade is 10/20 = 0.5, so mag is 1.
        float mag  = shakeIntensity * fade;

        // Slow sway on each axis
        double t = shakeElapsed * 0.18;
        float rollSway  = (float)(Math.sin(t * 0.9)       * 1.4 * mag);
        float pitchSway = (float)(Math.sin(t * 0.7 + 1.2) * 0.7 * mag);
        float yawSway   = (float)(Math.sin(t * 0.5 + 2.5) * 0.5 * mag);

        // Micro-jitter
        float jitterYaw   = (float)(rand.nextGaussian() * 0.50 * mag);
        float jitterPitch = (float)(rand.nextGaussian() * 0.35 * mag);
        float jitterRoll  = (float)(rand.nextGaussian() * 0.25 * mag);

        event.setYaw(event.getYaw()     + yawSway   + jitterYaw);
        event.setPitch(event.getPitch() + pitchSway + jitterPitch);
        event.setRoll(event.getRoll()   + rollSway  + jitterRoll);
    }
}
