// Stand-in for Minecraft's Entity (not the game's code): position, motion, a box that moves until it
// meets solid blocks, and a tick.
package net.minecraft.entity;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    private static int nextEntityId;

    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float rotationYaw, rotationPitch;
    public boolean field_70122_E;
    public boolean field_70124_G;
    public boolean field_70128_L;
    public boolean field_70133_I;
    public boolean field_70145_X;
    public boolean field_70178_ae;
    public float width = 0.6f, field_70131_O = 1.8f;
    public int field_70173_aa;
    public int field_71093_bK;
    public final Random field_70146_Z = new Random();
    protected EntityDataManager field_70180_af;
    protected int fire;
    private final int entityId = nextEntityId++;
    protected UUID uniqueId = UUID.randomUUID();

    public Entity(World world) {
        this.field_70170_p = world;
        if (world != null) this.field_71093_bK = world.field_73011_w.getDimension();
        this.field_70180_af = new EntityDataManager();
        func_70088_a();
    }

    protected abstract void func_70088_a();
    public abstract void func_70037_a(NBTTagCompound tag);
    public abstract void func_70014_b(NBTTagCompound tag);

    public int func_145782_y() { return entityId; }
    public UUID func_110124_au() { return uniqueId; }

    public void func_70105_a(float width, float height) {
        this.width = width;
        this.field_70131_O = height;
    }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
    }

    public void func_70634_a(double x, double y, double z) { func_70107_b(x, y, z); }

    public AxisAlignedBB func_174813_aQ() {
        double w = width / 2.0;
        return new AxisAlignedBB(field_70165_t - w, field_70163_u, field_70161_v - w, field_70165_t + w, field_70163_u + field_70131_O, field_70161_v + w);
    }

    public float func_70047_e() { return field_70131_O * 0.85f; }

    public double func_174831_c(BlockPos pos) {
        double dx = field_70165_t - (pos.func_177958_n() + 0.5);
        double dy = field_70163_u - (pos.func_177956_o() + 0.5);
        double dz = field_70161_v - (pos.func_177952_p() + 0.5);
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d func_70040_Z() {
        double yaw = Math.toRadians(rotationYaw), pitch = Math.toRadians(rotationPitch);
        return new Vec3d(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void func_70071_h_() {
        field_70142_S = field_70165_t;
        field_70137_T = field_70163_u;
        field_70136_U = field_70161_v;
        // Only counts fire down. Unlike Minecraft, a burning entity takes no damage each second,
        // and a fire-immune one's timer does not drop faster.
        if (fire > 0) fire--;
        field_70173_aa++;
    }

    /** Moves the box by the given amounts, stopping each axis where a solid block is met. */
    public void func_70091_d(MoverType type, double dx, double dy, double dz) {
        // Here solid boxes only clip the motion. Unlike Minecraft's move, no step height is
        // applied and sneaking does not stop at edges.
        AxisAlignedBB box = func_174813_aQ();
        double wantX = dx, wantY = dy, wantZ = dz;
        if (!field_70145_X) {
            List<AxisAlignedBB> solids = field_70170_p.func_184144_a(this, box.expandTowards(dx, dy, dz));
            for (AxisAlignedBB s : solids) dy = clip(s.minY, s.maxY, box.minY, box.maxY, dy, s.minX < box.maxX && s.maxX > box.minX && s.minZ < box.maxZ && s.maxZ > box.minZ);
            box = box.offset(0, dy, 0);
            for (AxisAlignedBB s : solids) dx = clip(s.minX, s.maxX, box.minX, box.maxX, dx, s.minY < box.maxY && s.maxY > box.minY && s.minZ < box.maxZ && s.maxZ > box.minZ);
            box = box.offset(dx, 0, 0);
            for (AxisAlignedBB s : solids) dz = clip(s.minZ, s.maxZ, box.minZ, box.maxZ, dz, s.minX < box.maxX && s.maxX > box.minX && s.minY < box.maxY && s.maxY > box.minY);
        }
        field_70165_t += dx;
        field_70163_u += dy;
        field_70161_v += dz;
        field_70124_G = wantY != dy;
        field_70122_E = field_70124_G && wantY < 0;
        if (wantX != dx) field_70159_w = 0;
        if (wantY != dy) field_70181_x = 0;
        if (wantZ != dz) field_70179_y = 0;
    }

    /** How far a box spanning [min, max] on one axis may move before it meets a solid spanning [sMin, sMax]. */
    private static double clip(double sMin, double sMax, double min, double max, double d, boolean overlapsOtherAxes) {
        if (!overlapsOtherAxes) return d;
        if (d > 0 && max <= sMin) return Math.min(d, sMin - max);
        if (d < 0 && min >= sMax) return Math.max(d, sMax - min);
        return d;
    }

    public void func_70106_y() { field_70128_L = true; }

    public void func_70015_d(int seconds) {
        // Does nothing when the entity is fire-immune, and gives no fire-protection cut. Minecraft
        // sets the timer either way and shortens it by the enchantment.
        if (!field_70178_ae) fire = Math.max(fire, seconds * 20);
    }

    public boolean func_70027_ad() { return fire > 0; }
    public boolean func_70067_L() { return false; }
    public boolean func_70104_M() { return false; }

    @Override public World func_130014_f_() { return field_70170_p; }
    @Override public Entity func_174793_f() { return this; }
    @Override public void func_145747_a(ITextComponent message) {}
    /**
     * Gives the class's simple name, not the custom or translated entity name Minecraft returns.
     */
    @Override public String getName() { return getClass().getSimpleName(); }
    @Override public boolean canUseCommand(int permissionLevel, String commandName) { return false; }
}
