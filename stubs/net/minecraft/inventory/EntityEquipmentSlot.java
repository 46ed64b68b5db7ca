// Stand-in for Minecraft's EntityEquipmentSlot (not the game's code).
package net.minecraft.inventory;

public enum EntityEquipmentSlot { MAINHAND, FEET, LEGS, CHEST, HEAD }
