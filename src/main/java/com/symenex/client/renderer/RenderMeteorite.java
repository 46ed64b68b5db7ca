package com.symenex.client.renderer;

import com.symenex.entity.EntityMeteorite;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * RenderMeteorite — renders a meteorite as a tumbling cluster of its visual blocks.
 * Cluster scale and piece count grow with the meteorite's size.
 */
@SideOnly(Side.CLIENT)
public class RenderMeteorite extends Render<EntityMeteorite> {

    public RenderMeteorite(RenderManager renderManager) {
        super(renderManager);
        this.field_76989_e = 0.6F;
    }

    @Override
    public void func_76986_a(EntityMeteorite entity, double x, double y, double z,
                         float entityYaw, float partialTicks) {
        List<Block> blocks = entity.getVisualBlocks();
        // Returning on an empty list is required: nextInt(0) in the loop below would throw.
        if (blocks.isEmpty()) return;

        // Adding partialTicks moves the tumble angle smoothly between ticks instead of in one jump
        // per tick.
        float time = entity.field_70173_aa + partialTicks;

        GlStateManager.func_179094_E();
        // centre cluster on entity's bounding box mid-point
        GlStateManager.func_179137_b(x, y + entity.field_70131_O / 2.0, z);
        // slow tumble on the centre pivot
        GlStateManager.func_179114_b(time * 3.5F, 0.6F, 1.0F, 0.4F);

        RenderHelper.func_74519_b();
        GlStateManager.func_179091_B();

        // full-bright lightmap while the meteorite is burning
        if (entity.func_70027_ad()) {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }

        Minecraft mc  = Minecraft.func_71410_x();
        int size      = entity.getSize();
        // Size 0 gives scale 0.4 and 3 pieces. Size 3 gives scale 0.7 and 9 pieces.
        float scale   = 0.4F + size * 0.1F;
        int pieceCount = 3 + size * 2;

        // seeded per entity so the cluster layout is stable between frames
        Random rng = new Random(entity.func_145782_y());
        // The order of the rng draws in this loop fixes the layout. Adding, removing or reordering
        // a draw reshuffles every piece.
        for (int i = 0; i < pieceCount; i++) {
            Block block = blocks.get(rng.nextInt(blocks.size()));
            // random offset of this piece within the cluster
            float ox = (rng.nextFloat() - 0.5F) * 1.2F;
            float oy = (rng.nextFloat() - 0.5F) * 1.2F;
            float oz = (rng.nextFloat() - 0.5F) * 1.2F;
            float startAngle = rng.nextFloat() * 360F;
            float ax = rng.nextFloat(), ay = rng.nextFloat(), az = rng.nextFloat();

            GlStateManager.func_179094_E();
            // Offsets span ±0.6 before scaling. With scale 0.7, a piece sits at most 0.42 from the
            // centre on each axis.
            GlStateManager.func_179109_b(ox * scale, oy * scale, oz * scale);
            // Each piece turns at 2.5 degrees per tick from its own random starting angle, so the
            // pieces never turn in step.
            GlStateManager.func_179114_b(time * 2.5F + startAngle, ax, ay, az);
            GlStateManager.func_179152_a(scale, scale, scale);
            mc.func_175599_af().func_181564_a(new ItemStack(block),
                ItemCameraTransforms.TransformType.NONE);
            GlStateManager.func_179121_F();
        }

        GlStateManager.func_179101_C();
        RenderHelper.func_74518_a();

        GlStateManager.func_179121_F();

        // restore lightmap from the world light at the entity's position
        if (entity.func_70027_ad()) {
            BlockPos pos = new BlockPos(entity);
            int packed   = entity.field_70170_p.func_175626_b(pos, 0);
            // Block light is in the low 16 bits and sky light in the high 16 bits. For example,
            // 0x00F000F0 gives 240 for both.
            float blockL = (packed & 0xFFFF);
            float skyL   = (packed >> 16) & 0xFFFF;
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, blockL, skyL);
        }

        // Called last, after the cluster's transforms are closed, so the base render uses the
        // caller's coordinates.
        super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
    }

    /** @return the block texture atlas */
    @Override
    protected ResourceLocation func_110775_a(EntityMeteorite entity) {
        return TextureMap.field_110575_b;
    }
}
