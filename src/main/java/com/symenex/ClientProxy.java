/*
 * Client-only setup that SymeNex runs through its proxy field. preInit gives Forge a renderer
 * factory for the meteorite entity. init puts one new instance of each client handler on the event
 * bus and then prepares the dust-puff texture.
 */
package com.symenex;

import com.symenex.client.AtmosphereClientHandler;
import com.symenex.client.DuneClientHandler;
import com.symenex.client.DustPuffTexture;
import com.symenex.client.ShakeHandler;
import com.symenex.client.SolarFlareClientHandler;
import com.symenex.client.SpacePhysicsHandler;
import com.symenex.client.SublimationClientHandler;
import com.symenex.client.renderer.RenderMeteorite;
import com.symenex.entity.EntityMeteorite;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

/**
 * Client setup: the meteorite renderer, the client event handlers and the dust-puff texture.
 */
public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        // Forge asks for entity renderers before init.
        RenderingRegistry.registerEntityRenderingHandler(EntityMeteorite.class, RenderMeteorite::new);
    }

    @Override
    public void init() {
        // Each handler is a fresh object registered once, and the bus then calls its
        // @SubscribeEvent methods for the rest of the game, such as SolarFlareClientHandler's tick
        // and overlay methods.
        MinecraftForge.EVENT_BUS.register(new ShakeHandler());
        MinecraftForge.EVENT_BUS.register(new SpacePhysicsHandler());
        MinecraftForge.EVENT_BUS.register(new AtmosphereClientHandler());
        MinecraftForge.EVENT_BUS.register(new DuneClientHandler());
        MinecraftForge.EVENT_BUS.register(new SublimationClientHandler());
        MinecraftForge.EVENT_BUS.register(new SolarFlareClientHandler());
        // The texture manager exists by init.
        DustPuffTexture.init();
    }
}
