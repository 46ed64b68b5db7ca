package com.symenex.handler;

import com.symenex.data.SolarFlareData;
import com.symenex.data.SolarFlareRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketSolarFlare;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Solar Flare effect — triggers automatically at a per-hour rate, or manually via triggerFlare.
 *
 * On trigger:
 *   1. Sends PacketSolarFlare to every player in the dimension.
 *   2. Damages (3 points) any player whose head block can see the sky.
 */
public class SolarFlareHandler {

    /**
     * Set by the constructor, so it stays null until one instance exists and then refers to the
     * latest one built.
     */
    public static SolarFlareHandler INSTANCE;

    // ── Flare duration in ticks ───────────────────────────────────────────────
    private static final int FLARE_DURATION = 160;

    public SolarFlareHandler() {
        INSTANCE = this;
    }

    // ── Public trigger ────────────────────────────────────────────────────────
    public void triggerFlare(WorldServer world) {
        // A manual trigger ignores the accumulator and fires even with no players present.
        applyFlare(world);
    }

    // ── Server tick ───────────────────────────────────────────────────────────
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        // The loop below walks a copy of getAll(), so the registry's collection can change during
        // applyFlare without breaking iteration.
        SolarFlareRegistry registry = SolarFlareRegistry.get(server);

        // ── Per-hour recurring flares ─────────────────────────────────────────
        for (SolarFlareData data : new ArrayList<>(registry.getAll())) {
            WorldServer ws = server.func_71218_a(data.dim);
            if (ws == null || ws.field_73010_i.isEmpty()) continue;

            // Add this tick's share of an hour (72000 ticks) times the flares per hour
            data.accumulator += data.perHour / 72000.0;
            // At 20 ticks per second an hour is 72000 ticks. perHour = 2 adds 1/36000 per tick,
            // one flare per 30 minutes. Time only accrues while the dimension has players, and at
            // most one flare fires per entry per tick.
            if (data.accumulator >= 1.0) {
                data.accumulator -= 1.0;
                applyFlare(ws);
            }
        }
    }

    // ── Apply flare effect ────────────────────────────────────────────────────
    private void applyFlare(WorldServer world) {
        // 160 ticks is 8 seconds at 20 ticks per second.
        PacketSolarFlare pkt = PacketSolarFlare.start(FLARE_DURATION);

        for (Object obj : world.field_73010_i) {
            if (!(obj instanceof EntityPlayer)) continue;
            EntityPlayer player = (EntityPlayer) obj;

            // 1. Send flare packet to every player in the dimension
            if (player instanceof EntityPlayerMP) {
                NetworkHandler.CHANNEL.sendTo(pkt, (EntityPlayerMP) player);
            }

            // 2. Damage if the head block can see the sky
            BlockPos headPos = new BlockPos(
                player.field_70165_t,
                player.field_70163_u + player.func_70047_e(),
                player.field_70161_v
            );
            // This uses the block at eye height, so standing under a single roof block avoids the
            // 3 points of damage.
            if (world.func_175678_i(headPos)) {
                player.func_70097_a(DamageSource.field_76376_m, 3.0f);
            }
        }
    }
}
