package com.symenex.handler;

import com.symenex.HyperionConfig;
import com.symenex.data.VacuumLeakRegion;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

/**
 * Incremental BFS flood-fill task for a vacuum leak region.
 *
 * <p>Advances a bounded number of nodes per call so the work can be spread over ticks.
 * On completion, call {@link #apply()} to write the results back to the region.
 *
 * <p>Lifecycle:
 * <ol>
 *   <li>Construct with seeds and classification config.</li>
 *   <li>Call {@link #step(int)} each server tick with a budget, or {@link #runToCompletion()}.</li>
 *   <li>Call {@link #apply()} once {@link #isDone()} is {@code true}.</li>
 * </ol>
 */
public class BfsTask {

    /**
     * Only the six face neighbours are followed, so blocks touching only at edges or corners do
     * not connect.
     */
    private static final EnumFacing[] FACES = EnumFacing.values();

    private final VacuumLeakRegion region;
    private final WorldServer world;

    // Configuration
    private final Set<String> ventIds;
    private final Set<String> nonSealableIds;
    private final Set<String> sealableExtras;

    // BFS state
    private final ArrayDeque<BlockPos> queue    = new ArrayDeque<>();
    private final Set<BlockPos>        visited  = new HashSet<>();
    private final Set<BlockPos>        newBoundary = new HashSet<>();

    private boolean escaped = false;
    private boolean done    = false;

    public BfsTask(VacuumLeakRegion region, WorldServer world,
                   Set<String> ventIds, Set<String> nonSealableIds, Set<String> sealableExtras) {
        this.region        = region;
        this.world         = world;
        this.ventIds       = ventIds;
        this.nonSealableIds = nonSealableIds;
        this.sealableExtras = sealableExtras;

        // Seed: move each inside-point up by at most four blocks until it is passable.
        for (Vec3d v : region.insidePoints) {
            BlockPos seed = new BlockPos(v.field_72450_a, v.field_72448_b, v.field_72449_c);
            int up = 0;
            // The final isPassable re-check drops seeds still blocked after four steps up.
            // visited.add drops seeds that land on the same block.
            while (up <= 3 && !isPassable(seed)) { seed = seed.func_177984_a(); up++; }
            if (isPassable(seed) && visited.add(seed)) queue.add(seed);
        }
    }

    // ---- Classification ------------------------------------------------------

    private boolean isPassable(BlockPos pos) {
        // When this check fails, isPassable returns false while isSealable returns true, so such a
        // position is recorded as boundary and never entered.
        if (!world.func_175668_a(pos, false)) return false;
        if (world.func_175623_d(pos)) return true;
        Block block = world.func_180495_p(pos).func_177230_c();
        ResourceLocation rl = block.getRegistryName();
        // A non-air block is passable only when its registry ID is in ventIds. A block with no
        // registry name never is.
        return rl != null && ventIds.contains(rl.toString());
    }

    private boolean isSealable(BlockPos pos) {
        if (!world.func_175668_a(pos, false)) return true;
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        ResourceLocation rl = block.getRegistryName();
        // Precedence is nonSealableIds, then sealableExtras, then the state's own answer. An ID in
        // both sets counts as unsealable.
        if (rl == null) return state.func_185917_h();
        String id = rl.toString();
        if (nonSealableIds.contains(id)) return false;
        if (sealableExtras.contains(id)) return true;
        return state.func_185917_h();
    }

    // ---- Running -------------------------------------------------------------

    /**
     * Process up to {@code limit} BFS nodes this tick.
     *
     * @return {@code true} if the task is now complete (either done, escaped, or both).
     */
    public boolean step(int limit) {
        if (done) return true;
        int processed = 0;
        int maxVolume = HyperionConfig.maxVolumeBlocks;

        // The budget counts dequeued nodes, not neighbour checks; each node tests six neighbours.
        // With no seeds the queue starts empty, so the first call finishes as sealed with no air.
        while (!queue.isEmpty() && processed < limit) {
            BlockPos cur = queue.poll();
            processed++;

            for (EnumFacing face : FACES) {
                BlockPos nb = cur.func_177972_a(face);
                // visited holds only passable positions. A boundary block can be reached again
                // from another neighbour, but newBoundary is a set, so it is stored once.
                if (visited.contains(nb)) continue;
                if (isPassable(nb)) {
                    visited.add(nb);
                    queue.add(nb);
                    // Checked after each addition. With maxVolume 1000, adding the 1000th passable
                    // position ends the task as escaped, with work left in the queue.
                    if (visited.size() >= maxVolume) {
                        escaped = true;
                        done    = true;
                        return true;
                    }
                } else if (isSealable(nb)) {
                    newBoundary.add(nb);
                }
                // else: neither passable nor sealable — ignored.
            }
        }

        // Reaching an empty queue without escaping means the fill was fully enclosed.
        if (queue.isEmpty()) done = true;
        return done;
    }

    public void runToCompletion() {
        while (!done) {
            // An unbounded budget means each step either empties the queue or escapes, so this
            // loop runs once.
            step(Integer.MAX_VALUE);
        }
    }

    // ---- Application ---------------------------------------------------------

    /**
     * Write results back to the region. Call once {@link #isDone()} returns {@code true}.
     * Sets {@code region.dirty = false}.
     */
    public void apply() {
        // Precondition: isDone() is true; apply does not check it. On escape only sealed changes,
        // and the previous airBlocks and boundaryBlocks stay as they were.
        if (escaped) {
            region.sealed = false;
        } else {
            region.sealed = true;
            region.airBlocks.clear();
            // The elements are copied into the region's collections, so the task's own sets stay
            // separate from them.
            region.airBlocks.addAll(visited);
            region.boundaryBlocks.clear();
            region.boundaryBlocks.addAll(newBoundary);
        }
        region.dirty = false;
    }

    // ---- Getters -------------------------------------------------------------

    public boolean isDone()       { return done; }
    public boolean isEscaped()    { return escaped; }
    public int     visitedCount() { return visited.size(); }
}
