// Stand-in for Minecraft's SoundCategory (not the game's code).
package net.minecraft.util;

public enum SoundCategory { AMBIENT, BLOCKS, WEATHER }
