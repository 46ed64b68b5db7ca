/*
 * Spawns meteorites near players on each planet dimension at a per-planet rate, and drives the
 * expanding shockwaves that other code queues through addPendingShockwave. At each server tick
 * end, onServerTick advances each loaded, occupied planet's spawn accumulator and calls
 * spawnMeteorite when it reaches one. It then runs processPendingShockwaves, which grows each
 * wave's radius from the world's tick count, pushes and damages entities as the front reaches
 * them, and plays a sound to players in range. The pushed and heard ID sets on each wave limit
 * this to one hit per entity and one sound per player, and a wave is dropped once it passes its
 * range or its world is missing.
 */
package com.symenex.handler;

import com.symenex.HyperionConfig;
import com.symenex.data.PlanetData;
import com.symenex.data.PlanetRegistry;
import com.symenex.entity.EntityMeteorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * MeteoriteHandler（陨石生成 + 冲击波 + 震动音效）
 *
 * 冲击波系统：
 * - 使用 pendingShockwaves 列表（PendingShockwave 数据类）
 * - 冲击波以固定速度从爆炸点向外扩散
 * - 到达实体位置时施加击退力和伤害
 * - 音效在冲击波到达玩家时播放
 */
public class MeteoriteHandler {

    /**
     * Set by the constructor, so it refers to the most recently constructed handler.
     */
    public static MeteoriteHandler INSTANCE;

    private final Random rand = new Random();

    /** 待处理的冲击波列表 */
    private final List<PendingShockwave> pendingShockwaves = new ArrayList<PendingShockwave>();

    /** 运行期陨石护盾方块列表 */
    private final Set<String> runtimeShieldBlocks = new LinkedHashSet<String>();

    public MeteoriteHandler() {
        INSTANCE = this;
    }

    /**
     * Returns a read-only view, so later additions and removals show through it while callers
     * cannot change the set.
     */
    public Set<String> getRuntimeShieldBlocks() {
        return Collections.unmodifiableSet(runtimeShieldBlocks);
    }

    /**
     * Ids are trimmed before storing, so " a " and "a" are one entry; returns false for a
     * duplicate, and a null id throws from trim.
     */
    public boolean addRuntimeShieldBlock(String id) {
        return runtimeShieldBlocks.add(id.trim());
    }

    /**
     * Trims the same way as addRuntimeShieldBlock so a padded id still matches; returns false when
     * nothing was stored.
     */
    public boolean removeRuntimeShieldBlock(String id) {
        return runtimeShieldBlocks.remove(id.trim());
    }

    // ═════════════════════════════ 冲击波数据类 ═════════════════════════════

    public static class PendingShockwave {
        public final int dim;
        public final double x, y, z;
        public final int size;
        public final double waveSpeed;   // 方块/刻
        /**
         * Tick count of the world for dim when the wave starts; the radius is measured against
         * that world's current tick, so it must come from the same world.
         */
        public final long spawnTick;
        /**
         * Entity IDs already pushed or already sent the sound, so each entity is hit once and each
         * player hears the wave once.
         */
        public final Set<Integer> pushed = new HashSet<Integer>();
        public final Set<Integer> heard = new HashSet<Integer>();

        public PendingShockwave(int dim, double x, double y, double z,
                                 int size, double waveSpeed, long spawnTick) {
            this.dim = dim; this.x = x; this.y = y; this.z = z;
            this.size = size; this.waveSpeed = waveSpeed; this.spawnTick = spawnTick;
        }
    }

    /**
     * A queued wave starts expanding on the next server tick end; duplicates are not checked.
     */
    public void addPendingShockwave(PendingShockwave sw) {
        pendingShockwaves.add(sw);
    }

