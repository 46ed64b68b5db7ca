package com.symenex.handler;

import com.symenex.ModSounds;
import com.symenex.data.HazardData;
import com.symenex.data.HazardRegistry;
import com.symenex.data.RockfallRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketShake;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

// Handles active weather hazard effects each server tick.
//
//   ASH       : continuous gravel/soul sand grain particles
//   QUAKE     : N seconds of camera shake + block dust
//   ACID RAIN : slime particles + damage while outdoors
//   LIGHTNING : random bolt strikes near players

public class HazardHandler {

    public static HazardHandler INSTANCE;

    private final Random rand = new Random();
    private final List<ActiveQuake> activeQuakes = new ArrayList<>();

    // Cached particle state IDs
    private static final int GRAVEL_STATE_ID =
            Block.func_176210_f(Blocks.field_150351_n.func_176223_P());
    private static final int SOUL_SAND_STATE_ID =
            Block.func_176210_f(Blocks.field_150425_aM.func_176223_P());
    private static final int SLIME_STATE_ID =
            Block.func_176210_f(Blocks.field_180399_cE.func_176223_P());

    /**
     * The last constructed instance replaces INSTANCE, which stays null until a handler is built.
     */
    public HazardHandler() { INSTANCE = this; }

    // -------------------------------------------------------------------------
    // COMMAND DISPATCH
    // -------------------------------------------------------------------------

