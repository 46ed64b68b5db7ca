// Stand-in for Minecraft's EntityFallingBlock (not the game's code): a block that falls and lands
// as its block. On its first tick (fall time 0) it takes its block from where it starts, and goes
// if that block is not there.
package net.minecraft.entity.item;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityFallingBlock extends Entity {
    public int field_145812_b;
    public boolean field_145813_c = true;
    private final IBlockState state;

    public EntityFallingBlock(World world, double x, double y, double z, IBlockState state) {
        super(world);
        this.state = state;
        func_70105_a(0.98f, 0.98f);
        func_70107_b(x, y, z);
    }

    @Override protected void func_70088_a() {}
    @Override public void func_70037_a(NBTTagCompound tag) {}
    @Override public void func_70014_b(NBTTagCompound tag) {}

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_145812_b++ == 0) {
            BlockPos start = new BlockPos(this);
            if (field_70170_p.func_180495_p(start).func_177230_c() != state.func_177230_c()) {
                func_70106_y();
                return;
            }
            field_70170_p.func_175698_g(start);
        }
        field_70181_x -= 0.04;
        func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        field_70159_w *= 0.98;
        field_70181_x *= 0.98;
        field_70179_y *= 0.98;
        if (field_70122_E) {
            BlockPos pos = new BlockPos(this);
            if (field_70170_p.func_175668_a(pos, false) && !field_70170_p.func_180495_p(pos).func_185904_a().blocksMovement())
                field_70170_p.func_180501_a(pos, state, 3);
            func_70106_y();
        } else if (field_145812_b > 600 || field_70163_u < 0) {
            func_70106_y();
        }
    }
}
