// Stand-in for Minecraft's Blocks (not the game's code): the vanilla blocks the mod and its config
// defaults name, and a few the console's player builds with.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class Blocks {
    public static final Block field_150350_a = new Block("air", Material.field_151579_a, false);
    public static final Block field_150348_b = new Block("stone", Material.field_151576_e, true);
    public static final Block field_150349_c = new Block("grass", Material.field_151577_b, true);
    public static final Block field_150346_d = new Block("dirt", Material.field_151578_c, true);
    public static final Block field_150347_e = new Block("cobblestone", Material.field_151576_e, true);
    public static final Block field_150344_f = new Block("planks", Material.WOOD, true);
    public static final Block field_150357_h = new Block("bedrock", Material.field_151576_e, true);
    public static final Block field_150353_l = new Block("lava", Material.field_151587_i, false);
    public static final Block field_150354_m = new Block("sand", Material.field_151595_p, true);
    public static final Block field_150351_n = new Block("gravel", Material.field_151595_p, true);
    public static final Block field_150364_r = new Block("log", Material.WOOD, true);
    public static final Block field_150363_s = new Block("log2", Material.WOOD, true);
    public static final Block field_150340_R = new Block("gold_block", Material.field_151576_e, true);
    public static final Block field_150432_aD = new Block("ice", Material.field_151588_w, true);
    public static final Block field_150403_cj = new Block("packed_ice", Material.field_151598_x, true);
    public static final Block field_150424_aL = new Block("netherrack", Material.field_151576_e, true);
    public static final Block field_150425_aM = new Block("soul_sand", Material.field_151595_p, true);
    public static final Block field_150480_ab = new Block("fire", Material.FIRE, false);
    public static final Block field_180399_cE = new Block("slime", Material.field_151571_B, true);
    public static final Block field_189877_df = new Block("magma", Material.field_151576_e, true);

    static {
        // These eight are made without fields, where Minecraft's Blocks exposes each as a constant
        // such as WATER or OBSIDIAN.
        new Block("water", Material.field_151586_h, false);
        new Block("gold_ore", Material.field_151576_e, true);
        new Block("iron_ore", Material.field_151576_e, true);
        new Block("obsidian", Material.field_151576_e, true);
        new Block("redstone_block", Material.field_151576_e, true);
        new Block("glass", Material.GLASS, true);
        new Block("stone_slab", Material.field_151576_e, false);
        new Block("snow_layer", Material.field_151597_y, false);
    }

    /** Loads this class, so its blocks are known by name. */
    public static void init() {}
}
