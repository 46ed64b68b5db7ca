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
 * Client-side renderer for the sublimation dust effect.
 *
 * While the effect is active, this renderer spawns short-lived jets
 * that are shot UPWARD from the ground blocks around the player. Each
 * jet is a simple textured quad that rises and fades - mimicking
 * steam/sublimation wisps seeping out of the ground.
 *
 * Every visible part of the effect (jets, fog tint, glare overlay) is
 * scaled by the shelter factor, so it thins out when the player is
 * under a roof or in an enclosed space.
 */
@SideOnly(Side.CLIENT)
public class SublimationClientHandler {

    private static final Random RAND = new Random();

    // Cap on simultaneous live jets.
    private static final int MAX_JETS = 2500;

    // ---------------------------------------------------------- Tick
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires at both phases. Acting only at END keeps the simulation at one step
        // per game tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.func_147113_T()) return;

        // Always advance live jets so they finish their rise + fade
        // animation even after we stopped spawning. Without this the
        // dust would pop out the instant intensity decayed.
        Iterator<SublimationClientState.SublimationJet> iter =
                SublimationClientState.jets.iterator();
        // Dead jets are dropped through the iterator. Removing from the list directly inside this
        // loop would throw ConcurrentModificationException.
        while (iter.hasNext()) {
            SublimationClientState.SublimationJet jet = iter.next();
            jet.tick();
            if (jet.isDead()) iter.remove();
        }

        // Once the effect is inactive and fully faded, exposure sampling and spawning stop. Live
        // jets were already advanced above.
        if (!SublimationClientState.active && SublimationClientState.intensity <= 0f) return;

        // Smoothly fade intensity when the effect deactivates.
        float newIntensity;
        if (SublimationClientState.active) {
            newIntensity = mc.field_71441_e.func_72971_b(1.0f);
        } else {
            // Falls by 0.02 per tick, so a fade from 1.0 to 0 takes 50 ticks.
            newIntensity = Math.max(0f, SublimationClientState.intensity - 0.02f);
        }
        SublimationClientState.intensity = newIntensity;

        // Exposure: cast rays in 5 directions (straight up, plus the
        // four horizontal cardinals) out to 8 blocks. If the player is
        // sitting under a roof or in a tunnel the rays become
        // obstructed and shelterFactor drops toward 0. We smooth it
        // so the dust visibly thins out instead of snapping the
        // moment a block appears overhead.
        BlockPos eyePos = new BlockPos(
                mc.field_71439_g.field_70165_t,
                mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e(),
                mc.field_71439_g.field_70161_v);
        float targetShelter = computeExposure(mc.field_71441_e, eyePos);
        // Exponential smoothing, 40% of the way toward the target each tick. Dropping from 1 to 0
        // gives 0.6, 0.36, 0.22 and so on, and it passes the 0.05 spawn cutoff after six ticks.
        SublimationClientState.shelterFactor =
                SublimationClientState.shelterFactor * 0.6f + targetShelter * 0.4f;

        float intensity = SublimationClientState.intensity;
        float shelterFactor = SublimationClientState.shelterFactor;
        if (intensity <= 0.05f || shelterFactor <= 0.05f) return;
        if (DustPuffTexture.LOCATION == null) return;
        // The cap is checked once per tick, before the batch, so the list can go over it by up to
        // one tick's batch.
        if (SublimationClientState.jets.size() >= MAX_JETS) return;

        // Spawn small puffs at random ground positions in a ring
        // 4 -> 35 blocks around the player. Spawn rate tied to
        // intensity AND shelterFactor (fewer per tick when the player
        // is in a small enclosed space). Each jet carries a baked
        // random Y-velocity.
        double cx = mc.field_71439_g.field_70165_t;
        double cy = mc.field_71439_g.field_70163_u;
        double cz = mc.field_71439_g.field_70161_v;

