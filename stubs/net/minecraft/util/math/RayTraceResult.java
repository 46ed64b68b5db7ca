// Stand-in for Minecraft's RayTraceResult (not the game's code): what a ray hit.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class RayTraceResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public Type field_72313_a;
    public EnumFacing field_178784_b;
    private final BlockPos pos;

    public RayTraceResult(EnumFacing side, BlockPos pos) {
        this.field_72313_a = Type.BLOCK;
        this.field_178784_b = side;
        this.pos = pos;
    }

    public BlockPos func_178782_a() { return pos; }
}
