/*
 * Drives volcano spawning, growth and eruption from server ticks. Each tick, every registry entry
 * gains a fractional chance to start a volcano near a random player. Every active volcano and
 * steam vent then advances, and each is dropped once it is finished or its dimension's world can't
 * be fetched. A volcano first finds a floor, fills a lava bowl under its centre and rumbles nearby
 * players. While it builds, it queues rings of blocks as its scaled cone grows, places up to
 * BLOCKS_PER_TICK of them per tick, and sends smoke and rumbles that grow stronger with progress;
 * the eruption phase adds a one-time shockwave and crater, then repeated particle bursts. Block
 * breaks near an early-stage volcano add steam vents, and world unloads clear both lists for that
 * dimension.
 */
package com.symenex.handler;

import com.symenex.ModSounds;
import com.symenex.data.VolcanoData;
import com.symenex.data.VolcanoRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketShake;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Spawns volcanoes near players, grows each cone over its build time by
 * queueing block placements, then runs an eruption with a shockwave,
 * crater and particle effects. Breaking blocks near an early-stage volcano
 * opens a temporary steam vent.
 */
public class VolcanoHandler {

    /**
     * Set by the constructor to the most recently constructed handler, and null until one exists.
     */
    public static VolcanoHandler INSTANCE;

    /**
     * One generator shared by site choice, block choice, particles and sound pitches.
     */
    private final Random rand = new Random();
    /**
     * Shared by the tick, unload and break handlers. onServerTick removes an entry once isDone()
     * is true or its world can't be fetched, and onWorldUnload removes entries by dimension.
     */
    private final List<ActiveVolcano> activeVolcanoes = new ArrayList<>();
    /**
     * Vents live until their ticksRemaining reaches zero or their dimension's world is gone.
     */
    private final List<SteamVent> steamVents = new ArrayList<>();

    /**
     * Packed state ids of default states, computed once when the class loads. Queue entries hold
     * these ints, and drainBlockQueue turns them back into states with Block.func_176220_d.
     */
    private static final int STONE_STATE_ID     = Block.func_176210_f(Blocks.field_150348_b.func_176223_P());
    private static final int COBBLE_STATE_ID    = Block.func_176210_f(Blocks.field_150347_e.func_176223_P());
    private static final int MAGMA_STATE_ID     = Block.func_176210_f(Blocks.field_189877_df.func_176223_P());
    private static final int LAVA_STATE_ID      = Block.func_176210_f(Blocks.field_150353_l.func_176223_P());
    private static final int NETHERRACK_STATE_ID = Block.func_176210_f(Blocks.field_150424_aL.func_176223_P());
    // Maximum number of queued blocks placed per tick, spreading the build cost over time.
    private static final int BLOCKS_PER_TICK = 200;

    public static final int REAL_BUILD_TICKS = 72000;  // 1 hr real build
    /**
     * 1200 ticks is one minute at 20 ticks per second. onBlockBreak also compares buildTicks with
     * this value to give test volcanoes shorter vents.
     */
    public static final int TEST_BUILD_TICKS = 1200;

    /**
     * Each construction overwrites INSTANCE, so the last handler built is the one exposed.
     */
    public VolcanoHandler() { INSTANCE = this; }

    // ── Public API ────────────────────────────────────────────────────────

    public void startVolcanoNearPlayer(WorldServer world) {
        // Only EntityPlayer entries from the world's list are candidates; the focus is picked
        // uniformly among them.
        List<EntityPlayer> players = new ArrayList<>();
        for (Object obj : world.field_73010_i)
            if (obj instanceof EntityPlayer) players.add((EntityPlayer) obj);
        // With no candidates the call returns without starting anything.
        if (players.isEmpty()) return;

        EntityPlayer focus = players.get(rand.nextInt(players.size()));
        double angle = rand.nextDouble() * Math.PI * 2;
        // Picks a point 60 to 150 blocks away in a random direction. With angle 0, dist 90 and the
        // player at x=100, cx becomes 190. The int cast truncates toward zero.
        double dist  = 60 + rand.nextDouble() * 90;
        int cx = (int)(focus.field_70165_t + Math.cos(angle) * dist);
        int cz = (int)(focus.field_70161_v + Math.sin(angle) * dist);

        // REAL_ERUPTION_TICKS (6000) is five minutes at 20 ticks per second.
        startVolcano(world, cx, cz, REAL_BUILD_TICKS, ActiveVolcano.REAL_ERUPTION_TICKS);
    }

