/*
 * Drives a client-only storm look from the values in AtmosphereClientState. Each client tick
 * advances and culls the shared fog puffs, then smooths heightFactor (where the player sits inside
 * the fog layer) and shelterFactor (how open the player's surroundings are). After that it spawns
 * new puffs in three distance bands around the player. The world-render hook draws every puff as a
 * camera-facing textured quad, the two fog hooks tint and thicken vanilla fog, and the overlay
 * hook paints a vertical colour gradient over the screen. Every one of these effects is multiplied
 * by shelterFactor and heightFactor, so the tick handler must keep running for anything to show.
 * The puff list is written during ticks and read during rendering.
 */
package com.symenex.client;

import java.util.Iterator;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side atmosphere handler.
 * Ticks the floating fog puffs, renders them as camera-facing billboard quads,
 * and applies a volumetric fog effect to world rendering — all scaled by how
 * exposed the player is.
 */
@SideOnly(Side.CLIENT)
public class AtmosphereClientHandler {

    /**
     * One shared generator serves every spawn roll.
     */
    private static final Random RAND = new Random();
    /**
     * The cap is checked once, before any spawning. At factors of 1 a tick adds up to 8 + 18 + 14
     * = 40 puffs, so the list can end up slightly over 1800.
     */
    private static final int   MAX_PUFFS    = 1800;

    // How far out the exposure scan looks for solid blocks when checking shelter
    private static final int   SHELTER_RANGE = 8;

