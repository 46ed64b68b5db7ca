package com.symenex.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Generates a soft multi-lobe cloud texture at runtime via BufferedImage → DynamicTexture.
 * Multiple Gaussian blobs at different offsets create an organic, non-round outline.
 * Call DustPuffTexture.init() on the client to upload the texture before using LOCATION.
 */
@SideOnly(Side.CLIENT)
public final class DustPuffTexture {
    private DustPuffTexture() {}

    /** The texture resource location — valid after {@link #init()} is called. */
    public static ResourceLocation LOCATION = null;

    /**
     * Uses the running Minecraft texture manager, so it runs on the client. LOCATION stays null
     * until this runs.
     */
    public static void init() {
        final int SIZE = 64;
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);

        // Each lobe: {nx, ny, weight} — normalised offset from centre, Gaussian weight
        float[][] lobes = {
            {  0.00f,  0.00f, 1.00f },  // main body
            {  0.45f,  0.10f, 0.55f },  // right lobe
            { -0.42f,  0.08f, 0.50f },  // left lobe
            {  0.05f, -0.40f, 0.45f },  // top lobe
            {  0.08f,  0.42f, 0.40f },  // bottom lobe
            {  0.30f, -0.28f, 0.35f },  // top-right corner
        };

        for (int py = 0; py < SIZE; py++) {
            for (int px = 0; px < SIZE; px++) {
                // Maps pixels to normalised coordinates. Pixel 32 maps to 0 and pixel 0 to about
                // -1.11, which leaves a margin around lobes near radius 1.
                float nx = (px - SIZE / 2f) / (SIZE * 0.45f);
                float ny = (py - SIZE / 2f) / (SIZE * 0.45f);
                float value = 0f;
                for (float[] lobe : lobes) {
                    float dx = nx - lobe[0], dy = ny - lobe[1];
                    float w  = lobe[2];
                    // Steeper falloff for sharper, more cloud-like edges
                    float sharpness = 2.8f / w;
                    value += w * (float) Math.exp(-(dx * dx + dy * dy) * sharpness);
                }
                // Clamp and soften the falloff curve
                value = (float) Math.pow(Math.min(1f, value), 0.75);
                int alpha = (int) (value * 255);
                int brightness = 255; // pure white
                // Packed as ARGB with the colour channels all white. Tinting is left to whatever
                // draws it.
                img.setRGB(px, py, (alpha << 24) | (brightness << 16) | (brightness << 8) | brightness);
            }
        }

        DynamicTexture dyn = new DynamicTexture(img);
        LOCATION = Minecraft.func_71410_x().func_110434_K()
            .func_110578_a("symenex_dust_puff", dyn);
    }
}
