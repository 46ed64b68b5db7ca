// The stand-in host's console (not the game's code): plays the game's and its player's part. It
// loads the mod as Forge would, logs in one player "Player" (op) at 0.5 64 0.5 in dimension 0, then
// reads lines from standard input until end of input or "stop". Its first argument is the run
// folder (default run/), where saved data lives between starts. The verbs are listed in README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class Console {
    private final MinecraftServer server;
    private final Minecraft mc = Minecraft.func_71410_x();
    private final EntityPlayerMP player;

    public Console(File runDir) {
        server = Loader.loadMods(runDir);
        player = server.login("Player", 0.5, 64, 0.5);
        // The client is handed the server's own world object, not a separate client world as in
        // the game.
        mc.loadWorld(player, server.func_71218_a(0));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Each tick line counts what happened since the previous one (or since here), commands too.
        FMLCommonHandler.instance().takeCounts();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args.length > 0 ? args[0] : "run"));
        System.out.println(console.output());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String out = console.run(line);
            if (!out.isEmpty()) System.out.println(out);
            if (line.trim().equals("stop")) break;
        }
        if (line == null) console.run("stop");
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) {
        line = line.replaceAll("^\\s+|[\r\n]+$", "");
        try {
            verb(line, line.trim().isEmpty() ? new String[0] : line.trim().split("\\s+"));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            FMLCommonHandler.instance().print("[console] bad arguments: " + line);
        }
        return output();
    }

    private String output() { return String.join("\n", FMLCommonHandler.instance().takeOutput()); }

    private void print(String line) { FMLCommonHandler.instance().print(line); }

    private BlockPos pos(String[] w, int i) { return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2])); }

    private void verb(String line, String[] w) {
        if (w.length == 0) return;
        WorldServer world = (WorldServer) player.field_70170_p;
        if (line.startsWith("/")) {
            server.executeCommand(player, line.trim());
        } else if (w[0].equals("server")) {
            server.executeCommand(server, line.substring(6).trim());
        } else if (w[0].equals("tab")) {
            print("[tab] " + String.join(" ", server.getTabCompletions(player, line.substring(4).replaceAll("^\\s+", ""))));
        } else if (w[0].equals("tick")) {
            int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
            for (int i = 0; i < n; i++) {
                // Each step runs one server tick, one client tick and one frame in lockstep,
                // whereas the game renders frames independently of its server ticks.
                server.tick();
                mc.runTick();
                mc.renderFrame();
            }
            Map<String, Integer> c = FMLCommonHandler.instance().takeCounts();
            int entities = 0;
            for (WorldServer ws : server.field_71305_c) entities += ws.data.entities.size();
            print(String.format("[tick] ticks %d, time %d, blocks changed %d, particles %d, sounds %d, packets {%s}, drawn {%s}, entities %d, health %.1f",
                    n, world.func_82737_E(), c.getOrDefault("blocks", 0), c.getOrDefault("particles", 0), c.getOrDefault("sounds", 0),
                    prefixed(c, "packet "), prefixed(c, "drawn "), entities, player.getHealth()));
        } else if (w[0].equals("tp")) {
            int dim = w.length > 4 ? Integer.parseInt(w[4]) : player.field_71093_bK;
            if (server.func_71218_a(dim) == null) { print("[console] no dimension " + dim); return; }
            player.func_70634_a(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            player.field_70159_w = player.field_70181_x = player.field_70179_y = 0;
            if (dim != player.field_71093_bK) {
                server.changeDimension(player, dim);
                mc.loadWorld(player, server.func_71218_a(dim));
            }
        } else if (w[0].equals("look")) {
            double dx = Integer.parseInt(w[1]) + 0.5 - player.field_70165_t;
            double dy = Integer.parseInt(w[2]) + 0.5 - (player.field_70163_u + player.func_70047_e());
            double dz = Integer.parseInt(w[3]) + 0.5 - player.field_70161_v;
            player.rotationYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            player.rotationPitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        } else if (w[0].equals("hold")) {
            Item item = w[1].equals("air") ? null : Item.byName(w[1]);
            if (item == null && !w[1].equals("air")) { print("[console] unknown item " + w[1]); return; }
            player.setItemStackToSlot(EntityEquipmentSlot.MAINHAND, item == null ? ItemStack.EMPTY : new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
        } else if (w[0].equals("place")) {
            IBlockState state = state(w[4]);
            BlockPos p = pos(w, 1);
            // Unlike placing in the game, this ignores the held item and takes nothing from it;
            // once the PlaceEvent is not canceled, the block's default state is set directly.
            if (state != null && !MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(world, p)))
                world.func_175656_a(p, state);
        } else if (w[0].equals("break")) {
            BlockPos p = pos(w, 1);
            // Unlike breaking in the game, the block is just set to air, with no drops, once the
            // BreakEvent is not canceled.
            if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, p)))
                world.func_175698_g(p);
        } else if (w[0].equals("use")) {
            // Only the event is posted; no block activation or item use follows, unlike a right
            // click in the game.
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos(w, 1)));
        } else if (w[0].equals("fill")) {
            IBlockState state = state(w[7]);
            BlockPos a = pos(w, 1), b = pos(w, 4);
            if (state == null) return;
            for (int x = Math.min(a.func_177958_n(), b.func_177958_n()); x <= Math.max(a.func_177958_n(), b.func_177958_n()); x++)
                for (int y = Math.min(a.func_177956_o(), b.func_177956_o()); y <= Math.max(a.func_177956_o(), b.func_177956_o()); y++)
                    for (int z = Math.min(a.func_177952_p(), b.func_177952_p()); z <= Math.max(a.func_177952_p(), b.func_177952_p()); z++)
                        world.func_175656_a(new BlockPos(x, y, z), state);
        } else if (w[0].equals("block")) {
            print("[block] " + w[1] + " " + w[2] + " " + w[3] + " " + world.func_180495_p(pos(w, 1)));
        } else if (w[0].equals("time")) {
            // Writes the time field of every dimension directly, without any command or event.
            for (WorldServer ws : server.field_71305_c) ws.data.worldTime = Long.parseLong(w[1]);
        } else if (w[0].equals("status")) {
            status();
        } else if (w[0].equals("stop")) {
            server.stop();
            print("[console] stopped");
        } else {
            print("[console] unknown verb " + w[0]);
        }
    }

    private IBlockState state(String id) {
        Block b = Block.func_149684_b(id);
        if (b == null) print("[console] unknown block " + id);
        return b == null ? null : b.func_176223_P();
    }

    private static String prefixed(Map<String, Integer> counts, String prefix) {
        return counts.entrySet().stream().filter(e -> e.getKey().startsWith(prefix))
                .map(e -> e.getKey().substring(prefix.length()) + "=" + e.getValue()).collect(Collectors.joining(", "));
    }

    private void status() {
        print(String.format("[status] dim %d, pos %.2f %.2f %.2f, motion %.3f %.3f %.3f, health %.1f%s",
                player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                player.field_70159_w, player.field_70181_x, player.field_70179_y, player.getHealth(),
                player.func_70027_ad() ? ", burning" : ""));
        List<String> effects = new ArrayList<>();
        player.getActivePotionMap().values().forEach(e -> effects.add(e.toString()));
        print("[status] effects: " + String.join(", ", effects));
        print("[status] held: " + player.func_184614_ca());
        print("[status] boss bars: " + player.bossBars.stream().map(Object::toString).collect(Collectors.joining(", ")));
        print(String.format("[status] fog %.3f %.3f %.3f density %.4f, camera yaw %.3f pitch %.3f roll %.3f, overlay %d vertices alpha %.3f",
                mc.fogRed, mc.fogGreen, mc.fogBlue, mc.fogDensity, mc.cameraYaw, mc.cameraPitch, mc.cameraRoll,
                mc.overlayVertices, mc.overlayMaxAlpha));
        print("[status] sounds playing: " + mc.func_147118_V().playing.stream().map(Object::toString).collect(Collectors.joining(", ")));
    }
}
