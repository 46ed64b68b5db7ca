/*
 * Tells the client to start a solar flare for a number of ticks or to stop it, with Handler
 * calling SolarFlareClientState.start or stop.
 */
package com.symenex.network;

import com.symenex.client.SolarFlareClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** S→C: SolarFlare開始/終了 */
public class PacketSolarFlare implements IMessage {

    /**
     * True selects start on the client; false selects stop, and the duration is then ignored.
     */
    private boolean active;
    private int     duration;  // tick 数

    public PacketSolarFlare() {}

    public static PacketSolarFlare start(int durationTicks) {
        PacketSolarFlare p = new PacketSolarFlare();
        p.active   = true;
        p.duration = durationTicks;
        return p;
    }

    /**
     * Duration is set to zero but is still written, because this packet always serializes both
     * fields whatever the state.
     */
    public static PacketSolarFlare stop() {
        PacketSolarFlare p = new PacketSolarFlare();
        p.active   = false;
        p.duration = 0;
        return p;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        active   = buf.readBoolean();
        duration = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Five bytes every time: Netty writes the boolean as one byte, then four bytes for the
        // int.
        buf.writeBoolean(active);
        buf.writeInt(duration);
    }

    public static class Handler implements IMessageHandler<PacketSolarFlare, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(final PacketSolarFlare msg, MessageContext ctx) {
            // Returning null means no reply goes back to the server.
            Minecraft.func_71410_x().func_152344_a(() -> {
                if (msg.active) {
                    SolarFlareClientState.start(msg.duration);
                } else {
                    SolarFlareClientState.stop();
                }
            });
            return null;
        }
    }
}
