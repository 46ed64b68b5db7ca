// Stand-in for Minecraft's EnumParticleTypes (not the game's code): the particle kinds the mod spawns.
package net.minecraft.util;

public enum EnumParticleTypes {
    BLOCK_CRACK, BLOCK_DUST, CLOUD, CRIT, CRIT_MAGIC, ENCHANTMENT_TABLE, EXPLOSION_HUGE, EXPLOSION_LARGE,
    EXPLOSION_NORMAL, FIREWORKS_SPARK, FLAME, LAVA, REDSTONE, SMOKE_LARGE, SMOKE_NORMAL, SNOW_SHOVEL, SPELL_WITCH
}
