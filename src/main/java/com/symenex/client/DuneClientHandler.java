package com.symenex.client;

import com.symenex.handler.ActiveDune;

import java.util.Iterator;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Drives the client-side visuals of the sand storm effect.
 *
 * Uses sand-coloured puffs and particles pushed along a horizontal wind
 * direction, with a rolling dust wall, ambient dust around the player,
 * fog tinting and a screen overlay.
 */
@SideOnly(Side.CLIENT)
public class DuneClientHandler
{
    /**
     * One shared generator serves every spawn position, speed, size and lifetime below.
     */
    private static final Random RAND = new Random();

    /** The current looping sand sound instance, if the effect is active. */
    private DuneSound activeSound = null;

    /** Maximum number of ground fog puffs alive at once */
    private static final int MAX_PUFFS = 3500;

    /**
     * Number of blocks scanned along each direction from the player's eyes
     * when checking for shelter. A direction counts as blocked if any
     * non-air block is found within this range.
     *
     * shelterFactor is the weighted fraction of open directions, so standing
     * under a gap still gets partial effects, and fully covered settings
     * suppress all particles and fog.
     */
    private static final int SHELTER_RANGE = 8;

    // ── Sound lifecycle (world load / tick) ──

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event)
    {
        // Only acts when the loaded world's field_72995_K is set. A storm still running is
        // stopped, and the sound reference is dropped so that the next activation starts a fresh
        // instance.
        if (!event.getWorld().field_72995_K) return;
        if (DuneClientState.active)
        {
            DuneClientState.stop();
            this.activeSound = null;
        }
    }

    /**
     * Order matters: sound upkeep, then the func_147113_T() check, the state tick, shelter
     * smoothing, puff ageing and finally spawning. Everything after the early returns is skipped
     * while the storm is off.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        // Start the looping sound, or restart it once the previous instance has finished.
        if (DuneClientState.active && !mc.func_147113_T()
            && (this.activeSound == null || this.activeSound.func_147667_k()))
        {
            // Carry over the volume of the finished instance so the sound doesn't hard-cut.
            float startVol = this.activeSound != null
                ? this.activeSound.func_147653_e() : 0.01f;
            this.activeSound = new DuneSound(startVol);
            mc.func_147118_V().func_147682_a(this.activeSound);
        }
        // Only the reference is dropped here, and no call is made on the old instance.
        if (!DuneClientState.active)
        {
            this.activeSound = null;
        }

        if (!DuneClientState.active) return;
        // While func_147113_T() is true, nothing below runs: the state does not tick, puffs
        // neither age nor move, and no new dust spawns.
        if (mc.func_147113_T()) return;
        
        DuneClientState.tick();

        // ── Shelter detection ────────────────────────────────────────────────
        // Compute shelterFactor = weighted fraction of the directions (up and the
        // four horizontal ones) that are NOT blocked by a non-air block within
        // SHELTER_RANGE blocks. Roofs, walls and overhangs reduce particle/fog
        // effects proportionally.
        {
        	BlockPos eyePos = new BlockPos(
        		    mc.field_71439_g.field_70165_t,
        		    mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e(),
        		    mc.field_71439_g.field_70161_v
        		);
        	float exposure = computeExposure(mc.field_71441_e, eyePos);
        	// Smooth the transition so effects don't pop in/out
        	// when the player steps under or out from under a roof
        	DuneClientState.shelterFactor =
        	    DuneClientState.shelterFactor * 0.6f + exposure * 0.4f;
        }
        
        // Tick existing ground fog puffs and remove dead ones
        Iterator<DuneClientState.DustPuff> iter = DuneClientState.puffs.iterator();
        // The iterator's own remove avoids a ConcurrentModificationException. Ageing runs before
        // the intensity check, so existing puffs still finish their lives while the effect fades.
        while (iter.hasNext())
        {
            DuneClientState.DustPuff p = iter.next();
            p.tick();
            if (p.isDead()) iter.remove();
        }

        float intensity = DuneClientState.intensity;
        // Below this intensity, nothing new spawns.
        if (intensity <= 0.01f) return;

        WorldClient world = mc.field_71441_e;
        double px = mc.field_71439_g.field_70165_t;
        double py = mc.field_71439_g.field_70163_u;
        double pz = mc.field_71439_g.field_70161_v;
        float wx = DuneClientState.windX;
        float wz = DuneClientState.windZ;
        int stateId = DuneClientState.stateId;
        double frontOff = DuneClientState.frontOffset;

        float shelter = DuneClientState.shelterFactor;

        // ── Front Ground Fog Puff Spawner ─────────────────────────────────
        // Spawns horizontal ground-hugging fog puffs in a rolling wall
        // positioned along the wind direction relative to the player.
        if (shelter > 0.05f && frontOff > -ActiveDune.WALL_THICKNESS && DustPuffTexture.LOCATION != null
                && DuneClientState.puffs.size() < MAX_PUFFS)
        {
            // Spawn a multi-dimensional ground-hugging hilly wall
            double perpX     = -wz;
            // (perpX, perpZ) is the wind vector turned 90 degrees in the horizontal plane, so it
            // has the same length. The lead point sits frontOff wind-lengths against the wind
            // direction from the player.
            double perpZ     =  wx;
            double leadX     = px - wx * frontOff;
            double leadZ     = pz - wz * frontOff;
            // wallFraction scales every pass and is not capped at 1. For example, frontOff -17.5
            // gives 0.5 (4, 10 and 9 puffs), while frontOff 35 gives 2.0 (16, 40 and 36).
            // effectiveDepth is capped at 35.
            double wallFraction  = Math.max(0.0, (ActiveDune.WALL_THICKNESS + frontOff) / ActiveDune.WALL_THICKNESS);
            double effectiveDepth = Math.min(ActiveDune.WALL_THICKNESS, frontOff + ActiveDune.WALL_THICKNESS);

            // Pass A: An impenetrable, near-solid ground carpet.
            int groundPuffs = (int)(8.0 * wallFraction);
            for (int i = 0; i < groundPuffs; ++i)
            {
                double perp  = (RAND.nextDouble() - 0.5) * 120.0;
                double depth = RAND.nextDouble() * effectiveDepth;
                double spawnX = leadX + perpX * perp + wx * depth;
                double spawnZ = leadZ + perpZ * perp + wz * depth;

                int groundY = world.func_189649_b((int) spawnX, (int) spawnZ);
                // A column value below 2 falls back to the player's Y, so the puff spawns near the
                // player's height instead.
                if (groundY < 2) groundY = (int) py;

                double spawnY = groundY + RAND.nextDouble() * 30.0;
                double speed = 0.18 + RAND.nextDouble() * 0.12;
                double vx    = wx * speed;
                double vy    = (RAND.nextDouble() - 0.4) * 0.02;
                double vz    = wz * speed;
                float scale  = 10.0F + RAND.nextFloat() * 12.0F;
                float alpha  = 0.07F + RAND.nextFloat() * 0.07F;
                int life     = 90 + RAND.nextInt(60);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(spawnX, spawnY, spawnZ, vx, vy, vz, scale, alpha, life));
            }

            // Pass B: Mid-range rolling hills + spatial depth.
            int midPuffs = (int)(20.0 * wallFraction);
            for (int i = 0; i < midPuffs; ++i)
            {
                double perp  = (RAND.nextDouble() - 0.5) * 90.0;
                double depth = RAND.nextDouble() * effectiveDepth;
                double spawnX = leadX + perpX * perp + wx * depth;
                double spawnZ = leadZ + perpZ * perp + wz * depth;

                int groundY = world.func_189649_b((int) spawnX, (int) spawnZ);
                if (groundY < 2) groundY = (int) py;

                double hillChance = RAND.nextDouble();
                // 70% of these puffs sit 0-12 blocks above the column, and the rest sit 12-30
                // blocks above it, giving an uneven top edge.
                double spawnY = groundY + (hillChance < 0.7 ? RAND.nextDouble() * 12.0 : 12.0 + RAND.nextDouble() * 18.0);

                double speed = 0.22 + RAND.nextDouble() * 0.18;
                double vx    = wx * speed;
                double vy    = (RAND.nextDouble() - 0.38) * 0.035;
                double vz    = wz * speed;
                float scale  = 3.0F + RAND.nextFloat() * 5.0F;
                float alpha  = 0.10F + RAND.nextFloat() * 0.12F;
                int life     = 65 + RAND.nextInt(55);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(spawnX, spawnY, spawnZ, vx, vy, vz, scale, alpha, life));
            }

            // Pass C: Detailed surfaces and micro-dust.
            int hdPuffs = (int)(18.0 * wallFraction);
            for (int i = 0; i < hdPuffs; ++i)
            {
                double perp  = (RAND.nextDouble() - 0.5) * 80.0;
                double depth = RAND.nextDouble() * effectiveDepth;
                double spawnX = leadX + perpX * perp + wx * depth;
                double spawnZ = leadZ + perpZ * perp + wz * depth;

                int groundY = world.func_189649_b((int) spawnX, (int) spawnZ);
                if (groundY < 2) groundY = (int) py;

                double spawnY = groundY + RAND.nextDouble() * 6.0;
                double speed = 0.3 + RAND.nextDouble() * 0.2;
                double vx    = wx * speed;
                double vy    = RAND.nextDouble() * 0.03;
                double vz    = wz * speed;
                float scale  = 1.5F + RAND.nextFloat() * 3.0F;
                float alpha  = 0.12F + RAND.nextFloat() * 0.14F;
                int life     = 50 + RAND.nextInt(40);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(spawnX, spawnY, spawnZ, vx, vy, vz, scale, alpha, life));
            }
        }

        // ── Ambient sandstorm puffs ──────────────────────────────────────────
        // Scatter horizontally around the player at varying distances, each puff
        // placed at a random altitude above the local terrain height so the sky
        // around the player is always populated with dust.
        if (intensity > 0.05f && shelter > 0.1f && DustPuffTexture.LOCATION != null
                && DuneClientState.puffs.size() < MAX_PUFFS)
        {
            // Layer A: large airborne debris, wind-driven, spawned wide around
            // the player for a dense atmosphere.
            int wallPuffs = (int)(10.0F * intensity * shelter);
            for (int i = 0; i < wallPuffs; ++i)
            {
                double angle = RAND.nextDouble() * Math.PI * 2.0;
                double dist  = 15.0 + RAND.nextDouble() * 55.0; // 15-70 blocks away
                double ox    = Math.cos(angle) * dist;
                double oz    = Math.sin(angle) * dist;

                int groundY = world.func_189649_b((int)(px + ox), (int)(pz + oz));
                if (groundY < 2) groundY = (int) py;

                double oy    = RAND.nextDouble() * 35.0; // high airborne column
                double speed = 0.15 + RAND.nextDouble() * 0.10;
                double vx    = wx * speed;
                double vy    = (RAND.nextDouble() - 0.42) * 0.02;
                double vz    = wz * speed;
                float scale  = 12.0F + RAND.nextFloat() * 14.0F;
                float alpha  = 0.05F + RAND.nextFloat() * 0.06F;
                int life     = 100 + RAND.nextInt(80);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(px + ox, groundY + oy, pz + oz, vx, vy, vz, scale, alpha, life));
            }

            // Layer B: mid-level debris drift in a ring around the player.
            int ambientPuffs = (int)(22.0F * intensity * shelter);
            for (int i = 0; i < ambientPuffs; ++i)
            {
                double angle = RAND.nextDouble() * Math.PI * 2.0;
                double dist  = 8.0 + RAND.nextDouble() * 40.0;
                double ox    = Math.cos(angle) * dist;
                double oz    = Math.sin(angle) * dist;

                int groundY = world.func_189649_b((int)(px + ox), (int)(pz + oz));
                if (groundY < 2) groundY = (int) py;

                double heightRoll = RAND.nextDouble();
                double oy    = heightRoll < 0.65 ? RAND.nextDouble() * 10.0 : 10.0 + RAND.nextDouble() * 20.0;
                double speed = 0.20 + RAND.nextDouble() * 0.15;
                double vx    = wx * speed;
                double vy    = (RAND.nextDouble() - 0.4) * 0.025;
                double vz    = wz * speed;
                float scale  = 3.0F + RAND.nextFloat() * 6.0F;
                float alpha  = 0.08F + RAND.nextFloat() * 0.10F;
                int life     = 70 + RAND.nextInt(60);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(px + ox, groundY + oy, pz + oz, vx, vy, vz, scale, alpha, life));
            }

            // Layer C: low drifting debris haze close around the player.
            int hazePuffs = (int)(16.0F * intensity * shelter);
            for (int i = 0; i < hazePuffs; ++i)
            {
                double angle = RAND.nextDouble() * Math.PI * 2.0;
                double dist  = 4.0 + RAND.nextDouble() * 25.0; // 4-29 blocks away
                double ox    = Math.cos(angle) * dist;
                double oz    = Math.sin(angle) * dist;

                int groundY = world.func_189649_b((int)(px + ox), (int)(pz + oz));
                if (groundY < 2) groundY = (int) py;

                double oy    = RAND.nextDouble() * 5.0;
                double speed = 0.25 + RAND.nextDouble() * 0.18;
                double vx    = wx * speed;
                double vy    = RAND.nextDouble() * 0.025;
                double vz    = wz * speed;
                float scale  = 1.5F + RAND.nextFloat() * 2.5F;
                float alpha  = 0.12F + RAND.nextFloat() * 0.14F;
                int life     = 45 + RAND.nextInt(35);
                DuneClientState.puffs.add(new DuneClientState.DustPuff(px + ox, groundY + oy, pz + oz, vx, vy, vz, scale, alpha, life));
            }
        }

        if (shelter < 0.05f) return;

        // ── Wind-driven grit ──────────────────────────────────────────────────
        // Block dust particles of the storm's block state, blown along the wind.
        int gritCount = Math.max(1, (int)(50.0F * intensity * shelter));
        for (int i = 0; i < gritCount; ++i)
        {
            double ox    = (RAND.nextDouble() - 0.5) * 50.0;
            double oy    = RAND.nextDouble() * 8.0;
            double oz    = (RAND.nextDouble() - 0.5) * 50.0;
            double speed = 1.0 + RAND.nextDouble() * 0.8;
            double vx    = wx * speed + (RAND.nextDouble() - 0.5) * 0.1;
            double vy    = 0.1 + RAND.nextDouble() * 0.12;
            double vz    = wz * speed + (RAND.nextDouble() - 0.5) * 0.1;
            world.func_175688_a(EnumParticleTypes.BLOCK_DUST, px + ox, py + oy, pz + oz, vx, vy, vz, new int[] { stateId });
        }
    }

    /**
     * Draws every puff with a non-negligible alpha as a camera-facing quad in one batch. It bails
     * out before touching GL state when there is nothing to draw.
     */
    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event)
    {
        if (!DuneClientState.active) return;

        // If no ground fog puffs exist, there is strictly nothing to render in the 3D world.
        if (DuneClientState.puffs.isEmpty()) return;
        if (DustPuffTexture.LOCATION == null) return;

        Minecraft mc = Minecraft.func_71410_x();
        Entity view = mc.func_175606_aa();
        if (view == null) return;

        float pt = event.getPartialTicks();
        double camX = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double camY = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        // The camera position is interpolated with partial ticks so that quads don't jitter
        // between ticks. Puff positions themselves are not interpolated.
        double camZ = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        float rX = ActiveRenderInfo.func_178808_b();
        float rZ = ActiveRenderInfo.func_178803_d();
        float rYZ = ActiveRenderInfo.func_178805_e();
        float rXZ = ActiveRenderInfo.func_178809_c();
        float rXY = ActiveRenderInfo.func_178807_f();

        float sunBright = mc.field_71441_e.func_72971_b(pt);
        float r = DuneClientState.fogR * sunBright;
        float g = DuneClientState.fogG * sunBright;
        // Puff colour is the fog colour scaled by the world's func_72971_b value at this partial
        // tick.
        float b = DuneClientState.fogB * sunBright;

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Depth writes are off so that overlapping translucent puffs don't hide each other. They
        // are re-enabled at the end unconditionally.
        GlStateManager.func_179132_a(false);
        // Lighting is switched off here and switched back on afterwards regardless of its prior
        // state.
        GlStateManager.func_179140_f();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);

        mc.func_110434_K().func_110577_a(DustPuffTexture.LOCATION);

        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        // Mode 7 is GL_QUADS, so each puff must emit exactly four vertices in this order.
        buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);

        for (DuneClientState.DustPuff puff : DuneClientState.puffs)
        {
            float alpha = puff.currentAlpha();
            if (alpha < 0.004f) continue;

            double qx = puff.x - camX;
            double qy = puff.y - camY;
            double qz = puff.z - camZ;
            float s = puff.scale;

            // Each corner is offset by plus or minus s along the two camera axes from
            // ActiveRenderInfo, so a puff quad spans 2*scale along each axis.
            buf.func_181662_b(qx - rX * s - rYZ * s, qy - rXZ * s, qz - rZ * s - rXY * s)
               .func_187315_a(0.0D, 1.0D).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx - rX * s + rYZ * s, qy + rXZ * s, qz - rZ * s + rXY * s)
               .func_187315_a(0.0D, 0.0D).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX * s + rYZ * s, qy + rXZ * s, qz + rZ * s + rXY * s)
               .func_187315_a(1.0D, 0.0D).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX * s - rYZ * s, qy - rXZ * s, qz + rZ * s - rXY * s)
               .func_187315_a(1.0D, 1.0D).func_181666_a(r, g, b, alpha).func_181675_d();
        }

        tess.func_78381_a();

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179121_F();
    }
    
    // ── Fog ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event)
    {
        if (!DuneClientState.active || DuneClientState.intensity <= 0.0f) return;

        // Fog colour moves at most 80% of the way toward the storm colour. With intensity 1 and
        // shelter 0.5, t is 0.4.
        float t = DuneClientState.intensity * 0.80F * DuneClientState.shelterFactor;
        if (t <= 0.0f) return;

        event.setRed(lerp(event.getRed(), DuneClientState.fogR, t));
        event.setGreen(lerp(event.getGreen(), DuneClientState.fogG, t));
        event.setBlue(lerp(event.getBlue(), DuneClientState.fogB, t));
    }

    @SubscribeEvent
    public void onFogDensity(EntityViewRenderEvent.FogDensity event)
    {
        if (!DuneClientState.active || DuneClientState.intensity <= 0.0f) return;

        // Adds at most 0.09 to whatever density the event already carries.
        float boost = 0.090F * DuneClientState.intensity * DuneClientState.shelterFactor;
        if (boost <= 0.0f) return;

        event.setDensity(event.getDensity() + boost);
        // Forge applies the density from this event only when the event is cancelled.
        event.setCanceled(true);
    }

    /**
     * Draws a full-screen tint in the fog colour, stronger at the bottom
     * of the screen than at the top.
     */
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event)
    {
        // Filtering on ALL draws the tint once per frame rather than once per overlay element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!DuneClientState.active || DuneClientState.intensity < 0.02f) return;

        if (DuneClientState.shelterFactor < 0.01f) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);
        int sw = sr.func_78326_a();
        int sh = sr.func_78328_b();

        // Uses a fixed partial tick of 1.0, and full brightness when there is no world.
        float sunBright = mc.field_71441_e != null ? mc.field_71441_e.func_72971_b(1.0f) : 1.0f;
        float r = DuneClientState.fogR * sunBright;
        float g = DuneClientState.fogG * sunBright;
        float b = DuneClientState.fogB * sunBright;

        float sf = DuneClientState.shelterFactor;
        // With intensity 1 and shelter 1, the bottom alpha is 127 and the top alpha is 45. Vertex
        // colours interpolate between them.
        int aBottom = (int)(DuneClientState.intensity * 0.50F * sf * 255.0F);
        int aTop    = (int)(DuneClientState.intensity * 0.18F * sf * 255.0F);
        int ri = (int)(r * 255.0F);
        int gi = (int)(g * 255.0F);
        int bi = (int)(b * 255.0F);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Texturing, depth test and alpha test are disabled for the flat tint and are all
        // re-enabled afterwards unconditionally.
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179118_c();

        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        buf.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // The quad runs bottom-left, bottom-right, top-right, top-left in scaled screen
        // coordinates.
        buf.func_181662_b(0.0D, sh, 0.0D).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, sh, 0.0D).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, 0.0D, 0.0D).func_181669_b(ri, gi, bi, aTop).func_181675_d();
        buf.func_181662_b(0.0D, 0.0D, 0.0D).func_181669_b(ri, gi, bi, aTop).func_181675_d();
        tess.func_78381_a();

        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }
    
    /**
     * Computes the weighted fraction of directions from eyePos (up, weight 2,
     * and the four horizontal ones, weight 1 each) that are NOT blocked by a
     * non-air block within SHELTER_RANGE blocks.
     *
     * Returns 0.0 - 1.0:
     *   - 1.0 = all directions clear (fully open field)
     *   - 0.0 = all directions blocked (fully enclosed)
     */
    private static float computeExposure(World world, BlockPos eyePos)
    {
        // Downward is never sampled, so the floor does not count as shelter. Weights total 6: a
        // roof alone gives 4/6 ≈ 0.67, and a roof plus two walls gives 2/6 ≈ 0.33.
        int[][] dirs = {
            {0,1,0,2},  // up
            {0,0,1,1},  // south
            {0,0,-1,1}, // north
            {1,0,0,1},  // east
            {-1,0,0,1}  // west
        };

        int openWeight = 0;
        int totalWeight = 0;

        for (int[] dir : dirs)
        {
            int w = dir[3];
            totalWeight += w;

            boolean clear = true;
            // Sampling starts one block out, so the eye block itself is ignored. Any material
            // other than air blocks a direction, whether liquid or solid.
            for (int dist = 1; dist <= SHELTER_RANGE; dist++)
            {
                BlockPos p = eyePos.func_177982_a(dir[0]*dist, dir[1]*dist, dir[2]*dist);
                if (world.func_180495_p(p).func_185904_a() != Material.field_151579_a)
                {
                    clear = false;
                    break;
                }
            }
            if (clear) openWeight += w;
        }

        // totalWeight is always 6 here, so the division never divides by zero.
        return (float) openWeight / totalWeight;
    }

    private static float lerp(float a, float b, float t)
    {
        return a + (b - a) * t;
    }
}
