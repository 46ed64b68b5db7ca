// Stand-in for Minecraft's MapColor (not the game's code): a block's colour on a map.
package net.minecraft.block.material;

public class MapColor {
    public final int field_76291_p;

    public MapColor(int colorValue) { this.field_76291_p = colorValue; }
}