    /**
     * Uses the given column directly, with no player needed, and the short test build and eruption
     * times.
     */
    public void startTestVolcano(WorldServer world, int cx, int cz) {
        startVolcano(world, cx, cz, TEST_BUILD_TICKS, ActiveVolcano.TEST_ERUPTION_TICKS);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The handler reacts only to the END phase, so its work happens once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        // ── Natural volcano spawning ──────────────────────────────────────
        VolcanoRegistry registry = VolcanoRegistry.get(server);
        for (VolcanoData data : registry.getAll()) {
            WorldServer world = server.func_71218_a(data.dim);
            if (world == null || world.field_73010_i.isEmpty()) continue;
            // 72000 ticks make one hour, so perHour is an hourly rate. With perHour 2, each tick
            // adds 1/36000, so a volcano starts about every 36000 ticks. Dimensions with no
            // players accumulate nothing. At most one volcano starts per entry per tick, and any
            // excess over 1.0 carries forward.
            data.accumulator += data.perHour / 72000.0;
            if (data.accumulator >= 1.0) {
                data.accumulator -= 1.0;
                startVolcanoNearPlayer(world);
            }
        }

        // An explicit iterator lets finished or orphaned volcanoes be removed during the loop
        // without a ConcurrentModificationException.
        Iterator<ActiveVolcano> iter = activeVolcanoes.iterator();
        while (iter.hasNext()) {
            ActiveVolcano v = iter.next();
            WorldServer world = server.func_71218_a(v.dim);
            // A dimension with no fetchable world loses its volcano outright rather than keeping
            // it paused.
            if (world == null) { iter.remove(); continue; }

            tickVolcano(world, v);
            if (v.isDone()) iter.remove();
        }

        Iterator<SteamVent> sv = steamVents.iterator();
        while (sv.hasNext()) {
            SteamVent vent = sv.next();
            WorldServer world = server.func_71218_a(vent.dim);
            if (world == null) { sv.remove(); continue; }

            tickSteamVent(world, vent);
            // Checked after the tick, so a vent whose counter has just hit zero still emits its
            // last burst.
            if (vent.ticksRemaining <= 0) sv.remove();
        }
    }

