// Stand-in for Minecraft's SoundEvents (not the game's code): the vanilla sounds the mod plays.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    /**
     * No registry name is set, so getRegistryName gives null here, unlike Forge's registered
     * vanilla sounds.
     */
    public static final SoundEvent field_187539_bB = new SoundEvent(new ResourceLocation("entity.generic.explode"));
    public static final SoundEvent field_187561_bM = new SoundEvent(new ResourceLocation("block.glass.break"));
    public static final SoundEvent field_187656_cX = new SoundEvent(new ResourceLocation("block.lava.ambient"));
    public static final SoundEvent field_187754_de = new SoundEvent(new ResourceLocation("entity.lightning.thunder"));
    public static final SoundEvent field_187807_fF = new SoundEvent(new ResourceLocation("block.snow.break"));
    public static final SoundEvent field_187813_fI = new SoundEvent(new ResourceLocation("block.snow.place"));
    public static final SoundEvent field_187841_fW = new SoundEvent(new ResourceLocation("block.stone.fall"));
}
