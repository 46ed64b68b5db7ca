// Stand-in for Minecraft's PotionEffect (not the game's code): an effect that runs out.
package net.minecraft.potion;

public class PotionEffect {
    private final Potion potion;
    private int duration;
    private final int amplifier;

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Potion getPotion() { return potion; }
    public int getDuration() { return duration; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean onUpdate() { return --duration > 0; }

    @Override public String toString() { return potion + " " + amplifier + " (" + duration + ")"; }
}