    /**
     * A world that unloads, as when the server stops, takes its volcanoes and steam vents with it,
     * so none runs on in the next world loaded under the same dimension.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.getWorld().field_72995_K) return;
        // Every volcano and vent of the unloading dimension is removed, whatever its phase.
        int dim = event.getWorld().field_73011_w.getDimension();
        activeVolcanoes.removeIf(v -> v.dim == dim);
        steamVents.removeIf(vent -> vent.dim == dim);
    }

    // ── Steam vents from broken blocks ────────────────────────────────────

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getWorld().field_72995_K) return;
        if (!(event.getWorld() instanceof WorldServer)) return;
        WorldServer world = (WorldServer) event.getWorld();
        BlockPos pos = event.getPos();
        int dim = world.field_73011_w.getDimension();

        // Volcanoes are checked in list order and the loop breaks at the first match. A break
        // inside two overlapping volcanoes therefore opens only one vent.
        for (ActiveVolcano v : activeVolcanoes) {
            if (v.dim != dim) continue;
            // Only trigger vents during the first 40% of the build
            if ((float) v.ticksAlive / v.buildTicks > 0.4F) continue;

            double dx   = pos.func_177958_n() - v.centerX;
            double dz   = pos.func_177952_p() - v.centerZ;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Distance is horizontal only, so a break at any height inside the base radius counts.
            if (dist > v.baseRadius) continue;

            // A loud hiss at the broken block, pitched between 0.55 and 0.70.
            world.func_184148_a(null, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                    SoundEvents.field_187539_bB, SoundCategory.BLOCKS,
                    3.0F, 0.55F + rand.nextFloat() * 0.15F);

            // Test volcanoes are recognised by buildTicks equal to TEST_BUILD_TICKS and get
            // 600-tick vents (30 seconds). All others get 1200 ticks.
            int ventDuration = (v.buildTicks == TEST_BUILD_TICKS) ? 600 : 1200;
            steamVents.add(new SteamVent(dim, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), ventDuration));
            break;
        }
    }

    // ── Start a volcano ───────────────────────────────────────────────────

    private void startVolcano(WorldServer world, int cx, int cz, int buildTicks, int eruptionTicks) {
        // findSolidFloor returns -1 when the column has no qualifying block, and then no volcano
        // is created.
        int baseY = findSolidFloor(world, cx, cz);
        if (baseY < 0) return;

        IBlockState surfaceState = world.func_180495_p(new BlockPos(cx, baseY, cz));
        int baseStateId = Block.func_176210_f(surfaceState);
        // A liquid surface isn't used as the cone's base material; stone is used instead.
        if (surfaceState.func_185904_a().func_76224_d()) baseStateId = STONE_STATE_ID;

        // 22–28 block target height for a full cone
        int targetHeight = 22 + rand.nextInt(7);

        ActiveVolcano v = new ActiveVolcano(
                world.field_73011_w.getDimension(), cx, cz, baseY,
                targetHeight, buildTicks, eruptionTicks, baseStateId
        );

        // The lava bowl is filled immediately, below the base and before any cone block is queued.
        placeLavaPocket(world, v);
        v.lavaPocketPlaced = true;

        activeVolcanoes.add(v);

        // Early rumble to nearby players
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) obj;
            double dx = p.field_70165_t - cx, dz = p.field_70161_v - cz;
            if (Math.sqrt(dx * dx + dz * dz) < 300)
                world.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                        ModSounds.SHAKE_RUMBLE, SoundCategory.BLOCKS, 1.0F, 0.28F);
        }
    }

    // ── Per-tick volcano logic ────────────────────────────────────────────

    private void tickVolcano(WorldServer world, ActiveVolcano v) {
        // The counter rises before the phase check, so progress and the modulo timers below all
        // see the updated tick count.
        v.ticksAlive++;

        // Once the eruption phase begins, block draining, ring queuing and build-phase ambience
        // stop for this volcano.
        if (v.isEruptionPhase()) {
            tickEruption(world, v);
            return;
        }

        // ── Drain queued block placements across ticks ────────────────
        drainBlockQueue(world, v, BLOCKS_PER_TICK);

        float buildProgress = v.buildProgress();

        // ── Enqueue new ring slices as the cone grows ─────────────────
        int currH = v.currentScaledH();
        int currR = v.currentScaledR();
        // New rings are queued only when the scaled height or radius grows. Storing the new values
        // marks them as already queued.
        if (currH > v.lastBuiltH || currR > v.lastBuiltR) {
            enqueueNewBlocks(v, currH, currR, v.lastBuiltH, v.lastBuiltR);
            v.lastBuiltH = currH;
            v.lastBuiltR = currR;
        }

        // ── Ambient smoke and rumbles, intensifying with progress ─────
        if (v.ticksAlive % 30 == 0)
            spawnAmbientSmoke(world, v, buildProgress);

        // The rumble period shrinks as the build advances: 80 ticks at progress 0, 52 at 0.5 (80 −
        // 27.5, truncated) and 25 at 1.0. Volume goes from 0.4 to 1.4 and pitch from 0.25 to 0.40
        // over the same range.
        int rumbleInterval = (int)(80 - buildProgress * 55);
        if (v.ticksAlive % rumbleInterval == 0) {
            float vol   = 0.4F + buildProgress * 1.0F;
            float pitch = 0.25F + buildProgress * 0.15F;
            for (Object obj : world.field_73010_i) {
                if (!(obj instanceof EntityPlayerMP)) continue;
                EntityPlayerMP p = (EntityPlayerMP) obj;
                double dx = p.field_70165_t - v.centerX, dz = p.field_70161_v - v.centerZ;
                if (Math.sqrt(dx * dx + dz * dz) < 200)
                    world.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                            ModSounds.SHAKE_RUMBLE, SoundCategory.BLOCKS, vol, pitch);
            }
        }
    }

    // ── Eruption phase ────────────────────────────────────────────────────

    private void tickEruption(WorldServer world, ActiveVolcano v) {
        // Eruption ticks are counted separately from ticksAlive, so the particle cadence starts
        // fresh at eruption.
        v.eruptionTicksAlive++;

        // The flag makes the shockwave and crater happen exactly once, on the first eruption tick.
        if (!v.shockwaveFired) {
            v.shockwaveFired = true;
            fireShockwave(world, v);
            openCrater(world, v);
        }

        // Column particles come every second eruption tick and smoke every fifth. Ticks divisible
        // by 10 get both.
        if (v.eruptionTicksAlive % 2 == 0) spawnEruptionParticles(world, v);
        if (v.eruptionTicksAlive % 5 == 0) spawnEruptionSmoke(world, v);
    }

    // ── Block-queue helpers ───────────────────────────────────────────────

    /**
     * For each height from the base up to currH, compare the Fuji radius of
     * the new cone with that of the previous cone and enqueue the ring of
     * blocks lying between the two.
     */
    private void enqueueNewBlocks(ActiveVolcano v, int currH, int currR, int prevH, int prevR) {
        // Heights run from 0 to currH inclusive. Heights at or above prevH have no old ring
        // (oldRad 0), so their full discs are queued.
        if (currH <= 0) return;
        for (int h = 0; h <= currH; h++) {
            double newRad = ActiveVolcano.fujiRadius(h, currH, currR);
            double oldRad = (prevH > 0 && h < prevH)
                    ? ActiveVolcano.fujiRadius(h, prevH, prevR) : 0.0;

            // The 0.01 margin skips heights where the radius grew by only a rounding amount.
            if (newRad <= oldRad + 0.01) continue;  // no new blocks at this height

            // The scan square is padded to the next whole radius. With oldRad 3.0 and newRad 4.2,
            // rCell is 5. Offset (4,0) at distance 4 is queued, while (3,0) at distance 3 and
            // (3,3) at about 4.24 are not.
            int rCell = (int) Math.ceil(newRad);
            // One state is drawn per height. The rest of a slice shares that block, chosen against
            // targetHeight rather than the current scaled height.
            int stateId = getVolcanoBlockStateId(h, v.targetHeight, v.baseBlockStateId);

            for (int dx = -rCell; dx <= rCell; dx++)
                for (int dz = -rCell; dz <= rCell; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    // Keeps only cells in the ring (oldRad, newRad], so cells already queued for
                    // the smaller cone are never queued twice. A new top layer (oldRad 0) keeps
                    // its centre cell too.
                    if ((oldRad > 0 && dist <= oldRad) || dist > newRad) continue;
                    // Entry layout is {x, y, z, stateId}, with y measured from baseY.
                    v.blockQueue.add(new int[]{v.centerX + dx, v.baseY + h, v.centerZ + dz, stateId});
                }
        }
    }

