/*
 * Runs timed toxic bursts on the server. Each server tick, every registered ToxicData entry whose
 * dimension has players adds its per-minute rate to an accumulator. Once that accumulator reaches
 * one, a burst starts at a random ground spot near a random player in that dimension. Bursts
 * started this way or queued through startBurst share one list, which the same tick walks to draw
 * particles and hit nearby players until each burst runs out of ticks. Bursts are dropped when
 * their dimension's world is missing or unloads.
 */
package com.symenex.handler;

import com.symenex.data.ToxicData;
import com.symenex.data.ToxicRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ToxicHandler {

    /**
     * Holds the most recently constructed handler, set by the constructor.
     */
    public static ToxicHandler INSTANCE;
    private final Random rand = new Random();
    /**
     * Bursts in progress across all dimensions; each keeps its own dimension id so the tick can
     * look its world up again.
     */
    private final List<ActiveToxic> activeBursts = new ArrayList<>();

    public ToxicHandler() { INSTANCE = this; }

    /**
     * Queues a burst at the given spot without the loaded-block and material checks that
     * spawnBurstNearPlayer makes.
     */
    public void startBurst(WorldServer world, double x, double groundY, double z) {
        activeBursts.add(new ActiveToxic(world.field_73011_w.getDimension(), x, groundY, z));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, in the end phase only.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        ToxicRegistry registry = ToxicRegistry.get(server);
        for (ToxicData data : new ArrayList<>(registry.getAll())) {
            WorldServer world = server.func_71218_a(data.dim);
            // Dimensions that are not loaded or have no players skip the whole step, so their
            // accumulator does not advance either.
            if (world == null || world.field_73010_i.isEmpty()) continue;

            // perMinute is spread over 60 seconds of 20 ticks each
            data.accumulator += data.perMinute / (60.0 * 20.0);
            // Example: perMinute 30 adds 0.025 per tick, so a burst starts every 40 ticks;
            // subtracting one rather than resetting keeps the leftover fraction.
            if (data.accumulator >= 1.0) {
                data.accumulator -= 1.0;
                spawnBurstNearPlayer(world, data.dim);
            }
        }

        // Each burst is ticked before its counter drops, and is removed through the iterator once
        // the counter reaches zero or its world is gone, so the list is never changed behind the
        // loop.
        Iterator<ActiveToxic> iter = activeBursts.iterator();
        while (iter.hasNext()) {
            ActiveToxic burst = iter.next();
            WorldServer world = server.func_71218_a(burst.dim);
            if (world == null) { iter.remove(); continue; }
            tickBurst(world, burst);
            burst.ticksRemaining--;
            if (burst.ticksRemaining <= 0) iter.remove();
        }
    }

    /**
     * A world that unloads, as when the server stops, takes its bursts with it, so none runs on
     * in the next world loaded under the same dimension.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Client-side worlds hold no bursts here, so their unloads are ignored.
        if (event.getWorld().field_72995_K) return;
        int dim = event.getWorld().field_73011_w.getDimension();
        activeBursts.removeIf(b -> b.dim == dim);
    }

    private void spawnBurstNearPlayer(WorldServer world, int dim) {
        List<EntityPlayer> players = new ArrayList<>();
        for (Object obj : world.field_73010_i)
            if (obj instanceof EntityPlayer) players.add((EntityPlayer) obj);
        if (players.isEmpty()) return;

        // Picks a spot 5 to 25 blocks away, in a random direction, from a randomly chosen player.
        EntityPlayer focus = players.get(rand.nextInt(players.size()));
        double angle = rand.nextDouble() * Math.PI * 2;
        double dist  = 5 + rand.nextDouble() * 20;
        double x = focus.field_70165_t + Math.cos(angle) * dist;
        double z = focus.field_70161_v + Math.sin(angle) * dist;

        BlockPos groundPos = new BlockPos((int)Math.floor(x), world.func_189649_b((int)Math.floor(x), (int)Math.floor(z)), (int)Math.floor(z));
        // If the block is not loaded, no burst starts, and the accumulator unit already spent is
        // not returned.
        if (!world.func_175668_a(groundPos, false)) return;
        BlockPos below = groundPos.func_177977_b();
        Material mat = world.func_180495_p(below).func_185904_a();
        if (mat == Material.field_151586_h || mat == Material.field_151587_i) return;

        activeBursts.add(new ActiveToxic(dim, x, groundPos.func_177956_o(), z));
    }

    private void tickBurst(WorldServer world, ActiveToxic burst) {
        // Pressure ramps from 0 to 1 over the first fifth of progress, holds at 1 until 0.7, then
        // falls back toward 0. For example, progress 0.1 gives 0.5, and progress 0.85 gives 0.15 /
        // 0.3 = 0.5.
        float progress = burst.progress();
        float pressure;
        if (progress < 0.2f) {
            pressure = progress / 0.2f;
        } else if (progress < 0.7f) {
            pressure = 1.0f;
        } else {
            pressure = (1.0f - progress) / 0.3f;
        }

        // Both steps are keyed to the remaining tick count: particles appear on every other tick,
        // and the effect once per 20 ticks.
        if (burst.ticksRemaining % 2 == 0) {
            spawnToxicParticles(world, burst, pressure);
        }

        if (burst.ticksRemaining % 20 == 0 && burst.ticksRemaining > 0) {
            applyToxicEffect(world, burst);
        }
    }

    private void spawnToxicParticles(WorldServer world, ActiveToxic burst, float pressure) {
        double cx = burst.x, cy = burst.y, cz = burst.z;
        // Count and speed grow with pressure while spread shrinks. At pressure 0 this draws 6
        // particles spread 0.55 wide, at pressure 1 it draws 20 spread 0.35 wide, and at 0.5 it
        // draws 6 + 7 = 13.
        int witchCount = 6 + (int)(pressure * 14);
        for (int i = 0; i < witchCount; i++) {
            double speed  = (0.12 + rand.nextDouble() * 0.20) * (0.5 + pressure * 0.5);
            double spread = 0.35 + (1.0 - pressure) * 0.20;
            // With a count of zero, the three values after it serve as the particle's motion, so
            // each particle drifts upward at speed.
            world.func_180505_a(EnumParticleTypes.SPELL_WITCH, true,
                    cx + (rand.nextDouble() - 0.5) * spread,
                    cy + rand.nextDouble() * 1.5,
                    cz + (rand.nextDouble() - 0.5) * spread,
                    0, (rand.nextDouble() - 0.5) * spread * 0.3, speed, (rand.nextDouble() - 0.5) * spread * 0.3, 1.0);
        }
        // Smoke adds 3 to 9 particles in a narrow 0.2-wide column starting half a block above the
        // burst.
        int smokeCount = 3 + (int)(pressure * 6);
        for (int i = 0; i < smokeCount; i++) {
            double speed  = (0.07 + rand.nextDouble() * 0.09) * (0.4 + pressure * 0.6);
            double spread = 0.20;
            world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                    cx + (rand.nextDouble() - 0.5) * spread,
                    cy + 0.5 + rand.nextDouble() * 2.5,
                    cz + (rand.nextDouble() - 0.5) * spread,
                    0, (rand.nextDouble() - 0.5) * 0.04, speed + 0.02, (rand.nextDouble() - 0.5) * 0.04, 1.0);
        }
    }

    private void applyToxicEffect(WorldServer world, ActiveToxic burst) {
        // Compares squared distances against a 10-block sphere, so no square root is needed.
        double radiusSq = 10.0 * 10.0;
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            EntityPlayer player = (EntityPlayer) obj;
            double dx = player.field_70165_t - burst.x;
            double dy = player.field_70163_u - burst.y;
            double dz = player.field_70161_v - burst.z;
            if (dx * dx + dy * dy + dz * dz <= radiusSq) {
                // The effect is reapplied every 20 ticks, so the 100- and 160-tick durations
                // outlast the gap. Players who stay in range keep both effects without a break and
                // take 0.5 damage each time.
                player.func_70690_d(new PotionEffect(MobEffects.field_76436_u, 100, 1, false, true));
                player.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 160, 0, false, true));
                player.func_70097_a(DamageSource.field_76376_m, 0.5f);
            }
        }
    }
}
