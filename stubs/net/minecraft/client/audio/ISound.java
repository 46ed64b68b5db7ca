// Stand-in for Minecraft's ISound (not the game's code): a sound the client plays.
package net.minecraft.client.audio;

public interface ISound {
    float func_147653_e();
}
