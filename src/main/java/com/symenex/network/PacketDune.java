/*
 * Carries a dune event start or stop from server to client: start fills wind direction, fog
 * colour, a state id, remaining ticks and a front offset, while stop only sets the action. toBytes
 * and fromBytes share one layout keyed on the first byte, and Handler passes the decoded values
 * unchanged to DuneClientState on the client. The fields are public, so other code can read or set
 * them directly.
 */
package com.symenex.network;

import com.symenex.client.DuneClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketDune implements IMessage {

    public static final byte START = 0;
    public static final byte STOP  = 1;

    /**
     * START or STOP; decides whether the eight payload fields are on the wire.
     */
    public byte  action;
    public float windX, windZ;
    public float fogR, fogG, fogB;

    public int   stateId;
    public int   remainingTicks;
    public float frontOffset;

    public static PacketDune start(float windX, float windZ,
                                   float fogR, float fogG, float fogB,
                                   int stateId, int remainingTicks,
                                   float frontOffset) {
        PacketDune p = new PacketDune();
        p.action         = START;
        p.windX          = windX;
        p.windZ          = windZ;
        p.fogR           = fogR;
        p.fogG           = fogG;
        p.fogB           = fogB;
        p.stateId        = stateId;
        p.remainingTicks = remainingTicks;
        p.frontOffset    = frontOffset;
        return p;
    }

    public static PacketDune stop() {
        PacketDune p = new PacketDune();
        p.action = STOP;
        return p;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // For START the packet is 33 bytes: one action byte plus six floats and two ints of four
        // bytes each; fromBytes must read them in this exact order, or a value such as stateId
        // would be built from another field's bytes.
        buf.writeByte(action);
        if (action == START) {
            buf.writeFloat(windX);
            buf.writeFloat(windZ);
            buf.writeFloat(fogR);
            buf.writeFloat(fogG);
            buf.writeFloat(fogB);
            buf.writeInt(stateId);
            buf.writeInt(remainingTicks);
            buf.writeFloat(frontOffset);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        // On a STOP packet nothing follows the action byte, so the payload fields keep their
        // default zero values.
        if (action == START) {
            windX          = buf.readFloat();
            windZ          = buf.readFloat();
            fogR           = buf.readFloat();
            fogG           = buf.readFloat();
            fogB           = buf.readFloat();
            stateId        = buf.readInt();
            remainingTicks = buf.readInt();
            frontOffset    = buf.readFloat();
        }
    }

    public static class Handler implements IMessageHandler<PacketDune, IMessage> {
        @Override
        public IMessage onMessage(final PacketDune msg, MessageContext ctx) {
            // Decoding has already finished here; handleClient runs inside the lambda given to
            // func_152344_a, and null means no reply packet.
            Minecraft.func_71410_x().func_152344_a(() -> handleClient(msg));
            return null;
        }

        @SideOnly(Side.CLIENT)
        private static void handleClient(PacketDune msg) {
            // Any action other than START, including unknown bytes, is treated as stop.
            if (msg.action == START) {
                DuneClientState.start(msg.windX, msg.windZ,
                                      msg.fogR, msg.fogG, msg.fogB,
                                      msg.stateId, msg.remainingTicks,
                                      msg.frontOffset);
            } else {
                DuneClientState.stop();
            }
        }
    }
}
