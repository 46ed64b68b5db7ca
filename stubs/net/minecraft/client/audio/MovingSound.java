// Stand-in for Minecraft's MovingSound (not the game's code): a positioned sound that is ticked.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public abstract class MovingSound extends PositionedSound implements ITickableSound {
    protected boolean donePlaying;

    protected MovingSound(SoundEvent sound, SoundCategory category) { super(sound, category); }

    @Override public boolean func_147667_k() { return donePlaying; }
}
