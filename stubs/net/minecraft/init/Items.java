// Stand-in for Minecraft's Items (not the game's code).
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151137_ax = new Item("redstone");

    /** Loads this class, so its items are known by name. */
    public static void init() {}
}
