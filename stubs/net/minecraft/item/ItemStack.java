// Stand-in for Minecraft's ItemStack (not the game's code): an item and a count.
package net.minecraft.item;

import net.minecraft.block.Block;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(Block block) { this(Item.getItemFromBlock(block), 1); }

    public boolean func_190926_b() { return item == null || count <= 0 || "minecraft:air".equals(item.getRegistryName().toString()); }
    public Item func_77973_b() { return item; }
    public void func_190918_g(int n) { count -= n; }

    /**
     * Gives "count registry-name" or "empty", whereas the game prints count, translation key and
     * damage.
     */
    @Override public String toString() { return func_190926_b() ? "empty" : count + " " + item.getRegistryName(); }
}
