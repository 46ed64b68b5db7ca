/*
 * Sends a screen shake of a given duration and intensity from server to client, where Handler
 * passes both values to ShakeHandler.startShake.
 */
package com.symenex.network;

import com.symenex.client.ShakeHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class PacketShake implements IMessage {

    private int duration;
    private float intensity;

    /**
     * The empty constructor is what the channel uses to create the packet before fromBytes fills
     * it on receipt.
     */
    public PacketShake() {}

    public PacketShake(int duration, float intensity) {
        this.duration = duration;
        this.intensity = intensity;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.duration = buf.readInt();
        this.intensity = buf.readFloat();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Always eight bytes: the int duration, then the float intensity, matching the read order
        // in fromBytes.
        buf.writeInt(duration);
        buf.writeFloat(intensity);
    }

    public static class Handler implements IMessageHandler<PacketShake, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(final PacketShake msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // The values are used exactly as received.
                ShakeHandler.startShake(msg.duration, msg.intensity);
            });
            return null;
        }
    }
}
