/*
 * Turns the client's space physics on or off: the server sends one boolean, and Handler passes it
 * to SpacePhysicsHandler.setActive.
 */
package com.symenex.network;

import com.symenex.client.SpacePhysicsHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSpacePhysics implements IMessage {

    private boolean active;

    public PacketSpacePhysics() {}

    public PacketSpacePhysics(boolean active) {
        this.active = active;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // The whole payload is this single byte, read back in fromBytes.
        buf.writeBoolean(active);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        active = buf.readBoolean();
    }

    // クライアント側ハンドラ
    public static class Handler implements IMessageHandler<PacketSpacePhysics, IMessage> {
        @Override
        public IMessage onMessage(PacketSpacePhysics message, MessageContext ctx) {
            // The received flag is applied inside the lambda given to func_152344_a, and null
            // sends no reply.
            Minecraft.func_71410_x().func_152344_a(() -> {
                SpacePhysicsHandler.setActive(message.active);
            });
            return null;
        }
    }
}
