// Stand-in for Minecraft's BossInfoServer (not the game's code): a boss bar shown to the players
// added to it.
package net.minecraft.world;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;

public class BossInfoServer extends BossInfo {
    public BossInfoServer(ITextComponent name, Color color, Overlay overlay) { super(name); }

    public void func_186760_a(EntityPlayerMP player) { if (!player.bossBars.contains(this)) player.bossBars.add(this); }
    public void func_186761_b(EntityPlayerMP player) { player.bossBars.remove(this); }
}
