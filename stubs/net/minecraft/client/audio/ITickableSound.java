// Stand-in for Minecraft's ITickableSound (not the game's code): a sound updated every tick until
// it is done.
package net.minecraft.client.audio;

import net.minecraft.util.ITickable;

public interface ITickableSound extends ISound, ITickable {
    boolean func_147667_k();
}
