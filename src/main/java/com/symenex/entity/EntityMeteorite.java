package com.symenex.entity;

import com.symenex.HyperionConfig;
import com.symenex.SymeNex;
import com.symenex.handler.MeteoriteHandler;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketShake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Flying meteorite / extraplanetary projectile.
 *
 * Physics:
 *   - Constant downward acceleration: VY decreases every tick by meteoriteAcceleration,
 *     scaled up with size.
 *   - VH (horizontal speed) is rescaled each tick so the flight angle stays fixed:
 *       VH = |VY_current| * (VH_previous / |VY_previous|)
 *
 * Impact:
 *   - Bowl-shaped crater of radius (size*4+2), depth (size+1).
 *     If a shield block is within the impact column y=-1..+2: shake only, abort.
 *   - Atmosphere ON:
 *       * Low, flat FallingBlock spray
 *       * Fire on the outer crater rim
 *       * Delayed shockwave queued in MeteoriteHandler
 *   - Atmosphere OFF (space):
 *       * More and higher FallingBlock ejecta, no fire
 *       * Instant shockwave
 *
 * Core: sphere of radius size/2 made of the type's blocks, size+1 blocks below the impact point.
 *
 * Shield blocks: configured via meteoriteShieldBlocks plus the runtime set of MeteoriteHandler.
 */
public class EntityMeteorite extends Entity {

    private static final DataParameter<Integer> SIZE =
            EntityDataManager.func_187226_a(EntityMeteorite.class, DataSerializers.field_187192_b);
    private static final DataParameter<Boolean> HAS_ATMOSPHERE =
            EntityDataManager.func_187226_a(EntityMeteorite.class, DataSerializers.field_187198_h);
    private static final DataParameter<String> TYPE_NAME =
            EntityDataManager.func_187226_a(EntityMeteorite.class, DataSerializers.field_187194_d);

    public EntityMeteorite(World world) {
        super(world);
        this.func_70105_a(1.0f, 1.0f);
        this.field_70178_ae = true;
        this.field_70145_X = false; // collide with blocks to detect ground impact
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(SIZE,           1);
        this.field_70180_af.func_187214_a(HAS_ATMOSPHERE, true);
        this.field_70180_af.func_187214_a(TYPE_NAME,     "default");
    }

    // ── Getters / setters ─────────────────────────────────────────────────────

    public int     getSize()          { return field_70180_af.func_187225_a(SIZE); }
    public boolean getHasAtmosphere() { return field_70180_af.func_187225_a(HAS_ATMOSPHERE); }
    public String  getTypeName()      { return field_70180_af.func_187225_a(TYPE_NAME); }

    /**
     * Clamped to at least 1 so size-based formulas never see 0 or negatives, which keeps the
     * nextInt bounds in ejectBlocks positive. Loading from NBT goes through here, so a stored 0
     * comes back as 1.
     */
    public void setSize(int s)             { field_70180_af.func_187227_b(SIZE,           Math.max(1, s)); }
    public void setHasAtmosphere(boolean b){ field_70180_af.func_187227_b(HAS_ATMOSPHERE, b); }
    public void setTypeName(String s)      { field_70180_af.func_187227_b(TYPE_NAME,      s); }

    // ── Block content resolution ──────────────────────────────────────────────

    /** Returns the block pool configured for this meteorite's typeName. */
    public List<Block> getVisualBlocks() {
        return parseBlocks(getTypeName());
    }

