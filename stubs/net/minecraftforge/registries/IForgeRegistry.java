// Stand-in for Forge's IForgeRegistry (not Forge's code): the registry mods add their objects to.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
    void register(V value);
}
