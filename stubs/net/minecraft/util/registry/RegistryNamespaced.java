// Stand-in for Minecraft's RegistryNamespaced (not the game's code): objects by name.
package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Map;

public class RegistryNamespaced<K, V> {
    private final Map<K, V> byName = new HashMap<>();
    private final Map<V, K> names = new HashMap<>();

    public void register(K name, V value) {
        byName.put(name, value);
        names.put(value, name);
    }

    public V getObject(K name) { return byName.get(name); }
    public K func_177774_c(V value) { return names.get(value); }
}
