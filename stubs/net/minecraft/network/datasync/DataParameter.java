// Stand-in for Minecraft's DataParameter (not the game's code): a key of an entity's synced data.
package net.minecraft.network.datasync;

public class DataParameter<T> {
    final int id;

    DataParameter(int id) { this.id = id; }
}
