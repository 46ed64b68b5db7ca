// Stand-in for Minecraft's IBlockState (not the game's code). Each block of the stand-in has one
// state, shared by every place it stands.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();
    Material func_185904_a();
    boolean func_185917_h();
    MapColor func_185909_g(World world, BlockPos pos);
}
