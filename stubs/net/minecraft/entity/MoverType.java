// Stand-in for Minecraft's MoverType (not the game's code).
package net.minecraft.entity;

public enum MoverType { SELF }
