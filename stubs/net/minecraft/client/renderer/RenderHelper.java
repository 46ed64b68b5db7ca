// Stand-in for Minecraft's RenderHelper (not the game's code): draws nothing.
package net.minecraft.client.renderer;

public class RenderHelper {
    public static void func_74519_b() {}
    public static void func_74518_a() {}
}
