// Stand-in for Minecraft's EntityLightningBolt (not the game's code): a bolt that stands a few
// ticks and goes.
package net.minecraft.entity.effect;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityLightningBolt extends Entity {
    public EntityLightningBolt(World world, double x, double y, double z, boolean effectOnly) {
        super(world);
        func_70107_b(x, y, z);
    }

    @Override protected void func_70088_a() {}
    @Override public void func_70037_a(NBTTagCompound tag) {}
    @Override public void func_70014_b(NBTTagCompound tag) {}

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70173_aa >= 3) func_70106_y();
    }
}
