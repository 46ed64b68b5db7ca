// Stand-in for Minecraft's World (not the game's code). Flat terrain: bedrock at y 0, stone 1-59,
// dirt 60-62, grass 63, air above; blocks inside x,z -1024..1023 and y 0..255 are loaded. What is
// set is kept over that terrain. A server world and the client's world of the same dimension share
// one Data: the same blocks, entities, players and time.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.fml.common.FMLCommonHandler;

public abstract class World {
    /** What a dimension holds, shared by its server and client worlds. */
    public static class Data {
        final Map<BlockPos, IBlockState> blocks = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
        final List<EntityPlayer> players = new ArrayList<>();
        public long totalTime, worldTime;
    }

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public final List<EntityPlayer> field_73010_i;
    public final Data data;
    protected final MapStorage mapStorage;

    protected World(Data data, int dimension, boolean isRemote, MapStorage mapStorage) {
        this.data = data;
        this.field_73011_w = new WorldProvider(dimension);
        this.field_72995_K = isRemote;
        this.field_73010_i = data.players;
        this.mapStorage = mapStorage;
    }

    public MapStorage func_175693_T() { return mapStorage; }

    // ── Blocks ──────────────────────────────────────────────────────────────

    public boolean func_175668_a(BlockPos pos, boolean allowEmpty) {
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < 256
            && pos.func_177958_n() >= -1024 && pos.func_177958_n() < 1024
            && pos.func_177952_p() >= -1024 && pos.func_177952_p() < 1024;
    }

    private static IBlockState terrain(int y) {
        Block b = y == 0 ? Blocks.field_150357_h : y < 60 ? Blocks.field_150348_b : y < 63 ? Blocks.field_150346_d
                : y == 63 ? Blocks.field_150349_c : Blocks.field_150350_a;
        return b.func_176223_P();
    }

    public IBlockState func_180495_p(BlockPos pos) {
        if (!func_175668_a(pos, false)) return Blocks.field_150350_a.func_176223_P();
        IBlockState s = data.blocks.get(pos);
        return s != null ? s : terrain(pos.func_177956_o());
    }

    /**
     * Flags are ignored, so no neighbour, client or render updates follow, and an unchanged state
     * still gives true, where Minecraft gives false.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (!func_175668_a(pos, false)) return false;
        if (func_180495_p(pos) == state) return true;
        data.blocks.put(pos, state);
        if (!field_72995_K) FMLCommonHandler.instance().count("blocks", 1);
        return true;
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) { return func_180501_a(pos, state, 3); }
    public boolean func_175698_g(BlockPos pos) { return func_175656_a(pos, Blocks.field_150350_a.func_176223_P()); }
    public boolean func_175623_d(BlockPos pos) { return func_180495_p(pos).func_177230_c() == Blocks.field_150350_a; }

    /** One above the highest block of the column that is not air; 0 outside the loaded area. */
    public int func_189649_b(int x, int z) {
        if (!func_175668_a(new BlockPos(x, 0, z), false)) return 0;
        for (int y = 255; y >= 0; y--)
            if (!func_175623_d(new BlockPos(x, y, z))) return y + 1;
        return 0;
    }

    public boolean func_175678_i(BlockPos pos) { return pos.func_177956_o() >= func_189649_b(pos.func_177958_n(), pos.func_177952_p()); }

    /**
     * Sky light is 15 or 0 from canSeeSky alone and block light is just the argument, with no
     * light spreading as in Minecraft.
     */
    public int func_175626_b(BlockPos pos, int lightValue) { return (func_175678_i(pos) ? 15 : 0) << 20 | lightValue << 4; }

    private boolean nextToRedstoneBlock(BlockPos pos) {
        for (EnumFacing f : EnumFacing.values())
            if (func_180495_p(pos.func_177972_a(f)).func_177230_c() == Block.func_149684_b("minecraft:redstone_block")) return true;
        return false;
    }

    /**
     * Only a redstone block on one of the six sides powers a position; torches, wires and other
     * sources count for nothing, unlike Minecraft.
     */
    public boolean func_175640_z(BlockPos pos) { return nextToRedstoneBlock(pos); }
    public int func_175687_A(BlockPos pos) { return nextToRedstoneBlock(pos) ? 15 : 0; }

    /** The first solid block the segment meets, or null. Liquids and air are passed through. */
    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLastUncollidable) {
        // The three flags are ignored and any block whose material blocks movement is hit as a
        // full cube, where Minecraft uses the block's own bounds.
        double dx = end.field_72450_a - start.field_72450_a, dy = end.field_72448_b - start.field_72448_b, dz = end.field_72449_c - start.field_72449_c;
        int x = (int) Math.floor(start.field_72450_a), y = (int) Math.floor(start.field_72448_b), z = (int) Math.floor(start.field_72449_c);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tx = boundary(start.field_72450_a, dx), ty = boundary(start.field_72448_b, dy), tz = boundary(start.field_72449_c, dz);
        EnumFacing face = EnumFacing.UP;
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!func_175668_a(pos, false)) return null;
            if (func_180495_p(pos).func_185904_a().blocksMovement())
                return new RayTraceResult(face, pos);
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += Math.abs(1 / dx); face = sx > 0 ? EnumFacing.WEST : EnumFacing.EAST; }
            else if (ty <= tz) { t = ty; y += sy; ty += Math.abs(1 / dy); face = sy > 0 ? EnumFacing.DOWN : EnumFacing.UP; }
            else { t = tz; z += sz; tz += Math.abs(1 / dz); face = sz > 0 ? EnumFacing.NORTH : EnumFacing.SOUTH; }
        }
        return null;
    }

    /** The share of the segment travelled when it first crosses a block boundary on one axis. */
    private static double boundary(double from, double d) {
        if (d == 0) return Double.POSITIVE_INFINITY;
        double f = from - Math.floor(from);
        return (d > 0 ? 1 - f : f) / Math.abs(d);
    }

    /**
     * Every movement-blocking block gives a full cube here, and the entity and world border play
     * no part as they do in Minecraft.
     */
    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (func_180495_p(p).func_185904_a().blocksMovement()) out.add(new AxisAlignedBB(p));
                }
        return out;
    }

    // ── Entities ────────────────────────────────────────────────────────────

    public boolean func_72838_d(Entity entity) {
        // Always succeeds: no EntityJoinWorldEvent is posted and nothing is checked, unlike Forge.
        entity.field_70170_p = this;
        entity.field_71093_bK = field_73011_w.getDimension();
        data.entities.add(entity);
        if (entity instanceof EntityPlayer) data.players.add((EntityPlayer) entity);
        return true;
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : data.entities)
            if (type.isInstance(e) && !e.field_70128_L && e.func_174813_aQ().intersects(box)) out.add(type.cast(e));
        return out;
    }

    public List<Entity> func_72839_b(@Nullable Entity except, AxisAlignedBB box) {
        List<Entity> out = func_72872_a(Entity.class, box);
        out.remove(except);
        return out;
    }

    // ── Time, sound and particles ───────────────────────────────────────────

    public long func_82737_E() { return data.totalTime; }

    /** 1 by day (time of day below 12000), 0 by night. */
    public float func_72971_b(float partialTicks) { return data.worldTime % 24000 < 12000 ? 1.0f : 0.0f; }

    public void func_184133_a(@Nullable EntityPlayer player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        FMLCommonHandler.instance().count("sounds", 1);
    }

    public void func_184148_a(@Nullable EntityPlayer player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        FMLCommonHandler.instance().count("sounds", 1);
    }
}
