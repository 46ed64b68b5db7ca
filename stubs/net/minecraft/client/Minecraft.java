// Stand-in for Minecraft's client (not the game's code), integrated as in single-player: the same
// player as the server's, and a client world over the same blocks. Each client tick runs the
// scheduled tasks, ClientTickEvent START, the sounds' updates and END; each frame fires the camera,
// fog and render events and draws each entity with its renderer, keeping what the frame showed.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public EntityPlayer field_71439_g;
    public WorldClient field_71441_e;
    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final RenderItem renderItem = new RenderItem();
    private final RenderManager renderManager = new RenderManager();
    private final Queue<Runnable> scheduled = new ArrayDeque<>();

    /** What the last frame showed. */
    public float fogRed, fogGreen, fogBlue, fogDensity, cameraYaw, cameraPitch, cameraRoll;
    public int overlayVertices;
    public float overlayMaxAlpha;

    public static Minecraft func_71410_x() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public synchronized void func_152344_a(Runnable task) { scheduled.add(task); }

    /**
     * Never paused in this stub. Minecraft reports a pause while a single-player game has its
     * pause menu open.
     */
    public boolean func_147113_T() { return false; }
    public Entity func_175606_aa() { return field_71439_g; }
    public TextureManager func_110434_K() { return textureManager; }
    public SoundHandler func_147118_V() { return soundHandler; }
    public RenderItem func_175599_af() { return renderItem; }

    /** The player enters a dimension: the client loads that dimension's world. */
    public void loadWorld(EntityPlayer player, WorldServer server) {
        field_71439_g = player;
        field_71441_e = new WorldClient(server);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(field_71441_e));
    }

    public void runTick() {
        Runnable task;
        while ((task = nextTask()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        soundHandler.func_73660_a();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private synchronized Runnable nextTask() { return scheduled.poll(); }

    public void renderFrame() {
        if (field_71439_g == null || field_71441_e == null) return;
        // Fixed at 1.0 for every frame, while Minecraft passes the part of a tick that has elapsed
        // since the last one.
        float partialTicks = 1.0f;
        EntityViewRenderEvent.CameraSetup camera = new EntityViewRenderEvent.CameraSetup(field_71439_g.rotationYaw, field_71439_g.rotationPitch, 0f);
        MinecraftForge.EVENT_BUS.post(camera);
        cameraYaw = camera.getYaw() - field_71439_g.rotationYaw;
        cameraPitch = camera.getPitch() - field_71439_g.rotationPitch;
        cameraRoll = camera.getRoll();

        // The starting colour is fixed. Minecraft works it out from the sky, biome and weather
        // before firing the event.
        EntityViewRenderEvent.FogColors colors = new EntityViewRenderEvent.FogColors(0.75f, 0.85f, 1.0f);
        MinecraftForge.EVENT_BUS.post(colors);
        fogRed = colors.getRed();
        fogGreen = colors.getGreen();
        fogBlue = colors.getBlue();
        EntityViewRenderEvent.FogDensity density = new EntityViewRenderEvent.FogDensity(0f);
        fogDensity = MinecraftForge.EVENT_BUS.post(density) ? density.getDensity() : 0f;

        for (Entity e : field_71441_e.data.entities.toArray(new Entity[0])) {
            if (e == field_71439_g || e.field_70128_L) continue;
            renderManager.renderEntity(e, e.field_70165_t - field_71439_g.field_70165_t,
                    e.field_70163_u - field_71439_g.field_70163_u, e.field_70161_v - field_71439_g.field_70161_v, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));

        BufferBuilder buf = Tessellator.func_178181_a().func_178180_c();
        buf.vertices = 0;
        buf.maxAlpha = 0;
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        overlayVertices = buf.vertices;
        overlayMaxAlpha = buf.maxAlpha;
    }
}
