/*
 * Carries an atmosphere start or stop command from server to client. The server builds a packet
 * with start or stop, toBytes writes it, the client rebuilds it with fromBytes, and Handler
 * forwards the values to AtmosphereClientState. A leading action byte decides whether the colour,
 * density, tick count and height range follow, so a stop packet is a single byte.
 */
package com.symenex.network;

import com.symenex.client.AtmosphereClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketAtmosphere implements IMessage {

    /**
     * Written as the first byte; fromBytes reads the seven payload fields only when it sees
     * ACTION_START.
     */
    private static final byte ACTION_START = 0;
    private static final byte ACTION_STOP  = 1;

    private byte  action;
    private float r, g, b;
    private float density;
    private int   ticks;
    private float yMin, yMax;

    /**
     * A start packet serializes to 29 bytes: the action byte, then six floats and one int at four
     * bytes each, in the exact order fromBytes reads them.
     */
    public static PacketAtmosphere start(float r, float g, float b,
                                         float density, int ticks,
                                         float yMin, float yMax) {
        PacketAtmosphere pkt = new PacketAtmosphere();
        pkt.action  = ACTION_START;
        pkt.r = r; pkt.g = g; pkt.b = b;
        pkt.density = density;
        pkt.ticks   = ticks;
        pkt.yMin    = yMin;
        pkt.yMax    = yMax;
        return pkt;
    }

    /**
     * Every payload field stays at zero, and toBytes skips them, so only the action byte goes on
     * the wire.
     */
    public static PacketAtmosphere stop() {
        PacketAtmosphere pkt = new PacketAtmosphere();
        pkt.action = ACTION_STOP;
        return pkt;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        if (action == ACTION_START) {
            buf.writeFloat(r);
            buf.writeFloat(g);
            buf.writeFloat(b);
            buf.writeFloat(density);
            buf.writeInt(ticks);
            buf.writeFloat(yMin);
            buf.writeFloat(yMax);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        if (action == ACTION_START) {
            r       = buf.readFloat();
            g       = buf.readFloat();
            b       = buf.readFloat();
            density = buf.readFloat();
            ticks   = buf.readInt();
            yMin    = buf.readFloat();
            yMax    = buf.readFloat();
        }
    }

    public static class Handler implements IMessageHandler<PacketAtmosphere, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(final PacketAtmosphere pkt, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Any action byte other than ACTION_START falls into the stop branch; the packet's
                // fields are read when the lambda given to func_152344_a runs, and returning null
                // sends no reply.
                if (pkt.action == ACTION_START) {
                    AtmosphereClientState.start(pkt.r, pkt.g,
                        pkt.b, pkt.density, pkt.ticks, pkt.yMin, pkt.yMax);
                } else {
                    AtmosphereClientState.stop();
                }
            });
            return null;
        }
    }
}
