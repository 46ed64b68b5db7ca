// Stand-in for Minecraft's PlayerCapabilities (not the game's code).
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75100_b;
}
