/*
 * Forge drives the mod through three lifecycle events in order. preInit opens the network channel,
 * registers the meteorite entity and lets the side proxy register its renderers. init puts the
 * server-side handlers on the event bus, then calls the proxy's client setup. serverStarting adds
 * the two commands to each server that starts. The proxy field routes the shared path to
 * ClientProxy on a client and to the empty CommonProxy on a dedicated server.
 */
package com.symenex;

import com.symenex.command.CommandDisasters;
import com.symenex.command.CommandHyperionDis;
import com.symenex.entity.EntityMeteorite;
import com.symenex.handler.AtmosphereHandler;
import com.symenex.handler.DuneHandler;
import com.symenex.handler.GeyserHandler;
import com.symenex.handler.HazardHandler;
import com.symenex.handler.MeteoriteHandler;
import com.symenex.handler.ServerTickHandler;
import com.symenex.handler.SolarFlareHandler;
import com.symenex.handler.SparkFixHandler;
import com.symenex.handler.SteamRepairHandler;
import com.symenex.handler.SublimationHandler;
import com.symenex.handler.ToxicHandler;
import com.symenex.handler.VacuumLeakHandler;
import com.symenex.handler.VolcanoHandler;
import com.symenex.network.NetworkHandler;

import org.apache.logging.log4j.Logger;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.registry.EntityRegistry;

/**
 * The mod's entry point: opens the network channel, registers the meteorite entity, puts every
 * handler on the event bus and adds the two commands when a server starts.
 */
@Mod(modid = "symenex")
public class SymeNex {

    /** Set in preInit from the mod's own log. */
    public static Logger logger;

    /**
     * Forge fills this before preInit with an instance of the class named for the running side, so
     * the proxy calls do nothing on a dedicated server.
     */
    @SidedProxy(clientSide = "com.symenex.ClientProxy", serverSide = "com.symenex.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        logger = event.getModLog();
        NetworkHandler.init();
        // Registered as symenex:meteorite with mod-local id 0, tracked for players up to 256
        // blocks away, updated every tick and with velocity updates sent.
        EntityRegistry.registerModEntity(new ResourceLocation("symenex", "meteorite"), EntityMeteorite.class,
                "meteorite", 0, this, 256, 1, true);
        // Runs after the entity registration above, so the client renderer is bound to a class
        // Forge already knows.
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Each constructor that has one sets its handler's INSTANCE, which the commands and
        // EntityMeteorite read.
        MinecraftForge.EVENT_BUS.register(new ServerTickHandler());
        MinecraftForge.EVENT_BUS.register(new SparkFixHandler());
        MinecraftForge.EVENT_BUS.register(new SteamRepairHandler());
        MinecraftForge.EVENT_BUS.register(new VacuumLeakHandler());
        MinecraftForge.EVENT_BUS.register(new AtmosphereHandler());
        MinecraftForge.EVENT_BUS.register(new SublimationHandler());
        MinecraftForge.EVENT_BUS.register(new HazardHandler());
        MinecraftForge.EVENT_BUS.register(new VolcanoHandler());
        MinecraftForge.EVENT_BUS.register(new GeyserHandler());
        MinecraftForge.EVENT_BUS.register(new DuneHandler());
        MinecraftForge.EVENT_BUS.register(new ToxicHandler());
        MinecraftForge.EVENT_BUS.register(new SolarFlareHandler());
        MinecraftForge.EVENT_BUS.register(new MeteoriteHandler());
        MinecraftForge.EVENT_BUS.register(new HyperionConfig.EventHandler());
        proxy.init();
    }

    /**
     * Fires at each server start, including each single-player world opened, so every new server
     * gets both commands.
     */
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandHyperionDis());
        event.registerServerCommand(new CommandDisasters());
    }
}