    /**
     * Parse a meteoriteTypes config entry for the given typeName.
     * Format: "ore=60%minecraft:coal_ore,30%minecraft:iron_ore"
     * Returns the block pool for that typeName, or the built-in default if not found.
     */
    public static List<Block> parseBlocks(String typeName) {
        // A null or empty type name goes straight to the default pool.
        if (typeName != null && !typeName.isEmpty()) {
            for (String entry : HyperionConfig.meteoriteTypes) {
                int eq = entry.indexOf('=');
                if (eq < 0) continue;
                // Names match after trim and are case-sensitive. If a matching entry yields no
                // usable block, later entries with the same name are still tried before the
                // default pool.
                if (!entry.substring(0, eq).trim().equals(typeName)) continue;
                String[] parts = entry.substring(eq + 1).split(",");
                List<Block> result = new ArrayList<>();
                for (String part : parts) {
                    part = part.trim();
                    int weight = 1, pct = part.indexOf('%');
                    String blockId = part;
                    // pct > 0 requires text before '%', so a part starting with '%' is used whole
                    // as the block id. An unparsable weight stays 1, and weights below 1 become 1.
                    if (pct > 0) {
                        try { weight  = Math.max(1, Integer.parseInt(part.substring(0, pct).trim())); }
                        catch (NumberFormatException ignored) {}
                        blockId = part.substring(pct + 1).trim();
                    }
                    Block b = Block.func_149684_b(blockId);
                    // Null or air lookups are dropped. Each block is added weight times, so
                    // "60%a,30%b" gives 60 a and 30 b and a uniform pick yields 60:30 odds.
                    if (b != null && b != Blocks.field_150350_a)
                        for (int w = 0; w < weight; w++) result.add(b);
                }
                if (!result.isEmpty()) return result;
            }
        }
        // Built-in default pool, weighted 2 / 49 / 49
        List<Block> fallback = new ArrayList<>();
        // A new list is built on every call, so callers may change it freely.
        for (int w = 0; w < 2;  w++) fallback.add(Blocks.field_150340_R);
        for (int w = 0; w < 49; w++) fallback.add(Blocks.field_150348_b);
        for (int w = 0; w < 49; w++) fallback.add(Blocks.field_150424_aL);
        return fallback;
    }

    // ── Shield block helpers ──────────────────────────────────────────────────

    private static Set<String> buildShieldSet() {
        // Rebuilt on every impact so runtime shield blocks added through MeteoriteHandler take
        // effect on the next hit. Config entries are trimmed to match registry names.
        Set<String> set = new HashSet<>();
        for (String s : HyperionConfig.meteoriteShieldBlocks) set.add(s.trim());
        if (MeteoriteHandler.INSTANCE != null)
            set.addAll(MeteoriteHandler.INSTANCE.getRuntimeShieldBlocks());
        return set;
    }

    private static boolean isShieldBlock(Block block, Set<String> shieldSet) {
        ResourceLocation rl = block.getRegistryName();
        if (rl == null) return false;
        // Compared as "namespace:path" strings; a block without a registry name never shields.
        return shieldSet.contains(rl.toString());
    }

