// Stand-in for Minecraft's Item (not the game's code): a named item; each block has its own item.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Item {
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<>();

    private final ResourceLocation registryName;

    public Item(String name) {
        registryName = new ResourceLocation(name);
        field_150901_e.register(registryName, this);
    }

    public ResourceLocation getRegistryName() { return registryName; }

    /** The item of a block, or of a name: a known item, else the item of a known block, else null. */
    public static Item byName(String name) {
        net.minecraft.init.Items.init();
        Item item = field_150901_e.getObject(new ResourceLocation(name));
        if (item != null) return item;
        Block block = Block.func_149684_b(name);
        return block == null ? null : new Item(name);
    }
    public static Item getItemFromBlock(Block block) { return byName(block.getRegistryName().toString()); }
}