        // Truncated to int: intensity 0.5 and shelter 0.5 give 8.75, so 8 jets. A product below
        // 1/35 spawns none.
        int spawnsThisTick = (int) (35 * intensity * shelterFactor);
        for (int s = 0; s < spawnsThisTick; s++) {
            // Random angle + radius in an annulus around the player.
            double theta = RAND.nextDouble() * Math.PI * 2.0;
            double radius = 4.0 + RAND.nextDouble() * 31.0; // 4 .. 35 blocks
            double spawnX = cx + Math.cos(theta) * radius;
            double spawnZ = cz + Math.sin(theta) * radius;

            // Find the actual ground below this point so the dust
            // puff sits ON the floor instead of hovering in the air.
            int blockX = (int) Math.floor(spawnX);
            int blockZ = (int) Math.floor(spawnZ);
            // Scans 31 blocks, from 10 above the player's feet to 20 below, and stops at the first
            // block whose material differs from the one tested. groundY is the top face of that
            // block. If nothing is found, the jet starts at the player's feet height.
            int topY = (int) cy + 10;
            double groundY = cy;
            for (int dy = 0; dy <= 30; dy++) {
                BlockPos p = new BlockPos(blockX, topY - dy, blockZ);
                if (mc.field_71441_e.func_180495_p(p).func_185904_a()
                        != Material.field_151579_a) {
                    groundY = topY - dy + 1.0;
                    break;
                }
            }

            // At 0.6 to 2.4 blocks per tick over a 20 to 54 tick life, a jet climbs roughly 12 to
            // 130 blocks. Horizontal drift stays within 0.08 per tick either way.
            double vy = 0.6 + RAND.nextDouble() * 1.8;
            double vx = (RAND.nextDouble() - 0.5) * 0.16;
            double vz = (RAND.nextDouble() - 0.5) * 0.16;
            float scale = 0.20f + RAND.nextFloat() * 0.60f;
            float alpha = 0.40f + RAND.nextFloat() * 0.45f;
            // nextInt(35) gives 0..34, so life is 20..54 ticks and never zero, which currentAlpha
            // divides by.
            int life = 20 + RAND.nextInt(35);

            SublimationClientState.jets.add(new SublimationClientState.SublimationJet(
                    spawnX, groundY, spawnZ, vx, vy, vz, scale, alpha, life));
        }
    }

    // --------------------------------------------------------- 3D FX
    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // Jets still in the list are drawn after intensity reaches 0, so they finish their fade.
        if (SublimationClientState.jets.isEmpty()) return;
        if (DustPuffTexture.LOCATION == null) return;

        Minecraft mc = Minecraft.func_71410_x();
        Entity view = mc.func_175606_aa();
        if (view == null) return;

        float pt = event.getPartialTicks();
        // Camera position is interpolated between the previous and current tick by partial ticks.
        // Jet positions are taken relative to it so quads move smoothly between ticks.
        double camX = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double camY = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double camZ = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        float rX = ActiveRenderInfo.func_178808_b();
        float rZ = ActiveRenderInfo.func_178803_d();
        float rYZ = ActiveRenderInfo.func_178805_e();
        float rXZ = ActiveRenderInfo.func_178809_c();
        float rXY = ActiveRenderInfo.func_178807_f();

        float r = SublimationClientState.fogR;
        float g = SublimationClientState.fogG;
        float b = SublimationClientState.fogB;
        float shelterFactor = SublimationClientState.shelterFactor;

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179132_a(false);
        // Disable lighting so jets keep their flat tint.
        GlStateManager.func_179140_f();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        // Bind the runtime-generated dust puff texture.
        mc.func_110434_K().func_110577_a(DustPuffTexture.LOCATION);

        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        // Each jet adds four vertices forming one quad, each with texture coordinates and colour.
        buf.func_181668_a(7, DefaultVertexFormats.field_181709_i);

        for (SublimationClientState.SublimationJet jet : SublimationClientState.jets) {
            // Uses the same shelter scaling as spawning, so existing jets dim as soon as the
            // player walks under cover.
            float alpha = jet.currentAlpha() * shelterFactor;
            // 0.004 is about one step of 8-bit alpha (1/255), so skipped quads would be invisible
            // anyway.
            if (alpha < 0.004f) continue;

            double qx = jet.x - camX;
            double qy = jet.y - camY;
            double qz = jet.z - camZ;
            float s = jet.scale;

            // Corners are built from the five camera factors, each scaled by s. Scale therefore
            // acts as the quad's half-size and grows as the jet ticks.
            buf.func_181662_b(qx - rX * s - rYZ * s, qy - rXZ * s, qz - rZ * s - rXY * s)
               .func_187315_a(0.0, 1.0).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx - rX * s + rYZ * s, qy + rXZ * s, qz - rZ * s + rXY * s)
               .func_187315_a(0.0, 0.0).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX * s + rYZ * s, qy + rXZ * s, qz + rZ * s + rXY * s)
               .func_187315_a(1.0, 0.0).func_181666_a(r, g, b, alpha).func_181675_d();
            buf.func_181662_b(qx + rX * s - rYZ * s, qy - rXZ * s, qz + rZ * s - rXY * s)
               .func_187315_a(1.0, 1.0).func_181666_a(r, g, b, alpha).func_181675_d();
        }

        // All jets go out in a single draw.
        tess.func_78381_a();

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179121_F();
    }

    // ------------------------------------------- Fog tint inside field
    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event) {
        float intensity = SublimationClientState.intensity;
        float shelterFactor = SublimationClientState.shelterFactor;
        if (intensity <= 0f) return;

        // Mix toward target proportional to (intensity * shelterFactor)
        // so the fog tint fades out the same way the dust does when
        // the player goes under cover.
        float t = intensity * 0.40f * shelterFactor;
        // Catches a zero shelter factor, where the mix would change nothing.
        if (t <= 0f) return;

        // At full intensity and full exposure t is 0.40, so the fog moves at most 40% of the way
        // toward the target colour.
        event.setRed(lerp(event.getRed(), SublimationClientState.fogR, t));
        event.setGreen(lerp(event.getGreen(), SublimationClientState.fogG, t));
        event.setBlue(lerp(event.getBlue(), SublimationClientState.fogB, t));
    }

    // ----------------------------------- Vignette / atmospheric glare
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        float intensity = SublimationClientState.intensity;
        float shelterFactor = SublimationClientState.shelterFactor;
        if (intensity < 0.01f) return;
        // Skip the overlay entirely when the player is sheltered.
        if (shelterFactor < 0.01f) return;

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);
        int sw = sr.func_78326_a();
        int sh = sr.func_78328_b();

        // At full strength the top edge gets 0.55 × 255 ≈ 140 and the bottom 0.08 × 255 ≈ 20, so
        // the glare fades from the top of the screen downward.
        int aTop = (int) (intensity * shelterFactor * 0.55f * 255f);
        int aBottom = (int) (intensity * shelterFactor * 0.08f * 255f);

        // Mix fog toward sun-haze so vignette reads as warm glare.
        float glareR = lerp(SublimationClientState.fogR, 1.0f, 0.5f);
        // Halfway mix: the default fog (1.0, 0.90, 0.70) gives (1.0, 0.925, 0.70).
        float glareG = lerp(SublimationClientState.fogG, 0.95f, 0.5f);
        float glareB = lerp(SublimationClientState.fogB, 0.7f, 0.5f);

        // Fog channels are expected in 0..1 so these land in 0..255.
        int ri = (int) (glareR * 255f);
        int gi = (int) (glareG * 255f);
        int bi = (int) (glareB * 255f);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179118_c();

        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        buf.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // Bottom-edge vertices carry aBottom and top-edge ones aTop, covering the whole scaled
        // screen with a vertical alpha blend.
        buf.func_181662_b(0.0, sh, 0.0).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, sh, 0.0).func_181669_b(ri, gi, bi, aBottom).func_181675_d();
        buf.func_181662_b(sw, 0.0, 0.0).func_181669_b(ri, gi, bi, aTop).func_181675_d();
        buf.func_181662_b(0.0, 0.0, 0.0).func_181669_b(ri, gi, bi, aTop).func_181675_d();
        tess.func_78381_a();

        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Exposure analysis: count how many of 5 sample rays from
     * {@code origin} can travel up to {@link #SHELTER_RANGE} blocks
     * without hitting a non-air block. Returns 0..1.
     *
     * Rays: straight up (weight 2), four horizontal cardinals (weight 1
     * each). A truly exposed player scores 6/6 = 1.0. A player standing
     * in a tunnel with a ceiling 2 blocks up scores near 0.
     */
    private static float computeExposure(World world, BlockPos origin) {
        // Each row is dx, dy, dz, weight. The weights sum to 6.
        int[][] dirs = {
                {0, 1, 0, 2}, // straight up, double weight
                {0, 0, 1, 1},
                {0, 0, -1, 1},
                {1, 0, 0, 1},
                {-1, 0, 0, 1},
        };
        int openWeight = 0;
        int totalWeight = 0;
        for (int[] d : dirs) {
            int w = d[3];
            totalWeight += w;
            boolean clear = true;
            // Starts at distance 1, so the block holding the eyes is never tested.
            for (int dist = 1; dist <= SHELTER_RANGE; dist++) {
                BlockPos p = origin.func_177982_a(d[0] * dist, d[1] * dist, d[2] * dist);
                if (world.func_180495_p(p).func_185904_a()
                        != Material.field_151579_a) {
                    clear = false;
                    break;
                }
            }
            if (clear) openWeight += w;
        }
        // Up blocked with all sides open gives 4/6 ≈ 0.67. Only the sky open gives 2/6 ≈ 0.33.
        return (float) openWeight / totalWeight;
    }

    private static final int SHELTER_RANGE = 8;

    /**
     * t is not clamped, so values above 1 overshoot b.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