    // ── Physics ───────────────────────────────────────────────────────────────

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70128_L) return;

        // Bigger meteorites fall faster: size 3 multiplies the configured acceleration by 1.6.
        double accel = HyperionConfig.meteoriteAcceleration * (1.0 + getSize() * 0.2);
        double curH  = Math.sqrt(this.field_70159_w * this.field_70159_w
                               + this.field_70179_y * this.field_70179_y);
        double curV  = Math.abs(this.field_70181_x);

        this.field_70181_x -= accel;

        // Maintain flight angle: VH = |VY| * (curH / curV)
        if (curH > 0.001 && curV > 0.001) {
            // Uses curH and curV read before this tick's acceleration, so VH/|VY| stays constant.
            // Example: curH 0.3, curV 0.6, VY now -0.7 gives newHSpeed 0.35 and scale about 1.17.
            // If VY passes through zero, horizontal speed shrinks with |VY|.
            double newHSpeed = Math.abs(this.field_70181_x) * (curH / curV);
            double scale = newHSpeed / curH;
            this.field_70159_w *= scale;
            this.field_70179_y *= scale;
        }

        if (!this.field_70170_p.field_72995_K) {
            spawnTrailParticles((WorldServer) this.field_70170_p);
        }

        // Move with block collision so ground and wall hits can be detected
        this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);

        // Impact when on ground or touching a wall
        if (!this.field_70170_p.field_72995_K && (this.field_70122_E || this.field_70124_G)) {
            onImpact((WorldServer) this.field_70170_p);
            // Runs even when onImpact returned early for a shield, so each meteorite impacts at
            // most once.
            this.func_70106_y();
        } else if (!this.field_70170_p.field_72995_K && this.field_70173_aa > 1800) {
            // Safety: remove if flying too long (1800 ticks)
            SymeNex.logger.warn("EntityMeteorite timed out at {},{},{} — removed.",
                (int) this.field_70165_t, (int) this.field_70163_u, (int) this.field_70161_v);
            this.func_70106_y();
        }
    }

    // ── Trail particles (speed-aware scaling) ─────────────────────────────────

    private void spawnTrailParticles(WorldServer world) {
        double wx = this.field_70165_t;
        double wy = this.field_70163_u + 0.8;
        double wz = this.field_70161_v;

        // speedScale grows as VY exceeds the 0.25 reference speed, clamped to 1..4
        double speedScale = Math.min(4.0, Math.max(1.0, Math.abs(this.field_70181_x) / 0.25));

        if (getHasAtmosphere()) {
            // Fire trail — density scales with size and speed
            int flameCount = (int) Math.ceil((6 + getSize()) * speedScale);
            for (int i = 0; i < flameCount; i++) {
                world.func_180505_a(EnumParticleTypes.FLAME, true,
                    wx + (field_70146_Z.nextDouble() - 0.5) * 0.8,
                    wy + field_70146_Z.nextDouble() * 1.5,
                    wz + (field_70146_Z.nextDouble() - 0.5) * 0.8,
                    0,
                    (field_70146_Z.nextDouble() - 0.5) * 0.04,
                    0.06 + field_70146_Z.nextDouble() * 0.08,
                    (field_70146_Z.nextDouble() - 0.5) * 0.04,
                    1, new int[0]);
            }
            // Smoke column — same density scaling
            int smokeCount = (int) Math.ceil((4 + getSize()) * speedScale);
            for (int i = 0; i < smokeCount; i++) {
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    wx + (field_70146_Z.nextDouble() - 0.5) * 1.0,
                    wy + field_70146_Z.nextDouble() * 2.5,
                    wz + (field_70146_Z.nextDouble() - 0.5) * 1.0,
                    0, (field_70146_Z.nextDouble() - 0.5) * 0.02,
                    0.04 + field_70146_Z.nextDouble() * 0.05,
                    (field_70146_Z.nextDouble() - 0.5) * 0.02, 1, new int[0]);
            }
            // Lava sparks — more frequent at higher speed
            int lavaChance = (int) Math.max(1, 4 / speedScale);
            // speedScale 1.0 gives 1 in 4, up to 2.0 gives 1 in 3 or 1 in 2, and above 2.0 the
            // cast yields 1, so a spark appears every tick.
            if (field_70146_Z.nextInt(lavaChance) == 0) {
                world.func_180505_a(EnumParticleTypes.LAVA, true,
                    wx + (field_70146_Z.nextDouble() - 0.5) * 0.5, wy,
                    wz + (field_70146_Z.nextDouble() - 0.5) * 0.5,
                    0, 0, 0, 0, 0, new int[0]);
            }
        } else {
            // Void/space: crit particles every tick when fast, otherwise every third tick
            boolean spawnThisTick = Math.abs(this.field_70181_x) > 0.5 || field_70173_aa % 3 == 0;
            if (spawnThisTick) {
                int critCount = (int) Math.ceil((2 + getSize()) * speedScale);
                for (int i = 0; i < critCount; i++) {
                    world.func_180505_a(EnumParticleTypes.CRIT, true,
                        wx + (field_70146_Z.nextDouble() - 0.5) * 0.5,
                        wy + field_70146_Z.nextDouble() * 1.0,
                        wz + (field_70146_Z.nextDouble() - 0.5) * 0.5,
                        0, (field_70146_Z.nextDouble() - 0.5) * 0.05,
                        0.08 + field_70146_Z.nextDouble() * 0.06,
                        (field_70146_Z.nextDouble() - 0.5) * 0.05, 1, new int[0]);
                }
            }
        }
    }

    // ── Impact and core generation ────────────────────────────────────────────

    private void onImpact(WorldServer world) {
        int size    = getSize();
        boolean atmo = getHasAtmosphere();
        BlockPos impactPos = new BlockPos(this.field_70165_t, this.field_70163_u, this.field_70161_v);

        // Shield check — scan the column around the collision point (y=-1..2)
        // because the entity may stop 1 block above a shield that it is resting on
        Set<String> shieldSet = buildShieldSet();
        // With no shield ids at all, the column scan is skipped.
        if (!shieldSet.isEmpty()) {
            boolean shielded = false;
            for (int dy = -1; dy <= 2; dy++) {
                BlockPos p = impactPos.func_177982_a(0, dy, 0);
                if (world.func_175668_a(p, false)) {
                    IBlockState s = world.func_180495_p(p);
                    if (!world.func_175623_d(p) && isShieldBlock(s.func_177230_c(), shieldSet)) {
                        shielded = true;
                        break;
                    }
                }
            }
            if (shielded) {
                // Halved shake for a shielded hit: size 5 gives 2, size 1 still gives 1.
                sendShake(world, impactPos, Math.max(1, size / 2)); // shield still transmits a weaker shake
                return;
            }
        }

        List<Block> ejectedBlocks = createCrater(world, impactPos, size, atmo, shieldSet);
        ejectBlocks(world, impactPos, size, ejectedBlocks, atmo);
        // The core is placed after the crater so the carving cannot remove it, and createCrater
        // must run before ejectBlocks because its removed list supplies the ejecta.
        placeMeteoriteCore(world, impactPos, size, getVisualBlocks());

        if (atmo) {
            int rimR = size * 4 + 2;
            // Rim radius times 6 over 20: size 2 gives rim 10 and speed 3.0. spawnImpactParticles
            // repeats this formula so its rings travel with the queued wave; change both together.
            double waveSpeed = rimR * 6.0 / 20.0;
            // Without a handler instance an atmospheric impact gets no shockwave at all.
            if (MeteoriteHandler.INSTANCE != null) {
                MeteoriteHandler.INSTANCE.addPendingShockwave(new MeteoriteHandler.PendingShockwave(
                    world.field_73011_w.getDimension(),
                    this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    size, waveSpeed, world.func_82737_E()));
            }
        } else {
            // Space impacts get no queued wave; the shockwave is applied at once with atmosphere
            // false.
            applyShockwave(world, impactPos, size, false);
        }
        sendShake(world, impactPos, size);
        spawnImpactParticles(world, impactPos, size, atmo);
    }

    /**
     * Carve a bowl crater (radius = size*4+2, max depth = size+1).
     * Returns the list of block types removed (for projectile generation).
     * In atmosphere mode, adds fire on the outer rim.
     */
    private List<Block> createCrater(WorldServer world, BlockPos center,
                                      int size, boolean setFire, Set<String> shieldSet) {
        List<Block> removed = new ArrayList<>();
        int rimRadius = size * 4 + 2;
        int maxDepth  = size + 1;
        double rimRadSq = (double) rimRadius * rimRadius;

        for (int dx = -rimRadius; dx <= rimRadius; dx++) {
            for (int dz = -rimRadius; dz <= rimRadius; dz++) {
                double rSq = (double) dx * dx + (double) dz * dz;
                if (rSq > rimRadSq) continue;

                // Bowl depth at this radial distance
                int depth = (int) Math.ceil(maxDepth * (1.0 - rSq / rimRadSq));
                // ceil keeps every column strictly inside the rim at least 1 deep; only rSq equal
                // to rimRadSq gives 0 and is skipped. Example size 1: rim 6, maxDepth 2, centre
                // column depth 2.
                if (depth <= 0) continue;

                // Remove blocks below and including surface (dy=0..-(depth))
                for (int dy = 0; dy >= -depth; dy--) {
                    // The loop is inclusive, so a column of depth d clears d+1 blocks including
                    // the surface one; the centre column of size 1 clears dy 0, -1 and -2.
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    if (!world.func_175668_a(p, false)) continue;
                    IBlockState state = world.func_180495_p(p);
                    if (world.func_175623_d(p)) continue; // already air — don't count as removed
                    Block b = state.func_177230_c();
                    // Stopping here also leaves every block below the shield in this column
                    // untouched.
                    if (isShieldBlock(b, shieldSet)) break; // hit a shield block going down
                    removed.add(b);
                    world.func_175698_g(p);
                }

                // Also remove blocks above datum to round bumps poking through
                for (int dy = 1; dy <= rimRadius + maxDepth; dy++) {
                    // Climbs only until the first air block, so blocks floating above a gap stay;
                    // the climb is capped at rimRadius + maxDepth.
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    if (!world.func_175668_a(p, false)) break;
                    if (world.func_175623_d(p)) break; // already air — stop
                    Block b = world.func_180495_p(p).func_177230_c();
                    if (isShieldBlock(b, shieldSet)) break;
                    removed.add(b);
                    world.func_175698_g(p);
                }

                // Fire on outer rim in atmosphere mode
                if (setFire && rSq >= rimRadSq * 0.75 && field_70146_Z.nextInt(6) == 0) {
                    // Find surface air block above the crater rim
                    for (int scanUp = -depth; scanUp <= rimRadius + maxDepth + 2; scanUp++) {
                        // Fire only where rSq is at least 0.75 of rimRadSq, beyond about 0.87 of
                        // the rim radius, in one column of six on average. It goes on the first
                        // air block that rests on a non-air block, scanning up from the column's
                        // bowl floor.
                        BlockPos candidate = center.func_177982_a(dx, scanUp, dz);
                        if (!world.func_175668_a(candidate, false)) break;
                        BlockPos below = center.func_177982_a(dx, scanUp - 1, dz);
                        if (!world.func_175623_d(below) && world.func_175623_d(candidate)) {
                            world.func_175656_a(candidate, Blocks.field_150480_ab.func_176223_P());
                            break;
                        }
                    }
                }
            }
        }
        return removed;
    }

    /**
     * Place a spherical core of radius size/2 centred at y = (impactY - maxDepth),
     * i.e. size+1 blocks below the impact point, filled randomly from the given block pool.
     */
    private void placeMeteoriteCore(WorldServer world, BlockPos impactPos,
                                    int size, List<Block> blocks) {
        if (blocks.isEmpty()) return;
        int maxDepth = size + 1;
        // The core centre sits maxDepth below impact, the same cell the crater's centre column
        // clears last, so the core fills the lowest point of the bowl.
        BlockPos floorCenter = impactPos.func_177982_a(0, -maxDepth, 0);
        // Integer division: size 1 gives radius 0, a single block; size 4 gives radius 2.
        int coreR = size / 2; // core is always a smaller sphere in the center
        // Seeded by entity id so the block choice is reproducible for this meteorite
        Random coreRng = new Random(this.func_145782_y() + 1L);
        for (int dx = -coreR; dx <= coreR; dx++)
            for (int dy = -coreR; dy <= coreR; dy++)
                for (int dz = -coreR; dz <= coreR; dz++) {
                    if (dx*dx + dy*dy + dz*dz > coreR*coreR) continue;
                    BlockPos p = floorCenter.func_177982_a(dx, dy, dz);
                    if (!world.func_175668_a(p, false)) continue;
                    // The pool repeats entries by weight, so a uniform index gives weighted odds.
                    Block block = blocks.get(coreRng.nextInt(blocks.size()));
                    world.func_180501_a(p, block.func_176223_P(), 3);
                }
    }

    // ── FallingBlock projectiles ──────────────────────────────────────────────

    /**
     * Spawn FallingBlock projectiles from the crater centre.
     * atmosphere: fewer, flatter projectiles; false = space (more projectiles, higher and faster).
     */
    private void ejectBlocks(WorldServer world, BlockPos center, int size,
                              List<Block> available, boolean atmosphere) {
        // An empty removed list, as when the crater had nothing solid, still ejects a single fixed
        // block type.
        if (available.isEmpty()) available = Arrays.asList(Blocks.field_150348_b);

        if (atmosphere) {
            // Low, flat atmospheric spray
            int count = 6 + size * 4 + field_70146_Z.nextInt(size * 2 + 3);
            for (int i = 0; i < count; i++) {
                Block block = available.get(field_70146_Z.nextInt(available.size()));
                if (block == Blocks.field_150350_a) block = Blocks.field_150348_b;
                double angle  = field_70146_Z.nextDouble() * Math.PI * 2.0;
                double hSpeed = 0.4 + field_70146_Z.nextDouble() * (0.35 + size * 0.12);
                double vSpeed = 0.04 + field_70146_Z.nextDouble() * 0.1;
                EntityFallingBlock falling = new EntityFallingBlock(world,
                    center.func_177958_n() + 0.5 + (field_70146_Z.nextDouble() - 0.5) * 2.0,
                    center.func_177956_o() + 0.3,
                    center.func_177952_p() + 0.5 + (field_70146_Z.nextDouble() - 0.5) * 2.0,
                    block.func_176223_P());
                falling.field_70159_w = Math.cos(angle) * hSpeed;
                falling.field_70181_x = vSpeed;
                falling.field_70179_y = Math.sin(angle) * hSpeed;
                falling.field_145812_b = 1;
                falling.field_145813_c = false;
                world.func_72838_d(falling);
            }
        } else {
            // High-arc ejecta in space — more numerous and more powerful
            int count = 20 + size * 12 + field_70146_Z.nextInt(size * 6 + 5);
            for (int i = 0; i < count; i++) {
                Block block = available.get(field_70146_Z.nextInt(available.size()));
                if (block == Blocks.field_150350_a) block = Blocks.field_150348_b;
                double angle  = field_70146_Z.nextDouble() * Math.PI * 2.0;
                double hSpeed = 0.7 + field_70146_Z.nextDouble() * (0.5 + size * 0.2);
                double vSpeed = 0.5 + field_70146_Z.nextDouble() * (0.25 + size * 0.07);
                EntityFallingBlock falling = new EntityFallingBlock(world,
                    center.func_177958_n() + 0.5 + (field_70146_Z.nextDouble() - 0.5) * 1.0,
                    center.func_177956_o() + 1.0,
                    center.func_177952_p() + 0.5 + (field_70146_Z.nextDouble() - 0.5) * 1.0,
                    block.func_176223_P());
                falling.field_70159_w = Math.cos(angle) * hSpeed;
                falling.field_70181_x = vSpeed;
                falling.field_70179_y = Math.sin(angle) * hSpeed;
                falling.field_145812_b = 1;
                falling.field_145813_c = false;
                world.func_72838_d(falling);
            }
        }
    }

    // ── Shockwave ─────────────────────────────────────────────────────────────

    /**
     * Apply instant shockwave damage/knockback (non-atmosphere path).
     * Air wave is handled separately by MeteoriteHandler pendingShockwave.
     */
    private void applyShockwave(WorldServer world, BlockPos center,
                                 int size, boolean atmosphere) {
        // Size 2 gives radius 16, power 0.8, kill range 4 and damage range 9.6.
        double shockRadius = 8.0 + size * 4.0;
        double shockPower  = 0.4 + size * 0.2;
        AxisAlignedBB area = new AxisAlignedBB(center).func_186662_g(shockRadius);
        double killRange   = shockRadius * 0.25;
        double damageRange = shockRadius * 0.6;

        for (Entity e : world.func_72839_b(this, area)) {
            double dx = e.field_70165_t - this.field_70165_t;
            double dy = e.field_70163_u - this.field_70163_u;
            double dz = e.field_70161_v - this.field_70161_v;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Entities almost at the centre are skipped, which also keeps the divisions by dist
            // below away from zero.
            if (dist < 0.1) continue;

            // The search box is a cube, so its corners lie beyond shockRadius and get falloff 0 or
            // less.
            double falloff = 1.0 - dist / shockRadius;
            if (falloff <= 0) continue;

            if (atmosphere) {
                double horizDist = Math.sqrt(dx * dx + dz * dz);
                double hForce    = shockPower * falloff;
                if (horizDist > 0.01) {
                    e.field_70159_w += (dx / horizDist) * hForce;
                    e.field_70179_y += (dz / horizDist) * hForce;
                }
                e.field_70181_x += 0.15 * falloff;

                if (e instanceof EntityLivingBase) {
                    float damage;
                    if (dist <= killRange) {
                        damage = (float)(size * 3.5 * (1.0 - dist / killRange) + size);
                    } else if (dist <= damageRange) {
                        double t = (dist - killRange) / (damageRange - killRange);
                        damage = (float)(size * 1.5 * (1.0 - t));
                    } else {
                        damage = 0f;
                    }
                    if (damage > 0) {
                        ((EntityLivingBase) e).func_70097_a(DamageSource.field_76377_j, damage);
                    }
                }
            } else {
                // Example: size 2, entity 8 away gives falloff 0.5, a push of 0.4 along the
                // direction from the centre, and a flat 0.25 extra upward.
                e.field_70159_w += (dx / dist) * shockPower * falloff;
                e.field_70181_x += (dy / dist) * shockPower * falloff + 0.25;
                e.field_70179_y += (dz / dist) * shockPower * falloff;
            }
            e.field_70133_I = true;
        }
    }

    // ── Server screen shake packet ────────────────────────────────────────────

    private void sendShake(WorldServer world, BlockPos center, int size) {
        // Size 2 gives range 50, intensity 1.2 and 80 duration; intensity reaches the 3.0 cap at
        // size 8.
        double shakeRange = 20.0 + size * 15.0;
        float intensity   = 0.6f + size * 0.3f;
        int duration      = 40 + size * 20;
        double rangeSq    = shakeRange * shakeRange;

        PacketShake pkt =
            new PacketShake(
                duration, Math.min(intensity, 3.0f));
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayerMP)) continue;
            EntityPlayerMP mp = (EntityPlayerMP) obj;
            // Compares squared distances, so rangeSq must stay the square of shakeRange.
            if (mp.func_174831_c(center) <= rangeSq)
                NetworkHandler.CHANNEL.sendTo(pkt, mp);
        }
    }

    // ── Impact particles ──────────────────────────────────────────────────────

    private void spawnImpactParticles(WorldServer world, BlockPos center,
                                       int size, boolean atmo) {
        double cx = center.func_177958_n() + 0.5;
        double cy = center.func_177956_o() + 0.5;
        double cz = center.func_177952_p() + 0.5;

        int burst = 30 + size * 15;
        for (int i = 0; i < burst; i++) {
            double angle = field_70146_Z.nextDouble() * Math.PI * 2.0;
            double speed = 0.3 + field_70146_Z.nextDouble() * 0.5;
            world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                cx, cy, cz, 0,
                Math.cos(angle) * speed, 0.3 + field_70146_Z.nextDouble() * 0.4,
                Math.sin(angle) * speed, 1,
                Block.func_176210_f(Blocks.field_150348_b.func_176223_P()));
        }

        if (atmo) {
            int rimR = size * 4 + 2;
            // Same formula as in onImpact, so the rings keep pace with the queued shockwave.
            double waveSpeed = rimR * 6.0 / 20.0;

            // ── Expanding CLOUD rings — horizontal only, wave-speed synchronized ──
            int ringPerLayer = 1000 + size * 200;
            // Four stacked rings: each higher layer starts wider and drifts up a little more
            double[] layerDY   = {0.15, 0.60, 1.20, 2.00};
            // Particle load grows with size: size 2 gives 1400 per ring and 5600 across the four
            // rings.
            double[] layerR    = {0.80, 1.20, 1.60, 2.20};
            double[] layerVY   = {0.00, 0.00, 0.01, 0.03};

            for (int layer = 0; layer < layerDY.length; layer++) {
                double py = cy + layerDY[layer];
                double r = layerR[layer];
                for (int i = 0; i < ringPerLayer; i++) {
                    // Evenly spaced angles close each ring; velocity along the same direction
                    // makes the ring expand outward.
                    double angle = (double) i / ringPerLayer * Math.PI * 2.0;
                    double cos = Math.cos(angle), sin = Math.sin(angle);
                    world.func_180505_a(EnumParticleTypes.CLOUD, true,
                        cx + cos * r, py, cz + sin * r,
                        0, cos * waveSpeed, layerVY[layer], sin * waveSpeed, 1);
                }
            }

            // ── Leading-edge explosion ring ──
            int outerRingCount = 400 + size * 100;
            double outerR = 2.5 + field_70146_Z.nextDouble();
            for (int i = 0; i < outerRingCount; i++) {
                double angle = (double) i / outerRingCount * Math.PI * 2.0;
                double cos = Math.cos(angle), sin = Math.sin(angle);
                world.func_180505_a(EnumParticleTypes.EXPLOSION_NORMAL, true,
                    cx + cos * outerR, cy + 0.4, cz + sin * outerR,
                    0, cos * (waveSpeed * 0.95), 0.02, sin * (waveSpeed * 0.95), 1);
            }

            // ── Center explosion ──
            for (int i = 0; i < burst / 2; i++) {
                world.func_180505_a(EnumParticleTypes.EXPLOSION_HUGE, true,
                    cx + (field_70146_Z.nextDouble() - 0.5) * (size * 2),
                    cy + field_70146_Z.nextDouble() * size,
                    cz + (field_70146_Z.nextDouble() - 0.5) * (size * 2),
                    0, 0, 0, 0, 1);
            }

            // ── Swirling cloud vortex inside the crater ──
            int vortexCount = 60 + size * 30;
            for (int i = 0; i < vortexCount; i++) {
                double angle = field_70146_Z.nextDouble() * Math.PI * 2.0;
                double r = field_70146_Z.nextDouble() * rimR * 0.85;
                double px = cx + Math.cos(angle) * r;
                double pz = cz + Math.sin(angle) * r;
                double py = cy + field_70146_Z.nextDouble() * (size + 1);
                // Tangential swirl: perpendicular to radial direction
                double tangVx = -Math.sin(angle) * (0.05 + field_70146_Z.nextDouble() * 0.10);
                double tangVz = Math.cos(angle) * (0.05 + field_70146_Z.nextDouble() * 0.10);
                // Slight outward drift away from center
                double radVx = Math.cos(angle) * field_70146_Z.nextDouble() * 0.04;
                double radVz = Math.sin(angle) * field_70146_Z.nextDouble() * 0.04;
                // Slight upward so they don't clip ground
                double upVy = 0.06 + field_70146_Z.nextDouble() * 0.14;
                world.func_180505_a(EnumParticleTypes.CLOUD, true,
                    px, py, pz,
                    0, tangVx + radVx, upVy, tangVz + radVz, 1);
            }

            // ── Rising smoke pillar at center ──
            int pillarCount = 8 + size * 4;
            for (int i = 0; i < pillarCount; i++) {
                double angle = field_70146_Z.nextDouble() * Math.PI * 2.0;
                double r = field_70146_Z.nextDouble() * rimR * 0.4;
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    cx + Math.cos(angle) * r,
                    cy + field_70146_Z.nextDouble() * (size * 0.5),
                    cz + Math.sin(angle) * r,
                    0, (field_70146_Z.nextDouble() - 0.5) * 0.04,
                    0.12 + field_70146_Z.nextDouble() * 0.10,
                    (field_70146_Z.nextDouble() - 0.5) * 0.04, 1);
            }
        } else {
            // Space: smoke dust cloud
            for (int i = 0; i < burst; i++) {
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    cx + (field_70146_Z.nextDouble() - 0.5) * (size * 3),
                    cy + field_70146_Z.nextDouble() * size,
                    cz + (field_70146_Z.nextDouble() - 0.5) * (size * 3),
                    0, (field_70146_Z.nextDouble() - 0.5) * 0.05,
                    0.05 + field_70146_Z.nextDouble() * 0.08,
                    (field_70146_Z.nextDouble() - 0.5) * 0.05, 1, new int[0]);
            }
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("MeteorSize",    getSize());
        tag.func_74757_a("HasAtmo",       getHasAtmosphere());
        tag.func_74778_a("TypeName",      getTypeName());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        // Values pass through the setters, so size is clamped on load; the keys must match those
        // written above.
        setSize(tag.func_74762_e("MeteorSize"));
        setHasAtmosphere(tag.func_74767_n("HasAtmo"));
        setTypeName(tag.func_74779_i("TypeName"));
    }

    @Override public boolean func_70067_L()    { return true; }
    @Override public boolean func_70104_M()    { return false; }
    @Override public boolean func_70027_ad()   { return getHasAtmosphere(); }
}
