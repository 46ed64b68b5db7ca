// Stand-in for Minecraft's EntityPlayerMP (not the game's code): the server's player. What it is
// told, in chat or on the action bar, goes to the console; it sees the boss bars it was added to.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.BossInfoServer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class EntityPlayerMP extends EntityPlayer {
    public final List<BossInfoServer> bossBars = new ArrayList<>();

    public EntityPlayerMP(World world, String name) { super(world, name); }

    /** The console's player is an operator. */
    @Override public boolean canUseCommand(int permissionLevel, String commandName) { return true; }

    @Override
    public void func_145747_a(ITextComponent message) { func_146105_b(message, false); }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
        FMLCommonHandler.instance().print((actionBar ? "[actionbar] " : "[chat] ") + TextFormatting.stripFormatting(message.getUnformattedText()));
    }
}
