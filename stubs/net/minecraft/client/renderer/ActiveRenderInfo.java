// Stand-in for Minecraft's ActiveRenderInfo (not the game's code): the camera's facing, fixed
// looking south.
package net.minecraft.client.renderer;

public class ActiveRenderInfo {
    public static float func_178808_b() { return 1.0f; }
    public static float func_178809_c() { return 1.0f; }
    public static float func_178803_d() { return 0.0f; }
    public static float func_178805_e() { return 0.0f; }
    public static float func_178807_f() { return 0.0f; }
}
