/*
 * Drives a per-dimension solar effect for the dimensions listed in SublimationRegistry.REGISTRY.
 * Clients are sent start and stop packets as daytime begins and ends, and exposed players take
 * damage once every 20 ticks. notifiedPlayers records who got a start packet, so a player gets one
 * start per day period and a stop only after a start. Login and dimension-change handlers send
 * packets at once instead of waiting for the tick. Daytime compares func_72971_b(1F) against 0.05
 * for packets and 0.1 for damage.
 */
package com.symenex.handler;

import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketSublimation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Registry-driven solar sublimation system. Uses the dimensions registered in SublimationRegistry.
 * Tracks players via UUID sets per dimension so that a player who received a "start" packet
 * receives a "stop" packet when night falls or they leave the dimension.
 */
public class SublimationHandler {

    /** UUIDs of players that received a "start" packet, per dimension. */
    private final Map<Integer, Set<UUID>> notifiedPlayers = new HashMap<>();
    /**
     * Counts END ticks across all dimensions. Because one counter is shared, every registered
     * dimension takes damage on the same tick.
     */
    private int damageTimer = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        for (Map.Entry<Integer, SublimationRegistry.SublimationData> entry
                : SublimationRegistry.REGISTRY.entrySet()) {
            int dimId = entry.getKey();
            SublimationRegistry.SublimationData data = entry.getValue();

            WorldServer world = server.func_71218_a(dimId);
            // When no world is returned for a dimension, it is skipped and its notified set is
            // left as it was.
            if (world == null) continue;

            float sunBrightness = world.func_72971_b(1F);
            // The packet threshold of 0.05 is below the damage threshold of 0.1. At a value of
            // 0.08, for example, the start packet is sent but nobody is hurt.
            boolean isDay = sunBrightness > 0.05F;

            Set<UUID> notified = notifiedPlayers.computeIfAbsent(dimId, k -> new HashSet<>());

            // Collect all UUIDs currently in this dimension for cleanup after iteration
            Set<UUID> currentInDim = new HashSet<>();

            // The full player list is scanned once for each registered dimension, filtered on
            // field_71093_bK.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                if (player.field_71093_bK != dimId) continue;
                UUID uuid = player.func_110124_au();
                currentInDim.add(uuid);

                // Packets go out only on transitions. A player already in notified gets no repeat
                // start during the day, and one not in it gets no stop at night.
                if (isDay && !notified.contains(uuid)) {
                    NetworkHandler.CHANNEL.sendTo(
                            PacketSublimation.start(data.r, data.g, data.b), player);
                    notified.add(uuid);
                } else if (!isDay && notified.contains(uuid)) {
                    NetworkHandler.CHANNEL.sendTo(PacketSublimation.stop(), player);
                    notified.remove(uuid);
                }
            }

