// Stand-in for Minecraft's ITickable (not the game's code).
package net.minecraft.util;

public interface ITickable {
    void func_73660_a();
}
