package com.symenex.handler;

import com.symenex.ModSounds;
import com.symenex.data.DisasterRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketShake;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server-side tick handler — drives all disaster effects:
 *   • "steam"  — continuous steam jet using CLOUD+SMOKE particles + pressure decay
 *   • "sparks" — single electric burst, plays SPARKS_BUZZ
 *   • "cryo"   — continuous ice jet (SNOW_SHOVEL + CLOUD) + applies Slowness and damage to nearby players
 *   • "shake"  — camera shaking + sparks + debris + player nudges
 */
public class ServerTickHandler {

    /**
     * One generator serves every disaster key and every roll, so burst timing, durations and
     * particle scatter all draw from the same sequence.
     */
    private final Random rand = new Random();

    /** key -> ticks remaining for the continuous steam jet */
    private final Map<String, Integer> activeSteam = new HashMap<>();
    /** key -> ticks remaining for the continuous cryo jet */
    private final Map<String, Integer> activeCryo = new HashMap<>();
    /** shake blocks — key -> ticks remaining */
    private final Map<String, Integer> activeShakes = new HashMap<>();

    /** last spark location per disaster key (for spatial spawning) */
    private final Map<String, BlockPos> lastSparkPos = new HashMap<>();

    // ── Tuning ────────────────────────────────────────────────────────────────
    // Each tick a block bursts with a chance of 1 in [MIN .. MAX), rolled anew each tick.
    // Powered (redstone) blocks use the POWERED range, all others the IDLE range.
    // Increase these numbers to make effects rarer, decrease to make them more frequent.
    private static final int CHANCE_POWERED_MIN = 40;
    private static final int CHANCE_POWERED_MAX = 80;
    private static final int CHANCE_IDLE_MIN = 500;
    private static final int CHANCE_IDLE_MAX = 700;
    // Steam jet continuous duration range in ticks (longer = more pressure).
    private static final int STEAM_JET_MIN = 20;
    private static final int STEAM_JET_MAX = 40;

    private static final float SHAKE_INTENSITY = 1.0f;
    private static final double SHAKE_RANGE = 100.0;   // radius for nearby players
    /**
     * A block is processed while any player is within 110 blocks, but nudges and shake packets
     * reach only players within SHAKE_RANGE (100). Players 100 to 110 blocks away keep the block
     * active without feeling the shake.
     */
    private static final double PLAYER_DETECT_RANGE = 110.0;

    // ── Shake constants ──────────────────────────────────────────────────────────
    private static final int SHAKE_DURATION_MIN = 40;   // 2 sec
    private static final int SHAKE_DURATION_MAX = 120;  // 6 sec
    private static final int DEBRIS_CEILING_SCAN = 10;
    private static final double SPARK_SPAWN_RADIUS = 20.0;
    private static final double DEBRIS_SPAWN_RADIUS = 12.0;

    // ── Server tick ───────────────────────────────────────────────────────────
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both START and END phases. Acting only in END runs each disaster
        // once per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null)
            return;

        DisasterRegistry registry = DisasterRegistry.get(server);

        // spark fix state: counts[0] = total sparks, counts[1] = still broken
        int[] counts = registry.sparkCounts();
        // With no sparks registered (counts[0] == 0) this stays false, so shakes are never
        // auto-stopped in that case.
        boolean allSparksFixed = counts[0] > 0 && counts[1] == 0;
        // This is the share of sparks still broken: 3 of 4 broken gives 0.75. With no sparks it
        // falls back to 1.0 instead of dividing by zero.
        float sparkIntensity = counts[0] > 0 ? (float) counts[1] / counts[0] : 1.0f;

