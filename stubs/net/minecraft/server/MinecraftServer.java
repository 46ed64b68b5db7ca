// Stand-in for Minecraft's MinecraftServer (not the game's code): dimensions 0, -1, 1 and -2, the
// players, the commands, and the server tick. Saved data lives in the run folder.
package net.minecraft.server;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer implements ICommandSender {
    public final WorldServer[] field_71305_c;
    private final MapStorage mapStorage;
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ICommand> commands = new LinkedHashMap<>();

    public MinecraftServer(File runDir) {
        mapStorage = new MapStorage(new File(runDir, "data"));
        // Dimension -2 is made here beside the game's own 0, -1 and 1.
        int[] dims = { 0, -1, 1, -2 };
        field_71305_c = new WorldServer[dims.length];
        for (int i = 0; i < dims.length; i++)
            field_71305_c[i] = new WorldServer(dims[i], mapStorage,
                    dims[i] == 0 ? mapStorage : new MapStorage(new File(runDir, "DIM" + dims[i] + "/data")));
        FMLCommonHandler.instance().setServer(this);
    }

    /**
     * An unknown dimension gives null here, unlike Forge, which first tries to load that
     * dimension.
     */
    @Nullable
    public WorldServer func_71218_a(int dim) {
        for (WorldServer w : field_71305_c) if (w.field_73011_w.getDimension() == dim) return w;
        return null;
    }

    public PlayerList func_184103_al() { return playerList; }

    /**
     * Only the command's main name is registered, whereas the game's command handler also
     * registers each alias.
     */
    public void registerCommand(ICommand command) { commands.put(command.func_71517_b(), command); }

    /** One server tick: START, every world's tick, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer w : field_71305_c) w.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Puts a new player into dimension 0; the caller fires the login event once its client is ready. */
    public EntityPlayerMP login(String name, double x, double y, double z) {
        EntityPlayerMP player = new EntityPlayerMP(func_71218_a(0), name);
        player.func_70107_b(x, y, z);
        func_71218_a(0).func_72838_d(player);
        playerList.func_181057_v().add(player);
        return player;
    }

    public void changeDimension(EntityPlayerMP player, int dim) {
        int from = player.field_71093_bK;
        player.field_70170_p.data.entities.remove(player);
        player.field_70170_p.field_73010_i.remove(player);
        func_71218_a(dim).func_72838_d(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, dim));
    }

    /** Logs the players out, unloads the worlds and writes the saved data. */
    public void stop() {
        for (EntityPlayerMP p : playerList.func_181057_v().toArray(new EntityPlayerMP[0]))
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        for (WorldServer w : field_71305_c) MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
        mapStorage.saveAllData();
        for (WorldServer w : field_71305_c) w.getPerWorldStorage().saveAllData();
    }

    /** Runs "/name args" for the sender; a failure is told to the sender in red, as the game does. */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.startsWith("/") ? line.substring(1).split(" ", -1) : line.split(" ", -1);
        ICommand command = commands.get(words[0]);
        if (command == null) {
            tell(sender, "Unknown command. Try /help for a list of commands");
            return;
        }
        if (!command.checkPermission(this, sender)) {
            tell(sender, "You do not have permission to use this command");
            return;
        }
        try {
            command.func_184881_a(this, sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            tell(sender, e.text());
        } catch (RuntimeException e) {
            tell(sender, "An unknown error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }

    /** The completions of the last word of "/name args". */
    public List<String> getTabCompletions(ICommandSender sender, String line) {
        String[] words = line.startsWith("/") ? line.substring(1).split(" ", -1) : line.split(" ", -1);
        // Names and argument completions are offered with no permission check, unlike the game,
        // which leaves out commands the sender may not use.
        if (words.length == 1)
            return net.minecraft.command.CommandBase.func_175762_a(words, commands.keySet());
        ICommand command = commands.get(words[0]);
        Entity e = sender.func_174793_f();
        return command == null ? java.util.Collections.emptyList()
                : command.func_184883_a(this, sender, Arrays.copyOfRange(words, 1, words.length), e == null ? null : new BlockPos(e));
    }

    private static void tell(ICommandSender sender, String text) {
        sender.func_145747_a(new TextComponentString(TextFormatting.RED + text));
    }

    @Override public String getName() { return "Server"; }
    @Override public void func_145747_a(ITextComponent message) {
        FMLCommonHandler.instance().print("[server] " + TextFormatting.stripFormatting(message.getUnformattedText()));
    }
    @Override public boolean canUseCommand(int permissionLevel, String commandName) { return true; }
    @Override public World func_130014_f_() { return func_71218_a(0); }
    @Override public Entity func_174793_f() { return null; }
}
