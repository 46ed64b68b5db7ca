/*
 * Runs sandstorms on the server side. Each end-of-tick pass first adds to every registry entry's
 * spawn accumulator and starts a storm around a random player when it passes one. It then moves
 * each live storm's front, sends start or stop packets as players cross the notify radius, and now
 * and then piles the storm's block onto the ground. The shared activeDunes list holds each storm
 * from startDune until its ticks run out, its world is gone, or that world unloads, and only those
 * two event handlers change it.
 */
package com.symenex.handler;

import com.symenex.data.DuneData;
import com.symenex.data.DuneRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketDune;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * 管理所有活跃的沙尘暴实例。
 *
 * 职责：
 *   • 按 DuneData 配置随机触发新沙尘暴
 *   • 每 tick 推进各沙尘暴 frontOffset（沙墙推进）
 *   • 向 NOTIFY_RADIUS 内的玩家发送起风包，离开范围/沙尘暴结束时发停风包
 *   • 缓慢堆积地块块（风蚀沉积）
 */
public class DuneHandler {

    /**
     * Points at whichever DuneHandler was built most recently, because the constructor overwrites
     * it.
     */
    public static DuneHandler INSTANCE;

    private final Random rand = new Random();

    /** 通知玩家的半径 */
    private static final double NOTIFY_RADIUS = 140.0;

    /**
     * Only the tick and unload handlers change this list, and both run on the server thread.
     */
    private final List<ActiveDune> activeDunes = new ArrayList<ActiveDune>();

    public DuneHandler() {
        INSTANCE = this;
    }

    // ── 沙尘暴生命周期 ────────────────────────────────────────────────────

    /**
     * 在指定位置创建一场沙尘暴。durationTicks 小于最短时长时使用最短时长。
     * 由 onServerTick 调度器内部调用，也可从外部直接调用。
     */
    public void startDune(WorldServer world, double cx, double cy, double cz, int durationTicks) {
        // 1. 检测群系主要块颜色（用于雾色）
        IBlockState dominant = detectDominantBlock(world, cx, cz);
        // Takes one below the height value at the centre column as the surface block, which gives
        // the map colour for the fog.
        BlockPos surfPos = new BlockPos((int) cx,
                world.func_189649_b((int) cx, (int) cz) - 1, (int) cz);
        MapColor mapColor = dominant.func_185909_g(world, surfPos);
        int rgb = mapColor.field_76291_p;
        // Splits the packed 0xRRGGBB colour into 0–1 floats; for example, 0xFF8000 gives R 1.0, G
        // about 0.502 and B 0.0.
        float fogR = ((rgb >> 16) & 0xFF) / 255.0f;
        float fogG = ((rgb >> 8)  & 0xFF) / 255.0f;
        float fogB = ( rgb        & 0xFF) / 255.0f;

        // 2. 随机风向
        double angle  = rand.nextDouble() * Math.PI * 2;
        double windDirX = Math.cos(angle);
        double windDirZ = Math.sin(angle);

        // 3. 预留沙墙接近的时间，再保证至少 600 tick 的持续阶段
        int approachTicks = (int) Math.ceil(ActiveDune.FRONT_START_RANGE / ActiveDune.FRONT_SPEED);
        // The approach time is rounded up so the front can cover its whole start range before the
        // 600-tick hold. A shorter requested duration is raised to that sum.
        int totalTicks = Math.max(durationTicks, approachTicks + 600);

        ActiveDune ad = new ActiveDune(
                world.field_73011_w.getDimension(),
                totalTicks,
                windDirX, windDirZ,
                dominant, cx, cy, cz);
        ad.fogR = fogR;
        ad.fogG = fogG;
        ad.fogB = fogB;

        activeDunes.add(ad);
    }

    // ── 服务器 tick ───────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in both phases, so only END is handled and the work runs once per server
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        // ── 调度器：检查配置并随机触发 ───────────────────────────────────
        DuneRegistry registry = DuneRegistry.get(server);
        for (DuneData data : registry.getAllDunes()) {
            WorldServer world = server.func_71218_a(data.dim);
            // Dimensions with no players are skipped before the accumulator is touched, so spawn
            // chance does not build up in empty worlds.
            if (world == null || world.field_73010_i.isEmpty()) continue;

            // 每 tick 累计 perHour/72000，每满 1 触发一次
            data.spawnAccumulator += data.perHour / 72000.0;
            // With 20 ticks a second, 72000 ticks make one hour. For example, perHour 6 adds
            // 6/72000 each tick and fires once every 12000 ticks. Subtracting 1.0 instead of
            // resetting keeps the leftover fraction.
            if (data.spawnAccumulator >= 1.0) {
                data.spawnAccumulator -= 1.0;
                triggerDune(world, data);
            }
        }