            // Forget players who are no longer in this dimension
            notified.removeIf(id -> !currentInDim.contains(id));
        }

        // 1 Hz damage tick
        damageTimer++;
        // The counter resets at 20, so damage lands on every 20th END tick, the first time on the
        // 20th tick.
        if (damageTimer >= 20) {
            damageTimer = 0;
            for (Map.Entry<Integer, SublimationRegistry.SublimationData> entry
                    : SublimationRegistry.REGISTRY.entrySet()) {
                int dimId = entry.getKey();
                SublimationRegistry.SublimationData data = entry.getValue();

                WorldServer world = server.func_71218_a(dimId);
                if (world == null) continue;
                // Damage needs the stricter 0.1 threshold, independent of whether the start packet
                // was sent.
                if (world.func_72971_b(1F) <= 0.1F) continue;

                for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                    if (player.field_71093_bK != dimId) continue;
                    // The player is spared this cycle if either test fails: not exposed, or
                    // wearing a space suit.
                    if (!isExposed(world, player)) continue;
                    if (hasSpaceSuit(player)) continue;
                    // damagePerSec is dealt as a single hit per 20-tick cycle, with a fresh
                    // "solar_radiation" source built for each hit.
                    player.func_70097_a(
                            new DamageSource("solar_radiation").func_76348_h(),
                            data.damagePerSec);
                }
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        int dimId = player.field_71093_bK;
        SublimationRegistry.SublimationData data = SublimationRegistry.get(dimId);
        // Logging in to an unregistered dimension sends nothing.
        if (data == null) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        WorldServer world = server.func_71218_a(dimId);
        if (world == null) return;

        float sunBrightness = world.func_72971_b(1F);
        boolean isDay = sunBrightness > 0.05F;
        // At night nothing is sent. Once the threshold is passed, the tick loop sends start
        // because the UUID is not yet in notified.
        if (isDay) {
            NetworkHandler.CHANNEL.sendTo(
                    PacketSublimation.start(data.r, data.g, data.b), player);
            notifiedPlayers.computeIfAbsent(dimId, k -> new HashSet<>())
                    .add(player.func_110124_au());
        }
    }

    @SubscribeEvent
    public void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        int fromDim = event.fromDim;
        int toDim   = event.toDim;
        UUID uuid   = player.func_110124_au();

        // Stop the effect if it was started in the origin dimension
        Set<UUID> fromNotified = notifiedPlayers.get(fromDim);
        // Set.remove reports whether the UUID was present, so only players who got a start receive
        // a stop. Without this, the next tick's removeIf would drop them with no stop packet.
        if (fromNotified != null && fromNotified.remove(uuid)) {
            NetworkHandler.CHANNEL.sendTo(PacketSublimation.stop(), player);
        }

        SublimationRegistry.SublimationData data = SublimationRegistry.get(toDim);
        if (data == null) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        WorldServer world = server.func_71218_a(toDim);
        if (world == null) return;

        float sunBrightness = world.func_72971_b(1F);
        // Uses the same 0.05 threshold as the tick loop. Because the UUID is added to notified,
        // the next tick sends nothing more.
        if (sunBrightness > 0.05F) {
            NetworkHandler.CHANNEL.sendTo(
                    PacketSublimation.start(data.r, data.g, data.b), player);
            notifiedPlayers.computeIfAbsent(toDim, k -> new HashSet<>()).add(uuid);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** True if the 8 blocks above the player's eyes are all air. */
    private static boolean isExposed(World world, EntityPlayer player) {
        // The column is the block containing the eye position. dy starts at 1, so the eye block
        // itself is not checked; the 8 blocks above it are.
        int eyeX = (int) Math.floor(player.field_70165_t);
        int eyeY = (int) Math.floor(player.field_70163_u + player.func_70047_e());
        int eyeZ = (int) Math.floor(player.field_70161_v);
        for (int dy = 1; dy <= 8; dy++) {
            BlockPos p = new BlockPos(eyeX, eyeY + dy, eyeZ);
            // Any block whose material differs from Material.field_151579_a counts as cover.
            if (world.func_180495_p(p).func_185904_a() != Material.field_151579_a) return false;
        }
        return true;
    }

    /** True if all four armor slots hold items from Advanced Rocketry. */
    private static boolean hasSpaceSuit(EntityPlayerMP player) {
        // Without the mod loaded, no armor counts, so armor never spares a player.
        if (!Loader.isModLoaded("advancedrocketry")) return false;
        EntityEquipmentSlot[] slots = {
                EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST,
                EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET
        };
        for (EntityEquipmentSlot slot : slots) {
            ItemStack stack = player.func_184582_a(slot);
            // The first empty slot, unnamed item or item from another namespace ends the check
            // with false.
            if (stack.func_190926_b()) return false;
            ResourceLocation name = Item.field_150901_e.func_177774_c(stack.func_77973_b());
            if (name == null) return false;
            if (!"advancedrocketry".equals(name.func_110624_b())) return false;
        }
        return true;
    }
}
