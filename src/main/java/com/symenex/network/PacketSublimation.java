/*
 * Tells the client to start a sublimation effect with an RGB colour or to stop it; the first byte
 * selects which, and Handler forwards the result to SublimationClientState.
 */
package com.symenex.network;

import com.symenex.client.SublimationClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * サーバー → クライアント: 昇華の開始 / 終了を通知する。
 */
public class PacketSublimation implements IMessage {

    /**
     * Written as the first byte; fromBytes reads the three colour floats only after ACTION_START.
     */
    public static final byte ACTION_START = 0;
    public static final byte ACTION_STOP  = 1;

    private byte  action;
    private float r, g, b;

    /**
     * A start packet encodes to 13 bytes: the action byte followed by r, g and b as four-byte
     * floats.
     */
    public static PacketSublimation start(float r, float g, float b) {
        PacketSublimation pkt = new PacketSublimation();
        pkt.action = ACTION_START;
        pkt.r = r;
        pkt.g = g;
        pkt.b = b;
        return pkt;
    }

    /**
     * The colour stays at zero and is not written, so the stop packet is one byte.
     */
    public static PacketSublimation stop() {
        PacketSublimation pkt = new PacketSublimation();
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
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        if (action == ACTION_START) {
            r = buf.readFloat();
            g = buf.readFloat();
            b = buf.readFloat();
        }
    }

    public static class Handler implements IMessageHandler<PacketSublimation, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(final PacketSublimation pkt, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Any action byte other than ACTION_START is handled as stop; null means no reply
                // packet.
                if (pkt.action == ACTION_START) {
                    SublimationClientState.start(pkt.r, pkt.g, pkt.b);
                } else {
                    SublimationClientState.stop();
                }
            });
            return null;
        }
    }
}
