package com.symenex.handler;

import com.symenex.HyperionConfig;
import com.symenex.data.VacuumLeakRegion;
import com.symenex.data.VacuumLeakRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketSpacePhysics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class VacuumLeakHandler {

    /**
     * Players in space mode. Their countdown is in spaceTicks and their push direction in
     * spaceDir; all three are set and cleared together.
     */
    private final Set<UUID>          spacePlayers    = new HashSet<>();
    private final Map<UUID, Integer> spaceTicks      = new HashMap<>();
    private final Map<UUID, Vec3d>  spaceDir        = new HashMap<>();

    // BFS resumption: one task per region, persists across ticks until complete.
    private final Map<String, BfsTask> activeTasks = new HashMap<>();

    // Drift mode: players flying free in a dimension with no gravity (e.g. space).
    private final Set<UUID>           driftPlayers = new HashSet<>();

    // Hole cache — each region with dirty==false has its holes computed once and stored
    // here.  The per-tick player loop iterates the cache instead of scanning boundaryBlocks
    // every tick.  Entries are cleared/updated when a region becomes dirty or its BFS applies.
    private final Map<String, List<BlockPos>> cachedHoles  = new HashMap<>();
    /**
     * Names of regions whose cached hole list must be recomputed the next time their dimension is
     * processed.
     */
    private final Set<String>                holesDirty     = new HashSet<>();

    private final Random rand     = new Random();
    private int        particleClock = 0;

    private static final double MAX_SUCTION_FORCE    = 0.8;  // max suction per tick (blocks/tick)
    private static final int    SPACE_DURATION       = 200; // 10 s
    private static final double PARTICLE_INSIDE_RANGE = 14.0;
    private static final double PARTICLE_OUTSIDE_JET  = 5.0;
    /**
     * Counted in server ticks via particleClock, so the 0.5 s only holds at 20 ticks per second.
     */
    private static final int    HOLE_REFRESH_INTERVAL = 10;  // refresh hole positions every 10 ticks (0.5 s)
    private static final EnumFacing[] FACES = EnumFacing.values();  // cached — avoid allocation in hot loops

    // ── Block-change listener — mark owning regions dirty on any block change ──────

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getWorld().field_72995_K) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);
        BlockPos pos = event.getPos();
        int dim = event.getWorld().field_73011_w.getDimension();
        for (VacuumLeakRegion region : reg.getAllRegions()) {
            if (region.dim != dim) continue;
            // A locked region never reruns its BFS. Its air and boundary sets stay fixed, and only
            // the hole list is recomputed when a hull position changes.
            if (region.locked) {
                // Player broke a block on the locked hull — rebuild hole cache
                if (region.boundaryBlocks.contains(pos)) holesDirty.add(region.name);
                continue;
            }
            // Only mark dirty if the changed block is part of the pressurised volume
            // (hull or air interior) or directly adjacent to the air interior.
            boolean affects = region.boundaryBlocks.contains(pos)
                           || region.airBlocks.contains(pos);
            if (!affects) {
                for (EnumFacing face : FACES) {
                    if (region.airBlocks.contains(pos.func_177972_a(face))) {
                        affects = true;
                        break;
                    }
                }
            }
            if (affects) {
                region.dirty = true;
                holesDirty.add(region.name);
                // Dropping the running task makes the BFS start over from the current world,
                // instead of finishing a search that has been partly overtaken.
                activeTasks.remove(region.name);
                reg.markRegionDirty();
            }
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.PlaceEvent event) {
        // Only server-side worlds are handled; client worlds return at once.
        if (event.getWorld().field_72995_K) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);
        BlockPos pos = event.getPos();
        int dim = event.getWorld().field_73011_w.getDimension();
        for (VacuumLeakRegion region : reg.getAllRegions()) {
            if (region.dim != dim) continue;
            if (region.locked) {
                // Player placed a block on the locked hull — rebuild hole cache
                if (region.boundaryBlocks.contains(pos)) holesDirty.add(region.name);
                continue;
            }
            // Only mark dirty if the placed position is inside the pressurised air volume
            // or directly adjacent to it.
            boolean affects = region.airBlocks.contains(pos);
            if (!affects) {
                for (EnumFacing face : FACES) {
                    if (region.airBlocks.contains(pos.func_177972_a(face))) {
                        affects = true;
                        break;
                    }
                }
            }
            if (affects) {
                region.dirty = true;
                holesDirty.add(region.name);
                activeTasks.remove(region.name);
                reg.markRegionDirty();
            }
        }
    }

    // ── Server tick ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        VacuumLeakRegistry reg     = VacuumLeakRegistry.get(server);
        Collection<VacuumLeakRegion> regions = reg.getAllRegions();
        // With no regions the tick returns before particleClock advances, so every clock-based
        // interval pauses.
        if (regions.isEmpty()) return;

        particleClock++;

        // ── BFS: step all dirty regions ─────────────────────────────────────────
        long worldTime = server.func_71218_a(0).func_82737_E();

        // Evict BFS tasks whose region no longer exists or is already clean
        for (String taskName : new ArrayList<>(activeTasks.keySet())) {
            VacuumLeakRegion r = reg.getRegion(taskName);
            if (r == null) { activeTasks.remove(taskName); cachedHoles.remove(taskName); holesDirty.remove(taskName); }
            else if (!r.dirty) activeTasks.remove(taskName);
        }

        for (VacuumLeakRegion region : regions) {
            if (!region.dirty) continue;
            // Clearing dirty without a BFS keeps the stored air and boundary sets exactly as they
            // were when the region was locked.
            if (region.locked) { region.dirty = false; continue; } // locked: BFS skipped

            // No seed points: reset to an unsealed, empty region instead of running the BFS.
            if (region.insidePoints.isEmpty()) {
                region.sealed = false;
                region.airBlocks.clear();
                region.boundaryBlocks.clear();
                region.dirty = false;
                reg.markRegionDirty();
                continue;
            }

            String name = region.name;

            BfsTask task = activeTasks.get(name);
            if (task == null) {
                WorldServer world = server.func_71218_a(region.dim);
                // An unloaded dimension leaves the region dirty, and building the task is retried
                // on the next tick.
                if (world == null) continue;
                // The vent, non-sealable and extra-sealable id sets are taken once, when the task
                // is built. Later changes to them only apply after the region is marked dirty
                // again.
                task = new BfsTask(region, world,
                        buildVentIds(reg),
                        buildNonSealableIds(reg),
                        buildSealableExtras(reg));
                activeTasks.put(name, task);
            }

            // Each tick a region processes at most bfsBlocksPerTick blocks. A large region can
            // stay dirty, with no holes, over many ticks.
            boolean finished = task.step(HyperionConfig.bfsBlocksPerTick);
            if (finished) {
                task.apply();
                activeTasks.remove(name);
                // BFS done — invalidate the hole cache for this region
                cachedHoles.remove(name);
                holesDirty.add(name);
                reg.markRegionDirty();
            }
        }

        // ── Boundary visualization particles ────────────────────────────────────
        if (particleClock % 10 == 0) {
            for (VacuumLeakRegion region : regions) {
                if (region.visualizeUntilTick <= worldTime) continue;
                if (region.boundaryBlocks.isEmpty()) continue;
                WorldServer vizWorld = server.func_71218_a(region.dim);
                if (vizWorld == null) continue;
                // Outline the boundary with particles; large boundaries are sampled
                // down to roughly 1500 positions.
                int skip = Math.max(1, region.boundaryBlocks.size() / 1500);
                int n = 0;
                for (BlockPos b : region.boundaryBlocks) {
                    if (n++ % skip != 0) continue;
                    if (!vizWorld.func_175668_a(b, false)) continue;
                    if (vizWorld.func_175623_d(b)) {
                        // Air boundary position — bright flame
                        vizWorld.func_180505_a(EnumParticleTypes.FLAME, true,
                                b.func_177958_n() + 0.5, b.func_177956_o() + 0.5, b.func_177952_p() + 0.5, 3, 0.15, 0.15, 0.15, 0.0);
                    } else {
                        // Solid boundary block — soft enchantment glow overlay
                        vizWorld.func_180505_a(EnumParticleTypes.ENCHANTMENT_TABLE, true,
                                b.func_177958_n() + 0.5, b.func_177956_o() + 0.5, b.func_177952_p() + 0.5, 1, 0.3, 0.3, 0.3, 0.0);
                    }
                }
            }
        }

        // ── Vacuum leaks + player suction ───────────────────────────────────────
        Set<Integer> spaceDims = buildSpaceDims();
        // Shared by every dimension in this tick, so all caches refresh on the same tick.
        boolean periodicRefresh = (particleClock % HOLE_REFRESH_INTERVAL == 0);

        for (WorldServer world : server.field_71305_c) {
            int dim = world.field_73011_w.getDimension();

            // Build per-region hole map for this dimension.
            // Fast path: use cachedHoles (no boundaryBlocks iteration).
            // Recompute only if dirty, never cached, or on the periodic tick.
            Map<VacuumLeakRegion, List<BlockPos>> regionHoles = new HashMap<>();
            for (VacuumLeakRegion region : regions) {
                if (region.dim != dim || region.boundaryBlocks.isEmpty()) continue;
                // A region still being rebuilt by the BFS gets no holes, so there is no suction or
                // hole particles until its BFS finishes.
                if (region.dirty) { cachedHoles.remove(region.name); continue; }
                String rName = region.name;
                // Compute on first encounter, periodic tick, or explicit dirty signal
                if (periodicRefresh || holesDirty.contains(rName) || !cachedHoles.containsKey(rName)) {
                    cachedHoles.put(rName, computeVacuumHoles(world, region, regions));
                    holesDirty.remove(rName);
                }
                List<BlockPos> holes = cachedHoles.get(rName);
                if (holes != null && !holes.isEmpty()) {
                    regionHoles.put(region, holes);
                }
            }

            // Spawn particles for every hole that has at least one nearby player.
            // No player = no particles.  Runs every 2 ticks.
            if (particleClock % 2 == 0) {
                for (Map.Entry<VacuumLeakRegion, List<BlockPos>> e : regionHoles.entrySet()) {
                    // The range is the outside jet length plus the inside range (5 + 14), so
                    // particles spawn only when a player is within 19 blocks of some hole.
                    if (hasNearbyPlayer(world, e.getValue(), PARTICLE_OUTSIDE_JET + PARTICLE_INSIDE_RANGE)) {
                        spawnHoleParticles(world, e.getKey(), e.getValue());
                    }
                }
            }

            for (EntityPlayer playerBase : world.field_73010_i) {
                if (!(playerBase instanceof EntityPlayerMP)) continue;
                EntityPlayerMP player = (EntityPlayerMP) playerBase;
                UUID uid = player.func_110124_au();

                // Players in space mode or drift mode skip suction and ejection entirely.
                if (spacePlayers.contains(uid)) {
                    applySpacePhysics(player);
                    // Counts down from SPACE_DURATION. At zero the player moves to drift mode
                    // instead of going back to normal physics.
                    int remaining = spaceTicks.getOrDefault(uid, 0) - 1;
                    if (remaining <= 0) {
                        enterDriftMode(player);  // continue as drift particle instead of removing
                    } else {
                        spaceTicks.put(uid, remaining);
                    }
                    continue;  // skip normal suction while in zero-gravity
                }

                // Drift mode: player is in zero-g after space mode ends, until touching a block
                if (driftPlayers.contains(uid)) {
                    // Drift ends as soon as any collision box lies within 0.1 blocks of the
                    // player's bounding box.
                    AxisAlignedBB bb = player.func_174813_aQ().func_186662_g(0.1);
                    boolean touchingBlock = !world.func_184144_a(player, bb).isEmpty();
                    if (touchingBlock) {
                        exitDriftMode(player);
                        continue;
                    }
                    applyDriftPhysics(player);
                    continue;
                }

                // Measured at the body centre (feet plus half the height), not at the feet.
                Vec3d playerPos = new Vec3d(player.field_70165_t, player.field_70163_u + player.field_70131_O / 2.0, player.field_70161_v);
                BlockPos playerBlock = new BlockPos(playerPos.field_72450_a, playerPos.field_72448_b, playerPos.field_72449_c);

                for (Map.Entry<VacuumLeakRegion, List<BlockPos>> e : regionHoles.entrySet()) {
                    VacuumLeakRegion region = e.getKey();
                    List<BlockPos> holes = e.getValue();

                    if (region.bypassedPlayers.contains(uid)) continue;
                    // Suction only reaches players whose body-centre block is in this region's air
                    // volume, and players on the bypass list are exempt.
                    if (!region.airBlocks.contains(playerBlock)) continue;

                    // Only apply physics for the nearest hole — avoids compounding
                    // force from multiple nearby holes
                    BlockPos closest = closestHole(holes, playerPos);
                    if (closest == null) continue;

                    Vec3d holeCenter = new Vec3d(
                            closest.func_177958_n() + 0.5, closest.func_177956_o() + 0.5, closest.func_177952_p() + 0.5);
                    Vec3d delta  = holeCenter.func_178788_d(playerPos);
                    double distSq = delta.field_72450_a * delta.field_72450_a + delta.field_72448_b * delta.field_72448_b + delta.field_72449_c * delta.field_72449_c;
                    // Skips a player sitting on the hole centre, where dividing by the distance
                    // would blow up.
                    if (distSq < 0.01) continue;

                    // Within 1.5 blocks of the hole centre (2.25 = 1.5²) the player is thrown out
                    // instead of pulled. The teleport puts the body centre 1.2 blocks past the
                    // hole along its outward normal; half the height is subtracted because the
                    // position set is the feet, not the centre.
                    if (distSq < 2.25) {
                        // Thrown out: scale ejection strength by destination.
                        // Space-bound players get a milder push; same-world exits get a
                        // stronger launch.
                        Vec3d ejectDir = outwardNormal(closest, region);
                        player.func_70634_a(
                                holeCenter.field_72450_a + ejectDir.field_72450_a * 1.2,
                                holeCenter.field_72448_b + ejectDir.field_72448_b * 1.2 - player.field_70131_O / 2.0,
                                holeCenter.field_72449_c + ejectDir.field_72449_c * 1.2);
                        // Ejection from a space dimension gives a smaller push and cap (0.4/0.8
                        // instead of 0.7/1.3) and switches the player to space mode. Elsewhere the
                        // player just keeps the launch velocity.
                        boolean isSpace = spaceDims.contains(region.dim);
                        double impulse = isSpace ? 0.4 : 0.7;
                        double cap     = isSpace ? 0.8 : 1.3;
                        player.field_70159_w += ejectDir.field_72450_a * impulse;
                        player.field_70181_x += ejectDir.field_72448_b * impulse;
                        player.field_70179_y += ejectDir.field_72449_c * impulse;
                        double spd = Math.sqrt(player.field_70159_w * player.field_70159_w
                                + player.field_70181_x * player.field_70181_x + player.field_70179_y * player.field_70179_y);
                        // Rescales the whole motion vector, keeping its direction. Example: motion
                        // (1.0, 0.8, 0.6) has speed about 1.41; with cap 1.3 each part is scaled
                        // by 1.3/1.41, giving about (0.92, 0.74, 0.55).
                        if (spd > cap) {
                            player.field_70159_w = player.field_70159_w / spd * cap;
                            player.field_70181_x = player.field_70181_x / spd * cap;
                            player.field_70179_y = player.field_70179_y / spd * cap;
                        }
                        // Marks the motion as changed so the new velocity is sent to the client.
                        player.field_70133_I = true;
                        if (isSpace) enterSpaceMode(player, ejectDir);
                        // Leaves the region loop after an ejection, so a player is never thrown by
                        // two regions in one tick. Suction does not break, so overlapping regions
                        // that both hold the player each add their own pull.
                        break; // one ejection per tick is enough
                    } else {
                        // Suction: 1/d² curve, capped to prevent snap-ejection before the player can react.
                        double dist  = Math.sqrt(distSq);
                        // Full strength 0.8 holds out to distSq 3.125 (about 1.77 blocks), because
                        // 2.5/3.125 = 0.8. At 5 blocks the pull is 2.5/25 = 0.1 per tick.
                        double force = Math.min(MAX_SUCTION_FORCE, 2.5 / distSq);
                        player.field_70159_w += delta.field_72450_a / dist * force;
                        player.field_70181_x += delta.field_72448_b / dist * force;
                        player.field_70179_y += delta.field_72449_c / dist * force;
                        player.field_70133_I = true;
                    }
                }
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    public static Set<String> buildVentIds(VacuumLeakRegistry reg) {
        Set<String> ids = new HashSet<>(Arrays.asList(HyperionConfig.ventBlocks));
        ids.addAll(reg.getCustomVentBlocks());
        return ids;
    }

    public static Set<String> buildSealableExtras(VacuumLeakRegistry reg) {
        return new HashSet<>(reg.getCustomSealableBlocks());
    }

    public static Set<String> buildNonSealableIds(VacuumLeakRegistry reg) {
        Set<String> ids = new HashSet<>(Arrays.asList(HyperionConfig.nonSealableBlocks));
        ids.addAll(reg.getCustomNonSealableBlocks());
        return ids;
    }

    public static Set<Integer> buildSpaceDims() {
        Set<Integer> dims = new HashSet<>();
        for (int d : HyperionConfig.spaceDimensions) dims.add(d);
        return dims;
    }

    /**
     * Returns positions of boundary blocks exposed to the vacuum.
     * A position qualifies only if at least one face lies outside the region
     * air volume (exterior/solid), AND an adjacent face also leads to real vacuum.
     * Obstructed faces (double wall, overhangs) do not cause a hole.
     */
    private static List<BlockPos> computeVacuumHoles(
            WorldServer world, VacuumLeakRegion region,
            Collection<VacuumLeakRegion> allRegions) {
        List<BlockPos> holes = new ArrayList<>();
        for (BlockPos b : region.boundaryBlocks) {
            // Only loaded air positions on the boundary can be holes. Solid hull blocks never are.
            if (!world.func_175668_a(b, false) || !world.func_175623_d(b)) continue;
            boolean hasExteriorFace = false;
            for (EnumFacing face : FACES) {
                // Cheap first check that some face leaves the air volume, before the wider test in
                // hasVacuumFace.
                if (!region.airBlocks.contains(b.func_177972_a(face))) { hasExteriorFace = true; break; }
            }
            if (!hasExteriorFace) continue;
            if (hasVacuumFace(b, region, allRegions, world)) {
                holes.add(b);
            }
        }
        return holes;
    }

    /**
     * True when some neighbour of b is outside this region's air, in no other region's air in the
     * same dimension, loaded, and air. A neighbour that is itself on the boundary also needs its
     * own open, unclaimed air neighbour, so a gap sealed further out is not a leak.
     */
    private static boolean hasVacuumFace(BlockPos b, VacuumLeakRegion region,
            Collection<VacuumLeakRegion> allRegions, WorldServer world) {
        for (EnumFacing face : FACES) {
            BlockPos nb = b.func_177972_a(face);
            if (region.airBlocks.contains(nb)) continue;

            boolean pressurised = false;
            for (VacuumLeakRegion other : allRegions) {
                // Air held by another region in the same dimension counts as pressurised. Two
                // regions that touch do not leak into each other.
                if (other == region || other.dim != region.dim) continue;
                if (other.airBlocks.contains(nb)) { pressurised = true; break; }
            }
            if (pressurised) continue;

            if (!world.func_175668_a(nb, false) || !world.func_175623_d(nb)) continue;

            // Adjacent block is boundary: treat it as vacuum only if it faces exterior
            // from its own side (it is already known to be an unpressurised air block).
            if (region.boundaryBlocks.contains(nb)) {
                boolean nbFacesExterior = false;
                for (EnumFacing face2 : FACES) {
                    BlockPos nnb = nb.func_177972_a(face2);
                    if (!region.airBlocks.contains(nnb)
                            && !region.boundaryBlocks.contains(nnb)
                            && world.func_175668_a(nnb, false) && world.func_175623_d(nnb)) {
                        nbFacesExterior = true; break;
                    }
                }
                if (!nbFacesExterior) continue;
            }

            return true;
        }
        return false;
    }

    /** Outward normal from a hole: prefers face toward exterior air, then any exposed face. */
    public static Vec3d outwardNormal(BlockPos hole, VacuumLeakRegion region) {
        // The first pass wants a face leading to neither air nor boundary. The second accepts any
        // face off the air volume. Ties go to the first face in EnumFacing order. Straight up is
        // used if every neighbour is in the air volume.
        for (EnumFacing face : FACES) {
            BlockPos nb = hole.func_177972_a(face);
            if (!region.airBlocks.contains(nb) && !region.boundaryBlocks.contains(nb)) {
                return new Vec3d(face.func_82601_c(), face.func_96559_d(), face.func_82599_e());
            }
        }
        for (EnumFacing face : FACES) {
            BlockPos nb = hole.func_177972_a(face);
            if (!region.airBlocks.contains(nb)) {
                return new Vec3d(face.func_82601_c(), face.func_96559_d(), face.func_82599_e());
            }
        }
        return new Vec3d(0, 1, 0);
    }

    /**
     * Returns null for an empty list. Ties keep the first hole in list order.
     */
    private static BlockPos closestHole(List<BlockPos> holes, Vec3d pos) {
        BlockPos best  = null;
        double   bestSq = Double.MAX_VALUE;
        for (BlockPos hole : holes) {
            double dx = hole.func_177958_n() + 0.5 - pos.field_72450_a;
            double dy = hole.func_177956_o() + 0.5 - pos.field_72448_b;
            double dz = hole.func_177952_p() + 0.5 - pos.field_72449_c;
            double sq = dx * dx + dy * dy + dz * dz;
            if (sq < bestSq) { bestSq = sq; best = hole; }
        }
        return best;
    }

    // ── Particles ──────────────────────────────────────────────────────────────

    /**
     * Returns true if any player in {@code world} is within {@code range} blocks of any
     * position in {@code holes}.  Used to skip particle work when nobody is nearby.
     */
    private static boolean hasNearbyPlayer(WorldServer world, List<BlockPos> holes, double range) {
        // Compares squared distances so no square root is needed. The cost is holes × players per
        // call.
        double rangeSq = range * range;
        for (BlockPos h : holes) {
            for (EntityPlayer p : world.field_73010_i) {
                if (p.func_174831_c(h) < rangeSq) return true;
            }
        }
        return false;
    }

    /**
     * Returns the block state ID of the first boundary block adjacent to {@code hole}
     * that is a real solid block, or -1 if none is found.  Used for BLOCK_CRACK particles.
     */
    private static int findAdjacentHullStateId(WorldServer world, BlockPos hole,
                                               VacuumLeakRegion region) {
        for (EnumFacing face : FACES) {
            BlockPos nb = hole.func_177972_a(face);
            if (region.boundaryBlocks.contains(nb)
                    && world.func_175668_a(nb, false) && !world.func_175623_d(nb)) {
                // This state id is the extra parameter BLOCK_CRACK needs to texture the particle
                // with the hull material.
                return Block.func_176210_f(world.func_180495_p(nb));
            }
        }
        return -1;
    }

    private void spawnHoleParticles(WorldServer world, VacuumLeakRegion region,
                                     List<BlockPos> holes) {
        for (BlockPos hole : holes) {
            Vec3d normal = outwardNormal(hole, region);
            double hx = hole.func_177958_n() + 0.5;
            double hy = hole.func_177956_o() + 0.5;
            double hz = hole.func_177952_p() + 0.5;
            Vec3d tang1 = perpendicular(normal);
            // normal × tang1 completes an orthonormal frame, so the cos/sin offsets below trace
            // circles in the plane of the hole.
            Vec3d tang2 = normal.func_72431_c(tang1);

            // ── INWARD SUCTION: 12–19 particles per hole ────────────────────────
            // Wide radius (1.5–14 blocks) so the funnel is visible from a distance.
            // Spawn from a random spread of distances; depth toward hole scales with
            // radius.  With a count of 0 the offsets act as the particle velocity.
            int inCount = 12 + rand.nextInt(8);
            for (int i = 0; i < inCount; i++) {
                double radius  = 1.5 + rand.nextDouble() * (PARTICLE_INSIDE_RANGE - 1.5);
                double angle   = rand.nextDouble() * Math.PI * 2.0;
                double tilt    = (rand.nextDouble() - 0.5) * radius * 0.8;
                // Spawn points sit inside the hull, behind the hole: 0.5 + 0.4·radius along the
                // inward normal. At radius 14 that is 6.1 blocks, with a random tilt of up to
                // ±0.4·radius along the normal.
                double spawnX  = hx
                        - normal.field_72450_a * (0.5 + radius * 0.4)
                        + tang1.field_72450_a * Math.cos(angle) * radius
                        + tang2.field_72450_a * Math.sin(angle) * radius
                        + normal.field_72450_a * tilt;
                double spawnY  = hy
                        - normal.field_72448_b * (0.5 + radius * 0.4)
                        + tang1.field_72448_b * Math.cos(angle) * radius
                        + tang2.field_72448_b * Math.sin(angle) * radius
                        + normal.field_72448_b * tilt;
                double spawnZ  = hz
                        - normal.field_72449_c * (0.5 + radius * 0.4)
                        + tang1.field_72449_c * Math.cos(angle) * radius
                        + tang2.field_72449_c * Math.sin(angle) * radius
                        + normal.field_72449_c * tilt;

                double dx = hx - spawnX, dy = hy - spawnY, dz = hz - spawnZ;
                double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (len < 0.01) continue;
                // Speed scales with distance — far particles move faster.
                double speed = 0.10 + len / PARTICLE_INSIDE_RANGE * 0.20 + rand.nextDouble() * 0.08;
                world.func_180505_a(EnumParticleTypes.CLOUD, true,
                        spawnX, spawnY, spawnZ, 0,
                        dx / len * speed, dy / len * speed, dz / len * speed, 1.0, new int[0]);
            }

            // ── SMOKE RINGS within mid-range ─────────────────────────────────────
            for (int i = 0; i < 5; i++) {
                double r     = 0.8 + rand.nextDouble() * 2.0;
                double angle = rand.nextDouble() * Math.PI * 2.0;
                double sx = hx - normal.field_72450_a * 0.5
                        + tang1.field_72450_a * Math.cos(angle) * r
                        + tang2.field_72450_a * Math.sin(angle) * r;
                double sy = hy - normal.field_72448_b * 0.5
                        + tang1.field_72448_b * Math.cos(angle) * r
                        + tang2.field_72448_b * Math.sin(angle) * r;
                double sz = hz - normal.field_72449_c * 0.5
                        + tang1.field_72449_c * Math.cos(angle) * r
                        + tang2.field_72449_c * Math.sin(angle) * r;
                double dx = hx - sx, dy = hy - sy, dz = hz - sz;
                double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (len < 0.01) continue;
                double speed = 0.07 + rand.nextDouble() * 0.06;
                world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                        sx, sy, sz, 0, dx / len * speed, dy / len * speed, dz / len * speed, 1.0, new int[0]);
            }

            // ── OUTWARD BLAST: 10–17 fast CLOUD particles ────────────────────────
            // Blowing FROM the hole outward with wide fan spread, high exit velocity
            // (0.20–0.45) so players feel the breach bursting outward.
            int outCount = 10 + rand.nextInt(8);
            for (int i = 0; i < outCount; i++) {
                double startDist = 0.2 + rand.nextDouble() * 0.5;
                double spread    = 0.25 + rand.nextDouble() * 0.15;
                double ox = hx + normal.field_72450_a * startDist + (rand.nextDouble() - 0.5) * spread;
                double oy = hy + normal.field_72448_b * startDist + (rand.nextDouble() - 0.5) * spread;
                double oz = hz + normal.field_72449_c * startDist + (rand.nextDouble() - 0.5) * spread;
                double speed = 0.20 + rand.nextDouble() * 0.25;
                double fan   = 0.06 + rand.nextDouble() * 0.08;
                world.func_180505_a(EnumParticleTypes.CLOUD, true, ox, oy, oz, 0,
                        normal.field_72450_a * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72448_b * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72449_c * speed + (rand.nextDouble() - 0.5) * fan, 1.0, new int[0]);
            }

            // ── SMOKE PLUME: 4–7 Minecraft smoke outside the hole ────────────────
            // Velocity here is an initial nudge away from the hole.
            int plumeCount = 4 + rand.nextInt(4);
            for (int i = 0; i < plumeCount; i++) {
                double dist  = PARTICLE_OUTSIDE_JET * 0.1
                        + rand.nextDouble() * PARTICLE_OUTSIDE_JET;
                double speed = 0.08 + rand.nextDouble() * 0.10;
                double fan   = 0.12;
                world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                        hx + normal.field_72450_a * dist + (rand.nextDouble() - 0.5) * 0.3,
                        hy + normal.field_72448_b * dist + (rand.nextDouble() - 0.5) * 0.3,
                        hz + normal.field_72449_c * dist + (rand.nextDouble() - 0.5) * 0.3, 0,
                        normal.field_72450_a * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72448_b * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72449_c * speed + (rand.nextDouble() - 0.5) * fan, 1.0, new int[0]);
            }

            // ── EXTERNAL CRIT: hint that the outside of the hull is an active threat ─
            int critCount = 3 + rand.nextInt(4);
            for (int i = 0; i < critCount; i++) {
                double speed = 0.10 + rand.nextDouble() * 0.18;
                double fan   = 0.10;
                world.func_180505_a(EnumParticleTypes.CRIT, true,
                        hx + (rand.nextDouble() - 0.5) * 0.6,
                        hy + (rand.nextDouble() - 0.5) * 0.6,
                        hz + (rand.nextDouble() - 0.5) * 0.6, 0,
                        normal.field_72450_a * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72448_b * speed + (rand.nextDouble() - 0.5) * fan,
                        normal.field_72449_c * speed + (rand.nextDouble() - 0.5) * fan, 1.0, new int[0]);
            }

            // ── HULL DEBRIS: 4–8 BLOCK_CRACK particles of the adjacent hull material ──
            // Textured with the wall material so the visual reads as structural damage.
            int hullStateId = findAdjacentHullStateId(world, hole, region);
            // A hole with no solid boundary neighbour gets no debris particles.
            if (hullStateId >= 0) {
                int debrisCount = 4 + rand.nextInt(5);
                for (int i = 0; i < debrisCount; i++) {
                    double speed = 0.10 + rand.nextDouble() * 0.16;
                    double fan   = 0.08;
                    world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                            hx + (rand.nextDouble() - 0.5) * 0.5,
                            hy + (rand.nextDouble() - 0.5) * 0.5,
                            hz + (rand.nextDouble() - 0.5) * 0.5, 0,
                            normal.field_72450_a * speed + (rand.nextDouble() - 0.5) * fan,
                            normal.field_72448_b * speed + (rand.nextDouble() - 0.5) * fan,
                            normal.field_72449_c * speed + (rand.nextDouble() - 0.5) * fan,
                            1.0, new int[]{hullStateId});
                }
            }
        }
    }

    /**
     * Gives a unit vector perpendicular to v. The helper axis switches to Y when v is close to X,
     * so the cross product cannot vanish. Hole normals are unit axis vectors, so the length is 1.
     */
    private static Vec3d perpendicular(Vec3d v) {
        Vec3d alt = Math.abs(v.field_72450_a) < 0.9 ? new Vec3d(1, 0, 0) : new Vec3d(0, 1, 0);
        Vec3d cross = v.func_72431_c(alt);
        double len = cross.func_72433_c();
        return cross.func_186678_a(1.0 / len);
    }

    // ── Space physics ──────────────────────────────────────────────────────────

    private void applySpacePhysics(EntityPlayerMP player) {
        // Does nothing while the player has flying enabled, so gravity is not countered twice.
        if (player.field_71075_bZ.field_75100_b) return;
        // 0.08 is vanilla's per-tick gravity, so adding it back leaves the player weightless.
        player.field_70181_x += 0.08; // counter-gravity

        Vec3d dir = spaceDir.get(player.func_110124_au());
        if (dir != null) {
            // Keep pushing along the ejection direction, speed capped at 0.6
            player.field_70159_w += dir.field_72450_a * 0.015;
            player.field_70181_x += dir.field_72448_b * 0.015;
            player.field_70179_y += dir.field_72449_c * 0.015;
            double speed = Math.sqrt(
                    player.field_70159_w * player.field_70159_w
                            + player.field_70181_x * player.field_70181_x
                            + player.field_70179_y * player.field_70179_y);
            if (speed > 0.6) {
                player.field_70159_w = player.field_70159_w / speed * 0.6;
                player.field_70181_x = player.field_70181_x / speed * 0.6;
                player.field_70179_y = player.field_70179_y / speed * 0.6;
            }
        }
        player.field_70133_I = true;
    }

    /**
     * Starts a SPACE_DURATION countdown and stores the ejection direction, then sends the
     * space-physics switch to the client.
     */
    private void enterSpaceMode(EntityPlayerMP player, Vec3d ejectionDir) {
        UUID uid = player.func_110124_au();
        spacePlayers.add(uid);
        spaceTicks.put(uid, SPACE_DURATION);
        spaceDir.put(uid, ejectionDir);
        NetworkHandler.CHANNEL.sendTo(
                new PacketSpacePhysics(true), player);
    }

    /**
     * Clears every space-mode entry before adding drift, so a player is never in both sets.
     */
    private void enterDriftMode(EntityPlayerMP player) {
        UUID uid = player.func_110124_au();
        spacePlayers.remove(uid);
        spaceTicks.remove(uid);
        spaceDir.remove(uid);
        driftPlayers.add(uid);
        NetworkHandler.CHANNEL.sendTo(
                new PacketSpacePhysics(true), player);
    }

    /**
     * Only gravity is countered. The ejection push stops once the player leaves space mode.
     */
    private void applyDriftPhysics(EntityPlayerMP player) {
        if (player.field_71075_bZ.field_75100_b) return;
        player.field_70181_x += 0.08; // counter gravity only
        player.field_70133_I = true;
    }

    private void exitDriftMode(EntityPlayerMP player) {
        driftPlayers.remove(player.func_110124_au());
        NetworkHandler.CHANNEL.sendTo(
                new PacketSpacePhysics(false), player);
    }

    private void exitSpaceMode(EntityPlayerMP player) {
        UUID uid = player.func_110124_au();
        spacePlayers.remove(uid);
        spaceTicks.remove(uid);
        spaceDir.remove(uid);
        NetworkHandler.CHANNEL.sendTo(
                new PacketSpacePhysics(false), player);
    }

    /**
     * A respawned player leaves both space and drift mode, and the client is told to switch space
     * physics off.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP mp = (EntityPlayerMP) event.player;
        UUID uid = mp.func_110124_au();
        if (spacePlayers.contains(uid)) exitSpaceMode(mp);
        if (driftPlayers.contains(uid)) exitDriftMode(mp);
    }

    /**
     * The player is gone, so only the server-side state is dropped and no packet is sent.
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        UUID uid = event.player.func_110124_au();
        spacePlayers.remove(uid);
        spaceTicks.remove(uid);
        spaceDir.remove(uid);
        driftPlayers.remove(uid);
    }
}
