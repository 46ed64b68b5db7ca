// Stand-in for Minecraft's BossInfo (not the game's code): a boss bar's name and fill.
package net.minecraft.world;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;

public class BossInfo {
    public enum Color { BLUE, YELLOW }
    public enum Overlay { PROGRESS }

    protected ITextComponent name;
    protected float percent;

    public BossInfo(ITextComponent name) { this.name = name; }

    public void func_186735_a(float percent) { this.percent = percent; }
    public void func_186739_a(ITextComponent name) { this.name = name; }

    @Override public String toString() { return TextFormatting.stripFormatting(name.getUnformattedText()) + " " + Math.round(percent * 100) + "%"; }
}
