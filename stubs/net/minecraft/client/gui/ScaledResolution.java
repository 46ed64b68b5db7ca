// Stand-in for Minecraft's ScaledResolution (not the game's code): an 854x480 window at scale 2.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    public ScaledResolution(Minecraft mc) {}

    public int func_78326_a() { return 427; }
    public int func_78328_b() { return 240; }
}
