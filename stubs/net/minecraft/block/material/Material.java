// Stand-in for Minecraft's Material (not the game's code): what a block is made of.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false, false, new MapColor(0x000000));
    public static final Material field_151577_b = new Material(true, false, new MapColor(0x6DA33A));
    public static final Material field_151578_c = new Material(true, false, new MapColor(0x8B6443));
    public static final Material field_151576_e = new Material(true, false, new MapColor(0x727272));
    public static final Material field_151586_h = new Material(false, true, new MapColor(0x3A55E0));
    public static final Material field_151587_i = new Material(false, true, new MapColor(0xE0220A));
    public static final Material field_151595_p = new Material(true, false, new MapColor(0xE8D9A0));
    public static final Material field_151588_w = new Material(true, false, new MapColor(0x9AB6F0));
    public static final Material field_151598_x = new Material(true, false, new MapColor(0x8AA8E6));
    public static final Material field_151597_y = new Material(false, false, new MapColor(0xF6F6F6));
    public static final Material field_151571_B = new Material(true, false, new MapColor(0x9EA3B0));
    /** Wood, glass and fire have no SRG name in use here. */
    public static final Material WOOD = new Material(true, false, new MapColor(0x8C6A3A));
    public static final Material GLASS = new Material(true, false, new MapColor(0x000000));
    public static final Material FIRE = new Material(false, false, new MapColor(0x000000));

    /**
     * Only these two flags and a colour are kept; Minecraft's Material also records, for example,
     * whether it burns, can be replaced or needs a tool.
     */
    private final boolean solid, liquid;
    final MapColor mapColor;

    private Material(boolean solid, boolean liquid, MapColor mapColor) {
        this.solid = solid;
        this.liquid = liquid;
        this.mapColor = mapColor;
    }

    public boolean func_76224_d() { return liquid; }
    /** Whether entities and rays stop at it. */
    public boolean blocksMovement() { return solid; }
    public MapColor getMapColor() { return mapColor; }
}
