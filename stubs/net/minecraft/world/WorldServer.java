// Stand-in for Minecraft's WorldServer (not the game's code): a dimension's server world, which
// ticks its time and entities.
package net.minecraft.world;

import java.util.ArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class WorldServer extends World {
    private final MapStorage perWorldStorage;

    public WorldServer(int dimension, MapStorage mapStorage, MapStorage perWorldStorage) {
        super(new Data(), dimension, false, mapStorage);
        this.perWorldStorage = perWorldStorage;
    }

    public MapStorage getPerWorldStorage() { return perWorldStorage; }

    public void func_180505_a(EnumParticleTypes type, boolean longDistance, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed, int... args) {
        FMLCommonHandler.instance().count("particles", Math.max(1, count));
    }

    /** A weather effect, such as a lightning bolt: it ticks as an entity, and players within 512 blocks are sent it. */
    public boolean func_72942_c(Entity entity) {
        data.entities.add(entity);
        for (EntityPlayer p : field_73010_i)
            if (p.func_174831_c(new BlockPos(entity)) < 512 * 512)
                FMLCommonHandler.instance().count("packet SPacketSpawnGlobalEntity", 1);
        return true;
    }

    /** One tick: time moves on, each entity updates, and the dead ones go. */
    public void tick() {
        data.totalTime++;
        data.worldTime++;
        for (Entity e : new ArrayList<>(data.entities))
            if (!e.field_70128_L) e.func_70071_h_();
        data.entities.removeIf(e -> e.field_70128_L && !(e instanceof EntityPlayer));
    }
}