    // -----------------------------------------------------------------------
    //  Tick — spawn new puffs and advance existing ones
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases; handling only END keeps the work to
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.func_147113_T()) return;

        // Runs before the puffs are advanced, so this tick's spawning below reads whatever state
        // the call leaves.
        AtmosphereClientState.tick();

        // Advance / expire existing puffs
        Iterator<AtmosphereClientState.GroundFogPuff> it = AtmosphereClientState.puffs.iterator();
        // The explicit iterator lets dead puffs be removed mid-loop without a
        // concurrent-modification failure.
        while (it.hasNext()) {
            AtmosphereClientState.GroundFogPuff p = it.next();
            p.tick();
            if (p.isDead()) it.remove();
        }

        // Tapered vertical envelope: target fades out at the fog layer edges, full in the middle
        if (mc.field_71439_g != null) {
            float py = (float) mc.field_71439_g.field_70163_u;
            float yMin = AtmosphereClientState.yMin, yMax = AtmosphereClientState.yMax;
            // Example with yMin 60 and yMax 120: py 65 gives (65 - 60) / 10 = 0.5, py 90 gives 1,
            // py 115 gives 0.5, and py 130 gives 0.
            final float EDGE = 10f;
            float hf;
            if (py < yMin || py > yMax) {
                hf = 0f;
            } else if (py < yMin + EDGE) {
                hf = (py - yMin) / EDGE;    // 0 at floor → 1 at +EDGE
            } else if (py > yMax - EDGE) {
                hf = (yMax - py) / EDGE;    // 1 until top-EDGE → 0 at top
            } else {
                hf = 1f;
            }
            // Exponential smoothing takes 40% of the new target each tick; stepping from 0 toward
            // 1 yields 0.4, 0.64, 0.784, so sudden height changes fade in over a few ticks.
            AtmosphereClientState.heightFactor = AtmosphereClientState.heightFactor * 0.6f + hf * 0.4f;
        }

        // Drive shelterFactor from actual solid-block exposure around the player
        if (mc.field_71439_g != null) {
            // Measuring from eye height, rather than the feet, lets a low ceiling right above the
            // head count as shelter.
            BlockPos eyePos = new BlockPos(
                mc.field_71439_g.field_70165_t,
                mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e(),
                mc.field_71439_g.field_70161_v
            );
            // Uses the same 0.6/0.4 smoothing as heightFactor, so walking under a roof fades the
            // storm out over a few ticks instead of cutting it instantly.
            float target = computeExposure(mc.field_71441_e, eyePos);
            // Smooth toward the target exposure
            AtmosphereClientState.shelterFactor =
                AtmosphereClientState.shelterFactor * 0.60f + target * 0.40f;
        }

        // ---- Spawn new puffs clustered around the player ----
        float t  = AtmosphereClientState.intensity;
        float sf = AtmosphereClientState.shelterFactor;
        float hf = AtmosphereClientState.heightFactor;
        // Below 0.05 in any one factor no puffs spawn, though the existing ones keep ageing out
        // above.
        if (t <= 0.05f || sf <= 0.05f || hf <= 0.05f) return;
        if (DustPuffTexture.LOCATION == null) return;
        // Spawning pauses once the list is full; culling in the next ticks makes room again.
        if (AtmosphereClientState.puffs.size() >= MAX_PUFFS) return;

        if (mc.field_71439_g == null) return;
        double px = mc.field_71439_g.field_70165_t;
        double py = mc.field_71439_g.field_70163_u;
        double pz = mc.field_71439_g.field_70161_v;
        double yMin = AtmosphereClientState.yMin;
        double yMax = AtmosphereClientState.yMax;

        // Far-range layer: large puffs, r=15–70, y rises uniformly up to +6
        // ~8 spawned per tick at intensity=1, shelter=1, heightFactor=1
        int farCount = (int)(8f * t * sf * hf);
        for (int i = 0; i < farCount; i++) {
            double angle = RAND.nextDouble() * Math.PI * 2;
            double dist  = 15.0 + RAND.nextDouble() * 55.0;
            double ox    = Math.cos(angle) * dist;
            double oz    = Math.sin(angle) * dist;
            double oyRaw = py + RAND.nextDouble() * 6.0;
            // The raw height is clamped into the fog layer and then turned back into an offset:
            // with py 118 and yMax 120, a raw 123 becomes 120, an offset of +2.
            double oy    = Math.max(yMin, Math.min(yMax, oyRaw)) - py;
            double driftAngle = RAND.nextDouble() * Math.PI * 2;
            double driftSpeed = 0.030 + RAND.nextDouble() * 0.020;
            double vx = Math.cos(driftAngle) * driftSpeed;
            // Subtracting 0.45 from a 0–1 roll gives a vertical speed between -0.0009 and +0.0011,
            // so more puffs rise than sink.
            double vy = (RAND.nextDouble() - 0.45) * 0.002; // slight upward bias
            double vz = Math.sin(driftAngle) * driftSpeed;
            float  scale = 5.0f + RAND.nextFloat() * 5.0f;
            float  alpha = 0.060f + RAND.nextFloat() * 0.070f;
            int    life  = 100 + RAND.nextInt(80);
            AtmosphereClientState.puffs.add(
                new AtmosphereClientState.GroundFogPuff(
                    px + ox, py + oy, pz + oz,
                    vx, vy, vz, scale, alpha, life));
        }

        // Mid-range layer: normal puffs, r=8–48, y rises uniformly up to +4
        // ~18 spawned per tick at intensity=1, shelter=1, heightFactor=1
        int midCount = (int)(18f * t * sf * hf);
        for (int i = 0; i < midCount; i++) {
            double angle = RAND.nextDouble() * Math.PI * 2;
            double dist  = 8.0 + RAND.nextDouble() * 40.0;
            double ox    = Math.cos(angle) * dist;
            double oz    = Math.sin(angle) * dist;
            double oyRaw = py + RAND.nextDouble() * 4.0;
            double oy    = Math.max(yMin, Math.min(yMax, oyRaw)) - py;
            double driftAngle = RAND.nextDouble() * Math.PI * 2;
            double driftSpeed = 0.040 + RAND.nextDouble() * 0.030;
            double vx = Math.cos(driftAngle) * driftSpeed;
            double vy = (RAND.nextDouble() - 0.45) * 0.002;
            double vz = Math.sin(driftAngle) * driftSpeed;
            float  scale = 1.2f + RAND.nextFloat() * 2.0f;
            float  alpha = 0.100f + RAND.nextFloat() * 0.120f;
            int    life  = 70 + RAND.nextInt(60);
            AtmosphereClientState.puffs.add(
                new AtmosphereClientState.GroundFogPuff(
                    px + ox, py + oy, pz + oz,
                    vx, vy, vz, scale, alpha, life));
        }

        // Close-range detail: small puffs, r=4–29, y rises uniformly up to +2
        // ~14 spawned per tick at intensity=1, shelter=1, heightFactor=1
        int nearCount = (int)(14f * t * sf * hf);
        for (int i = 0; i < nearCount; i++) {
            double angle = RAND.nextDouble() * Math.PI * 2;
            double dist  = 4.0 + RAND.nextDouble() * 25.0;
            double ox    = Math.cos(angle) * dist;
            double oz    = Math.sin(angle) * dist;
            double oyRaw = py + RAND.nextDouble() * 2.0;
            double oy    = Math.max(yMin, Math.min(yMax, oyRaw)) - py;
            double driftAngle = RAND.nextDouble() * Math.PI * 2;
            double driftSpeed = 0.050 + RAND.nextDouble() * 0.036;
            double vx = Math.cos(driftAngle) * driftSpeed;
            // Unlike the other two bands, near puffs never sink; their vertical speed is always 0
            // to 0.001.
            double vy = RAND.nextDouble() * 0.001;
            double vz = Math.sin(driftAngle) * driftSpeed;
            float  scale = 0.6f + RAND.nextFloat() * 1.2f;
            float  alpha = 0.120f + RAND.nextFloat() * 0.140f;
            int    life  = 50 + RAND.nextInt(40);
            AtmosphereClientState.puffs.add(
                new AtmosphereClientState.GroundFogPuff(
                    px + ox, py + oy, pz + oz,
                    vx, vy, vz, scale, alpha, life));
        }
    }

    // -----------------------------------------------------------------------
    //  Render pass — draw particle sprites after the world is rendered
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // Intensity gates drawing here, but the per-puff alpha below is scaled only by shelter and
        // height.
        if (AtmosphereClientState.intensity <= 0f) return;
        if (AtmosphereClientState.puffs.isEmpty()) return;
        if (DustPuffTexture.LOCATION == null) return;

        Minecraft mc  = Minecraft.func_71410_x();
        Entity    view = mc.func_175606_aa();
        if (view == null) return;

        // The partial tick is the fraction of the way into the next tick; it smooths motion
        // between the 20 Hz position updates.
        float pt = event.getPartialTicks();

        // Interpolated camera world-position
        double camX = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double camY = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double camZ = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        // Camera billboard vectors (MC 1.12 ActiveRenderInfo getters)
        float rX  = ActiveRenderInfo.func_178808_b();
        float rZ  = ActiveRenderInfo.func_178803_d();
        float rYZ = ActiveRenderInfo.func_178805_e();
        float rXZ = ActiveRenderInfo.func_178809_c();
        float rXY = ActiveRenderInfo.func_178807_f();

        float r = AtmosphereClientState.fogR;
        float g = AtmosphereClientState.fogG;
        float b = AtmosphereClientState.fogB;

        // The state pushed and changed here is undone at the end in reverse, so rendering after
        // this hook is not affected.
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        // Standard alpha blending lets overlapping translucent puffs build up softly rather than
        // hide each other.
        GlStateManager.func_187401_a(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179140_f();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        mc.func_110434_K().func_110577_a(DustPuffTexture.LOCATION);

        Tessellator      tess = Tessellator.func_178181_a();
        BufferBuilder    buf  = tess.func_178180_c();
        // 7 = GL_QUADS
        buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);

        for (AtmosphereClientState.GroundFogPuff puff : AtmosphereClientState.puffs) {
            // A puff's own fade is scaled by the smoothed shelter and height factors, so entering
            // a building dims every puff together.
            float alpha = puff.currentAlpha() * AtmosphereClientState.shelterFactor * AtmosphereClientState.heightFactor;
            // Below 0.004, about 1/255, a puff would not change any pixel, so it is skipped.
            if (alpha < 0.004f) continue;

            // Puff centre relative to camera
            double qx = puff.x - camX;
            double qy = puff.y - camY;
            double qz = puff.z - camZ;
            float  s  = puff.scale;

            // 4-corner camera-facing billboard
            buf.func_181662_b(qx - rX*s - rYZ*s, qy - rXZ*s, qz - rZ*s - rXY*s)
               .func_187315_a(0, 1).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx - rX*s + rYZ*s, qy + rXZ*s, qz - rZ*s + rXY*s)
               .func_187315_a(0, 0).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX*s + rYZ*s, qy + rXZ*s, qz + rZ*s + rXY*s)
               .func_187315_a(1, 0).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX*s - rYZ*s, qy - rXZ*s, qz + rZ*s - rXY*s)
               .func_187315_a(1, 1).func_181666_a(r, g, b, alpha).func_181675_d();
        }

        // All puffs go out in one draw call, which keeps up to about 1800 quads cheap.
        tess.func_78381_a();

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179121_F();
    }

    // -----------------------------------------------------------------------
    //  Volumetric fog — blend distant terrain toward the storm colour
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event) {
        float t = AtmosphereClientState.intensity;
        if (t <= 0f) return;
        // Blend the storm colour into the world fog
        float blend = t * 0.85f * AtmosphereClientState.shelterFactor * AtmosphereClientState.heightFactor;
        if (blend <= 0f) return;
        event.setRed(lerp(event.getRed(),   AtmosphereClientState.fogR, blend));
        event.setGreen(lerp(event.getGreen(), AtmosphereClientState.fogG, blend));
        event.setBlue(lerp(event.getBlue(),  AtmosphereClientState.fogB, blend));
    }

    @SubscribeEvent
    public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
        float t = AtmosphereClientState.intensity;
        if (t <= 0f) return;
        // Extra density scaled by storm intensity, shelter and height
        float boost = AtmosphereClientState.density * 0.040f * t
                    * AtmosphereClientState.shelterFactor * AtmosphereClientState.heightFactor;
        if (boost <= 0f) return;
        event.setDensity(event.getDensity() + boost);
        // Forge applies a changed fog density only if the event is cancelled; without this line
        // the boost would have no effect.
        event.setCanceled(true);
    }

    // -----------------------------------------------------------------------
    //  Fullscreen atmosphere tint — visible “storm air” overlay
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // The post event fires once per overlay element; handling only ALL draws the tint a single
        // time per frame.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        float t = AtmosphereClientState.intensity;
        if (t < 0.010f) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Drawing in scaled-resolution units makes the quad cover the whole screen at any GUI
        // scale.
        ScaledResolution sr = new ScaledResolution(mc);
        int sw = sr.func_78326_a(), sh = sr.func_78328_b();
        // Gradient: faint tint at top → stronger tint at bottom.
        float r = AtmosphereClientState.fogR, g = AtmosphereClientState.fogG, b = AtmosphereClientState.fogB;
        float d = AtmosphereClientState.density;
        float sf = AtmosphereClientState.shelterFactor, hf = AtmosphereClientState.heightFactor;
        // With every factor at 1 the bottom alpha is (int)(0.12 × 255) = 30 and the top is
        // (int)(0.03 × 255) = 7. The early return skips drawing once the combined factor drops
        // below about 0.066, where the bottom alpha falls under 2.
        int aBottom = (int)(t * d * sf * hf * 0.12f * 255);
        int aTop    = (int)(t * d * sf * hf * 0.03f * 255);
        int ri = (int)(r * 255), gi = (int)(g * 255), bi = (int)(b * 255);
        if (aBottom < 2) return;
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179118_c();
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        // 7 = GL_QUADS
        buf.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // Screen y grows downward here, so the first two vertices at sh form the bottom edge
        // carrying the stronger alpha. The order runs bottom-left, bottom-right, top-right,
        // top-left.
        buf.func_181662_b(0,  sh, 0).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, sh, 0).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, 0,  0).func_181669_b(ri, gi, bi, aTop   ).func_181675_d();
        buf.func_181662_b(0,  0,  0).func_181669_b(ri, gi, bi, aTop   ).func_181675_d();
        tess.func_78381_a();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    // -----------------------------------------------------------------------
    //  Helpers
    // -----------------------------------------------------------------------

    /**
     * Fires five directional rays from {@code origin} and returns a weighted
     * open-sky score in [0, 1]:  1 = completely exposed, 0 = fully enclosed.
     * Upward has the highest weight because open-sky is the primary indicator.
     */
    private static float computeExposure(World world, BlockPos origin) {
        // The weights total 6. Example: open sky above and two open sides score (2 + 1 + 1) / 6 ≈
        // 0.67, while open sky alone scores 2 / 6 ≈ 0.33.
        int[][] dirs = {
            { 0,  1,  0, 2 },  // up    – sky exposure, weight 2
            { 0,  0,  1, 1 },  // south
            { 0,  0, -1, 1 },  // north
            { 1,  0,  0, 1 },  // east
            {-1,  0,  0, 1 },  // west
        };
        int openWeight  = 0;
        int totalWeight = 0;
        for (int[] dir : dirs) {
            int w = dir[3];
            totalWeight += w;
            boolean clear = true;
            // Checks up to SHELTER_RANGE blocks out. The first block whose material differs from
            // the compared constant closes the ray, so a ray only counts as open if all 8 blocks
            // pass.
            for (int dist = 1; dist <= SHELTER_RANGE; dist++) {
                BlockPos p = origin.func_177982_a(dir[0] * dist, dir[1] * dist, dir[2] * dist);
                if (world.func_180495_p(p).func_185904_a() != Material.field_151579_a) {
                    clear = false; break;
                }
            }
            if (clear) openWeight += w;
        }
        // totalWeight is always 6, so the division is never by zero.
        return (float) openWeight / totalWeight;
    }

    /**
     * Linear blend: t = 0 returns a, t = 1 returns b, and t = 0.85 lands 85% of the way to b.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
