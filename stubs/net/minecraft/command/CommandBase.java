// Stand-in for Minecraft's CommandBase (not the game's code): a command with the game's argument
// parsers, which throw as the game's do.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() { return 4; }

    @Override
    public boolean checkPermission(MinecraftServer server, ICommandSender sender) {
        return sender.canUseCommand(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return new ArrayList<>();
    }

    public static int func_175755_a(String input) throws NumberInvalidException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    public static int func_175764_a(String input, int min, int max) throws NumberInvalidException {
        int i = func_175755_a(input);
        if (i < min) throw new NumberInvalidException("commands.generic.num.tooSmall", i, min);
        if (i > max) throw new NumberInvalidException("commands.generic.num.tooBig", i, max);
        return i;
    }

    public static double func_175765_c(String input) throws NumberInvalidException {
        try {
            double d = Double.parseDouble(input);
            if (!Double.isFinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    public static double func_175756_a(String input, double min, double max) throws NumberInvalidException {
        double d = func_175765_c(input);
        if (d < min) throw new NumberInvalidException("commands.generic.double.tooSmall", String.format("%.2f", d), String.format("%.2f", min));
        if (d > max) throw new NumberInvalidException("commands.generic.double.tooBig", String.format("%.2f", d), String.format("%.2f", max));
        return d;
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) throws PlayerNotFoundException {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new PlayerNotFoundException("commands.generic.player.unspecified");
    }

    /**
     * Matches only on the string prefix, ignoring case. Minecraft's version also tries the path of
     * each ResourceLocation option when nothing else matched.
     */
    public static List<String> func_175762_a(String[] args, Collection<?> options) {
        String last = args[args.length - 1];
        List<String> out = new ArrayList<>();
        for (Object o : options) {
            String s = String.valueOf(o);
            if (s.regionMatches(true, 0, last, 0, last.length())) out.add(s);
        }
        return out;
    }
}
