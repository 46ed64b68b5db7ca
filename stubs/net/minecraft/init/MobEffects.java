// Stand-in for Minecraft's MobEffects (not the game's code).
package net.minecraft.init;

import net.minecraft.potion.Potion;

public class MobEffects {
    public static final Potion field_76421_d = new Potion("slowness");
    public static final Potion field_76431_k = new Potion("nausea");
    public static final Potion field_76436_u = new Potion("poison");
}
