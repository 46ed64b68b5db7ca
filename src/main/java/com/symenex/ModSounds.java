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
        IForgeRegistry<SoundEvent> reg = event.getRegistry();
        STEAM_HISS    = reg(reg, "steam_hiss");
        SPARKS_BUZZ   = reg(reg, "sparks_buzz");
        SHAKE_RUMBLE  = reg(reg, "shake_rumble");
        DUNE_WIND     = reg(reg, "dune_wind");
    }

    /**
     * The sound and its registry entry share one ResourceLocation, "symenex:" plus the
     * name. A key missing from sounds.json means the sound is silent.
     */
    private static SoundEvent reg(IForgeRegistry<SoundEvent> reg, String name) {
        ResourceLocation rl = new ResourceLocation("symenex", name);
        SoundEvent sound = new SoundEvent(rl);
        sound.setRegistryName(rl);
        reg.register(sound);
        return sound;
    }
}
