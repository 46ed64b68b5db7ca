/*
 * Draws the client's view of a solar flare. Every client tick advances SolarFlareClientState.
 * After each frame's HUD, the handler reads that state and, while a flare is active and its
 * flicker is on, lays one translucent warm-white quad across the whole screen whose alpha follows
 * the flare's glare intensity.
 */
package com.symenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side solar flare: ticks SolarFlareClientState and draws its full-screen glare.
 */
@SideOnly(Side.CLIENT)
public class SolarFlareClientHandler {

    /** Alpha of the glare at full intensity, out of 255. */
    private static final int MAX_ALPHA = 200;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts once per tick, on the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        // Advancing the state per tick rather than per frame keeps the glare's timing independent
        // of frame rate.
        SolarFlareClientState.tick();
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // The Post event fires for several HUD elements each frame; keeping only ALL draws the
        // quad once, over the finished HUD.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!SolarFlareClientState.active || !SolarFlareClientState.flickerVisible) return;
        // Scaled by MAX_ALPHA: intensity 0.5 gives 100 and 1 gives 200. The cast truncates, so
        // 0.004 gives 0, and any alpha below 2 draws nothing.
        int alpha = (int) (SolarFlareClientState.glareIntensity() * MAX_ALPHA);
        if (alpha < 2) return;
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        int sw = sr.func_78326_a(), sh = sr.func_78328_b();
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179118_c();
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder buf = tess.func_178180_c();
        // 7 = GL_QUADS, a warm white over the whole screen
        buf.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // The corners go bottom-left, bottom-right, top-right, top-left in GUI coordinates, where
        // y grows downward, so the quad spans the full scaled screen.
        buf.func_181662_b(0,  sh, 0).func_181669_b(255, 250, 225, alpha).func_181675_d();
        buf.func_181662_b(sw, sh, 0).func_181669_b(255, 250, 225, alpha).func_181675_d();
        buf.func_181662_b(sw, 0,  0).func_181669_b(255, 250, 225, alpha).func_181675_d();
        buf.func_181662_b(0,  0,  0).func_181669_b(255, 250, 225, alpha).func_181675_d();
        tess.func_78381_a();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }
}
