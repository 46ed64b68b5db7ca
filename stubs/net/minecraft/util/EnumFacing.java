// Stand-in for Minecraft's EnumFacing (not the game's code): the six block faces.
package net.minecraft.util;

public enum EnumFacing {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    EnumFacing(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int func_176745_a() { return ordinal(); }
    public String func_176610_l() { return name().toLowerCase(); }
    public int func_82601_c() { return x; }
    public int func_96559_d() { return y; }
    public int func_82599_e() { return z; }

    public static EnumFacing func_82600_a(int index) { return values()[Math.abs(index % 6)]; }
}
