// Stand-in for Minecraft's EntityDataManager (not the game's code): an entity's synced values by
// key. Client and server share the entity here, so nothing is sent.
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.Map;

public class EntityDataManager {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values = new HashMap<>();

    public static <T> DataParameter<T> func_187226_a(Class<?> owner, DataSerializers.Serializer<T> serializer) {
        int id = NEXT_ID.merge(owner, 1, Integer::sum);
        return new DataParameter<>(id);
    }

    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (values.containsKey(key.id)) throw new IllegalArgumentException("Duplicate id value for " + key.id + "!");
        values.put(key.id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T func_187225_a(DataParameter<T> key) { return (T) values.get(key.id); }

    public <T> void func_187227_b(DataParameter<T> key, T value) { values.put(key.id, value); }
}
