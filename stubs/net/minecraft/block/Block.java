// Stand-in for Minecraft's Block (not the game's code): a named block type with one state.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Block {
    private static final Map<ResourceLocation, Block> REGISTRY = new HashMap<>();
    private static final List<IBlockState> STATES = new ArrayList<>();

    private final ResourceLocation registryName;
    private final Material material;
    private final boolean fullCube;
    private final IBlockState defaultState;
    private final int stateId;

    public Block(String name, Material material, boolean fullCube) {
        this.registryName = new ResourceLocation(name);
        this.material = material;
        this.fullCube = fullCube;
        this.stateId = STATES.size();
        this.defaultState = new IBlockState() {
            @Override public Block func_177230_c() { return Block.this; }
            @Override public Material func_185904_a() { return material; }
            @Override public boolean func_185917_h() { return fullCube; }
            @Override public MapColor func_185909_g(World world, BlockPos pos) { return material.getMapColor(); }
            @Override public String toString() { return registryName.toString(); }
        };
        STATES.add(defaultState);
        REGISTRY.put(registryName, this);
    }

    public ResourceLocation getRegistryName() { return registryName; }
    public IBlockState func_176223_P() { return defaultState; }

    public static int func_176210_f(IBlockState state) { return state.func_177230_c().stateId; }
    public static IBlockState func_176220_d(int id) { return id >= 0 && id < STATES.size() ? STATES.get(id) : STATES.get(0); }

    public static Block func_149684_b(String name) {
        net.minecraft.init.Blocks.init();
        return REGISTRY.get(new ResourceLocation(name));
    }

    public static Block func_149634_a(Item item) {
        // Matches by the item's registry name, so any item named like a block gives that block.
        // Minecraft gives air for every item that is not an ItemBlock.
        Block b = item == null ? null : REGISTRY.get(item.getRegistryName());
        return b == null ? net.minecraft.init.Blocks.field_150350_a : b;
    }

    @Override public String toString() { return registryName.toString(); }
}