    /**
     * Pull up to {@code maxPerTick} entries off the block queue and place them.
     * Entries in unloaded chunks are dropped without counting toward the limit.
     */
    private void drainBlockQueue(WorldServer world, ActiveVolcano v, int maxPerTick) {
        int processed = 0;
        while (!v.blockQueue.isEmpty() && processed < maxPerTick) {
            int[] entry = v.blockQueue.poll();
            int bx = entry[0], by = entry[1], bz = entry[2], stateId = entry[3];
            BlockPos bp = new BlockPos(bx, by, bz);
            if (!world.func_175668_a(bp, false)) continue;  // skip unloaded chunks

            IBlockState current = world.func_180495_p(bp);
            IBlockState target  = Block.func_176220_d(stateId);

            // Blocks of material field_151587_i are left in place, but still count toward the
            // per-tick limit.
            if (current.func_185904_a() == Material.field_151587_i) { processed++; continue; }
            // Identity comparison of states. A block that already matches costs a slot but
            // triggers no update.
            if (current == target) { processed++; continue; }

            world.func_180501_a(bp, target, 2);  // flags=2: send to client, don't update neighbours
            processed++;

            // Tiny smoke puff at a few random positions
            if (rand.nextInt(12) == 0) {
                world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                        bx + 0.5, by + 1.1, bz + 0.5, 0,
                        (rand.nextDouble() - 0.5) * 0.1, 0.05 + rand.nextDouble() * 0.1,
                        (rand.nextDouble() - 0.5) * 0.1, 1.0, new int[0]);
            }
        }
    }

    // ── Lava pocket ───────────────────────────────────────────────────────

    private void placeLavaPocket(WorldServer world, ActiveVolcano v) {
        // Fills a lower half-ball of radius 3 under the centre, where dx²+dy²+dz² ≤ 9. For
        // example, (2,−2,1) gives 9 and is filled, while (2,−2,2) gives 12 and is skipped.
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -3; dy <= 0; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    if (dx * dx + dy * dy + dz * dz > 9) continue;
                    BlockPos lp = new BlockPos(v.centerX + dx, v.baseY + dy, v.centerZ + dz);
                    if (!world.func_175668_a(lp, false)) continue;
                    IBlockState s = world.func_180495_p(lp);
                    // Only blocks whose material isn't field_151579_a are replaced, so openings in
                    // the bowl stay as they are. Flag 3 is used here, unlike the flag 2 used for
                    // queued cone blocks.
                    if (s.func_185904_a() != Material.field_151579_a)
                        world.func_180501_a(lp, Blocks.field_150353_l.func_176223_P(), 3);
                }
    }

    // ── Steam vent ────────────────────────────────────────────────────────

    private void tickSteamVent(WorldServer world, SteamVent vent) {
        // Decremented first, so a 600-tick vent emits on counter values 599 down to 0.
        vent.ticksRemaining--;
        double cx = vent.x + 0.5, cy = vent.y + 1.0, cz = vent.z + 0.5;

        // Eighteen cloud particles per tick rise at 0.8 to 2.0 upward speed from a 0.6-wide patch
        // with little sideways drift.
        for (int i = 0; i < 18; i++) {
            double vy = 0.8 + rand.nextDouble() * 1.2;
            double ox = (rand.nextDouble() - 0.5) * 0.6;
            double oz = (rand.nextDouble() - 0.5) * 0.6;
            double spread = 0.05;
            world.func_180505_a(EnumParticleTypes.CLOUD, true,
                    cx + ox, cy, cz + oz, 0,
                    (rand.nextDouble() - 0.5) * spread, vy,
                    (rand.nextDouble() - 0.5) * spread, 1.0, new int[0]);
        }
        // Large smoke comes on every third counter value, and the hiss on every 25th, at a lower
        // volume than the opening hiss.
        if (vent.ticksRemaining % 3 == 0)
            world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    cx, cy + 1.0, cz, 0,
                    (rand.nextDouble() - 0.5) * 0.08, 0.4 + rand.nextDouble() * 0.3,
                    (rand.nextDouble() - 0.5) * 0.08, 1.0, new int[0]);

        if (vent.ticksRemaining % 25 == 0)
            world.func_184148_a(null, vent.x, vent.y, vent.z,
                    SoundEvents.field_187539_bB, SoundCategory.BLOCKS,
                    1.4F, 0.65F + rand.nextFloat() * 0.2F);
    }

    // ── Shockwave ─────────────────────────────────────────────────────────

    private void fireShockwave(WorldServer world, ActiveVolcano v) {
        double cx  = v.centerX + 0.5;
        double topY = v.topY() + 1.0;
        double cz  = v.centerZ + 0.5;

        // Three layered blasts: volumes 20, 17 and 14, with pitches 0.40, 0.48 and 0.56.
        for (int i = 0; i < 3; i++) {
            float vol   = 20.0F - i * 3.0F;
            float pitch = 0.40F + i * 0.08F;
            world.func_184148_a(null, cx, topY, cz,
                    SoundEvents.field_187539_bB, SoundCategory.BLOCKS, vol, pitch);
        }
        world.func_184148_a(null, cx, topY, cz,
                SoundEvents.field_187754_de, SoundCategory.WEATHER, 15.0F, 0.55F);

        for (int i = 0; i < 600; i++) {
            double azimuth = rand.nextDouble() * Math.PI * 2;
            // The polar angle runs up to 0.55π, just past horizontal. Most particles fly upward,
            // and a few get a slightly negative vy from cos(polar).
            double polar   = rand.nextDouble() * Math.PI * 0.55;
            double speed   = 0.8 + rand.nextDouble() * 4.0;

            double vx = Math.sin(polar) * Math.cos(azimuth) * speed;
            double vy = Math.cos(polar) * speed;
            double vz = Math.sin(polar) * Math.sin(azimuth) * speed;

            double ox = (rand.nextDouble() - 0.5) * 4.0;
            double oz = (rand.nextDouble() - 0.5) * 4.0;

            // Each of the 600 particles has a one-in-five chance of each of the five types.
            int r = rand.nextInt(5);
            EnumParticleTypes pType;
            if      (r == 0) pType = EnumParticleTypes.EXPLOSION_LARGE;
            else if (r == 1) pType = EnumParticleTypes.SMOKE_LARGE;
            else if (r == 2) pType = EnumParticleTypes.FLAME;
            else if (r == 3) pType = EnumParticleTypes.LAVA;
            else             pType = EnumParticleTypes.BLOCK_DUST;

            // BLOCK_DUST takes a state id argument, which here is the netherrack constant.
            if (pType == EnumParticleTypes.BLOCK_DUST)
                world.func_180505_a(pType, true, cx + ox, topY, cz + oz, 0, vx, vy, vz, 1.0,
                        new int[]{NETHERRACK_STATE_ID});
            else
                world.func_180505_a(pType, true, cx + ox, topY, cz + oz, 0, vx, vy, vz, 1.0D, new int[0]);
        }

        // The same shake packet goes to every player in the world, whatever their distance from
        // the volcano.
        PacketShake shockPkt = new PacketShake(120, 2.5F);
        for (Object obj : world.field_73010_i)
            if (obj instanceof EntityPlayerMP)
                NetworkHandler.CHANNEL.sendTo(shockPkt, (EntityPlayerMP) obj);
    }

    // ── Crater ────────────────────────────────────────────────────────────

    private void openCrater(WorldServer world, ActiveVolcano v) {
        // For the 22–28 target heights chosen in startVolcano, targetHeight / 12 is 1 or 2, so the
        // radius comes out as 3.
        int craterRadius = Math.max(3, v.targetHeight / 12);
        int topY = v.topY();

        for (int dx = -craterRadius; dx <= craterRadius; dx++)
            for (int dz = -craterRadius; dz <= craterRadius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > craterRadius) continue;
                for (int dy = 0; dy <= 3; dy++) {
                    BlockPos bp = new BlockPos(v.centerX + dx, topY - dy, v.centerZ + dz);
                    if (!world.func_175668_a(bp, false)) continue;
                    // Layers 0 to 2 within 0.55 × radius (1.65 blocks) get lava, and every other
                    // cell of the disc, plus the whole of layer 3, is set to field_150350_a. For
                    // example, (1,1) at distance 1.41 gets lava in its top three layers, while
                    // (2,0) at distance 2 is set to field_150350_a.
                    if (dy == 3 || dist > craterRadius * 0.55)
                        world.func_180501_a(bp, Blocks.field_150350_a.func_176223_P(), 2);
                    else
                        world.func_180501_a(bp, Blocks.field_150353_l.func_176223_P(), 3);
                }
            }
    }

    // ── Eruption particles ────────────────────────────────────────────────

    private void spawnEruptionParticles(WorldServer world, ActiveVolcano v) {
        double cx = v.centerX + 0.5, cy = v.topY() + 0.5, cz = v.centerZ + 0.5;
        // Uses the same formula as openCrater, so particle spreads match the crater size. Each
        // call emits 177 particles in total.
        int craterR = Math.max(3, v.targetHeight / 12);

        // Heavy upward netherrack column (dominant, dark, cinder look)
        for (int i = 0; i < 70; i++) {
            double ox = (rand.nextDouble() - 0.5) * craterR;
            double oz = (rand.nextDouble() - 0.5) * craterR;
            double vy = 2.0 + rand.nextDouble() * 1.5;
            double vx = (rand.nextDouble() - 0.5) * 0.35;
            double vz = (rand.nextDouble() - 0.5) * 0.35;
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    cx + ox, cy, cz + oz, 0, vx, vy, vz, 1.0, new int[]{NETHERRACK_STATE_ID});
        }

        // Flame (hot column mixed into the netherrack)
        for (int i = 0; i < 45; i++) {
            double ox = (rand.nextDouble() - 0.5) * craterR * 0.8;
            double oz = (rand.nextDouble() - 0.5) * craterR * 0.8;
            double vy = 1.5 + rand.nextDouble() * 1.5;
            world.func_180505_a(EnumParticleTypes.FLAME, true,
                    cx + ox, cy, cz + oz, 0,
                    (rand.nextDouble() - 0.5) * 0.2, vy, (rand.nextDouble() - 0.5) * 0.2, 1.0, new int[0]);
        }

        // Outward radial ejecta ring
        for (int i = 0; i < 50; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            // Ejecta land 1 to 1 + 1.5·craterR blocks from the centre, which is up to 5.5 blocks
            // for a radius of 3.
            double dist  = 1.0 + rand.nextDouble() * craterR * 1.5;
            double ox = Math.cos(angle) * dist;
            double oz = Math.sin(angle) * dist;
            double vy = 0.6 + rand.nextDouble() * 1.0;
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    cx + ox, cy, cz + oz, 0,
                    (rand.nextDouble() - 0.5) * 0.5, vy, (rand.nextDouble() - 0.5) * 0.5,
                    1.0, new int[]{NETHERRACK_STATE_ID});
        }

        // Lava bombs around the crater
        for (int i = 0; i < 12; i++) {
            double ox = (rand.nextDouble() - 0.5) * craterR * 1.2;
            double oz = (rand.nextDouble() - 0.5) * craterR * 1.2;
            // Lava particles are placed slightly below the crater top with zero velocity
            // arguments.
            world.func_180505_a(EnumParticleTypes.LAVA, true,
                    cx + ox, cy - 0.2, cz + oz, 0, 0.0, 0.0, 0.0, 0.0, new int[0]);
        }
    }

    private void spawnEruptionSmoke(WorldServer world, ActiveVolcano v) {
        double cx = v.centerX + 0.5, cy = v.topY() + 1.0, cz = v.centerZ + 0.5;
        // Thirty large smoke particles rise slowly from a 6 × 6 area above the crater top.
        for (int i = 0; i < 30; i++) {
            double ox = (rand.nextDouble() - 0.5) * 6;
            double oz = (rand.nextDouble() - 0.5) * 6;
            double vy = 0.3 + rand.nextDouble() * 0.5;
            world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    cx + ox, cy, cz + oz, 0,
                    (rand.nextDouble() - 0.5) * 0.06, vy, (rand.nextDouble() - 0.5) * 0.06, 1.0, new int[0]);
        }
    }

    // ── Ambient build-phase smoke ─────────────────────────────────────────
    //
    // • < 20%: nothing
    // • ≥ 20%: steady smoke, density increasing with progress

    private void spawnAmbientSmoke(WorldServer world, ActiveVolcano v, float buildProgress) {
        if (buildProgress < 0.2F) return;
        int topY = v.currentTopY();
        double cx = v.centerX + 0.5, cz = v.centerZ + 0.5;
        // Density grows with progress: 5 particles at 0.2 and 15 at 1.0. Below 0.2 nothing is
        // emitted.
        int count = 3 + (int)(buildProgress * 12);
        for (int i = 0; i < count; i++) {
            double ox  = (rand.nextDouble() - 0.5) * 6;
            double oz  = (rand.nextDouble() - 0.5) * 6;
            world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    cx + ox, topY + 0.5, cz + oz, 0,
                    (rand.nextDouble() - 0.5) * 0.04, 0.08 + rand.nextDouble() * 0.12,
                    (rand.nextDouble() - 0.5) * 0.04, 1.0, new int[0]);
        }
    }

    // ── Terrain helpers ───────────────────────────────────────────────────

    private int findSolidFloor(WorldServer world, int cx, int cz) {
        // Scans downward from one above func_189649_b's value, capped at 255, to y = 5. It returns
        // the first block whose material is neither field_151579_a nor flagged by func_76224_d, or
        // -1.
        int startY = world.func_189649_b(cx, cz) + 1;
        for (int y = Math.min(startY, 255); y >= 5; y--) {
            IBlockState s = world.func_180495_p(new BlockPos(cx, y, cz));
            if (s.func_185904_a() != Material.field_151579_a && !s.func_185904_a().func_76224_d()) return y;
        }
        return -1;
    }

    /**
     * Chooses a block by distance from the top layer. With H = 25: h = 25 gives magma at 35%, h =
     * 23–24 magma at 12%, h = 20–22 cobble at 60%, and lower heights cobble at 6%, otherwise
     * baseStateId.
     */
    private int getVolcanoBlockStateId(int h, int H, int baseStateId) {
        int fromTop = H - h;
        if (fromTop == 0) return rand.nextFloat() < 0.35F ? MAGMA_STATE_ID : STONE_STATE_ID;
        if (fromTop <= 2) return rand.nextFloat() < 0.12F ? MAGMA_STATE_ID : STONE_STATE_ID;
        if (fromTop <= 5) return rand.nextFloat() < 0.60F ? COBBLE_STATE_ID : STONE_STATE_ID;
        return rand.nextFloat() < 0.06F ? COBBLE_STATE_ID : baseStateId;
    }

    /**
     * A vent holds its dimension, its block position and a countdown that tickSteamVent lowers
     * once per server tick.
     */
    private static final class SteamVent {
        final int dim, x, y, z;
        int ticksRemaining;
        SteamVent(int dim, int x, int y, int z, int duration) {
            this.dim = dim; this.x = x; this.y = y; this.z = z;
            this.ticksRemaining = duration;
        }
    }
}
