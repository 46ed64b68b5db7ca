// Stand-in for Minecraft's PlayerList (not the game's code): the players logged in.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {
    private final List<EntityPlayerMP> players = new ArrayList<>();

    public List<EntityPlayerMP> func_181057_v() { return players; }

    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP p : players) if (p.func_110124_au().equals(id)) return p;
        return null;
    }

    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public String[] func_72369_d() {
        return players.stream().map(EntityPlayerMP::getName).toArray(String[]::new);
    }
}
