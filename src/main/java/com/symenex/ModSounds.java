package com.symenex;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Registers all custom sounds for this mod.
 *
 * Sound names must exactly match the keys in
 *   assets/symenex/sounds.json
 */
@Mod.EventBusSubscriber(modid = "symenex")
public class ModSounds {

    /** Steam hissing sound. */
    public static SoundEvent STEAM_HISS;

    /** Electrical spark buzz sound. */
    public static SoundEvent SPARKS_BUZZ;

    /** Deep impact rumble. */
    public static SoundEvent SHAKE_RUMBLE;

    /** Dune wind loop. */
    public static SoundEvent DUNE_WIND;

    /**
     * Runs during Forge's sound registry event. Until then all four fields are null, so reading
     * them earlier gives null.
     */
    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        IForgeRegistry<SoundEvent> registry = event.getRegistry();
        STEAM_HISS    = register(registry, "steam_hiss");
        SPARKS_BUZZ   = register(registry, "sparks_buzz");
        SHAKE_RUMBLE  = register(registry, "shake_rumble");
        DUNE_WIND     = register(registry, "dune_wind");
    }

    /**
     * The sound and its registry entry share one ResourceLocation, "symenex:" plus the
     * name. A key missing from sounds.json means the sound is silent.
     */
    private static SoundEvent register(IForgeRegistry<SoundEvent> registry, String name) {
        ResourceLocation rl = new ResourceLocation("symenex", name);
        SoundEvent sound = new SoundEvent(rl);
        sound.setRegistryName(rl);
        registry.register(sound);
        return sound;
    }
}
