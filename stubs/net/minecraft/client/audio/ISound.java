// Stand-in for Minecraft's ISound (not the game's code): a sound the client plays.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {
    ResourceLocation getSoundLocation();
    float func_147653_e();
}
