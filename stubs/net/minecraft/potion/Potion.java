// Stand-in for Minecraft's Potion (not the game's code): a kind of status effect.
package net.minecraft.potion;

public class Potion {
    private final String name;

    public Potion(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
