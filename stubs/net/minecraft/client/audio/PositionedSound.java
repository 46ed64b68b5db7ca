// Stand-in for Minecraft's PositionedSound (not the game's code): a sound with a place, volume and
// pitch.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public abstract class PositionedSound implements ISound {
    protected final SoundEvent sound;
    protected final SoundCategory category;
    protected float field_147662_b = 1.0f;
    protected float field_147663_c = 1.0f;
    protected float field_147660_d, field_147661_e, field_147658_f;
    protected boolean field_147659_g;
    protected int field_147665_h;

    protected PositionedSound(SoundEvent sound, SoundCategory category) {
        this.sound = sound;
        this.category = category;
    }

    /**
     * Returns the stored volume alone. Minecraft multiplies it by the volume of the chosen sound
     * entry.
     */
    @Override public float func_147653_e() { return field_147662_b; }
    @Override public ResourceLocation getSoundLocation() { return sound.getSoundName(); }

    @Override public String toString() { return sound + " volume " + String.format("%.2f", field_147662_b); }
}