        // ── 推进已有沙尘暴 ───────────────────────────────────────────────
        Iterator<ActiveDune> iter = activeDunes.iterator();
        while (iter.hasNext()) {
            ActiveDune dune = iter.next();
            WorldServer world = server.func_71218_a(dune.dim);
            // If the world is gone, the storm is dropped without sending stop packets.
            if (world == null) { dune.notifiedPlayers.clear(); iter.remove(); continue; }

            // 累加每 tick 前进距离
            dune.frontOffset -= ActiveDune.FRONT_SPEED;

            // Runs after the front moves, so players who join late get the current frontOffset in
            // their start packet.
            notifyPlayers(server, world, dune);

            // 每 200 tick 堆积一次地块
            if (--dune.blockAccumCooldown <= 0) {
                dune.blockAccumCooldown = ActiveDune.ACCUM_INTERVAL;
                accumulateBlocks(world, dune);
            }

            if (--dune.remainingTicks <= 0) {
                // Stop packets go out before removal, while notifiedPlayers still lists who
                // received a start packet.
                cleanupStorm(server, dune);
                iter.remove();
            }
        }
    }

    /**
     * 世界卸载（如服务器停止）时，该维度的沙尘暴随之结束，不会延续到之后以同一维度载入的世界。
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Returns early for client-side worlds, so only server world unloads drop storms. Storms
        // are removed here without stop packets.
        if (event.getWorld().field_72995_K) return;
        int dim = event.getWorld().field_73011_w.getDimension();
        activeDunes.removeIf(d -> d.dim == dim);
    }

    /**
     * 从配置随机触发一场沙尘暴。
     * 随机选取该维度任一玩家的位置为中心点。
     */
    private void triggerDune(WorldServer world, DuneData data) {
        // Copies the player list before picking one at random by index.
        List<?> players = new ArrayList<Object>(world.field_73010_i);
        if (players.isEmpty()) return;
        Object target = players.get(rand.nextInt(players.size()));
        // The accumulator unit was already spent by the caller, so a pick that is not a server
        // player skips this spawn entirely.
        if (!(target instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) target;

        // Converts minutes to ticks at 20 per second; for example, 5 minutes becomes 6000 ticks.
        startDune(world,
                player.field_70165_t,
                player.field_70163_u,
                player.field_70161_v,
                data.durationMinutes * 20 * 60);
    }

    // ── 推进沙尘暴 ────────────────────────────────────────────────────────

    private void notifyPlayers(MinecraftServer server, WorldServer world, ActiveDune dune) {
        double r2 = NOTIFY_RADIUS * NOTIFY_RADIUS;
        // The numeric state id is computed once per call and goes into every start packet so
        // clients know the storm's block.
        int stateId = Block.func_176210_f(dune.dominantState);

        // Collects every player UUID in this dimension, so the second loop can find notified
        // players who have left it.
        Set<UUID> stillInWorld = new HashSet<UUID>();
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayerMP)) continue;
            EntityPlayerMP player = (EntityPlayerMP) obj;
            UUID pid = player.func_110124_au();
            stillInWorld.add(pid);

            double dx = player.field_70165_t - dune.centerX;
            double dz = player.field_70161_v - dune.centerZ;
            // Uses horizontal distance only, against the squared radius 19600. A player at dx 100,
            // dz 100 gives 20000, which is out of range.
            boolean inRange = dx * dx + dz * dz <= r2;
            boolean notified = dune.notifiedPlayers.contains(pid);

            // Each player gets at most one start packet while inside the radius and one stop
            // packet on leaving it, because notifiedPlayers records who is inside.
            if (inRange && !notified) {
                PacketDune pkt = PacketDune.start(
                        (float) dune.windDirX, (float) dune.windDirZ,
                        dune.fogR, dune.fogG, dune.fogB,
                        stateId, dune.remainingTicks,
                        (float) dune.frontOffset);
                NetworkHandler.CHANNEL.sendTo(pkt, player);
                dune.notifiedPlayers.add(pid);
            } else if (!inRange && notified) {
                NetworkHandler.CHANNEL.sendTo(PacketDune.stop(), player);
                dune.notifiedPlayers.remove(pid);
            }
        }

        // 已离开该维度的玩家：若仍在线则发送停风包，并从通知集合中移除
        Iterator<UUID> it = dune.notifiedPlayers.iterator();
        while (it.hasNext()) {
            UUID pid = it.next();
            if (stillInWorld.contains(pid)) continue;
            // Finds the player anywhere on the server by UUID. When this returns null, the player
            // is offline and only the set entry is removed.
            EntityPlayerMP gone = server.func_184103_al().func_177451_a(pid);
            if (gone != null) NetworkHandler.CHANNEL.sendTo(PacketDune.stop(), gone);
            it.remove();
        }
    }

    // ── 清理 ──────────────────────────────────────────────────────────────
    private void cleanupStorm(MinecraftServer server, ActiveDune dune) {
        WorldServer world = server.func_71218_a(dune.dim);
        if (world != null) {
            for (Object obj : world.field_73010_i) {
                if (!(obj instanceof EntityPlayerMP)) continue;
                EntityPlayerMP player = (EntityPlayerMP) obj;
                if (dune.notifiedPlayers.contains(player.func_110124_au())) {
                    NetworkHandler.CHANNEL.sendTo(PacketDune.stop(), player);
                }
            }
        }
        // Cleared even when the world is missing, so no stale UUIDs stay with the storm.
        dune.notifiedPlayers.clear();
    }

    // ── 地块堆积 / 风蚀 ───────────────────────────────────────────────────

    /**
     * 风蚀堆积：向地块表面添加同类块，模拟沙/雪被风吹来逐渐覆盖地表。
     */
    private void accumulateBlocks(WorldServer world, ActiveDune dune) {
        // When the storm's block has an unlisted material, nothing is placed at all.
        if (!isNaturalMaterial(dune.dominantState.func_185904_a())) return;

        // 每次随机采样 300 个点，满足条件的点 25% 概率累积
        for (int i = 0; i < 300; i++) {
            // 以沙尘暴中心为圆心，5~60 格半径随机采样
            double a  = rand.nextDouble() * Math.PI * 2;
            double r  = 5 + rand.nextDouble() * 55;
            int bx    = (int) Math.round(dune.centerX + Math.cos(a) * r);
            int bz    = (int) Math.round(dune.centerZ + Math.sin(a) * r);
            int surfY = world.func_189649_b(bx, bz) - 1;
            // A height at or below zero means there is no surface to build on, so the sample is
            // skipped.
            if (surfY <= 0) continue;

            BlockPos surfacePos = new BlockPos(bx, surfY, bz);
            if (!world.func_175668_a(surfacePos, false)) continue;
            IBlockState surfaceState = world.func_180495_p(surfacePos);
            if (!isNaturalMaterial(surfaceState.func_185904_a())) continue;

            // 风向偏移一格处已有方块挡住时，才在此处积累
            BlockPos wallPos = new BlockPos(bx + dune.windDX, surfY + 1, bz + dune.windDZ);
            if (!world.func_175668_a(wallPos, false)) continue;
            // A block only forms when the space one step along the wind offset is not air, which
            // builds drifts against obstacles. The chances multiply: 1 in 4 places one block, and
            // 1 in 12 places two.
            if (!world.func_175623_d(wallPos)) {
                if (rand.nextInt(4) == 0) {
                    BlockPos place1 = new BlockPos(bx, surfY + 1, bz);
                    if (!world.func_175668_a(place1, false) || !world.func_175623_d(place1)) continue;
                    // Flag 3 is passed with the state, the same as the second layer below.
                    world.func_180501_a(place1, dune.dominantState, 3);

                    // 1/3 概率再在上方放一层，使堆积得更多
                    if (rand.nextInt(3) == 0) {
                        // The second layer goes directly above the first and only if that space
                        // passes the same checks.
                        BlockPos place2 = place1.func_177984_a();
                        if (world.func_175668_a(place2, false) && world.func_175623_d(place2)) {
                            world.func_180501_a(place2, dune.dominantState, 3);
                        }
                    }
                }
            }
        }
    }

    // ── 工具方法 ──────────────────────────────────────────────────────────

    /**
     * 统计半径 60 格内 120 个随机样点的地表块种类，返回出现最多的那种；
     * 没有可用样点时返回沙子。
     */
    private IBlockState detectDominantBlock(WorldServer world, double cx, double cz) {
        Map<Block, Integer> counts = new HashMap<Block, Integer>();
        int radius = 60;
        for (int i = 0; i < 120; i++) {
            double a = rand.nextDouble() * Math.PI * 2;
            double r = rand.nextDouble() * radius;
            int sx = (int) Math.round(cx + Math.cos(a) * r);
            int sz = (int) Math.round(cz + Math.sin(a) * r);
            int surfY = world.func_189649_b(sx, sz) - 1;
            if (surfY <= 0) continue;
            BlockPos p = new BlockPos(sx, surfY, sz);
            if (!world.func_175668_a(p, false)) continue;
            IBlockState state = world.func_180495_p(p);
            Block block = state.func_177230_c();
            // Air is skipped before the material test, so empty columns add nothing to the counts.
            if (block == Blocks.field_150350_a) continue;
            if (!isNaturalMaterial(state.func_185904_a())) continue;
            counts.merge(block, 1, Integer::sum);
        }

        Block dominant = null;
        int maxCount = 0;
        for (Map.Entry<Block, Integer> entry : counts.entrySet()) {
            // The strict greater-than keeps the first block seen in HashMap order when counts tie,
            // so ties break in no fixed order.
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                dominant = entry.getKey();
            }
        }
        // Returns the winning block's default state rather than the exact state sampled from the
        // world.
        return (dominant != null) ? dominant.func_176223_P()
                                  : Blocks.field_150354_m.func_176223_P();
    }

    /**
     * Admits only eight Material constants, compared by identity. The same filter decides which
     * blocks can be sampled, replaced and placed.
     */
    private static boolean isNaturalMaterial(Material mat) {
        return mat == Material.field_151577_b
            || mat == Material.field_151578_c
            || mat == Material.field_151595_p
            || mat == Material.field_151576_e
            || mat == Material.field_151571_B
            || mat == Material.field_151588_w
            || mat == Material.field_151598_x
            || mat == Material.field_151597_y;
    }
}
