// Stand-in for Minecraft's RenderManager (not the game's code): draws each entity with the renderer
// registered for its class, and counts what it drew.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class RenderManager {
    private final Map<Class<?>, Render<? extends Entity>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public void renderEntity(Entity entity, double x, double y, double z, float partialTicks) {
        Render<Entity> render = (Render<Entity>) renderers.computeIfAbsent(entity.getClass(), c -> RenderingRegistry.createRenderer(c, this));
        if (render == null) return;
        render.func_76986_a(entity, x, y, z, entity.rotationYaw, partialTicks);
        FMLCommonHandler.instance().count("drawn " + entity.getClass().getSimpleName(), 1);
    }
}