    // ═════════════════════════════ Tick ═════════════════════════════

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so spawning and wave steps happen once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        PlanetRegistry registry = PlanetRegistry.get(server);
        if (!registry.getAllPlanets().isEmpty()) {
            for (PlanetData planet : registry.getAllPlanets()) {
                WorldServer world = server.func_71218_a(planet.dim);
                if (world == null) continue;
                // Planets whose world is not loaded or has no players are skipped without
                // advancing their accumulator.
                if (world.field_73010_i.isEmpty()) continue;

                // The per-minute rate is divided by 1200 ticks per minute: 6 per minute adds 0.005
                // a tick, giving one meteorite every 200 ticks.
                planet.spawnAccumulator += planet.meteoritesPerMinute / 1200.0;

                // At most one meteorite per planet per tick; a rate above 1200 per minute leaves
                // the excess in the accumulator.
                if (planet.spawnAccumulator >= 1.0) {
                    planet.spawnAccumulator -= 1.0;
                    spawnMeteorite(world, planet);
                }
            }
        }

        // 处理待处理冲击波
        if (!pendingShockwaves.isEmpty()) {
            processPendingShockwaves(server);
        }
    }

    private void processPendingShockwaves(MinecraftServer server) {
        Iterator<PendingShockwave> iter = pendingShockwaves.iterator();
        while (iter.hasNext()) {
            PendingShockwave sw = iter.next();
            WorldServer world = server.func_71218_a(sw.dim);
            if (world == null) { iter.remove(); continue; }

            // Radius grows linearly with elapsed ticks, e.g. 40 ticks at 1.5 blocks per tick gives
            // 60.
            long elapsed = world.func_82737_E() - sw.spawnTick;
            double waveRadius = elapsed * sw.waveSpeed;

            // 计算影响范围
            int rimRadius = sw.size * 4 + 2;
            // Size 2 gives rim 10 and range 60; the wave is dropped once its radius passes that
            // range by two ticks of travel.
            double maxRange = rimRadius * 6.0;
            if (waveRadius > maxRange + sw.waveSpeed * 2) { iter.remove(); continue; }

            // For size 2: inner damage band 4.8, outer band 18, push strength 1.0.
            double killRange = maxRange * 0.08;
            double damageRange = maxRange * 0.30;
            double shockPower = 0.5 + sw.size * 0.25;

            // 击退实体
            AxisAlignedBB pushArea = new AxisAlignedBB(
                sw.x - maxRange, sw.y - 20, sw.z - maxRange,
                sw.x + maxRange, sw.y + 20, sw.z + maxRange);
            for (Entity e : world.func_72872_a(Entity.class, pushArea)) {
                if (sw.pushed.contains(e.func_145782_y())) continue;
                double dx = e.field_70165_t - sw.x, dy = e.field_70163_u - sw.y, dz = e.field_70161_v - sw.z;
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Entities beyond the current front wait for a later tick; their ID is recorded
                // only once the front reaches them.
                if (dist > waveRadius) continue;
                sw.pushed.add(e.func_145782_y());

                // Push fades linearly from full at the centre to zero at maxRange and points
                // horizontally away from the centre; the upward kick of 0.2 fades the same way.
                double falloff = Math.max(0, 1.0 - dist / maxRange);
                double horizDist = Math.sqrt(dx * dx + dz * dz);
                double hForce = shockPower * falloff;
                // Skips the horizontal push for entities almost directly above or below the
                // centre, where the direction is undefined.
                if (horizDist > 0.01) {
                    e.field_70159_w += (dx / horizDist) * hForce;
                    e.field_70179_y += (dz / horizDist) * hForce;
                }
                e.field_70181_x += 0.2 * falloff;
                e.field_70133_I = true;

                if (e instanceof EntityLivingBase) {
                    float damage;
                    // Size 2 takes 12 at the centre and 4 at killRange, then the outer band falls
                    // from 4 to 0 at damageRange, so damage is continuous; past damageRange a
                    // living entity is only pushed.
                    if (dist <= killRange) {
                        damage = (float)(sw.size * 4.0 * (1.0 - dist / killRange) + sw.size * 2);
                    } else if (dist <= damageRange) {
                        double t = (dist - killRange) / (damageRange - killRange);
                        damage = (float)(sw.size * 2.0 * (1.0 - t));
                    } else continue;
                    if (damage > 0) {
                        ((EntityLivingBase) e).func_70097_a(DamageSource.field_76377_j, damage);
                    }
                }
            }

            // 冲击波到达玩家时播放音效
            for (Object obj : world.field_73010_i) {
                if (!(obj instanceof EntityPlayerMP)) continue;
                EntityPlayerMP mp = (EntityPlayerMP) obj;
                if (sw.heard.contains(mp.func_145782_y())) continue;
                double dx = mp.field_70165_t - sw.x, dy = mp.field_70163_u - sw.y, dz = mp.field_70161_v - sw.z;
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Players past maxRange never hear the wave; others hear it once, when the front
                // reaches them.
                if (dist > maxRange || dist > waveRadius) continue;
                sw.heard.add(mp.func_145782_y());
                // Pitch falls from 1.0 to 0.6 and volume from 1.5 to 0.5 across maxRange, so the
                // 0.4 volume floor is not reached inside that range.
                float pitch = (float) Math.max(0.6, 1.0 - dist / maxRange * 0.4);
                float volume = (float) Math.max(0.4, 1.5 - dist / maxRange * 1.0);
                world.func_184148_a(null, mp.field_70165_t, mp.field_70163_u, mp.field_70161_v,
                    SoundEvents.field_187539_bB, SoundCategory.BLOCKS, volume, pitch);
            }
        }
    }

    // ═════════════════════════════ 陨石生成 ═════════════════════════════

    private void spawnMeteorite(WorldServer world, PlanetData planet) {
        List<EntityPlayer> players = new ArrayList<EntityPlayer>(world.field_73010_i);
        if (players.isEmpty()) return;

        EntityPlayer target = players.get(rand.nextInt(players.size()));

        double dist;
        // One in ten meteorites lands 15 to 30 blocks from the target, the rest 30 to 150.
        if (rand.nextDouble() < 0.10) {
            dist = 15.0 + rand.nextDouble() * 15.0;
        } else {
            dist = 30.0 + rand.nextDouble() * 120.0;
        }

        double angle = rand.nextDouble() * Math.PI * 2.0;
        double tx = target.field_70165_t + Math.cos(angle) * dist;
        double tz = target.field_70161_v + Math.sin(angle) * dist;

        int surfaceY = world.func_189649_b((int) tx, (int) tz);
        // Start height is 60 to 150 blocks above the surface height at the impact column.
        double ty = surfaceY + 60.0 + rand.nextDouble() * 90.0;

        int sizeRange = planet.maxSize - planet.minSize;
        // Size is uniform over minSize to maxSize inclusive; if maxSize is not above minSize the
        // size is minSize.
        int size = planet.minSize + (sizeRange > 0 ? rand.nextInt(sizeRange + 1) : 0);

        // ── 可控初速 + 入射角 ──
        double initialV = HyperionConfig.meteoriteInitialSpeed;
        // Entry angle is 20 to 90 degrees above horizontal; vertical speed stays initialV and
        // horizontal speed is initialV times cot(alpha), so 45 degrees gives equal speeds.
        double alpha = Math.toRadians(20.0 + rand.nextDouble() * 70.0);
        double cotAlpha = Math.cos(alpha) / Math.sin(alpha);
        double hSpeed = initialV * cotAlpha;

        double approachAngle = rand.nextDouble() * Math.PI * 2.0;
        double heightAbove = ty - surfaceY;
        // Spawn point is moved back along the heading by cot(alpha) times the height so a straight
        // path meets the impact point: 100 blocks up at 45 degrees starts 100 blocks back.
        double horizOffset = cotAlpha * heightAbove;
        double spawnOffsetX = -Math.cos(approachAngle) * horizOffset;
        double spawnOffsetZ = -Math.sin(approachAngle) * horizOffset;

        EntityMeteorite meteorite = new EntityMeteorite(world);
        meteorite.func_70107_b(tx + spawnOffsetX, ty, tz + spawnOffsetZ);
        meteorite.field_70159_w = Math.cos(approachAngle) * hSpeed;
        meteorite.field_70181_x = -initialV;
        meteorite.field_70179_y = Math.sin(approachAngle) * hSpeed;

        meteorite.setSize(size);
        meteorite.setHasAtmosphere(planet.hasAtmosphere);
        meteorite.setTypeName(planet.meteoriteType);
        world.func_72838_d(meteorite);
    }
}