    public void testAsh(WorldServer world) {
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            spawnAshParticles(world, (EntityPlayer) obj, 8.0);
        }
    }

    /**
     * Magnitude 5.5 is enough for a fissure (4+) and for vanilla rockfall (5+), but not for modded
     * blocks (6+) or shear branches (6+).
     */
    public void triggerQuake(WorldServer world) { triggerQuake(world, 5.5); }

    public void triggerQuake(WorldServer world, double magnitude) {
        int duration = ActiveQuake.durationForMagnitude(magnitude);
        double shakeAngle = rand.nextDouble() * Math.PI * 2;
        // The same random angle drives both the knockback axis and the fissure strike direction.
        ActiveQuake q = new ActiveQuake(world.field_73011_w.getDimension(), duration, shakeAngle, magnitude);
        activeQuakes.add(q);

        // Send the camera shake to every player in this world
        PacketShake pkt = new PacketShake(duration, q.cameraIntensity());
        for (Object obj : world.field_73010_i) {
            if (obj instanceof EntityPlayerMP) {
                NetworkHandler.CHANNEL.sendTo(pkt, (EntityPlayerMP) obj);
            }
        }
    }

    /**
     * A one-tick test that bypasses the registry, the sky check and the damage.
     */
    public void testAcidRain(WorldServer world) {
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            spawnAcidParticles(world, (EntityPlayer) obj, 8.0);
        }
    }

    public void triggerLightning(WorldServer world) {
        // Collect players first, then strike near each one
        List<EntityPlayer> players = new ArrayList<>();
        for (Object obj : world.field_73010_i) {
            if (obj instanceof EntityPlayer) players.add((EntityPlayer) obj);
        }
        for (EntityPlayer p : players) spawnLightningStrike(world, p);
    }

    // -------------------------------------------------------------------------
    // MAIN SERVER TICK
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks run in both a START and an END phase, and hazards should act once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler
                .instance().getMinecraftServerInstance();
        if (server == null) return;

        HazardRegistry registry = HazardRegistry.get(server);

        // Iterate over a copy of the registry entries
        for (HazardData data : new ArrayList<>(registry.getAll())) {
            WorldServer world = server.func_71218_a(data.dim);
            // Worlds without players are skipped entirely, so their accumulators do not advance
            // while empty.
            if (world == null || world.field_73010_i.isEmpty()) continue;

            switch (data.type) {
                case "ash":       tickAsh(world, data);      break;
                case "quake":     tickQuakeAcc(world, data); break;
                case "acidrain":  tickAcidRain(world, data); break;
                case "lightning": tickLightningAcc(world, data); break;
                default:          break;
            }
        }

        // Process active quake shake envelopes, block falls, and fissures
        Iterator<ActiveQuake> iter = activeQuakes.iterator();
        while (iter.hasNext()) {
            ActiveQuake q = iter.next();
            WorldServer world = server.func_71218_a(q.dim);
            if (world == null) { iter.remove(); continue; }
            if (tickQuake(world, q)) iter.remove();
        }
    }

    /**
     * A world that unloads, as when the server stops, takes its quakes with it, so none runs on
     * in the next world loaded under the same dimension.
     */
    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.getWorld().field_72995_K) return;
        int dim = event.getWorld().field_73011_w.getDimension();
        activeQuakes.removeIf(q -> q.dim == dim);
    }

    // -------------------------------------------------------------------------
    // ASH
    // Grain-like particles that spawn 10–25 blocks above the player and
    // drift downward. Only spawned while the player's eyes can see the sky.
    // -------------------------------------------------------------------------

    private void tickAsh(WorldServer world, HazardData data) {
        // Tick every tick for smooth grain particulates
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            spawnAshParticles(world, (EntityPlayer) obj, data.value);
        }
    }

    private void spawnAshParticles(WorldServer world, EntityPlayer player, double intensity) {
        BlockPos eyePos = new BlockPos(
                player.field_70165_t,
                player.field_70163_u + player.func_70047_e(),
                player.field_70161_v);
        if (!world.func_175678_i(eyePos)) return;

        // value=8 → 80 particles/tick; value=30 → 300 particles/tick
        int count = (int)(10 * intensity);

        for (int i = 0; i < count; i++) {
            double ox = (rand.nextDouble() - 0.5) * 70.0;
            double oz = (rand.nextDouble() - 0.5) * 70.0;

            // Spawn volume: 10–25 blocks above the player's feet
            double spawnY = player.field_70163_u + 10.0 + rand.nextDouble() * 15.0;
            BlockPos spawnPos = new BlockPos(player.field_70165_t + ox, spawnY, player.field_70161_v + oz);

            if (!world.func_175668_a(spawnPos, false)) continue;

            // Particles sink slowly with a slight sideways drift
            double vx = (rand.nextDouble() - 0.5) * 0.12;
            double vy = 0.2 + rand.nextDouble() * 0.3;   // descent speed
            double vz = (rand.nextDouble() - 0.5) * 0.12;

            int stateId = rand.nextBoolean() ? GRAVEL_STATE_ID : SOUL_SAND_STATE_ID;
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    player.field_70165_t + ox, spawnY, player.field_70161_v + oz,
                    0, vx, -vy, vz, 1.0, stateId); // negate vy for downward drift

            // Occasional thin smoke puff mixed in for depth
            if (rand.nextInt(6) == 0) {
                world.func_180505_a(EnumParticleTypes.SMOKE_LARGE, true,
                        player.field_70165_t + ox, spawnY, player.field_70161_v + oz,
                        0, vx * 0.4, -vy * 0.5, vz * 0.4, 0.0);
            }
        }
    }

    // -------------------------------------------------------------------------
    // QUAKE
    // -------------------------------------------------------------------------

    private void tickQuakeAcc(WorldServer world, HazardData data) {
        // The accumulator counts events per 1200 ticks, one minute at 20 ticks per second. A value
        // of 2 fires every 600 ticks. Subtracting 1 rather than resetting keeps the fractional
        // remainder, so the rate does not drift.
        data.accumulator += data.value / 1200.0;
        if (data.accumulator >= 1.0) {
            // The unit is used up even when a quake is already running, so a skipped quake is
            // dropped, not queued.
            data.accumulator -= 1.0;
            // Only start a new quake if none is currently running in this dimension
            boolean alreadyActive = activeQuakes.stream()
                    .anyMatch(q -> q.dim == world.field_73011_w.getDimension());
            if (!alreadyActive) {
                double magnitude = data.magMin + rand.nextDouble() * (data.magMax - data.magMin);
                triggerQuake(world, magnitude);
            }
        }
    }

    /** Returns true when the quake is finished (should be removed from the active list). */
    private boolean tickQuake(WorldServer world, ActiveQuake q) {
        q.ticksAlive++;
        // Example: duration 200 at tick 20 gives progress 0.1, which the envelope turns into half
        // the peak. At the last tick progress is 1.0 and shake is 0.
        float progress = (float) q.ticksAlive / q.duration;
        float shake = quakeEnvelope(progress, q.peakShake());

        // Fissure: spawns once at 20% into the quake, for magnitude 4+
        int rampUpEnd = (int)(0.20f * q.duration);
        // The equality test fires only on the single tick that hits 20%, and the flag stops a
        // repeat. For a 100-tick quake this is tick 20.
        if (q.ticksAlive == rampUpEnd && !q.fissureGenerated && q.magnitude >= 4.0) {
            q.fissureGenerated = true;
            generateFissure(world, q);
        }

        // --- Player knockback ---
        // Forward/backward dominant, weak sideways component
        if (shake > 0.002f) {
            double axisX = Math.cos(q.shakeAngle);
            double axisZ = Math.sin(q.shakeAngle);
            double perpX = -Math.sin(q.shakeAngle);
            double perpZ =  Math.cos(q.shakeAngle);

            // The periods 28 and 19 share no factor, so the combined push pattern only repeats
            // every 532 ticks.
            double sinP = Math.sin(q.ticksAlive * Math.PI * 2.0 / ActiveQuake.P_PERIOD); // primary at 28-tick period
            double sinS = Math.sin(q.ticksAlive * Math.PI * 2.0 / ActiveQuake.S_PERIOD + 1.4); // secondary at 19-tick, different phase

            // The sideways push is about a third of the forward/backward push (0.18 vs 0.52).
            double fx = axisX * sinP * shake * 0.52 + perpX * sinS * shake * 0.18;
            double fz = axisZ * sinP * shake * 0.52 + perpZ * sinS * shake * 0.18;

            for (Object obj : world.field_73010_i) {
                if (!(obj instanceof EntityPlayer)) continue;
                EntityPlayer player = (EntityPlayer) obj;
                player.field_70159_w += fx;
                player.field_70179_y += fz;
                player.field_70133_I = true;
            }

            // Rumble once every 28 ticks
            if (q.ticksAlive % ActiveQuake.P_PERIOD == 7) {
                float vol   = 0.50f + shake * 15.0f;   // scales with intensity
                float pitch = 0.22f + shake * 1.5f;    // scales with intensity
                for (Object obj : world.field_73010_i) {
                    if (obj instanceof EntityPlayer) {
                        EntityPlayer p = (EntityPlayer) obj;
                        world.func_184148_a(null, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                                ModSounds.SHAKE_RUMBLE,
                                SoundCategory.BLOCKS, vol, pitch);
                    }
                }
            }
        }

        // --- Ground crack + dust particles every 5 ticks ---
        if (q.ticksAlive % 5 == 0 && shake > 0.01f) {
            for (Object obj : world.field_73010_i) {
                if (!(obj instanceof EntityPlayer)) continue;
                EntityPlayer player = (EntityPlayer) obj;

                // Block crack particles — visible "cracks opening" in the ground
                for (int i = 0; i < 8; i++) {
                    double ox = (rand.nextDouble() - 0.5) * 14.0;
                    double oz = (rand.nextDouble() - 0.5) * 14.0;
                    int groundY = world.func_189649_b(
                            (int)(player.field_70165_t + ox), (int)(player.field_70161_v + oz));
                    world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                            player.field_70165_t + ox, groundY + 0.1, player.field_70161_v + oz,
                            0, (rand.nextDouble() - 0.5) * 0.5, 0.15 + rand.nextDouble() * 0.4,
                            (rand.nextDouble() - 0.5) * 0.5, 1.0, GRAVEL_STATE_ID);
                }

                // Dust rising from the ground closer to the player
                for (int i = 0; i < 4; i++) {
                    double ox = (rand.nextDouble() - 0.5) * 10.0;
                    double oz = (rand.nextDouble() - 0.5) * 10.0;
                    int groundY = world.func_189649_b(
                            (int)(player.field_70165_t + ox), (int)(player.field_70161_v + oz));
                    world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                            player.field_70165_t + ox, groundY + 0.5, player.field_70161_v + oz,
                            0, (rand.nextDouble() - 0.5) * 0.3, 0.08 + rand.nextDouble() * 0.22,
                            (rand.nextDouble() - 0.5) * 0.3, 1.0, GRAVEL_STATE_ID);
                }
            }
        }

        // --- Rockfall proc ---
        // Every 10 ticks while shaking, ceiling blocks near each player may break free and fall.
        if (q.ticksAlive % 10 == 0 && shake > 0.05f) {
            // Rockfall only happens in dimensions registered in the rockfall registry
            MinecraftServer srv = FMLCommonHandler
                    .instance().getMinecraftServerInstance();
            if (srv != null && RockfallRegistry.get(srv).has(q.dim)) {
                spawnRockfall(world, q, shake);
            }
        }

        return q.ticksAlive >= q.duration;
    }

    /** Trapezoidal envelope: build quickly (0–20%), sustain (20–70%), die away (70–100%). */
    private float quakeEnvelope(float p, float peak) {
        if (p < 0.20f) return peak * (p / 0.20f);
        if (p < 0.70f) return peak;
        return peak * (1.0f - (p - 0.70f) / 0.30f);
    }

    /**
     * Try to drop a block from the ceiling above spots near each player.
     * The quake magnitude controls how many columns are tested per player
     * and which blocks are allowed to fall.
     */
    private void spawnRockfall(WorldServer world, ActiveQuake q, float shake) {
        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            EntityPlayer player = (EntityPlayer) obj;

            // Number of ceiling columns to try per player per roll.
            // At magnitude 3: up to 2 attempts. At magnitude 8: up to 7 attempts.
            int attempts = Math.max(2, (int)(q.magnitude * 0.9));

            for (int attempt = 0; attempt < attempts; attempt++) {
                // Pick a random XZ offset within ~4 blocks (first attempt always directly overhead)
                int bx, bz;
                if (attempt == 0) {
                    // First attempt: column directly over the player
                    bx = (int) Math.floor(player.field_70165_t);
                    bz = (int) Math.floor(player.field_70161_v);
                } else {
                    // Subsequent attempts: scatter up to 4 blocks
                    bx = (int) Math.floor(player.field_70165_t) + rand.nextInt(9) - 4;
                    bz = (int) Math.floor(player.field_70161_v) + rand.nextInt(9) - 4;
                }

                // Start scanning from just above player head
                int scanStartY = (int) (player.field_70163_u + player.func_70047_e()) + 1;

                // Scan upward (max 24 blocks) to find a solid ceiling block
                BlockPos ceilingPos = null;
                // At most 25 positions are tested (up 0 to 24). An unloaded position ends the scan
                // without a ceiling.
                for (int up = 0; up <= 24; up++) {
                    BlockPos check = new BlockPos(bx, scanStartY + up, bz);
                    if (!world.func_175668_a(check, false)) break;
                    IBlockState st = world.func_180495_p(check);
                    Material mat = st.func_185904_a();
                    if (mat == Material.field_151579_a) continue;
                    // Stop scanning too if we hit water/lava — not a solid ceiling
                    if (mat == Material.field_151586_h
                            || mat == Material.field_151587_i) break;
                    // Only a block with air directly underneath counts as a ceiling
                    BlockPos below = check.func_177977_b();
                    // The first non-air block ends the scan whether or not it qualifies, so a
                    // block resting on another never counts.
                    if (!world.func_175623_d(below)) break;
                    ceilingPos = check;
                    break;
                }

                if (ceilingPos == null) continue;
                // Ceilings that can see the sky are skipped, so only covered overhangs fall.
                if (world.func_175678_i(ceilingPos)) continue;

                IBlockState ceilState = world.func_180495_p(ceilingPos);
                Block ceilBlock = ceilState.func_177230_c();

                // ----------------------------------------------------------------
                // Any block except bedrock and fluids can fall, gated by magnitude:
                //   Magnitude 3+ : loose soil and sand components
                //   Magnitude 4+ : wood beams (planks, logs)
                //   Magnitude 5+ : other vanilla blocks
                //   Magnitude 6+ : modded blocks
                // ----------------------------------------------------------------
                if (ceilBlock == Blocks.field_150357_h) continue;

                Material ceilMaterial = ceilState.func_185904_a();
                if (ceilMaterial == Material.field_151579_a) continue;
                if (ceilMaterial == Material.field_151586_h) continue;
                if (ceilMaterial == Material.field_151587_i) continue;

                double minMag = minimumMagnitudeFor(ceilBlock);
                if (q.magnitude < minMag) continue;

                // Remove from ceiling and start it falling
                world.func_180501_a(ceilingPos, Blocks.field_150350_a.func_176223_P(), 2);

                EntityFallingBlock falling = new EntityFallingBlock(world,
                        ceilingPos.func_177958_n() + 0.5,
                        ceilingPos.func_177956_o() + 0.5,
                        ceilingPos.func_177952_p() + 0.5,
                        ceilState);
                falling.field_70181_x = -0.05; // tiny downward nudge so it starts moving immediately
                falling.field_145812_b = 1; // past its first tick, so it doesn't look for the block removed above
                world.func_72838_d(falling);

                world.func_184133_a(null, ceilingPos, SoundEvents.field_187841_fW,
                        SoundCategory.BLOCKS,
                        0.5f + rand.nextFloat() * 0.3f,
                        0.65f + rand.nextFloat() * 0.4f);
            }
        }
    }

    /**
     * Returns the minimum magnitude a quake needs before this block type can fall as a rockfall.
     *
     *   3 — Loose soil, sand, gravel  (very weak, unstable earth)
     *   4 — Wood ceiling beams
     *   5 — Any other vanilla block
     *   6 — Any modded block
     */
    private static double minimumMagnitudeFor(Block block) {
        // The soft and wood checks come first, so blocks in those lists never reach the namespace
        // rule.
        if (isSoftBlock(block)) return 3.0;                 // loose earth & sand
        if (isWoodBlock(block)) return 4.0;                 // timber beams

        // Modded blocks require magnitude 6+
        ResourceLocation rl = block.getRegistryName();
        // A block with no registry name falls through to the vanilla value of 5.
        if (rl != null && !"minecraft".equals(rl.func_110624_b())) return 6.0;

        // Other vanilla blocks require magnitude 5+
        return 5.0;
    }

    private static boolean isSoftBlock(Block b) {
        // Compares Block instances, so every state of these blocks matches.
        return b == Blocks.field_150346_d    || b == Blocks.field_150351_n
            || b == Blocks.field_150354_m    || b == Blocks.field_150349_c;
    }

    private static boolean isWoodBlock(Block b) {
        return b == Blocks.field_150364_r || b == Blocks.field_150363_s || b == Blocks.field_150344_f;
    }

    // -------------------------------------------------------------------------
    // FISSURE — ground crack modelled after a strike-slip fault
    // -------------------------------------------------------------------------

    /**
     * Carves a multi-segment rift in the ground.
     *
     * Physical model:
     *   - The fault is a near-vertical slip plane. The visible cut in the ground
     *     at block level is a narrow crack (1–3 blocks wide).
     *   - Overlapping segments step sideways along the length of the fault.
     *   - At higher magnitudes shear segments branch off at ~15° to simulate the
     *     secondary "P-shear" cracks that appear alongside the main fault.
     *   - At magnitude 7+ tension gashes open perpendicular to the fault.
     */
    private void generateFissure(WorldServer world, ActiveQuake q) {
        double mag      = q.magnitude;
        // magScale: 0 at M4, 1 at M9 — drives how elaborate each crack gets
        double magScale = Math.min(1.0, (mag - 4.0) / 5.0);

        // Epicentre: 8–35 blocks from a random player so the fissure forms near them
        List<EntityPlayer> players = new ArrayList<>();
        for (Object obj : world.field_73010_i) {
            if (obj instanceof EntityPlayer) players.add((EntityPlayer) obj);
        }
        if (players.isEmpty()) return;
        EntityPlayer focus = players.get(rand.nextInt(players.size()));

        double eDist  = 8.0 + rand.nextDouble() * 27.0;
        double eAngle = rand.nextDouble() * Math.PI * 2;
        double epicX  = focus.field_70165_t + Math.cos(eAngle) * eDist;
        double epicZ  = focus.field_70161_v + Math.sin(eAngle) * eDist;

        // Fault strike: along shakeAngle (the main compressive fault axis).
        // Fault width: perpendicular to strike — this is the narrow crack direction.
        double faultDir = q.shakeAngle;
        double perpDir  = faultDir + Math.PI / 2.0;  // width direction

        // Segment length and count scale with magnitude.
        int    segLen    = (int)(mag * 3.0);             // M5 → 15 blocks, M9 → 27
        int    segCount  = Math.max(2, (int)(mag * 0.7));// M5 → 3 segs,   M9 → 6

        // Crack width is narrow: 1–3 blocks.
        int    width     = Math.max(1, (int)(mag / 3.0)); // M3-5 → 1, M6 → 2, M9 → 3
        // Example: M7.5 gives 3.
        int    depth     = Math.max(1, (int)(mag / 2.5)); // M5 → 2, M9 → 3

        // Sideways step between neighbouring segments (simulates fault slip offset).
        double segOffset = width + 1.5 + rand.nextDouble(); // 2.5–4 blocks sideways

        // Neighbouring segments overlap by 55–75% of their length.
        double overlapFrac = 0.55 + rand.nextDouble() * 0.2;
        // Example: segLen 15 with 60% overlap advances 6 blocks per segment.
        double segAdvance  = segLen * (1.0 - overlapFrac);

        // Maximum total blocks the fissure may break — safety valve for server performance.
        int[] budget = {(int)(mag * mag * 15)}; // M5=375, M9=1215

        // ---- Main fault path: step through segments, each shifted further sideways ----
        for (int s = 0; s < segCount && budget[0] > 0; s++) {
            // Segments are centred around the epicentre in the width direction
            double perpOffset = (s - (segCount - 1) * 0.5) * segOffset;
            // The first segment starts half a segment length before the epicentre.
            double alongOffset = s * segAdvance - segLen * 0.5;

            double sx = epicX + Math.cos(perpDir) * perpOffset + Math.cos(faultDir) * alongOffset;
            double sz = epicZ + Math.sin(perpDir) * perpOffset + Math.sin(faultDir) * alongOffset;

            // Carve the segment with a tiny jitter so it doesn't look ruler-straight
            carveCrackSegment(world, sx, sz, faultDir, segLen, width, depth, budget);

            // P-shear branches: secondary cracks at ±15° that start at segment midpoints
            // Only at magnitude 6+; they give the fracture a natural "feathered" appearance
            if (mag >= 6.0 && budget[0] > 0 && rand.nextFloat() < (float) (magScale * 0.65)) {
                double shearSign = rand.nextBoolean() ? 1.0 : -1.0;
                double shearAngle = faultDir + shearSign * (Math.PI / 12.0); // 15° off strike
                int shearLen = segLen / 2;
                double midX = sx + Math.cos(faultDir) * segLen * 0.5;
                double midZ = sz + Math.sin(faultDir) * segLen * 0.5;
                carveCrackSegment(world, midX, midZ, shearAngle, shearLen, width, Math.max(1, depth - 1), budget);
            }
        }

        // ---- At magnitude 7+ add tension gashes perpendicular to the main strike ----
        // They are spaced evenly along the fault around the epicentre
        if (mag >= 7.0 && budget[0] > 0) {
            int gashCount = 1 + (int)(magScale * 2.0); // 1–3 gashes
            for (int g = 0; g < gashCount && budget[0] > 0; g++) {
                // Gashes sit at the centres of equal slices along the main fault. Two gashes land
                // at ±25% of segCount × segAdvance from the epicentre.
                double frac = (g + 0.5) / gashCount;
                double gx   = epicX + Math.cos(faultDir) * (segCount * segAdvance * (frac - 0.5));
                double gz   = epicZ + Math.sin(faultDir) * (segCount * segAdvance * (frac - 0.5));
                // Gashes are a third of a segment long, one block wide and two blocks shallower,
                // with a minimum depth of 1.
                carveCrackSegment(world, gx, gz, faultDir + Math.PI / 2.0, segLen / 3, 1, Math.max(1, depth - 2), budget);
            }
        }
    }

    /**
     * Carves a single crack segment from (startX,startZ) going in {@code angle} direction.
     * The crack is about {@code width} blocks wide; columns at the edges are shallower.
     * Small random rotations give each step a slightly different angle so the path
     * looks natural and never perfectly ruler-straight.
     */
    private void carveCrackSegment(WorldServer world, double startX, double startZ,
                                    double angle, int length, int width, int depth, int[] budget) {
        double perpX = -Math.sin(angle);
        double perpZ =  Math.cos(angle);
        double angleJitter = 0.0; // cumulative drift so the path wanders naturally

        for (int step = 0; step < length && budget[0] > 0; step++) {
            // Small angular wander of up to ±0.1 rad per step
            angleJitter += (rand.nextDouble() - 0.5) * 0.2;
            // The decay keeps the drift bounded near ±0.46 rad, since |j| ≤ 0.82 × (|j| + 0.1).
            angleJitter *= 0.82; // decay back toward straight
            double walkX = Math.cos(angle + angleJitter);
            double walkZ = Math.sin(angle + angleJitter);

            // The position is recomputed from the start point, not stepped from the previous one,
            // so the jitter turns the whole ray. At step 20 a jitter of 0.05 rad shifts the column
            // about 1 block sideways.
            double cx = startX + walkX * step;
            double cz = startZ + walkZ * step;

            int stepWidth = width + (rand.nextInt(5) == 0 ? 1 : 0); // occasional wider pinch

            // Columns run from -(stepWidth/2) to stepWidth/2. Width 1 carves 1 column, widths 2
            // and 3 carve 3 columns, and a pinched width 3 (4) carves 5.
            for (int w = -(stepWidth / 2); w <= (stepWidth / 2) && budget[0] > 0; w++) {
                double wx = cx + perpX * w;
                double wz = cz + perpZ * w;

                // Depth falls off with distance from centreline
                int columnDepth = Math.abs(w) >= width ? Math.max(1, depth / 2) : depth;

                // Some columns are 1 block shallower so the crack floor isn't flat
                int stepDepth = Math.max(1, columnDepth - (rand.nextInt(3) == 0 ? 1 : 0));

                int bx = (int) Math.floor(wx);
                int bz = (int) Math.floor(wz);
                int surfaceY = world.func_189649_b(bx, bz);

                for (int d = 0; d < stepDepth && budget[0] > 0; d++) {
                    // Carving starts one block below the height returned for the column.
                    int by = surfaceY - 1 - d;
                    if (by < 0) break;

                    BlockPos bp = new BlockPos(bx, by, bz);
                    if (!world.func_175668_a(bp, false)) break;

                    IBlockState state = world.func_180495_p(bp);
                    Material mat = state.func_185904_a();
                    // An air gap is skipped but deeper blocks in the column are still carved,
                    // while a fluid stops the column.
                    if (mat == Material.field_151579_a) continue;

                    if (mat == Material.field_151587_i
                            || mat == Material.field_151586_h) break;

                    // Flag 2 sends the change to clients without notifying neighbours.
                    world.func_180501_a(bp, Blocks.field_150350_a.func_176223_P(), 2);
                    budget[0]--;

                    // Sparse debris particles on surface blocks
                    if (d == 0 && rand.nextInt(4) == 0) {
                        // The state was read before removal, so the debris shows the block that
                        // was carved away.
                        int stateId = Block.func_176210_f(state);
                        world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                                wx, by + 0.5, wz, 0,
                                (rand.nextDouble() - 0.5) * 0.4,
                                0.2 + rand.nextDouble() * 0.5,
                                (rand.nextDouble() - 0.5) * 0.4,
                                0.0, stateId);
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // ACID RAIN
    // -------------------------------------------------------------------------

    private void tickAcidRain(WorldServer world, HazardData data) {
        long worldTime = world.func_82737_E();
        // Damage fires every 4 s; particles fire every tick
        boolean doDamage = (worldTime % 80 == 0);

        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            EntityPlayer player = (EntityPlayer) obj;

            BlockPos headPos = new BlockPos(
                    player.field_70165_t,
                    player.field_70163_u + player.func_70047_e(),
                    player.field_70161_v);

            // Covered players get neither particles nor damage.
            if (!world.func_175678_i(headPos)) continue;

            spawnAcidParticles(world, player, data.value);

            if (doDamage) {
                // The effect lasts 100 ticks at amplifier 1 (level II), longer than the 80-tick
                // interval, so it is renewed before expiring while the player stays exposed.
                player.func_70690_d(new PotionEffect(
                        MobEffects.field_76436_u, 100, 1, false, true));
                player.func_70097_a(DamageSource.field_76376_m, 0.5f);
            }
        }
    }

    private void spawnAcidParticles(WorldServer world, EntityPlayer player, double intensity) {
        // Visible acid rain falling around the player.
        // value=15 → 225 particles/tick.
        int count = (int)(15 * intensity);
        for (int i = 0; i < count; i++) {
            double ox = (rand.nextDouble() - 0.5) * 50.0;
            double oz = (rand.nextDouble() - 0.5) * 50.0;
            double spawnY = player.field_70163_u + 12.0 + rand.nextDouble() * 10.0;
            BlockPos spawnPos = new BlockPos(player.field_70165_t + ox, spawnY, player.field_70161_v + oz);

            if (!world.func_175668_a(spawnPos, false)) continue;

            // Fall speed: 0.55–1.1 blocks/tick → clearly visible
            double vy = -(0.55 + rand.nextDouble() * 0.55);
            // Near-vertical with a very slight tilt
            double vx = (rand.nextDouble() - 0.5) * 0.06;
            double vz = (rand.nextDouble() - 0.5) * 0.06;

            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    player.field_70165_t + ox, spawnY, player.field_70161_v + oz,
                    0, vx, vy, vz, 1.0, SLIME_STATE_ID);
        }
    }

    // -------------------------------------------------------------------------
    // LIGHTNING
    // -------------------------------------------------------------------------

    private void tickLightningAcc(WorldServer world, HazardData data) {
        data.accumulator += data.value / 1200.0;
        if (data.accumulator >= 1.0) {
            data.accumulator -= 1.0;
            List<EntityPlayer> players = new ArrayList<>();
            for (Object obj : world.field_73010_i) {
                if (obj instanceof EntityPlayer) players.add((EntityPlayer) obj);
            }
            if (players.isEmpty()) return;
            // One random player per event, unlike triggerLightning, which strikes near every
            // player.
            EntityPlayer target = players.get(rand.nextInt(players.size()));
            spawnLightningStrike(world, target);
        }
    }

    private void spawnLightningStrike(WorldServer world, EntityPlayer nearPlayer) {
        double angle = rand.nextDouble() * Math.PI * 2;
        double dist  = 10.0 + rand.nextDouble() * 40.0;
        double sx = nearPlayer.field_70165_t + Math.cos(angle) * dist;
        // Strikes land 10 to 50 blocks from the player.
        double sz = nearPlayer.field_70161_v + Math.sin(angle) * dist;
        int sy = world.func_189649_b((int) Math.floor(sx), (int) Math.floor(sz));

        BlockPos strikePos = new BlockPos(sx, sy, sz);
        if (!world.func_175668_a(strikePos, false)) return;

        // Real lightning bolt, added as a weather effect so that clients are sent it
        EntityLightningBolt bolt = new EntityLightningBolt(world, sx, sy, sz, false);
        world.func_72942_c(bolt);

        // Particle burst at the strike point
        spawnLightningSparks(world, sx, sy, sz);

        // Loud thunder played at the player's position
        world.func_184148_a(null, nearPlayer.field_70165_t, nearPlayer.field_70163_u, nearPlayer.field_70161_v,
                SoundEvents.field_187754_de,
                SoundCategory.WEATHER, 4.0f, 0.65f + rand.nextFloat() * 0.35f);
    }

    private void spawnLightningSparks(WorldServer world, double x, double y, double z) {
        // Bright white-blue sparks shooting outward from the strike point
        for (int i = 0; i < 80; i++) {
            double azimuth  = rand.nextDouble() * Math.PI * 2;
            double polar    = rand.nextDouble() * Math.PI;
            double speed    = 0.5 + rand.nextDouble() * 2.5;
            double vx = Math.sin(polar) * Math.cos(azimuth) * speed;
            double vy = Math.cos(polar) * speed;
            double vz = Math.sin(polar) * Math.sin(azimuth) * speed;
            // Bright crits + magic crits recreate the electric-blue forks
            EnumParticleTypes pType = rand.nextBoolean()
                    ? EnumParticleTypes.CRIT : EnumParticleTypes.CRIT_MAGIC;
            world.func_180505_a(pType, true,
                    x + (rand.nextDouble() - 0.5) * 0.6,
                    y + rand.nextDouble() * 1.5,
                    z + (rand.nextDouble() - 0.5) * 0.6,
                    0, vx, vy, vz, 0.0);
        }
        // Bright ground splash: white crits radiating flat at the base
        for (int i = 0; i < 50; i++) {
            double ox  = (rand.nextDouble() - 0.5) * 4.0;
            double oz  = (rand.nextDouble() - 0.5) * 4.0;
            double speed = 0.1 + rand.nextDouble() * 0.7;
            double azimuth = Math.atan2(oz, ox);
            world.func_180505_a(EnumParticleTypes.CRIT, true,
                    x + ox, y + 0.1, z + oz, 0,
                    Math.cos(azimuth) * speed, 0.05 + rand.nextDouble() * 0.35,
                    Math.sin(azimuth) * speed, 0.0);
        }
        // Red crackle at the base
        for (int i = 0; i < 25; i++) {
            world.func_180505_a(EnumParticleTypes.REDSTONE, true,
                    x + (rand.nextDouble() - 0.5) * 3.0,
                    y + 0.2,
                    z + (rand.nextDouble() - 0.5) * 3.0,
                    0, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
