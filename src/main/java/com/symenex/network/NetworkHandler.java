/*
 * Opens the "symenex" channel and registers six messages that the server sends for the client to
 * handle; init must run before any of them are sent.
 */
package com.symenex.network;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class NetworkHandler {

    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("symenex");

    public static void init() {
        // Discriminators 0 to 5 tag each message on the wire, so both sides must register the same
        // number for each class.
        CHANNEL.registerMessage(PacketShake.Handler.class, PacketShake.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(PacketSpacePhysics.Handler.class, PacketSpacePhysics.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(PacketDune.Handler.class, PacketDune.class, 2, Side.CLIENT);
        CHANNEL.registerMessage(PacketAtmosphere.Handler.class, PacketAtmosphere.class, 3, Side.CLIENT);
        CHANNEL.registerMessage(PacketSublimation.Handler.class, PacketSublimation.class, 4, Side.CLIENT);
        CHANNEL.registerMessage(PacketSolarFlare.Handler.class, PacketSolarFlare.class, 5, Side.CLIENT);
    }
}
