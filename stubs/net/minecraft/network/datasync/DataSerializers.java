// Stand-in for Minecraft's DataSerializers (not the game's code): the value types of synced data.
package net.minecraft.network.datasync;

public class DataSerializers {
    public static final Serializer<Integer> field_187192_b = new Serializer<>();
    public static final Serializer<String> field_187194_d = new Serializer<>();
    public static final Serializer<Boolean> field_187198_h = new Serializer<>();

    public static class Serializer<T> {}
}
