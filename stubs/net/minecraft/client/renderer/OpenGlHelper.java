// Stand-in for Minecraft's OpenGlHelper (not the game's code): draws nothing.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77476_b = 1;

    public static void func_77475_a(int unit, float x, float y) {}
}
