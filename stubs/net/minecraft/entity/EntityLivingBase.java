// Stand-in for Minecraft's EntityLivingBase (not the game's code): health that damage lowers and
// potion effects that run out.
package net.minecraft.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    private float health = 20.0f;
    private final Map<Potion, PotionEffect> effects = new LinkedHashMap<>();

    public EntityLivingBase(World world) { super(world); }

    public float getHealth() { return health; }
    public Map<Potion, PotionEffect> getActivePotionMap() { return effects; }

    /**
     * Takes off the full amount, with no armour and no hurt cooldown as in Minecraft, so every hit
     * within one tick lands.
     */
    public boolean func_70097_a(DamageSource source, float amount) {
        if (health <= 0 || amount <= 0) return false;
        health = Math.max(0, health - amount);
        return true;
    }

    public void func_70690_d(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getPotion());
        if (old == null || old.getDuration() < effect.getDuration()) effects.put(effect.getPotion(), effect);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        for (Iterator<PotionEffect> it = effects.values().iterator(); it.hasNext();)
            if (!it.next().onUpdate()) it.remove();
    }
}
