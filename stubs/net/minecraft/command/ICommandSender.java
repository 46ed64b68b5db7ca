// Stand-in for Minecraft's ICommandSender (not the game's code): who runs a command.
package net.minecraft.command;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public interface ICommandSender {
    String getName();
    void func_145747_a(ITextComponent message);
    boolean canUseCommand(int permissionLevel, String commandName);
    World func_130014_f_();
    @Nullable Entity func_174793_f();
}
