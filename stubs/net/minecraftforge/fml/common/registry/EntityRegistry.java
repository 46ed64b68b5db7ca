// Stand-in for Forge's EntityRegistry (not Forge's code): the mods' entity types by name.
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityRegistry {
    private static final Map<ResourceLocation, Class<? extends Entity>> ENTITIES = new HashMap<>();

    /**
     * This stub keeps only the name and class; entityName, id, mod and the tracking arguments are
     * ignored, unlike in Forge.
     */
    public static void registerModEntity(ResourceLocation name, Class<? extends Entity> type, String entityName, int id,
            Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        if (ENTITIES.containsKey(name)) throw new IllegalArgumentException("Entity " + name + " is already registered");
        ENTITIES.put(name, type);
    }
}