        // Key format: dim:x:y:z
        for (Map.Entry<String, String> entry : registry.getAll().entrySet()) {
            String key = entry.getKey();
            String data = entry.getValue();

            int dim;
            int x;
            int y;
            int z;
            try {
                // Parses "dim:x:y:z", for example "-1:10:64:-5". A leading minus does not contain
                // a colon, so negative values parse. If a colon is missing, indexOf returns -1 and
                // substring throws, which the catch turns into a skip.
                int firstColon = key.indexOf(':');
                int secondColon = key.indexOf(':', firstColon + 1);
                int thirdColon = key.indexOf(':', secondColon + 1);
                dim = Integer.parseInt(key.substring(0, firstColon));
                x = Integer.parseInt(key.substring(firstColon + 1, secondColon));
                y = Integer.parseInt(key.substring(secondColon + 1, thirdColon));
                z = Integer.parseInt(key.substring(thirdColon + 1));
            } catch (NumberFormatException | StringIndexOutOfBoundsException ignored) {
                // Malformed keys are skipped silently on every tick rather than removed.
                continue;
            }

            WorldServer world = server.func_71218_a(dim);
            if (world == null)
                continue;
            BlockPos pos = new BlockPos(x, y, z);

            // "sparks" — skip unless sparks are broken
            String type = DisasterRegistry.extractType(data);
            EnumFacing facing = DisasterRegistry.extractFacing(data);
            // Fixed spark blocks are dropped before the player scan, so they cost no per-player
            // distance checks.
            if ("sparks".equals(type) && registry.isFixed(key))
                continue;

            // Only process blocks with at least one nearby player
            if (!hasNearbyPlayer(world, pos, PLAYER_DETECT_RANGE))
                continue;

            // ── Steam continuous jet ──────────────────────────────────────────────
            // Repaired steam vents run at reduced intensity
            boolean steamRepaired = "steam".equals(type) && registry.isSteamRepaired(key);
            if ("steam".equals(type)) {
                Integer remaining = activeSteam.get(key);
                // A running steam jet ends the iteration with continue, so it cannot be rerolled
                // or restarted until its count reaches 0.
                if (remaining != null && remaining > 0) {
                    // Continue living jet
                    // Effect gets sparser and weaker as pressure decays over the last 12 ticks
                    if (remaining % 2 == 0) { // spawn every other tick
                        spawnSteamJetContinuous(world, pos, facing, remaining, steamRepaired ? 0.28f : 1.0f);
                    }
                    // The count drops by one every tick, even on ticks that spawn nothing.
                    activeSteam.put(key, remaining - 1);
                    continue; // skip the normal random reroll this tick
                } else if (remaining != null) {
                    // When the count reaches 0, the entry is removed and the same tick falls
                    // through to the normal reroll, so a new jet may start at once.
                    activeSteam.remove(key); // jet finished
                }
            }
            // ── Shake blocks
            if ("shake".equals(type)) {
                Integer remaining = activeShakes.get(key);
                // As with steam and cryo, a running shake ends the iteration with continue, so it
                // cannot be rerolled or restarted until its count reaches 0.
                if (remaining != null && remaining > 0) {
                    // auto-stop when all sparks are repaired
                    if (allSparksFixed) {
                        activeShakes.remove(key);
                        lastSparkPos.remove(key);
                        continue;
                    }
                    if (remaining % 5 == 0)
                        nudgeNearbyPlayers(world, pos, sparkIntensity);
                    if (remaining % 15 == 0 && rand.nextInt(2) == 0) {
                        world.func_184133_a(null, pos, SoundEvents.field_187841_fW, SoundCategory.BLOCKS,
                                0.5f + rand.nextFloat() * 0.4f, 0.6f + rand.nextFloat() * 0.4f);
                    }
                    // Sparks at a random nearby spot, kept apart from the previous one
                    if (rand.nextInt(8) == 0) {
                        BlockPos sparkPos = randomSparkPos(pos);
                        BlockPos last = lastSparkPos.get(key);
                        // 16.0 is a squared distance, so a new spark must land more than 4 blocks
                        // from the previous one. A too-close roll is simply dropped for this tick.
                        if (last == null || distSq(sparkPos, last) > 16.0) {
                            spawnSparksJet(world, sparkPos, EnumFacing.values()[rand.nextInt(6)]);
                            lastSparkPos.put(key, sparkPos);
                        }
                    }
                    // Debris is tried on every third tick with a 1 in 3 chance, so about one tick
                    // in nine.
                    if (remaining % 3 == 0 && rand.nextInt(3) == 0)
                        spawnDebrisFall(world, pos);
                    activeShakes.put(key, remaining - 1);
                    continue;
                } else if (remaining != null) {
                    activeShakes.remove(key);
                    lastSparkPos.remove(key);
                }
            }

            // ── Cryo continuous jet ───────────────────────────────────────────────
            if ("cryo".equals(type)) {
                Integer remaining = activeCryo.get(key);
                // The damage step fires only when the count is 20 or 40. A jet of 20 to 39 ticks
                // hurts once, and a 40-tick jet hurts twice.
                if (remaining != null && remaining > 0) {
                    if (remaining % 2 == 0) {
                        spawnCryoJetContinuous(world, pos, facing, remaining);
                    }
                    // Apply slowness and cold damage every 20 ticks
                    if (remaining % 20 == 0) {
                        applyCryoEffect(world, pos);
                    }
                    activeCryo.put(key, remaining - 1);
                    continue;
                } else if (remaining != null) {
                    activeCryo.remove(key);
                }
            }

            // ── Normal random burst reroll ────────────────────────────────────────
            boolean powered = world.func_175640_z(pos) || world.func_175687_A(pos) > 0;
            // interval = A + rand(B) — see tuning constants above
            int base = powered ? CHANCE_POWERED_MIN : CHANCE_IDLE_MIN;
            int range = powered ? (CHANCE_POWERED_MAX - CHANCE_POWERED_MIN)
                    : (CHANCE_IDLE_MAX - CHANCE_IDLE_MIN);
            // Powered gives 40 + nextInt(40), which is 40..79. Idle gives 500..699. The burst
            // chance this tick is then 1 in that number.
            int chance = base + (range > 0 ? rand.nextInt(range) : 0);

            // Repaired steam vents burst less often
            if (steamRepaired)
                chance *= 4;

            // chance is always at least 40 here, as nextInt needs a positive bound.
            if (rand.nextInt(chance) != 0)
                continue;

            switch (type) {
                case "steam": {
                    int rawDuration = STEAM_JET_MIN + rand.nextInt(STEAM_JET_MAX - STEAM_JET_MIN + 1);
                    // The raw duration is 20..40 ticks, and repaired vents halve it to 10..20. The
                    // floor of 5 only takes effect if STEAM_JET_MIN drops below 10.
                    int duration = steamRepaired ? Math.max(5, rawDuration / 2) : rawDuration;
                    activeSteam.put(key, duration);
                    // This first puff runs at full pressure, since the duration is well above 12.
                    spawnSteamJetContinuous(world, pos, facing, duration, steamRepaired ? 0.28f : 1.0f);
                    world.func_184133_a(null, pos, ModSounds.STEAM_HISS, SoundCategory.BLOCKS,
                            steamRepaired ? 0.35f : 1.1f,
                            0.6f + rand.nextFloat() * 0.3f);
                    break;
                }
                case "sparks":
                    spawnSparksJet(world, pos, facing);
                    world.func_184133_a(null, pos, ModSounds.SPARKS_BUZZ, SoundCategory.BLOCKS,
                            1.0f, 0.5f + rand.nextFloat() * 0.6f);
                    break;
                case "cryo": {
                    // The cryo jet lasts 20..40 ticks inclusive.
                    int duration = 20 + rand.nextInt(21);
                    activeCryo.put(key, duration);
                    spawnCryoJetContinuous(world, pos, facing, duration);
                    world.func_184133_a(null, pos, SoundEvents.field_187813_fI, SoundCategory.BLOCKS,
                            1.0f, 0.4f + rand.nextFloat() * 0.2f);
                    break;
                }
                case "shake": {
                    if (allSparksFixed)
                        break; // don't ignite a new shake if all fixed
                    // A shake lasts 40..120 ticks inclusive.
                    int shakeDuration = SHAKE_DURATION_MIN + rand.nextInt(SHAKE_DURATION_MAX - SHAKE_DURATION_MIN + 1);
                    activeShakes.put(key, shakeDuration);
                    nudgeNearbyPlayers(world, pos, sparkIntensity);
                    // The client shake strength scales with the share of broken sparks: 1.0 × 0.75
                    // when 3 of 4 are broken.
                    sendShakePacket(world, pos, shakeDuration, sparkIntensity);
                    world.func_184133_a(null, pos, ModSounds.SHAKE_RUMBLE, SoundCategory.BLOCKS, 1.3f,
                            0.3f + rand.nextFloat() * 0.1f);
                    break;
                }
            }
        }
    }

    // ── Steam: continuous pressurised jet with visual pressure decay ──────────
    // CLOUD = dense billowing white jet
    // SMOKE_NORMAL = thin wispy secondary puff
    // pressure: 1.0 = full blast  →  0.0 = nearly dissipated
    private void spawnSteamJetContinuous(WorldServer world, BlockPos pos, EnumFacing facing,
            int remaining, float intensityMult) {
        // These are the facing's unit offsets, so exactly one of ox, oy or oz is ±1 and the others
        // are 0.
        double ox = facing.func_82601_c();
        double oy = facing.func_96559_d();
        double oz = facing.func_82599_e();

        // This starts the jet at the centre of the facing side of the block. For example, UP gives
        // cy = y + 1.0.
        double cx = pos.func_177958_n() + 0.5 + ox * 0.5;
        double cy = pos.func_177956_o() + 0.5 + oy * 0.5;
        double cz = pos.func_177952_p() + 0.5 + oz * 0.5;

        // Pressure: full at start, decays to near-zero as remaining → 0
        float pressure = Math.min(remaining, 12) / 12.0f;

        // Dense billowing jet — CLOUD gives that real pressurised-gas look
        int cloudCount = Math.max(1, (int) ((6 + rand.nextInt(8)) * intensityMult));
        // Wispy smoke trailing behind
        int smokeCount = Math.max(1, (int) ((3 + rand.nextInt(4)) * intensityMult));

        // Pressure stays 1.0 until 12 ticks remain, then falls linearly; 6 remaining gives 0.5. At
        // the repaired multiplier of 0.28, cloud puffs are (6..13) × 0.28, which is 1..3, and the
        // max keeps at least one.
        for (int i = 0; i < cloudCount; i++) {
            // Speed is halved at zero pressure, since the factor runs from 0.5 up to 1.0.
            double speed = (0.15 + rand.nextDouble() * 0.18) * (0.5 + pressure * 0.5) * intensityMult;
            double spread = 0.18 + (1.0 - pressure) * 0.12; // wobbles more when weak
            // With a count of 0, the three offsets act as a direction scaled by the last argument,
            // so each call emits one particle moving along the jet.
            world.func_180505_a(EnumParticleTypes.CLOUD, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }
        for (int i = 0; i < smokeCount; i++) {
            double speed = (0.06 + rand.nextDouble() * 0.07) * (0.4 + pressure * 0.6) * intensityMult;
            double spread = 0.14;
            world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread + 0.03,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }

        // Periodic hiss while jet is active
        int hissChance = intensityMult < 0.5f ? 25 : 10;
        // Repaired vents (multiplier below 0.5) hiss at 1 in 25 instead of 1 in 10.
        if (rand.nextInt(hissChance) == 0) {
            world.func_184133_a(null, pos, ModSounds.STEAM_HISS, SoundCategory.BLOCKS,
                    (0.4f + rand.nextFloat() * 0.3f) * intensityMult, 0.8f + rand.nextFloat() * 0.4f);
        }
    }

    // ── Cryo: continuous ice jet ──────────────────────────────────────────────
    private void spawnCryoJetContinuous(WorldServer world, BlockPos pos, EnumFacing facing, int remaining) {
        double ox = facing.func_82601_c();
        double oy = facing.func_96559_d();
        double oz = facing.func_82599_e();

        double cx = pos.func_177958_n() + 0.5 + ox * 0.5;
        double cy = pos.func_177956_o() + 0.5 + oy * 0.5;
        double cz = pos.func_177952_p() + 0.5 + oz * 0.5;

        float pressure = Math.min(remaining, 12) / 12.0f;
        // At full pressure there are 10 crystals and 7 clouds. As pressure reaches 0 this drops to
        // 3 crystals and 2 clouds.
        int crystalCount = 3 + (int) (pressure * 7);

        // Ice crystal shards (SNOW_SHOVEL looks like frost crystals)
        for (int i = 0; i < crystalCount; i++) {
            double speed = (0.18 + rand.nextDouble() * 0.22) * (0.5 + pressure * 0.5);
            double spread = 0.15 + (1.0 - pressure) * 0.1;
            world.func_180505_a(EnumParticleTypes.SNOW_SHOVEL, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }

        // Cold vapor cloud
        int cloudCount = 2 + (int) (pressure * 5);
        for (int i = 0; i < cloudCount; i++) {
            double speed = (0.08 + rand.nextDouble() * 0.1) * (0.4 + pressure * 0.6);
            double spread = 0.12;
            world.func_180505_a(EnumParticleTypes.CLOUD, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread + 0.02,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }

        // Occasional sound
        if (rand.nextInt(15) == 0) {
            world.func_184133_a(null, pos, SoundEvents.field_187807_fF, SoundCategory.BLOCKS,
                    0.25f + rand.nextFloat() * 0.2f, 0.5f + rand.nextFloat() * 0.3f);
        }
    }

    // ── Cryo: apply Slowness + cold damage to nearby players ─────────────────
    private void applyCryoEffect(WorldServer world, BlockPos pos) {
        // This is a squared distance, so the effect reaches 5 blocks.
        double rangeSq = 25.0;
        for (EntityPlayer player : world.field_73010_i) {
            if (!(player instanceof EntityPlayerMP))
                continue;
            // Slowness lasts 60 ticks and is reapplied every 20 while the jet runs, so it stays on
            // for the whole jet.
            if (player.func_174831_c(pos) > rangeSq)
                continue;
            // Slowness (amplifier 1), 3 seconds, not ambient, particles shown
            player.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 1, false, true));
            // Cold damage
            player.func_70097_a(DamageSource.field_76377_j, 0.5f);
        }
    }

    // ── Sparks: single electric burst ─────────────────────────────────────────
    private void spawnSparksJet(WorldServer world, BlockPos pos, EnumFacing facing) {
        double ox = facing.func_82601_c();
        double oy = facing.func_96559_d();
        double oz = facing.func_82599_e();

        double cx = pos.func_177958_n() + 0.5 + ox * 0.5;
        double cy = pos.func_177956_o() + 0.5 + oy * 0.5;
        double cz = pos.func_177952_p() + 0.5 + oz * 0.5;

        // Electric spark burst — FIREWORKS_SPARK looks bright and fizzy
        for (int i = 0; i < 35; i++) {
            double speed = 0.20 + rand.nextDouble() * 0.25;
            double spread = 0.30;
            world.func_180505_a(EnumParticleTypes.FIREWORKS_SPARK, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }
        // Flash of CRIT particles
        for (int i = 0; i < 18; i++) {
            double speed = 0.15 + rand.nextDouble() * 0.20;
            double spread = 0.25;
            world.func_180505_a(EnumParticleTypes.CRIT, true,
                    cx, cy, cz, 0,
                    ox * speed + (rand.nextDouble() - 0.5) * spread,
                    oy * speed + (rand.nextDouble() - 0.5) * spread,
                    oz * speed + (rand.nextDouble() - 0.5) * spread,
                    1.0);
        }
        // Short puff of grey smoke
        for (int i = 0; i < 8; i++) {
            world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                    cx, cy, cz, 0,
                    ox * 0.06 + (rand.nextDouble() - 0.5) * 0.10,
                    oy * 0.06 + 0.05 + (rand.nextDouble() - 0.5) * 0.05,
                    oz * 0.06 + (rand.nextDouble() - 0.5) * 0.10,
                    1.0);
        }
    }

    // ── Shake: debris fall from ceiling ───────────────────────────────────────
    private void spawnDebrisFall(WorldServer world, BlockPos origin) {
        // The cast truncates toward zero, so offsets run from -11 to 11 on each axis.
        int dx = (int) ((rand.nextDouble() * 2 - 1) * DEBRIS_SPAWN_RADIUS);
        int dz = (int) ((rand.nextDouble() * 2 - 1) * DEBRIS_SPAWN_RADIUS);
        BlockPos base = origin.func_177982_a(dx, 0, dz);

        // Scan upward for first non-air ceiling block
        BlockPos ceiling = null;
        // The scan looks at most 10 blocks up. If no solid block is found, or the loop breaks
        // early, no debris falls.
        for (int up = 1; up <= DEBRIS_CEILING_SCAN; up++) {
            BlockPos check = base.func_177981_b(up);
            if (!world.func_175668_a(check, false))
                break;
            if (!world.func_175623_d(check)) {
                ceiling = check;
                break;
            }
        }
        if (ceiling == null)
            return;

        // The state id goes to the particles as their extra argument, so the chunks show the
        // ceiling block.
        int stateId = Block.func_176210_f(world.func_180495_p(ceiling));

        double cx = ceiling.func_177958_n() + 0.1 + rand.nextDouble() * 0.8;
        double cy = ceiling.func_177956_o(); // bottom face of the ceiling block
        double cz = ceiling.func_177952_p() + 0.1 + rand.nextDouble() * 0.8;

        // Chunks fall mostly down, slightly outward
        int chunks = 4 + rand.nextInt(5);
        for (int i = 0; i < chunks; i++) {
            world.func_180505_a(EnumParticleTypes.BLOCK_CRACK, true,
                    cx + (rand.nextDouble() - 0.5) * 0.3, cy, cz + (rand.nextDouble() - 0.5) * 0.3, 0,
                    (rand.nextDouble() - 0.5) * 0.07, -0.10 - rand.nextDouble() * 0.14, (rand.nextDouble() - 0.5) * 0.07, 0.0,
                    stateId);
        }

        // Dust cloud
        int dust = 3 + rand.nextInt(4);
        for (int i = 0; i < dust; i++) {
            world.func_180505_a(EnumParticleTypes.BLOCK_DUST, true,
                    cx + (rand.nextDouble() - 0.5) * 0.5, cy, cz + (rand.nextDouble() - 0.5) * 0.5, 0,
                    (rand.nextDouble() - 0.5) * 0.03, -0.03 - rand.nextDouble() * 0.04, (rand.nextDouble() - 0.5) * 0.03, 0.0,
                    stateId);
        }

        // Faint ceiling smoke wisp
        if (rand.nextInt(3) == 0) {
            world.func_180505_a(EnumParticleTypes.SMOKE_NORMAL, true,
                    cx, cy, cz, 0,
                    (rand.nextDouble() - 0.5) * 0.02, -0.015, (rand.nextDouble() - 0.5) * 0.02, 0.0);
        }
    }

    // SPATIAL SPARK SPAWNING: particle emission origin drifts ±20 blocks
    private BlockPos randomSparkPos(BlockPos origin) {
        // dx and dz fall in -19..19 and dy in -5..5 after truncation, keeping sparks near the
        // origin's height.
        int dx = (int) ((rand.nextDouble() * 2 - 1) * SPARK_SPAWN_RADIUS);
        int dy = (int) ((rand.nextDouble() * 2 - 1) * SPARK_SPAWN_RADIUS * 0.3);
        int dz = (int) ((rand.nextDouble() * 2 - 1) * SPARK_SPAWN_RADIUS);
        return origin.func_177982_a(dx, dy, dz);
    }

    private static double distSq(BlockPos a, BlockPos b) {
        double dx = a.func_177958_n() - b.func_177958_n(), dy = a.func_177956_o() - b.func_177956_o(), dz = a.func_177952_p() - b.func_177952_p();
        return dx * dx + dy * dy + dz * dz;
    }

    private boolean hasNearbyPlayer(WorldServer world, BlockPos pos, double range) {
        // This counts every player in the world, not only EntityPlayerMP, and the comparison is
        // strict, so exactly 110 blocks away does not count.
        double rangeSq = range * range;
        for (EntityPlayer p : world.field_73010_i) {
            if (p.func_174831_c(pos) < rangeSq)
                return true;
        }
        return false;
    }

    // ── Shake: nudge nearby players (fake camera shake) ──────────────────────
    private void nudgeNearbyPlayers(WorldServer world, BlockPos pos, float intensity) {
        double rangeSq = SHAKE_RANGE * SHAKE_RANGE;
        for (EntityPlayer player : world.field_73010_i) {
            if (!(player instanceof EntityPlayerMP))
                continue;
            if (player.func_174831_c(pos) > rangeSq)
                continue;
            EntityPlayerMP mp = (EntityPlayerMP) player;
            // Each nudge adds at most ±0.02 × intensity to horizontal motion, so it is zero once
            // every spark is fixed.
            mp.field_70159_w += (rand.nextDouble() - 0.5) * 0.04 * intensity;
            mp.field_70179_y += (rand.nextDouble() - 0.5) * 0.04 * intensity;
            mp.field_70133_I = true;
        }
    }

    // ── Shake: send camera-shake packet to nearby players ────────────────────
    private void sendShakePacket(WorldServer world, BlockPos pos, int duration, float intensity) {
        double rangeSq = SHAKE_RANGE * SHAKE_RANGE;
        // One packet instance is built and sent to every player in range.
        PacketShake pkt = new PacketShake(duration, SHAKE_INTENSITY * intensity);
        for (EntityPlayer player : world.field_73010_i) {
            if (!(player instanceof EntityPlayerMP))
                continue;
            if (player.func_174831_c(pos) > rangeSq)
                continue;
            NetworkHandler.CHANNEL.sendTo(pkt, (EntityPlayerMP) player);
        }
    }
}
