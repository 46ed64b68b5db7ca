package com.symenex.handler;

import com.symenex.data.FogData;
import com.symenex.data.FogRegistry;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketAtmosphere;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * Sends the correct {@link PacketAtmosphere} packet to a player when they
 * log in or change dimension, based on whether a fog entry exists for their
 * new dimension (user fog > built-in planet config > no fog).
 *
 * This handler only sends one-shot start/stop notifications.
 */
public class AtmosphereHandler {

    // ---- Login ---------------------------------------------------------------

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled, because sendTo takes an EntityPlayerMP.
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        PacketAtmosphere pkt = buildStartPacket(player.field_71093_bK);
        // A dimension with no fog sends nothing at login.
        if (pkt != null) {
            NetworkHandler.CHANNEL.sendTo(pkt, player);
        }
        // No stop packet on login.
    }

    // ---- Dimension change ----------------------------------------------------

    @SubscribeEvent
    public void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;

        // Check whether the dimension we're leaving had any atmosphere at all
        // (before sending anything, so we know whether to stop).
        boolean hadAtmosphere = hasFog(event.fromDim);

        PacketAtmosphere newPkt = buildStartPacket(event.toDim);
        // When the target dimension has fog, only its start packet is sent, with no stop first.
        // Travel between two fog-free dimensions sends nothing.
        if (newPkt != null) {
            NetworkHandler.CHANNEL.sendTo(newPkt, player);
        } else if (hadAtmosphere) {
            // We're going to a non-atmosphere dimension — tell client to stop.
            NetworkHandler.CHANNEL.sendTo(PacketAtmosphere.stop(), player);
        }
    }

    // ---- Helpers -------------------------------------------------------------

    /** @return a START packet for the given dim, or null if no fog is configured. */
    public static PacketAtmosphere buildStartPacket(int dimId) {
        // User fog takes priority over built-in planet config.
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // With no server instance, the user fog registry is skipped and only the built-in planet
        // config is consulted.
        if (server != null) {
            FogData fd = FogRegistry.get(server).get(dimId);
            if (fd != null) {
                return PacketAtmosphere.start(fd.r, fd.g, fd.b, fd.density, -1, fd.yMin, fd.yMax);
            }
        }
        PlanetAtmosphereRegistry.AtmosphereData ad = PlanetAtmosphereRegistry.get(dimId);
        if (ad != null) {
            return PacketAtmosphere.start(ad.r, ad.g, ad.b, ad.density, -1, ad.yMin, ad.yMax);
        }
        return null;
    }

    private static boolean hasFog(int dimId) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Checks the same two sources as buildStartPacket, in the same order.
        if (server != null && FogRegistry.get(server).has(dimId)) return true;
        return PlanetAtmosphereRegistry.has(dimId);
    }
}
