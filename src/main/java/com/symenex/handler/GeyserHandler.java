/*
 * Runs timed geyser eruptions on the server. At the end of each tick, onServerTick advances an
 * accumulator for each GeyserRegistry entry. When one passes 1, it picks a random player in that
 * dimension and queues an ice or lava ActiveGeyser near them in an in-memory list. The same tick
 * then steps every queued geyser through its phases: pre-signs, then eruption, then fade or
 * aftermath. These phases spawn particles and sounds and shake or ignite nearby players, and a
 * geyser reports true once finished so it is removed; world unloads also drop that dimension's
 * geysers, and one shared Random drives every random choice.
 */
package com.symenex.handler;

import com.symenex.data.GeyserData;
import com.symenex.data.GeyserRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class GeyserHandler {

    /**
     * Holds the most recently constructed handler; the constructor overwrites it, so with more
     * than one instance only the last is reachable here.
     */
    public static GeyserHandler INSTANCE;

    private final Random rand = new Random();

    /**
     * Geysers currently running, touched only from the tick and world-unload handlers; each entry
     * stays until its tick method returns true or its world can no longer be fetched.
     */
    private final List<ActiveGeyser> activeGeysers = new ArrayList<>();

    /**
     * Block state IDs resolved once at class load and passed as the extra particle argument to
     * BLOCK_CRACK and BLOCK_DUST, so those particles take on that block's look.
     */
    private static final int ICE_STATE_ID =
        Block.func_176210_f(Blocks.field_150432_aD.func_176223_P());
    private static final int PACKED_ICE_STATE_ID =
        Block.func_176210_f(Blocks.field_150403_cj.func_176223_P());
    private static final int NETHERRACK_STATE_ID =
        Block.func_176210_f(Blocks.field_150424_aL.func_176223_P());

    /**
     * Horizontal shake radius in blocks; the tremor during an ice eruption uses half of it, 12.5.
     */
    private static final double ICE_SHAKE_RADIUS = 25.0;

    public GeyserHandler() {
        INSTANCE = this;
    }

    public void startIceGeyser(WorldServer world, double cx, double surfaceY, double cz) {
        // Height is drawn from 20 to 30 inclusive because nextInt(11) yields 0..10; the ice geyser
        // gets a main duration of 0 since its phases come from fixed constants.
        int height = 20 + rand.nextInt(11);
        activeGeysers.add(new ActiveGeyser(
            world.field_73011_w.getDimension(), ActiveGeyser.Type.ICE,
            cx, surfaceY, cz, height, 0));
    }

    public boolean startLavaGeyser(WorldServer world, double cx, double cz) {
        // Returns false without queuing anything when 40 tries find no vent; triggerGeyser ignores
        // this result, so a failed trigger still uses up the accumulated spawn.
        BlockPos vent = findLavaVent(world, cx, cz);
        if (vent == null) return false;
        BlockPos center = findLavaCenter(world, vent);
        int height = 20 + rand.nextInt(11);
        // The main eruption lasts 80 to 160 ticks; adding 0.5 below places the geyser on the
        // middle of the averaged block.
        int mainDuration = 80 + rand.nextInt(81);
        activeGeysers.add(new ActiveGeyser(
            world.field_73011_w.getDimension(), ActiveGeyser.Type.LAVA,
            center.func_177958_n() + 0.5, center.func_177956_o(), center.func_177952_p() + 0.5,
            height, mainDuration));
        return true;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does work, so each server tick runs this body once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        GeyserRegistry registry = GeyserRegistry.get(server);
        for (GeyserData data : registry.getAll()) {
            WorldServer world = server.func_71218_a(data.dim);
            // Dimensions with no loaded world or no players don't advance their accumulator, so
            // time spent empty banks no spawns.
            if (world == null || world.field_73010_i.isEmpty()) continue;
            // With 1200 ticks per minute at 20 ticks per second, perMinute 3 adds 0.0025 per tick
            // and fires every 400 ticks. Only one unit is subtracted per tick, so each entry
            // starts at most one geyser per tick, even at rates above 1200.
            data.spawnAccumulator += data.perMinute / 1200.0;
            if (data.spawnAccumulator >= 1.0) {
                data.spawnAccumulator -= 1.0;
                triggerGeyser(world, data);
            }
        }

        // An explicit iterator lets finished or orphaned geysers be removed mid-walk; geysers
        // queued by the loop above are already in the list, so they get their first tick now.
        Iterator<ActiveGeyser> iter = activeGeysers.iterator();
        while (iter.hasNext()) {
            ActiveGeyser g = iter.next();
            WorldServer world = server.func_71218_a(g.dim);
            if (world == null) { iter.remove(); continue; }
            if (tickGeyser(world, g)) iter.remove();
        }
    }

    /**
     * A world that unloads, as when the server stops, takes its geysers with it, so none runs on
     * in the next world loaded under the same dimension.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Client-side worlds are ignored, because only the server's geysers are tracked.
        if (event.getWorld().field_72995_K) return;
        int dim = event.getWorld().field_73011_w.getDimension();
        activeGeysers.removeIf(g -> g.dim == dim);
    }

    private void triggerGeyser(WorldServer world, GeyserData data) {
        // Copies the player list before choosing, and the empty check guards nextInt, which throws
        // when given zero.
        List<EntityPlayer> players = new ArrayList<>(world.field_73010_i);
        if (players.isEmpty()) return;
        EntityPlayer target = players.get(rand.nextInt(players.size()));

        // Any type other than exactly "ice", including null, takes the lava branch.
        if ("ice".equals(data.type)) {
            double angle = rand.nextDouble() * Math.PI * 2;
            // Ice geysers appear 20 to 80 blocks away horizontally in a random direction, never on
            // top of the chosen player.
            double dist = 20 + rand.nextDouble() * 60;
            double nx = target.field_70165_t + Math.cos(angle) * dist;
            double nz = target.field_70161_v + Math.sin(angle) * dist;
            // One less than the column height value is used as the geyser's base Y.
            int surfY = world.func_189649_b((int) Math.floor(nx), (int) Math.floor(nz)) - 1;
            startIceGeyser(world, nx, surfY, nz);
        } else {
            startLavaGeyser(world, target.field_70165_t, target.field_70161_v);
        }
    }

    private boolean tickGeyser(WorldServer world, ActiveGeyser g) {
        // Incremented before dispatch, so a geyser's first tick sees t == 1, which the phase
        // methods use for their opening sound; an unknown type returns true and is dropped.
        g.ticksAlive++;
        switch (g.type) {
            case ICE:  return tickIceGeyser(world, g);
            case LAVA: return tickLavaGeyser(world, g);
            default:   return true;
        }
    }

    private boolean tickIceGeyser(WorldServer world, ActiveGeyser g) {
        int t = g.ticksAlive;
        int preEnd  = ActiveGeyser.ICE_PRE_TICKS;
        int mainEnd = preEnd + ActiveGeyser.ICE_MAIN_TICKS;
        int fadeEnd = mainEnd + ActiveGeyser.ICE_FADE_TICKS;

        // Pre-signs cover ticks 1 through ICE_PRE_TICKS; the eruption then runs at full strength
        // up to mainEnd and fades linearly until fadeEnd.
        if (t <= preEnd) {
            if (t == 1) {
                world.func_184148_a(null, g.cx, g.cy, g.cz,
                    SoundEvents.field_187561_bM, SoundCategory.BLOCKS, 4.0f, 0.4f);
            }
            for (int i = 0; i < 8; i++) {
                double ox   = (rand.nextDouble() - 0.5) * 2;
                double oz   = (rand.nextDouble() - 0.5) * 2;
                double vx   = (rand.nextDouble() - 0.5) * 0.3;
                double vy   = 0.1 + rand.nextDouble() * 0.25;
                double vz   = (rand.nextDouble() - 0.5) * 0.3;
                world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                    g.cx + ox, g.cy + 0.1, g.cz + oz,
                    0, vx, vy, vz, 1.0, new int[]{ICE_STATE_ID});
            }
            if (t % 3 == 0) {
                // The rumble grows with t, from just above 0.012 on the first tick to 0.018 on the
                // last pre-sign tick.
                float strength = 0.012f + 0.006f * ((float) t / preEnd);
                applyShake(world, g.cx, g.cy, g.cz, strength, ICE_SHAKE_RADIUS);
            }
            // The last pre-sign tick adds the burst sound and a shake about nine times the
            // strongest rumble.
            if (t == preEnd) {
                world.func_184148_a(null, g.cx, g.cy, g.cz,
                    SoundEvents.field_187539_bB, SoundCategory.BLOCKS, 5.0f, 1.9f);
                applyShake(world, g.cx, g.cy, g.cz, 0.16f, ICE_SHAKE_RADIUS);
            }
            return false;
        }

        // Returning true here removes the geyser in the same tick, so fadeEnd is the last tick
        // that draws anything.
        if (t > fadeEnd) return true;

        // Fade example: halfway through the fade, fraction is 0.5, which gives 35 core, 17 splash
        // and 6 steam particles once the int casts truncate.
        float fraction = (t <= mainEnd) ? 1.0f : (1.0f - (float)(t - mainEnd) / ActiveGeyser.ICE_FADE_TICKS);

        // Geyser column with a narrow spread
        int coreCount = (int)(70 * fraction);
        for (int i = 0; i < coreCount; i++) {
            double vy    = 1.2 + rand.nextDouble() * 0.8;
            double angle = rand.nextDouble() * Math.PI * 2;
            double hSpd  = rand.nextDouble() * 0.22;
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                g.cx + (rand.nextDouble() - 0.5) * 0.5, g.cy + 0.3,
                g.cz + (rand.nextDouble() - 0.5) * 0.5,
                0, Math.cos(angle) * hSpd, vy, Math.sin(angle) * hSpd,
                1.0, new int[]{ICE_STATE_ID});
        }

        // Splash arc — modest outward spread so it falls around the fountain
        int splashCount = (int)(35 * fraction);
        for (int i = 0; i < splashCount; i++) {
            double vy    = 0.35 + rand.nextDouble() * 0.7;
            double angle = rand.nextDouble() * Math.PI * 2;
            double hSpd  = 0.20 + rand.nextDouble() * 0.85;
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                g.cx + (rand.nextDouble() - 0.5) * 0.8, g.cy + 0.2,
                g.cz + (rand.nextDouble() - 0.5) * 0.8,
                0, Math.cos(angle) * hSpd, vy, Math.sin(angle) * hSpd,
                1.0, new int[]{PACKED_ICE_STATE_ID});
        }

        // Steam wisps
        int steamCount = (int)(12 * fraction);
        for (int i = 0; i < steamCount; i++) {
            world.func_180505_a(EnumParticleTypes.CLOUD, true,
                g.cx + (rand.nextDouble() - 0.5) * 1.2, g.cy + 0.4,
                g.cz + (rand.nextDouble() - 0.5) * 1.2,
                0,
                (rand.nextDouble() - 0.5) * 0.25,
                0.08 + rand.nextDouble() * 0.15,
                (rand.nextDouble() - 0.5) * 0.25,
                0.0);
        }

        // A weaker tremor fires every 8th tick through the eruption and the fade, reaching half as
        // far as the main shakes.
        if (t % 8 == 0) applyShake(world, g.cx, g.cy, g.cz, 0.03f, ICE_SHAKE_RADIUS * 0.5);
        return false;
    }

    private boolean tickLavaGeyser(WorldServer world, ActiveGeyser g) {
        int t = g.ticksAlive;
        int preEnd   = ActiveGeyser.LAVA_PRE_TICKS;
        // Unlike ice, the eruption length differs per geyser through mainDuration.
        int mainEnd  = preEnd + g.mainDuration;
        int afterEnd = mainEnd + ActiveGeyser.LAVA_AFTERMATH_TICKS;

        // ── Pre-signs ─────────────────────────────────────────────────────
        if (t <= preEnd) {
            if (t == 1) {
                world.func_184148_a(null, g.cx, g.cy, g.cz,
                    SoundEvents.field_187656_cX, SoundCategory.BLOCKS, 5.0f, 0.45f);
            }
            // frac climbs toward 1 over the pre-signs. Smoke goes from 3 puffs on early ticks to
            // 15 on the last, and each puff has chance frac of also spawning a lava spark.
            float frac = (float) t / preEnd;
            int smokeCount = (int)(3 + 12 * frac);
            for (int i = 0; i < smokeCount; i++) {
                double ox = (rand.nextDouble() - 0.5) * 3;
                double oz = (rand.nextDouble() - 0.5) * 3;
                double vy = 0.15 + rand.nextDouble() * 0.35 * frac;
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    g.cx + ox, g.cy + 1.0, g.cz + oz,
                    0,
                    (rand.nextDouble() - 0.5) * 0.08,
                    vy,
                    (rand.nextDouble() - 0.5) * 0.08, 0.0);
                if (rand.nextFloat() < frac) {
                    world.func_180505_a(EnumParticleTypes.LAVA, true,
                        g.cx + ox * 0.5, g.cy + 1.0, g.cz + oz * 0.5,
                        0, (rand.nextDouble() - 0.5) * 0.2,
                        0.2 + rand.nextDouble() * 0.35,
                        (rand.nextDouble() - 0.5) * 0.2, 0.0);
                }
            }
            return false;
        }

        // ── Main eruption ─────────────────────────────────────────────────
        if (t <= mainEnd) {

            // Netherrack chunk particles launched into the air
            for (int i = 0; i < 90; i++) {
                double angle = rand.nextDouble() * Math.PI * 2;
                double hSpd  = rand.nextDouble() * 0.30;
                double vy    = 2.0 + rand.nextDouble() * 1.0;
                world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    g.cx + (rand.nextDouble() - 0.5) * 0.8, g.cy + 1.0,
                    g.cz + (rand.nextDouble() - 0.5) * 0.8,
                    0, Math.cos(angle) * hSpd, vy, Math.sin(angle) * hSpd,
                    1.0, new int[]{NETHERRACK_STATE_ID});
            }

            // Lava flame stream
            for (int i = 0; i < 55; i++) {
                double angle = rand.nextDouble() * Math.PI * 2;
                double hSpd  = rand.nextDouble() * 0.35;
                double vy    = 1.5 + rand.nextDouble() * 1.0;
                world.func_180505_a(EnumParticleTypes.FLAME, true,
                    g.cx + (rand.nextDouble() - 0.5) * 0.8, g.cy + 0.8,
                    g.cz + (rand.nextDouble() - 0.5) * 0.8,
                    0, Math.cos(angle) * hSpd, vy, Math.sin(angle) * hSpd, 0.0);
            }

            // Netherrack-colored falling debris — wide spread outside the hole
            for (int i = 0; i < 70; i++) {
                double angle = rand.nextDouble() * Math.PI * 2;
                double hSpd  = 0.6 + rand.nextDouble() * 1.8;
                double vy    = 0.8 + rand.nextDouble() * 0.8;
                world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    g.cx + (rand.nextDouble() - 0.5) * 1.5, g.cy + 1.0,
                    g.cz + (rand.nextDouble() - 0.5) * 1.5,
                    0, Math.cos(angle) * hSpd, vy, Math.sin(angle) * hSpd,
                    1.0, new int[]{NETHERRACK_STATE_ID});
            }

            // Lava pool at vent
            for (int i = 0; i < 20; i++) {
                double ox = (rand.nextDouble() - 0.5) * 2.5;
                double oz = (rand.nextDouble() - 0.5) * 2.5;
                world.func_180505_a(EnumParticleTypes.LAVA, true,
                    g.cx + ox, g.cy + 0.3, g.cz + oz, 0, 0.0, 0.0, 0.0, 0.0);
            }

            // Smoke column
            for (int i = 0; i < 25; i++) {
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                    g.cx + (rand.nextDouble() - 0.5) * 3.0,
                    g.cy + rand.nextDouble() * 4.0,
                    g.cz + (rand.nextDouble() - 0.5) * 3.0,
                    0,
                    (rand.nextDouble() - 0.5) * 0.15,
                    0.4 + rand.nextDouble() * 0.5,
                    (rand.nextDouble() - 0.5) * 0.15, 0.0);
            }

            // Apply fire to players within 10 blocks every second
            if (t % 20 == 0) {
                // Compares squared horizontal distance, so no square root is needed; height is
                // ignored, so players above or below inside the radius also catch fire, once every
                // 20 ticks.
                double fireR2 = ActiveGeyser.LAVA_FIRE_RADIUS * ActiveGeyser.LAVA_FIRE_RADIUS;
                for (Object obj : world.field_73010_i) {
                    if (!(obj instanceof EntityPlayer)) continue;
                    EntityPlayer player = (EntityPlayer) obj;
                    double dx = player.field_70165_t - g.cx;
                    double dz = player.field_70161_v - g.cz;
                    if (dx * dx + dz * dz <= fireR2) {
                        player.func_70015_d(4); // 4 seconds of fire
                    }
                }
            }

            return false;
        }

        // ── Lingering smoke ───────────────────────────────────────────────
        if (t <= afterEnd) {
            // Aftermath smoke puffs every 4th tick over a 10-by-10 area, much thinner than during
            // the eruption; after afterEnd the method returns true.
            if (t % 4 == 0) {
                for (int i = 0; i < 8; i++) {
                    double ox = (rand.nextDouble() - 0.5) * 10;
                    double oz = (rand.nextDouble() - 0.5) * 10;
                    world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                        g.cx + ox, g.cy + 1.0, g.cz + oz,
                        0,
                        (rand.nextDouble() - 0.5) * 0.05,
                        0.05 + rand.nextDouble() * 0.1,
                        (rand.nextDouble() - 0.5) * 0.05, 0.0);
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Pushes each player within radius by random motion scaled with linear falloff over horizontal
     * distance. At 12.5 of 25 blocks with strength 0.16, s is 0.08, so x and z each change by up
     * to ±0.08 and y rises by up to 0.036; field_70133_I is set after all three motion fields are
     * edited.
     */
    private void applyShake(WorldServer world, double cx, double cy, double cz,
                            float strength, double radius) {
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            EntityPlayer player = (EntityPlayer) obj;
            double dx = player.field_70165_t - cx;
            double dz = player.field_70161_v - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > radius) continue;
            float att = (float)(1.0 - dist / radius);
            float s = strength * att;
            player.field_70159_w += (rand.nextDouble() - 0.5) * 2.0 * s;
            player.field_70181_x += rand.nextDouble() * s * 0.45;
            player.field_70179_y += (rand.nextDouble() - 0.5) * 2.0 * s;
            player.field_70133_I = true;
        }
    }

    private BlockPos findLavaVent(WorldServer world, double cx, double cz) {
        // Tries up to 40 random columns 5 to 85 blocks from the point; the first match is
        // returned, and null if all fail.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double dist  = 5.0 + rand.nextDouble() * 80.0;
            int bx = (int)(cx + Math.cos(angle) * dist);
            int bz = (int)(cz + Math.sin(angle) * dist);
            // The scan starts 10 above the column height, capped at 200, and walks down to y 1.
            int topY = Math.min(200, world.func_189649_b(bx, bz) + 10);
            for (int by = topY; by > 0; by--) {
                BlockPos pos = new BlockPos(bx, by, bz);
                // Abandons this column at the first position that fails the func_175668_a check,
                // without reading its state.
                if (!world.func_175668_a(pos, false)) break;
                IBlockState state = world.func_180495_p(pos);
                // A match needs the Material.field_151587_i material and a block above that passes
                // func_175623_d; since the scan goes downward, the highest such block in the
                // column wins.
                if (state.func_185904_a() == Material.field_151587_i
                        && world.func_175623_d(pos.func_177984_a())) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * Averages the positions of matching blocks in the 9-by-9 square at the vent's height, up to
     * 81 positions. Long division truncates toward zero, so with negative coordinates the centre
     * rounds toward the origin: a sum of −7 over 2 gives −3, not −4.
     */
    private BlockPos findLavaCenter(WorldServer world, BlockPos vent) {
        int y = vent.func_177956_o();
        long sumX = 0, sumZ = 0, count = 0;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                BlockPos check = new BlockPos(vent.func_177958_n() + dx, y, vent.func_177952_p() + dz);
                if (world.func_175668_a(check, false)
                        && world.func_180495_p(check).func_185904_a() == Material.field_151587_i) {
                    sumX += check.func_177958_n();
                    sumZ += check.func_177952_p();
                    count++;
                }
            }
        }
        // Falls back to the vent when no position matches, which also avoids dividing by zero.
        if (count == 0) return vent;
        return new BlockPos((int)(sumX / count), y, (int)(sumZ / count));
    }
}
