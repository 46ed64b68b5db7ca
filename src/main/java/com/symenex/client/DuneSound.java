package com.symenex.client;

import com.symenex.HyperionConfig;
import com.symenex.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Sound played on the client while a sandstorm is active or fading out. */
@SideOnly(Side.CLIENT)
public class DuneSound extends MovingSound {
    private boolean done           = false;
    private int     elapsedTicks   = 0;
    private final int loopTicks;         // ticks before this instance stops
    private final int minLoopDuration;   // storms shorter than this play without a cutoff

    /**
     * The volume is floored at 0.01, so even a zero start gives a nonzero volume.
     */
    public DuneSound(float startVolume) {
        super(ModSounds.DUNE_WIND, SoundCategory.AMBIENT);
        // No engine repeat; the sound instance is managed by tick()
        field_147659_g = false;
        field_147665_h = 0;
        field_147662_b = Math.max(0.01f, startVolume);
        // Randomize pitch slightly so the sound isn't always identical
        field_147663_c = 0.92f + (float)(Math.random() * 0.16f);
        // Initial position; func_73660_a() overwrites these every tick while active
        field_147660_d = 0f;
        field_147661_e = 64f;
        field_147658_f = 0f;

        loopTicks      = HyperionConfig.duneSoundLoopTicks;
        // A storm at least 100 ticks longer than the loop gets cut off after loopTicks. Shorter
        // storms play until the storm ends and then fade.
        minLoopDuration = loopTicks + 100;
    }

    public DuneSound() {
        this(0.01f);
    }

    @Override
    public void func_73660_a() {
        if (!DuneClientState.active) {
            // Storm ended — fade out gracefully
            field_147662_b *= 0.80f;
            if (field_147662_b < 0.005f) done = true;
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // With no player the instance ends immediately instead of following anyone.
        if (mc.field_71439_g == null) { done = true; return; }

        // Follow the player
        field_147660_d = (float) mc.field_71439_g.field_70165_t;
        field_147661_e = (float) mc.field_71439_g.field_70163_u + 1f;
        field_147658_f = (float) mc.field_71439_g.field_70161_v;

        float target = DuneClientState.intensity * DuneClientState.shelterFactor;
        // Each tick closes 8% of the gap to the target, so volume eases toward the new value
        // instead of jumping.
        field_147662_b += (target - field_147662_b) * 0.08f;

        elapsedTicks++;
        // Long storms stop this instance after loopTicks
        if (DuneClientState.totalDuration >= minLoopDuration && elapsedTicks >= loopTicks) {
            // done is never reset, so playing again needs a new instance.
            done = true;
        }
    }

    @Override
    public boolean func_147667_k() {
        return done;
    }
}
