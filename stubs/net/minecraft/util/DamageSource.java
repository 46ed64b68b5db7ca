// Stand-in for Minecraft's DamageSource (not the game's code): the kind of a hurt.
package net.minecraft.util;

public class DamageSource {
    public static final DamageSource field_76377_j = new DamageSource("generic");
    public static final DamageSource field_76376_m = new DamageSource("magic");

    public final String damageType;

    public DamageSource(String damageType) { this.damageType = damageType; }

    public DamageSource func_76348_h() { return this; }
}
