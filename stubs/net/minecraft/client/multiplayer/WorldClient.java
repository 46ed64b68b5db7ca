// Stand-in for Minecraft's WorldClient (not the game's code): the client's view of a dimension,
// over the same blocks, entities and time as its server world.
package net.minecraft.client.multiplayer;

import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class WorldClient extends World {
    public WorldClient(WorldServer server) {
        super(server.data, server.field_73011_w.getDimension(), true, server.func_175693_T());
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double vx, double vy, double vz, int... args) {
        FMLCommonHandler.instance().count("particles", 1);
    }
}
