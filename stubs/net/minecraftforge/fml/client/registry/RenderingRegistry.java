// Stand-in for Forge's RenderingRegistry (not Forge's code): the renderer factory of each entity class.
package net.minecraftforge.fml.client.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {
    private static final Map<Class<?>, IRenderFactory<?>> FACTORIES = new HashMap<>();

    public static <T extends Entity> void registerEntityRenderingHandler(Class<T> type, IRenderFactory<? super T> factory) {
        FACTORIES.put(type, factory);
    }

    public static Render<? extends Entity> createRenderer(Class<?> type, RenderManager manager) {
        IRenderFactory<?> f = FACTORIES.get(type);
        return f == null ? null : f.createRenderFor(manager);
    }
}
