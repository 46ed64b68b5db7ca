/*
 * Implements one server command whose first word picks an admin tool. The tools place and list
 * disaster effects at blocks, manage vacuum-leak regions and the vent, sealable and non-sealable
 * block lists their flood fill uses, set meteorite strikes per dimension and shield blocks,
 * register permanent or test fog, and register surface sublimation. The dispatcher lower-cases the
 * first word and passes the whole argument array to one handler per subcommand, and each handler
 * reads its own fixed positions. Most handlers fetch a server-scoped registry through a static
 * get(server) call, change it, and report through the shared tell helper. Tab completion repeats
 * the same argument positions, so changing an argument order in a handler needs the matching
 * change in the completion method.
 */
package com.symenex.command;

import com.symenex.HyperionConfig;
import com.symenex.data.DisasterRegistry;
import com.symenex.data.FogData;
import com.symenex.data.FogRegistry;
import com.symenex.data.PlanetData;
import com.symenex.data.PlanetRegistry;
import com.symenex.data.VacuumLeakRegion;
import com.symenex.data.VacuumLeakRegistry;
import com.symenex.entity.EntityMeteorite;
import com.symenex.handler.BfsTask;
import com.symenex.handler.MeteoriteHandler;
import com.symenex.handler.SublimationRegistry;
import com.symenex.handler.VacuumLeakHandler;
import com.symenex.network.NetworkHandler;
import com.symenex.network.PacketAtmosphere;
import com.symenex.network.PacketSublimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * The class keeps no per-instance state: every field is a static final list. All data lives in the
 * registries, in HyperionConfig's static arrays, in MeteoriteHandler.INSTANCE or in
 * SublimationRegistry.REGISTRY. The only mutable local state that outlives a call is the countdown
 * array captured by the sublimation test listener.
 */
public class CommandHyperionDis extends CommandBase {

    /**
     * These are the only effect types add accepts, checked after lower-casing. The same list is
     * the completion list for the word after add. colorFor maps the same four names to chat
     * colours, so a new type needs an entry in both places.
     */
    private static final List<String> VALID_TYPES = Arrays.asList("steam", "sparks", "shake", "cryo");
    /**
     * Completions for the first word. The dispatch switch below has a case for each name here; a
     * name with no case would complete fine and then end in a usage error.
     */
    private static final List<String> SUBCOMMANDS  = Arrays.asList(
        "add", "list", "remove", "vacleak",
        "vent", "seal", "nonseal",
        "meteorite", "shield", "reload",
        "testfog", "sublimation", "fog");
    private static final List<String> FOG_ACTIONS  = Arrays.asList("add", "remove", "list");
    private static final List<String> TESTFOG_ACTIONS = Arrays.asList("stop");
    private static final List<String> SUBLIMATION_ACTIONS = Arrays.asList("add", "remove", "list", "test");
    /**
     * Third-word completions for vacleak. The second word is a region name or the keyword list,
     * and these action words follow the name.
     */
    private static final List<String> VAC_ACTIONS = Arrays.asList("inside", "remove", "delete", "recalculate", "save", "unlock", "list", "effectbypass");
    private static final List<String> VENT_ACTIONS = Arrays.asList("add", "remove", "list");
    private static final List<String> SEAL_ACTIONS = Arrays.asList("add", "remove", "list");
    private static final List<String> NONSEAL_ACTIONS = Arrays.asList("add", "remove", "list");
    private static final List<String> METEOR_ACTIONS = Arrays.asList("add", "remove", "list", "types", "test");
    private static final List<String> SHIELD_ACTIONS = Arrays.asList("add", "remove", "list");
    /**
     * Atmosphere words offered for both meteorite add and meteorite test. add refuses any other
     * word. test treats anything but withair as no atmosphere.
     */
    private static final List<String> METEOR_ATMO    = Arrays.asList("withair", "withnoair");

    /**
     * Returns the fixed word that every usage text in this class puts after the slash.
     */
    @Override public String func_71517_b() { return "hyperiondis"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // The full usage text. The dispatcher throws it inside a WrongUsageException when no words
        // were given or the first word matches no case. Each subcommand handler throws its own
        // shorter text instead.
        return "/hyperiondis <add <steam|sparks|shake|cryo> | list | remove [x y z] | reload | "
             + "vacleak <name> <inside|remove <i>|delete|recalculate|save|unlock|list> | vacleak list | "
             + "vent <add [id]|remove <id>|list> | "
             + "seal <add [id]|remove <id>|list> | "
             + "nonseal <add [id]|remove <id>|list> | "
             + "meteorite <add <dim> <perMin> <minSize> <maxSize> <withair|withnoair> [type]             | remove <dim> | list | types> | "
             + "shield <add [blockid]|remove <blockid>|list> | "
             + "fog <add <dim> <r> <g> <b> <density> <yMin> <yMax>|remove <dim>|list> | "
             + "sublimation <add|remove|list|test> | "
             + "testfog <seconds> <r> <g> <b> <density> <yMin> <yMax> | "
             + "stop>";
    }

    @Override public int func_82362_a() { return 2; }

    /**
     * Only the first word is matched here. The full array is passed on unchanged, so in every
     * handler args[0] is still the subcommand word and the handler's own arguments start at
     * args[1].
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // An empty array is refused before args[0] is read; reading it would otherwise fail with
        // an index error.
        if (args.length == 0) throw new WrongUsageException(func_71518_a(sender));
        // Matching ignores case, so ADD and Add both reach executeAdd. Later words keep their case
        // until a handler decides otherwise.
        switch (args[0].toLowerCase()) {
            case "add":     executeAdd(server, sender, args); break;
            case "list":    executeList(server, sender); break;
            case "remove":  executeRemove(server, sender, args); break;
            case "vacleak": executeVacleak(server, sender, args); break;
            case "vent":    executeVent(server, sender, args); break;
            case "seal":    executeSeal(server, sender, args); break;
            case "nonseal": executeNonseal(server, sender, args); break;
            case "meteorite": executeMeteorite(server, sender, args); break;
            case "shield":  executeShield(server, sender, args); break;
            case "reload":  executeReload(server, sender); break;
            case "testfog":      executeTestFog(server, sender, args); break;
            case "sublimation":  executeSublimation(server, sender, args); break;
            case "fog":          executeFog(server, sender, args); break;
            default:        throw new WrongUsageException(func_71518_a(sender));
        }
    }

    // ── add ──────────────────────────────────────────────────────────────────

    private void executeAdd(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // The type word is required and is checked before args[1] is read. For example,
        // "/hyperiondis add STEAM" passes, because the type is lower-cased before the VALID_TYPES
        // test. The lower-case form is what reaches the registry and the message.
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis add <steam|sparks|shake|cryo>");

        String type = args[1].toLowerCase();
        if (!VALID_TYPES.contains(type))
            throw new CommandException("Unknown type '" + type + "'. Use: steam, sparks, shake, cryo");

        BlockPos pos;
        EnumFacing facing;

        // The target is chosen in two steps. A block hit within the default five-block reach gives
        // both the position and the face that was hit. Without such a hit, the sender entity's own
        // block position is used with facing UP, so standing on a spot still registers an effect
        // there.
        RayTraceResult trace = getLookTrace(sender);
        if (trace != null && trace.field_72313_a == RayTraceResult.Type.BLOCK) {
            pos    = trace.func_178782_a();
            facing = trace.field_178784_b;
        } else {
            Entity entity = sender.func_174793_f();
            // A sender that yields no entity has neither a view nor a position. Nothing can be
            // targeted, so the command stops with a red message instead of an exception.
            if (entity == null) {
                tell(sender, TextFormatting.RED, "Could not determine target block.");
                return;
            }
            pos    = new BlockPos(entity);
            facing = EnumFacing.UP;
        }

        // The dimension always comes from the sender's own world, never from an argument. Effects
        // can therefore only be placed in the dimension the sender is in.
        int dim = sender.func_130014_f_().field_73011_w.getDimension();
        DisasterRegistry.get(server).add(dim, pos, type, facing);

        tell(sender, TextFormatting.GREEN,
                "Registered " + colorFor(type) + "[" + type.toUpperCase() + "]"
                + TextFormatting.GREEN
                + " at " + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p()
                + " facing " + facing.func_176610_l() + " (dim " + dim + ")");
    }

    // ── list ─────────────────────────────────────────────────────────────────

    private void executeList(MinecraftServer server, ICommandSender sender) {
        // getAll maps a location key to an encoded value. Each key is read as colon-separated dim,
        // x, y and z through p[0] to p[3]. Each value is decoded by the registry's extractType and
        // extractFacing helpers, so this display depends on the layout the registry writes.
        Map<String, String> all = DisasterRegistry.get(server).getAll();
        if (all.isEmpty()) {
            tell(sender, TextFormatting.YELLOW, "No disaster effects registered.");
            return;
        }
        sender.func_145747_a(new TextComponentString(
                TextFormatting.GOLD + "=== Hyperion Disaster Effects (" + all.size() + ") ==="));
        for (Map.Entry<String, String> e : all.entrySet()) {
            String[] p    = e.getKey().split(":");
            String   type = DisasterRegistry.extractType(e.getValue());
            String   face = DisasterRegistry.extractFacing(e.getValue()).func_176610_l();
            sender.func_145747_a(new TextComponentString(
                colorFor(type) + " [" + type.toUpperCase() + "] "
                + TextFormatting.WHITE + "dim:" + p[0]
                + "  x:" + p[1] + "  y:" + p[2] + "  z:" + p[3]
                + "  face:" + face));
        }
    }

    // ── remove ───────────────────────────────────────────────────────────────

    private void executeRemove(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        DisasterRegistry registry = DisasterRegistry.get(server);

        // With four or more words, args[1] to args[3] are explicit coordinates and take precedence
        // over the look trace. With only two or three words, those numbers are ignored and the
        // look trace decides. In both paths the dimension is the sender's current one.
        if (args.length >= 4) {
            int dim = sender.func_130014_f_().field_73011_w.getDimension();
            doRemove(sender, registry, dim, new BlockPos(
                func_175755_a(args[1]),
                func_175755_a(args[2]),
                func_175755_a(args[3])));
            return;
        }

        RayTraceResult trace = getLookTrace(sender);
        if (trace != null && trace.field_72313_a == RayTraceResult.Type.BLOCK) {
            int dim = sender.func_130014_f_().field_73011_w.getDimension();
            doRemove(sender, registry, dim, trace.func_178782_a());
            return;
        }

        // Reached when fewer than four words were given and the sender is not looking at a block
        // within five blocks. This includes a sender that yields no entity, since the trace then
        // returns null.
        tell(sender, TextFormatting.RED, "Look at a block or use: /hyperiondis remove <x> <y> <z>");
    }

    // ── vent ─────────────────────────────────────────────────────────────────

    private void executeVent(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Vent ids sit in two layers: the fixed HyperionConfig.ventBlocks array and a runtime set
        // in VacuumLeakRegistry. add and remove only change the runtime set, and both refuse ids
        // that belong to the config layer.
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis vent <add [blockid] | remove <blockid> | list>");

        String action = args[1].toLowerCase();
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);

        switch (action) {
            case "add": {
                String blockId;
                // An explicit id is used verbatim and is not checked against the block registry.
                // Without one, the looked-at block supplies its registry name as a string. For
                // example, a block registered as modid:pipe gives "modid:pipe".
                if (args.length >= 3) {
                    blockId = args[2];
                } else {
                    RayTraceResult trace = getLookTrace(sender);
                    if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK) {
                        tell(sender, TextFormatting.RED, "Look at a block or provide: /hyperiondis vent add <modid:block>");
                        return;
                    }
                    Block b = sender.func_130014_f_().func_180495_p(trace.func_178782_a()).func_177230_c();
                    ResourceLocation rl = b.getRegistryName();
                    if (rl == null) { tell(sender, TextFormatting.RED, "That block has no registry name."); return; }
                    blockId = rl.toString();
                }
                // The comparison with the config array is exact and case-sensitive, unlike the
                // shield check. An id that differs only in case is therefore treated as new.
                for (String s : HyperionConfig.ventBlocks) {
                    if (s.equals(blockId)) {
                        tell(sender, TextFormatting.YELLOW, "'" + blockId + "' is already in the config defaults.");
                        return;
                    }
                }
                // addVentBlock reports whether the set changed, and regions are flagged only then.
                // Every region, locked or not, is flagged here, whereas seal and nonseal skip
                // locked regions.
                if (reg.addVentBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[Vent] Added '" + blockId + "'. All regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.YELLOW, "[Vent] '" + blockId + "' is already in the custom list.");
                }
                break;
            }
            case "remove": {
                if (args.length < 3) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis vent remove <modid:block>");
                    return;
                }
                String blockId = args[2];
                // The same exact-match test guards remove. A config default can only be dropped by
                // editing the config file and running reload.
                for (String s : HyperionConfig.ventBlocks) {
                    if (s.equals(blockId)) {
                        tell(sender, TextFormatting.RED, "'" + blockId + "' is a config default. Remove it from the .cfg file and run /hyperiondis reload.");
                        return;
                    }
                }
                // A false return means the id was not in the runtime set, and then no region is
                // flagged.
                if (reg.removeVentBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[Vent] Removed '" + blockId + "'. All regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.RED, "[Vent] '" + blockId + "' not found in the custom list.");
                }
                break;
            }
            case "list": {
                // Both layers are printed, config first. An empty config array prints only its
                // heading, while an empty runtime set prints (none).
                sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Vent Block Whitelist ==="));
                sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Config defaults (edit .cfg to change):"));
                for (String s : HyperionConfig.ventBlocks)
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.AQUA + s));
                Set<String> custom = reg.getCustomVentBlocks();
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "Runtime additions (" + custom.size() + "):"));
                if (custom.isEmpty()) {
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GRAY + "(none)"));
                } else {
                    for (String s : custom)
                        sender.func_145747_a(new TextComponentString("  " + TextFormatting.AQUA + s));
                }
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis vent <add [blockid] | remove <blockid> | list>");
        }
    }

    // ── seal ─────────────────────────────────────────────────────────────────

    private void executeSeal(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis seal <add [blockid] | remove <blockid> | list>");

        String action = args[1].toLowerCase();
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);

        switch (action) {
            case "add": {
                String blockId;
                if (args.length >= 3) {
                    blockId = args[2];
                } else {
                    // Without an explicit id, the block comes from the main-hand item, so the
                    // sender must be an EntityPlayerMP. Any other sender must type the id.
                    Entity entity = sender.func_174793_f();
                    if (!(entity instanceof EntityPlayerMP)) {
                        tell(sender, TextFormatting.RED, "Must be run by a player, or provide: /hyperiondis seal add <modid:block>");
                        return;
                    }
                    ItemStack held = ((EntityPlayerMP) entity).func_184614_ca();
                    if (held.func_190926_b()) {
                        tell(sender, TextFormatting.RED, "Hold a block item in your main hand (or provide the block ID explicitly).");
                        return;
                    }
                    // The held item is mapped to its block. The result is compared with
                    // Blocks.field_150350_a, which the message treats as "does not correspond to a
                    // block".
                    Block b = Block.func_149634_a(held.func_77973_b());
                    if (b == Blocks.field_150350_a) {
                        tell(sender, TextFormatting.RED, "The held item does not correspond to a block.");
                        return;
                    }
                    ResourceLocation rl = b.getRegistryName();
                    if (rl == null) { tell(sender, TextFormatting.RED, "That block has no registry name."); return; }
                    // Only the block's default state is tested. Blocks that pass are refused as
                    // already sealable by the default rule, so this custom list ends up holding
                    // blocks that fail the test. An id typed explicitly skips the test entirely.
                    IBlockState state = b.func_176223_P();
                    if (state.func_185917_h()) {
                        tell(sender, TextFormatting.YELLOW, "'" + rl + "' is already sealable by default (isFullCube = true). No need to add it explicitly.");
                        return;
                    }
                    blockId = rl.toString();
                }
                // Unlike vent and nonseal, seal add consults no config array, only the runtime
                // set. Locked regions keep their saved geometry and are not queued.
                if (reg.addSealableBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) if (!r.locked) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[Seal] Added '" + blockId + "' to the custom sealable list. Unlocked regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.YELLOW, "[Seal] '" + blockId + "' is already in the custom sealable list.");
                }
                break;
            }
            case "remove": {
                if (args.length < 3) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis seal remove <modid:block>");
                    return;
                }
                String blockId = args[2];
                // Removal checks only the runtime set; any id not found there gets the red
                // not-found message.
                if (reg.removeSealableBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) if (!r.locked) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[Seal] Removed '" + blockId + "'. Unlocked regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.RED, "[Seal] '" + blockId + "' not found in the custom sealable list.");
                }
                break;
            }
            // The two grey lines describe the default rule in text. Only the runtime set follows,
            // because this subcommand keeps no config layer.
            case "list": {
                sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Custom Sealable Block List ==="));
                sender.func_145747_a(new TextComponentString(TextFormatting.GRAY +
                        "Default rule: any block with isFullCube()=true is sealable (solid blocks, glass, etc.)"));
                sender.func_145747_a(new TextComponentString(TextFormatting.GRAY +
                        "Non-full-cube blocks (cables, wires, fences\u2026) are ignored by BFS and do NOT trigger leaks when broken."));
                Set<String> custom = reg.getCustomSealableBlocks();
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "Custom additions (" + custom.size() + "):"));
                if (custom.isEmpty()) {
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GRAY + "(none)"));
                } else {
                    for (String s : custom)
                        sender.func_145747_a(new TextComponentString("  " + TextFormatting.AQUA + s));
                }
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis seal <add [blockid] | remove <blockid> | list>");
        }
    }

    // ── nonseal ──────────────────────────────────────────────────────────────

    private void executeNonseal(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis nonseal <add [blockid] | remove <blockid> | list>");

        String action = args[1].toLowerCase();
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);

        switch (action) {
            case "add": {
                String blockId;
                if (args.length >= 3) {
                    blockId = args[2];
                } else {
                    // Same held-item lookup as seal add, but without the default-state test, so
                    // any block item can be forced non-sealable.
                    Entity entity = sender.func_174793_f();
                    if (!(entity instanceof EntityPlayerMP)) {
                        tell(sender, TextFormatting.RED, "Must be run by a player, or provide: /hyperiondis nonseal add <modid:block>");
                        return;
                    }
                    ItemStack held = ((EntityPlayerMP) entity).func_184614_ca();
                    if (held.func_190926_b()) {
                        tell(sender, TextFormatting.RED, "Hold a block item in your main hand (or provide the block ID explicitly).");
                        return;
                    }
                    Block b = Block.func_149634_a(held.func_77973_b());
                    if (b == Blocks.field_150350_a) {
                        tell(sender, TextFormatting.RED, "The held item does not correspond to a block.");
                        return;
                    }
                    ResourceLocation rl = b.getRegistryName();
                    if (rl == null) { tell(sender, TextFormatting.RED, "That block has no registry name."); return; }
                    blockId = rl.toString();
                }
                // Warn if already in the config defaults — no point adding it to the runtime list
                for (String s : HyperionConfig.nonSealableBlocks) {
                    if (s.equals(blockId)) {
                        tell(sender, TextFormatting.YELLOW,
                                "'" + blockId + "' is already in the config defaults (nonSealableBlocks). No need to add it to the runtime list.");
                        return;
                    }
                }
                // As with seal, only unlocked regions are flagged, so a locked region's stored
                // hull stays as saved until it is unlocked.
                if (reg.addNonSealableBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) if (!r.locked) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[NonSeal] Added '" + blockId + "' to the forced non-sealable list. Unlocked regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.YELLOW, "[NonSeal] '" + blockId + "' is already in the custom non-sealable list.");
                }
                break;
            }
            case "remove": {
                if (args.length < 3) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis nonseal remove <modid:block>");
                    return;
                }
                String blockId = args[2];
                // Config defaults are protected exactly as in vent remove: an exact,
                // case-sensitive match refuses the removal.
                for (String s : HyperionConfig.nonSealableBlocks) {
                    if (s.equals(blockId)) {
                        tell(sender, TextFormatting.RED, "'" + blockId + "' is a config default. Remove it from the .cfg file and run /hyperiondis reload.");
                        return;
                    }
                }
                if (reg.removeNonSealableBlock(blockId)) {
                    for (VacuumLeakRegion r : reg.getAllRegions()) if (!r.locked) r.dirty = true;
                    tell(sender, TextFormatting.GREEN, "[NonSeal] Removed '" + blockId + "'. Unlocked regions queued for recalculation.");
                } else {
                    tell(sender, TextFormatting.RED, "[NonSeal] '" + blockId + "' not found in the custom non-sealable list.");
                }
                break;
            }
            case "list": {
                sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Forced Non-Sealable Block List ==="));
                sender.func_145747_a(new TextComponentString(TextFormatting.GRAY +
                        "Blocks here are NEVER hull walls. Breaking them never triggers a vacuum leak."));
                sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Config defaults (edit .cfg to change):"));
                // Unlike the vent list, an empty config array prints (none) under its heading
                // here.
                String[] cfgDefaults = HyperionConfig.nonSealableBlocks;
                if (cfgDefaults.length == 0) {
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GRAY + "(none)"));
                } else {
                    for (String s : cfgDefaults)
                        sender.func_145747_a(new TextComponentString("  " + TextFormatting.RED + s));
                }
                Set<String> custom = reg.getCustomNonSealableBlocks();
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "Runtime additions (" + custom.size() + "):"));
                if (custom.isEmpty()) {
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GRAY + "(none)"));
                } else {
                    for (String s : custom)
                        sender.func_145747_a(new TextComponentString("  " + TextFormatting.RED + s));
                }
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis nonseal <add [blockid] | remove <blockid> | list>");
        }
    }

    // ── meteorite ────────────────────────────────────────────────────────────

    private void executeMeteorite(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis meteorite <add <dim> <perMin> <minSize> <maxSize> <withair|withnoair> [type] | remove <dim> | list | types>");

        // Planet entries are added as PlanetData objects and removed by dimension number. The
        // completion method also lists them by that number.
        PlanetRegistry reg = PlanetRegistry.get(server);

        switch (args[1].toLowerCase()) {
            case "add": {
                // /hyperiondis meteorite add <dim> <meteoritesPerMinute> <minSize> <maxSize> <withair|withnoair> [typeName]
                if (args.length < 7)
                    throw new WrongUsageException(
                        "/hyperiondis meteorite add <dim> <meteoritesPerMinute> <minSize 1-5> <maxSize 1-5> <withair|withnoair> [typeName]");
                // Argument positions: args[2] is the dim, args[3] the rate, args[4] and args[5]
                // the sizes, args[6] the atmosphere, and the optional args[7] the type. The
                // completion method offers atmosphere at length 7 and type at length 8 to match.
                int    dim      = func_175755_a(args[2]);
                double perMin   = func_175765_c(args[3]);
                // Both rate bounds are inclusive. For example, 0.01 and 60 pass, while 0 and 60.5
                // are refused.
                if (perMin < 0.01 || perMin > 60) {
                    tell(sender, TextFormatting.RED, "meteoritesPerMinute must be between 0.01 and 60.");
                    return;
                }
                // Sizes are clamped into 1 to 5 before they are compared, so out-of-range input is
                // moved, not refused. For example, minSize 0 and maxSize 9 become 1 and 5. minSize
                // 7 and maxSize 3 become 5 and 3 and are then refused.
                int minSize = Math.min(5, Math.max(1, func_175755_a(args[4])));
                int maxSize = Math.min(5, Math.max(1, func_175755_a(args[5])));
                if (maxSize < minSize) {
                    tell(sender, TextFormatting.RED, "maxSize must be ≥ minSize.");
                    return;
                }
                // withair is tested first, ignoring case. Any word other than withair or withnoair
                // is refused before anything is stored.
                boolean atmo = "withair".equalsIgnoreCase(args[6]);
                if (!atmo && !"withnoair".equalsIgnoreCase(args[6])) {
                    tell(sender, TextFormatting.RED, "Atmosphere must be 'withair' or 'withnoair'.");
                    return;
                }
                String typeName = args.length >= 8 ? args[7] : "default";
                // Warn if type not found in config; the entry is still registered
                boolean typeFound = false;
                // Config entries take the form name=blocks. The text before the first = is trimmed
                // and compared case-sensitively, and entries without = are skipped. A type that is
                // not found only warns: the PlanetData still stores the name as typed.
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0 && entry.substring(0, eq).trim().equals(typeName)) { typeFound = true; break; }
                }
                if (!typeFound) {
                    tell(sender, TextFormatting.YELLOW,
                            "Warning: type '" + typeName + "' not found in config — will fall back to default.");
                }
                reg.addPlanet(new PlanetData(dim, perMin, atmo, minSize, maxSize, typeName));
                tell(sender, TextFormatting.GREEN,
                        "Registered meteorite strikes for dim " + dim
                        + " | " + perMin + "/min | size " + minSize + "-" + maxSize
                        + " | " + (atmo ? "atmosphere" : "no atmosphere")
                        + " | type: " + typeName);
                break;
            }
            case "remove": {
                if (args.length < 3)
                    throw new WrongUsageException("/hyperiondis meteorite remove <dim>");
                int dim = func_175755_a(args[2]);
                if (reg.removePlanet(dim))
                    tell(sender, TextFormatting.GREEN, "Removed meteorite config for dim " + dim + ".");
                else
                    tell(sender, TextFormatting.RED, "No meteorite config found for dim " + dim + ".");
                break;
            }
            case "list": {
                // The empty check breaks out of the switch, not the method, which has the same
                // effect because nothing follows the switch.
                if (reg.getAllPlanets().isEmpty()) {
                    tell(sender, TextFormatting.YELLOW, "No planets registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.GOLD + "=== Meteorite Planets (" + reg.getAllPlanets().size() + ") ==="));
                for (PlanetData p : reg.getAllPlanets()) {
                    sender.func_145747_a(new TextComponentString(
                            TextFormatting.AQUA + "  dim:" + p.dim
                            + TextFormatting.WHITE + "  " + p.meteoritesPerMinute + "/min"
                            + "  size:" + p.minSize + "-" + p.maxSize
                            + "  " + (p.hasAtmosphere ? TextFormatting.GREEN + "atmosphere" : TextFormatting.GRAY + "no atmosphere")
                            + TextFormatting.YELLOW + "  type:" + p.meteoriteType));
                }
                break;
            }
            case "types": {
                sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Meteorite Types (from config) ==="));
                // Each config entry is split at its first = and both halves are trimmed. An entry
                // with no = is skipped, so a malformed line simply does not appear.
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq < 0) continue;
                    String name   = entry.substring(0, eq).trim();
                    String blocks = entry.substring(eq + 1).trim();
                    sender.func_145747_a(new TextComponentString(
                            TextFormatting.AQUA + "  " + name + TextFormatting.WHITE + " → " + blocks));
                }
                break;
            }
            case "test": {
                // /hyperiondis meteorite test [size 1-5] [withair|withnoair] [typeName]
                // Spawns 60-89 blocks above the looked-at block, coming from the direction the admin is looking
                Entity cmdEntity = sender.func_174793_f();
                // The sender entity supplies the view for the ray trace, the look direction used
                // for the approach, and the world the meteorite is spawned in.
                if (cmdEntity == null) {
                    tell(sender, TextFormatting.RED, "Must be run by a player.");
                    return;
                }
                // A 200-block reach is used here instead of the five-block default, so a ground
                // point far from the sender can be picked.
                RayTraceResult trace = getLookTrace(sender, 200.0);
                if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK) {
                    tell(sender, TextFormatting.RED, "Look at a block on the ground first.");
                    return;
                }
                // Arguments sit one place to the left of add: args[2] is the size, args[3] the
                // atmosphere, args[4] the type. Size defaults to 3, and values below 1 become 1.
                // Atmosphere is on only for withair, so a missing or misspelled word means no
                // atmosphere.
                int     size    = args.length >= 3 ? Math.max(1, func_175755_a(args[2])) : 3;
                boolean atmo    = args.length >= 4 && "withair".equalsIgnoreCase(args[3]);
                String  typeName = args.length >= 5 ? args[4] : "default";

                BlockPos target = trace.func_178782_a();
                // alpha chosen randomly between 20 and 90 degrees
                // horizontal speed = vertical speed * cot(alpha), so the path descends at that angle
                double vy     = HyperionConfig.meteoriteInitialSpeed;
                // A fresh Random per test gives each run its own angle and height.
                Random testRng = new Random();
                double alpha  = Math.toRadians(20.0 + testRng.nextDouble() * 70.0);
                // Worked example: alpha of 45 degrees gives cot 1, so the horizontal speed equals
                // the vertical speed. At 20 degrees cot is about 2.75, giving a flatter path. Near
                // 90 degrees cot approaches zero and the meteorite falls almost straight down.
                double cotAlpha = Math.cos(alpha) / Math.sin(alpha);
                double hSpeed   = vy * cotAlpha;
                // random spawn height between 60 and 89 blocks above target
                double height = 60 + testRng.nextInt(30);
                // horizontal offset at that height so it travels toward (not past) the player
                // offset along the player's horizontal look direction
                Vec3d look = cmdEntity.func_70040_Z();
                // The look vector is cut to its horizontal part and normalised. When the sender
                // looks almost straight up or down, that part is under 0.01, and the direction
                // falls back to (0, 1), the positive Z axis, instead of dividing by a near-zero
                // length.
                double lookH = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
                double dirX  = lookH > 0.01 ? look.field_72450_a / lookH : 0.0;
                double dirZ  = lookH > 0.01 ? look.field_72449_c / lookH : 1.0;
                // The spawn point is moved beyond the target along the look direction by
                // cot(alpha) times height, and the velocity below points back along the opposite
                // direction. On a straight path at constant speed, dropping the height at speed vy
                // takes height/vy. In that time the meteorite covers hSpeed*height/vy =
                // cot(alpha)*height sideways, which brings it back to the target centre. For
                // example, height 60 at 45 degrees gives a 60-block offset.
                double horizOffset = cotAlpha * height;
                double spawnX = target.func_177958_n() + 0.5 + dirX * horizOffset;
                double spawnZ = target.func_177952_p() + 0.5 + dirZ * horizOffset;
                double spawnY = target.func_177956_o() + height;

                // Position, motion, size, atmosphere and type are all set before the entity is
                // added to the world.
                EntityMeteorite meteorite = new EntityMeteorite(cmdEntity.field_70170_p);
                meteorite.func_70107_b(spawnX, spawnY, spawnZ);
                meteorite.field_70159_w = -dirX * hSpeed;
                meteorite.field_70181_x = -vy;
                meteorite.field_70179_y = -dirZ * hSpeed;
                meteorite.setSize(size);
                meteorite.setHasAtmosphere(atmo);
                meteorite.setTypeName(typeName);
                cmdEntity.field_70170_p.func_72838_d(meteorite);

                tell(sender, TextFormatting.GREEN,
                        "Test meteorite spawned → "
                        + target.func_177958_n() + " " + target.func_177956_o() + " " + target.func_177952_p()
                        + " | size:" + size
                        + " | " + (atmo ? "atmosphere" : "no atmosphere")
                        + " | type:" + typeName);
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis meteorite <add | remove | list | types>");
        }
    }

    // ── shield ───────────────────────────────────────────────────────────────

    private void executeShield(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException("/hyperiondis shield <add [blockid] | remove <blockid> | list>");

        // Runtime shield blocks are held on MeteoriteHandler.INSTANCE. While INSTANCE is null,
        // every action is refused, including list.
        MeteoriteHandler handler = MeteoriteHandler.INSTANCE;
        if (handler == null) {
            tell(sender, TextFormatting.RED, "MeteoriteHandler not initialised yet.");
            return;
        }

        String action = args[1].toLowerCase();
        switch (action) {
            case "add": {
                String blockId;
                if (args.length >= 3) {
                    blockId = args[2];
                } else {
                    RayTraceResult trace = getLookTrace(sender);
                    if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK) {
                        tell(sender, TextFormatting.RED, "Look at a block or provide: /hyperiondis shield add <modid:block>");
                        return;
                    }
                    Block b = sender.func_130014_f_().func_180495_p(trace.func_178782_a()).func_177230_c();
                    ResourceLocation rl = b.getRegistryName();
                    if (rl == null) { tell(sender, TextFormatting.RED, "That block has no registry name."); return; }
                    blockId = rl.toString();
                }
                // Config entries are trimmed and compared ignoring case. For example, "
                // MODID:Block " in the config matches modid:block typed here.
                for (String s : HyperionConfig.meteoriteShieldBlocks) {
                    if (s.trim().equalsIgnoreCase(blockId)) {
                        tell(sender, TextFormatting.YELLOW, "'" + blockId + "' is already a config default.");
                        return;
                    }
                }
                // addRuntimeShieldBlock returns false when the id is already present. Nothing
                // besides the handler's runtime set is changed here.
                if (handler.addRuntimeShieldBlock(blockId))
                    tell(sender, TextFormatting.GREEN, "[Shield] Added '" + blockId + "' (runtime). Add to the .cfg for permanent storage.");
                else
                    tell(sender, TextFormatting.YELLOW, "[Shield] '" + blockId + "' already in runtime list.");
                break;
            }
            case "remove": {
                if (args.length < 3) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis shield remove <modid:block>");
                    return;
                }
                String blockId = args[2];
                // The same trimmed, case-insensitive test protects config defaults from removal.
                for (String s : HyperionConfig.meteoriteShieldBlocks) {
                    if (s.trim().equalsIgnoreCase(blockId)) {
                        tell(sender, TextFormatting.RED, "'" + blockId + "' is a config default. Remove it from the .cfg file and run /hyperiondis reload.");
                        return;
                    }
                }
                if (handler.removeRuntimeShieldBlock(blockId))
                    tell(sender, TextFormatting.GREEN, "[Shield] Removed '" + blockId + "' from runtime list.");
                else
                    tell(sender, TextFormatting.RED, "[Shield] '" + blockId + "' not found in runtime list.");
                break;
            }
            case "list": {
                sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Meteorite Shield Blocks ==="));
                sender.func_145747_a(new TextComponentString(TextFormatting.GRAY +
                        "These blocks are never destroyed by a meteorite. Anything behind them is also protected."));
                sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Config defaults (edit .cfg to change):"));
                for (String s : HyperionConfig.meteoriteShieldBlocks)
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GREEN + s));
                // The runtime set is read from the handler at call time, so the count reflects
                // adds and removes made since start-up.
                Set<String> runtime = handler.getRuntimeShieldBlocks();
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "Runtime additions (" + runtime.size() + ") [lost on restart]:"));
                if (runtime.isEmpty()) {
                    sender.func_145747_a(new TextComponentString("  " + TextFormatting.GRAY + "(none)"));
                } else {
                    for (String s : runtime)
                        sender.func_145747_a(new TextComponentString("  " + TextFormatting.GREEN + s));
                }
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis shield <add [blockid] | remove <blockid> | list>");
        }
    }

    // ── reload ────────────────────────────────────────────────────────────────

    private void executeReload(MinecraftServer server, ICommandSender sender) {
        // Asks Forge's ConfigManager to re-read the annotated config for the symenex mod id.
        // Nothing else is refreshed here: the runtime sets in VacuumLeakRegistry and
        // MeteoriteHandler are left as they are, and no region is flagged for recalculation.
        ConfigManager.sync("symenex", Config.Type.INSTANCE);
        tell(sender, TextFormatting.GREEN, "Config reloaded from file.");
    }

    // ── testfog ───────────────────────────────────────────────────────────────

    private void executeTestFog(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        EntityPlayerMP player = func_71521_c(sender);

        if (args.length < 2)
            throw new WrongUsageException(
                "/hyperiondis testfog <seconds> <r:0-255> <g:0-255> <b:0-255> <density:0.0-1.0>" +
                "  |  /hyperiondis testfog stop");

        // stop is handled before the full argument count is required, so "/hyperiondis testfog
        // stop" needs only two words. It only sends a stop packet to this one player.
        if ("stop".equalsIgnoreCase(args[1])) {
            NetworkHandler.CHANNEL.sendTo(PacketAtmosphere.stop(), player);
            tell(sender, TextFormatting.YELLOW, "§6[Atmosphere] §fFog stopped.");
            return;
        }

        if (args.length < 8)
            throw new WrongUsageException(
                "/hyperiondis testfog <seconds> <r:0-255> <g:0-255> <b:0-255> <density:0.0-1.0> <yMin> <yMax>");

        // The limits passed with each argument are 1 to 3600 seconds, 0 to 255 per colour channel,
        // 0.0 to 1.0 density and -4096 to 4096 for both heights, matching the usage text.
        int   seconds = func_175764_a(args[1], 1, 3600);
        int   ri      = func_175764_a(args[2], 0, 255);
        int   gi      = func_175764_a(args[3], 0, 255);
        int   bi      = func_175764_a(args[4], 0, 255);
        float density = (float) func_175756_a(args[5], 0.0, 1.0);
        float yMin    = (float) func_175756_a(args[6], -4096, 4096);
        float yMax    = (float) func_175756_a(args[7], -4096, 4096);

        // Equal heights are refused as well. For example, yMin 60 with yMax 60 fails, so the fog
        // band always has positive thickness.
        if (yMax <= yMin)
            throw new WrongUsageException("yMax must be greater than yMin");

        // Channels become 0 to 1 floats; for example, 128 becomes about 0.502. The duration
        // becomes ticks at 20 per second, so 30 seconds give 600 ticks and the 3600-second cap
        // gives 72000.
        float r = ri / 255f, g = gi / 255f, b = bi / 255f;
        int ticks = seconds * 20;

        // The test fog goes only to the sender and is not stored in FogRegistry, unlike fog add.
        NetworkHandler.CHANNEL.sendTo(
            PacketAtmosphere.start(r, g, b, density, ticks, yMin, yMax), player);
        tell(sender, TextFormatting.GREEN, String.format(
            "§6[Atmosphere] §fTest fog: RGB(%d,%d,%d) density=%.2f Y[%.0f-%.0f] %ds",
            ri, gi, bi, density, yMin, yMax, seconds));
    }

    // ── fog ───────────────────────────────────────────────────────────────────

    private void executeFog(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException(
                "/hyperiondis fog <add <dim> <r:0-255> <g:0-255> <b:0-255> <density:0-1> <yMin> <yMax> | remove <dim> | list>");

        FogRegistry reg = FogRegistry.get(server);

        switch (args[1].toLowerCase()) {
            case "add": {
                // /hyperiondis fog add <dim> <r> <g> <b> <density> <yMin> <yMax>
                if (args.length < 9)
                    throw new WrongUsageException(
                        "/hyperiondis fog add <dim> <r:0-255> <g:0-255> <b:0-255> <density:0.0-1.0> <yMin> <yMax>");
                // Positions args[2] (dim) through args[8] (yMax) are read here. The completion
                // method offers suggestions at lengths 3 to 9 for the same slots.
                int   dim     = func_175755_a(args[2]);
                int   ri      = func_175764_a(args[3], 0, 255);
                int   gi      = func_175764_a(args[4], 0, 255);
                int   bi      = func_175764_a(args[5], 0, 255);
                float density = (float) func_175756_a(args[6], 0.0, 1.0);
                float yMin    = (float) func_175756_a(args[7], -4096, 4096);
                float yMax    = (float) func_175756_a(args[8], -4096, 4096);
                if (yMax <= yMin)
                    throw new WrongUsageException("yMax must be greater than yMin");

                float r = ri / 255f, g = gi / 255f, b = bi / 255f;
                // Register permanently
                reg.add(new FogData(dim, r, g, b, density, yMin, yMax));

                // Immediately apply to all players currently in this dimension
                for (EntityPlayerMP p : server.func_184103_al().func_181057_v()) {
                    if (p.field_71093_bK == dim) {
                        // Players in the dimension get the packet with -1 in the slot where
                        // testfog passes its tick count. Players in other dimensions receive
                        // nothing now.
                        NetworkHandler.CHANNEL.sendTo(
                            PacketAtmosphere.start(r, g, b, density, -1, yMin, yMax), p);
                    }
                }

                tell(sender, TextFormatting.GREEN, String.format(
                    "§6[Fog] §fRegistered for dim %d | RGB(%d,%d,%d) | density=%.2f | Y[%.0f–%.0f] | §aSaved permanently.",
                    dim, ri, gi, bi, density, yMin, yMax));
                break;
            }
            case "remove": {
                // /hyperiondis fog remove <dim>
                if (args.length < 3)
                    throw new WrongUsageException("/hyperiondis fog remove <dim>");
                int dim = func_175755_a(args[2]);
                // Stop packets are sent only when a stored entry was actually removed, and only to
                // players currently in that dimension.
                if (reg.remove(dim)) {
                    for (EntityPlayerMP p : server.func_184103_al().func_181057_v())
                        if (p.field_71093_bK == dim)
                            NetworkHandler.CHANNEL.sendTo(PacketAtmosphere.stop(), p);
                    tell(sender, TextFormatting.GREEN, "§6[Fog] §fRemoved atmosphere for dim " + dim + ".");
                } else {
                    tell(sender, TextFormatting.RED, "§6[Fog] §cNo fog registered for dim " + dim + ".");
                }
                break;
            }
            case "list": {
                if (reg.getAll().isEmpty()) {
                    tell(sender, TextFormatting.YELLOW, "§6[Fog] §eNo permanent atmospheres registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                    TextFormatting.GOLD + "=== Permanent Atmospheres (" + reg.getAll().size() + ") ==="));
                for (FogData d : reg.getAll()) {
                    // Stored channels are scaled back to 0 to 255 with a truncating cast. When the
                    // float product lands just under the whole number, a channel can print one
                    // lower than the value entered.
                    int ri = (int)(d.r * 255), gi = (int)(d.g * 255), bi = (int)(d.b * 255);
                    sender.func_145747_a(new TextComponentString(
                        TextFormatting.AQUA + "  dim:" + d.dim
                        + TextFormatting.WHITE + String.format(
                            "  RGB(%d,%d,%d)  density=%.2f  Y[%.0f–%.0f]",
                            ri, gi, bi, d.density, d.yMin, d.yMax)));
                }
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis fog <add | remove | list>");
        }
    }

    // ── sublimation ───────────────────────────────────────────────────────────

    private void executeSublimation(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length < 2)
            throw new WrongUsageException(
                "/hyperiondis sublimation <add <dim> <r> <g> <b> <damage/s> | remove <dim> | list | test <seconds> [r g b]>");

        switch (args[1].toLowerCase()) {
            case "add": {
                // /hyperiondis sublimation add <dim> <r> <g> <b> <damagePerSec>
                if (args.length < 7)
                    throw new WrongUsageException(
                        "/hyperiondis sublimation add <dim> <r:0-255> <g:0-255> <b:0-255> <damage/s>");
                // Positions args[2] to args[6] hold the dim, three channels and damage per second.
                // The damage limit passed is 0.0 to 1000.0.
                int   dim = func_175755_a(args[2]);
                int   ri  = func_175764_a(args[3], 0, 255);
                int   gi  = func_175764_a(args[4], 0, 255);
                int   bi  = func_175764_a(args[5], 0, 255);
                float dps = (float) func_175756_a(args[6], 0.0, 1000.0);
                // Registration goes straight into the static SublimationRegistry, with colours
                // divided by 255 as for fog. Unlike fog add, no packet is sent to players here.
                SublimationRegistry.register(dim, ri/255f, gi/255f, bi/255f, dps);
                tell(sender, TextFormatting.GOLD, String.format(
                    "[Sublimation] Registered dim %d | RGB(%d,%d,%d) | %.1f HP/s",
                    dim, ri, gi, bi, dps));
                break;
            }
            case "remove": {
                if (args.length < 3)
                    throw new WrongUsageException("/hyperiondis sublimation remove <dim>");
                int dim = func_175755_a(args[2]);
                // REGISTRY is a map keyed by dimension number. A null from remove means nothing
                // was registered for that dimension.
                if (SublimationRegistry.REGISTRY.remove(dim) != null) {
                    tell(sender, TextFormatting.GREEN, "[Sublimation] Removed sublimation for dim " + dim + ".");
                } else {
                    tell(sender, TextFormatting.RED, "[Sublimation] No sublimation registered for dim " + dim + ".");
                }
                break;
            }
            case "list": {
                if (SublimationRegistry.REGISTRY.isEmpty()) {
                    tell(sender, TextFormatting.YELLOW, "[Sublimation] No dimensions registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                    TextFormatting.GOLD + "=== Surface Sublimation Dimensions (" +
                    SublimationRegistry.REGISTRY.size() + ") ==="));
                for (Map.Entry<Integer, SublimationRegistry.SublimationData> e :
                        SublimationRegistry.REGISTRY.entrySet()) {
                    SublimationRegistry.SublimationData d = e.getValue();
                    // The same truncating conversion as the fog list is used, so channels can
                    // print one lower than entered.
                    int ri = (int)(d.r*255), gi = (int)(d.g*255), bi = (int)(d.b*255);
                    sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "  dim:" + e.getKey()
                        + TextFormatting.WHITE + String.format("  RGB(%d,%d,%d)  %.1f HP/s",
                            ri, gi, bi, d.damagePerSec)));
                }
                break;
            }
            case "test": {
                // /hyperiondis sublimation test <seconds> [r g b]  — sends to self
                if (args.length < 3)
                    throw new WrongUsageException(
                        "/hyperiondis sublimation test <seconds> [r:0-255 g:0-255 b:0-255]");
                // The colour words apply only when all three are present; with one or two of them
                // the default colour stays. The default 1, 0.95, 0.7 prints as RGB(255,242,178)
                // after the truncating conversion.
                EntityPlayerMP player = func_71521_c(sender);
                int seconds = func_175764_a(args[2], 1, 3600);
                float r = 1f, g = 0.95f, b = 0.7f;
                if (args.length >= 6) {
                    r = func_175764_a(args[3], 0, 255) / 255f;
                    g = func_175764_a(args[4], 0, 255) / 255f;
                    b = func_175764_a(args[5], 0, 255) / 255f;
                }
                NetworkHandler.CHANNEL.sendTo(PacketSublimation.start(r, g, b), player);
                int stopDelay = seconds * 20;
                // Schedule a stop after the test duration
                // Countdown driven by the server tick event
                final int[] countdown = { stopDelay };
                MinecraftForge.EVENT_BUS.register(new Object() {
                    @SubscribeEvent
                    public void onTick(TickEvent.ServerTickEvent e) {
                        // Only END phases are counted, so each server tick decrements the count
                        // once.
                        if (e.phase != TickEvent.Phase.END) return;
                        if (--countdown[0] <= 0) {
                            NetworkHandler.CHANNEL.sendTo(PacketSublimation.stop(), player);
                            // The listener removes itself from the event bus right after sending
                            // the stop, so it fires at most once.
                            MinecraftForge.EVENT_BUS.unregister(this);
                        }
                    }
                });
                tell(sender, TextFormatting.GOLD, String.format(
                    "[Sublimation] Test started: RGB(%d,%d,%d) for %ds",
                    (int)(r*255), (int)(g*255), (int)(b*255), seconds));
                break;
            }
            default:
                throw new WrongUsageException("/hyperiondis sublimation <add | remove | list | test>");
        }
    }

    // ── vacleak ───────────────────────────────────────────────────────────────

    private void executeVacleak(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // A second word of list is taken as the listing keyword before any name is read. A region
        // named list can therefore only be seen through the full listing.
        if (args.length >= 2 && "list".equalsIgnoreCase(args[1])) {
            vacleakList(server, sender, null);
            return;
        }
        if (args.length < 3)
            throw new WrongUsageException(
                "/hyperiondis vacleak <name> <inside|remove <i>|delete|recalculate|list> | vacleak list");

        String name   = args[1];
        String action = args[2].toLowerCase();
        // The sender entity and its UUID are looked up once. Only inside tests the UUID, to refuse
        // senders with no entity. The other actions work without an entity.
        Entity entity = sender.func_174793_f();
        UUID uid      = entity != null ? entity.func_110124_au() : null;
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);

        switch (action) {
            case "inside": {
                if (uid == null) {
                    tell(sender, TextFormatting.RED, "Must be run by a player.");
                    return;
                }
                int regDim = sender.func_130014_f_().field_73011_w.getDimension();
                // An unknown name creates a new region in the sender's dimension on the spot. An
                // existing region must be in the sender's dimension, so points from two dimensions
                // never mix in one region.
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    region      = new VacuumLeakRegion();
                    region.name = name;
                    region.dim  = regDim;
                    reg.addRegion(region);
                } else if (region.dim != regDim) {
                    tell(sender, TextFormatting.RED,
                            "Region '" + name + "' belongs to dimension " + region.dim
                            + ". You are in dimension " + regDim + ".");
                    return;
                }
                // The point is stored one block above the entity's position. The reported number
                // is size minus 1, the slot just appended: the third point added is #2, which is
                // the index remove expects.
                Vec3d pos = new Vec3d(entity.field_70165_t, entity.field_70163_u + 1.0, entity.field_70161_v);
                region.insidePoints.add(pos);
                // Two flags are set: the region's own dirty flag, which the listing shows as
                // calculating, and the registry-wide marker through markRegionDirty.
                region.dirty = true;
                reg.markRegionDirty();
                tell(sender, TextFormatting.GREEN,
                        "[VacLeak] Added inside point #" + (region.insidePoints.size() - 1)
                        + " to '" + name + "' at "
                        + String.format("%.1f  %.1f  %.1f", pos.field_72450_a, pos.field_72448_b, pos.field_72449_c)
                        + " \u2014 BFS queued.");
                break;
            }
            case "remove": {
                if (args.length < 4) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis vacleak " + name + " remove <index>");
                    return;
                }
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    tell(sender, TextFormatting.RED, "No region named '" + name + "'.");
                    return;
                }
                int idx;
                try {
                    idx = Integer.parseInt(args[3]);
                } catch (NumberFormatException ex) {
                    tell(sender, TextFormatting.RED, "Invalid index '" + args[3] + "'.");
                    return;
                }
                // Valid indices run from 0 to size minus 1. Removing shifts later points down:
                // with points 0, 1 and 2, removing 1 makes the old #2 the new #1, so indices from
                // an earlier listing may no longer match.
                if (idx < 0 || idx >= region.insidePoints.size()) {
                    tell(sender, TextFormatting.RED,
                            "Index out of range. Valid: 0 \u2013 " + (region.insidePoints.size() - 1));
                    return;
                }
                Vec3d removed = region.insidePoints.remove(idx);
                region.dirty  = true;
                reg.markRegionDirty();
                tell(sender, TextFormatting.GREEN,
                        "[VacLeak] Removed inside point #" + idx + " ("
                        + String.format("%.1f  %.1f  %.1f", removed.field_72450_a, removed.field_72448_b, removed.field_72449_c)
                        + ") from '" + name + "'.");
                break;
            }
            case "delete": {
                // Deletion needs no player entity and asks for no confirmation. removeRegion
                // reports whether the name existed.
                if (reg.removeRegion(name))
                    tell(sender, TextFormatting.GREEN, "[VacLeak] Region '" + name + "' deleted.");
                else
                    tell(sender, TextFormatting.RED, "[VacLeak] No region named '" + name + "'.");
                break;
            }
            case "recalculate": {
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    tell(sender, TextFormatting.RED, "No region named '" + name + "'.");
                    return;
                }
                if (region.insidePoints.isEmpty()) {
                    tell(sender, TextFormatting.RED,
                            "No inside points defined. Add one with: /hyperiondis vacleak " + name + " inside");
                    return;
                }
                // The world comes from the region's stored dimension, not the sender's. A region
                // can be recalculated from any dimension as long as its own world is loaded.
                WorldServer world = server.func_71218_a(region.dim);
                if (world == null) {
                    tell(sender, TextFormatting.RED, "World for dim " + region.dim + " is not loaded.");
                    return;
                }
                tell(sender, TextFormatting.YELLOW, "[VacLeak] Recalculating '" + name + "' (synchronous)...");
                // The flood fill runs to completion on the calling thread. It uses the vent,
                // non-sealable and extra sealable id sets built from the registry at this moment.
                // apply follows runToCompletion, and the region's sealed, airBlocks and
                // boundaryBlocks fields are read only after both have run.
                BfsTask task = new BfsTask(region, world,
                        VacuumLeakHandler.buildVentIds(reg),
                        VacuumLeakHandler.buildNonSealableIds(reg),
                        VacuumLeakHandler.buildSealableExtras(reg));
                task.runToCompletion();
                task.apply();
                reg.markRegionDirty();
                if (region.sealed) {
                    tell(sender, TextFormatting.GREEN,
                            "[VacLeak] SEALED \u2014 interior: " + region.airBlocks.size()
                            + " blocks, boundary: " + region.boundaryBlocks.size() + " blocks.");
                } else {
                    tell(sender, TextFormatting.RED,
                            "[VacLeak] UNSEALED \u2014 room exceeds volume limit or has no valid interior air.");
                }
                // 1200 ticks is the 60 seconds named in the message, at 20 ticks per second. The
                // value is an absolute time on the region's world clock, not a duration.
                region.visualizeUntilTick = world.func_82737_E() + 1200L;
                tell(sender, TextFormatting.GRAY,
                        "[VacLeak] Boundary visualization active for 60s. "
                        + TextFormatting.GREEN + "Green" + TextFormatting.GRAY + " = hull, "
                        + TextFormatting.RED   + "Red"   + TextFormatting.GRAY + " = hole.");
                break;
            }
            case "list": {
                vacleakList(server, sender, name);
                break;
            }
            case "save": {
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    tell(sender, TextFormatting.RED, "No region named '" + name + "'.");
                    return;
                }
                // Saving needs geometry from an earlier recalculation. A region whose air set is
                // empty is refused.
                if (region.airBlocks.isEmpty()) {
                    tell(sender, TextFormatting.RED, "[VacLeak] No geometry to save. Run 'recalculate' first.");
                    return;
                }
                // locked is set and dirty cleared together. With dirty cleared, the listing shows
                // the stored sealed state instead of calculating. With locked set, seal and
                // nonseal edits skip this region when flagging.
                region.locked = true;
                region.dirty  = false;
                reg.markRegionDirty();
                tell(sender, TextFormatting.GREEN,
                        "[VacLeak] Region '" + name + "' geometry locked ("
                        + region.airBlocks.size() + " air, " + region.boundaryBlocks.size()
                        + " boundary). " + "Holes are now detected live; no BFS on block events. " +
                        "Use 'unlock' to re-enable BFS.");
                break;
            }
            case "unlock": {
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    tell(sender, TextFormatting.RED, "No region named '" + name + "'.");
                    return;
                }
                // Unlocking sets dirty again, so the listing shows the region as calculating, and
                // it is flagged like any other changed region.
                region.locked = false;
                region.dirty  = true;
                reg.markRegionDirty();
                tell(sender, TextFormatting.YELLOW,
                        "[VacLeak] Region '" + name + "' unlocked. BFS queued — block events will trigger recalculation again.");
                break;
            }
            case "effectbypass": {
                // /hyperiondis vacleak <name> effectbypass <player>
                if (args.length < 4) {
                    tell(sender, TextFormatting.RED, "Usage: /hyperiondis vacleak " + name + " effectbypass <playername>");
                    return;
                }
                VacuumLeakRegion region = reg.getRegion(name);
                if (region == null) {
                    tell(sender, TextFormatting.RED, "No region named '" + name + "'.");
                    return;
                }
                String targetName = args[3];
                // The target must be online, because the UUID is taken from the live player object
                // found by name.
                EntityPlayerMP target = server.func_184103_al().func_152612_a(targetName);
                if (target == null) {
                    tell(sender, TextFormatting.RED, "Player '" + targetName + "' is not online.");
                    return;
                }
                UUID targetUid = target.func_110124_au();
                // The same command toggles. Running it twice for one player first adds and then
                // removes the UUID, and each change marks the registry.
                if (region.bypassedPlayers.contains(targetUid)) {
                    region.bypassedPlayers.remove(targetUid);
                    reg.markRegionDirty();
                    tell(sender, TextFormatting.YELLOW,
                            "[EffectBypass] " + targetName + " is no longer bypassed in '" + name
                            + "'. Vacuum effects are active again.");
                } else {
                    region.bypassedPlayers.add(targetUid);
                    reg.markRegionDirty();
                    tell(sender, TextFormatting.GREEN,
                            "[EffectBypass] " + targetName + " is now bypassed in '" + name
                            + "'. No suction or space effects will apply.");
                }
                break;
            }
            default:
                throw new WrongUsageException(
                    "/hyperiondis vacleak <name> <inside|remove <i>|delete|recalculate|save|unlock|list|effectbypass <player>>");
        }
    }

    // ── vacleak list helper ───────────────────────────────────────────────────

    private void vacleakList(MinecraftServer server, ICommandSender sender, @Nullable String specificName) {
        VacuumLeakRegistry reg = VacuumLeakRegistry.get(server);
        // A non-null name prints one region in detail, including every inside point with the index
        // remove expects. A null name prints a one-line summary per region.
        if (specificName != null) {
            VacuumLeakRegion r = reg.getRegion(specificName);
            if (r == null) {
                tell(sender, TextFormatting.RED, "No region named '" + specificName + "'.");
                return;
            }
            sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== VacLeak Region: " + r.name + " ==="));
            // dirty is tested first, so a region with pending changes reads as calculating even if
            // its last result was sealed.
            String sealStr = r.dirty
                    ? TextFormatting.YELLOW + "CALCULATING"
                    : r.sealed ? TextFormatting.GREEN + "SEALED" : TextFormatting.RED + "UNSEALED";
            String lockStr = r.locked ? TextFormatting.AQUA + " [LOCKED]" : TextFormatting.GRAY + " [unlocked]";
            String bypassStr = r.bypassedPlayers.isEmpty() ? ""
                    : TextFormatting.GOLD + "  Bypassed: " + r.bypassedPlayers.size() + " player(s)";
            sender.func_145747_a(new TextComponentString(
                    TextFormatting.WHITE + "Dim: " + r.dim + "  Status: " + sealStr + lockStr
                    + TextFormatting.WHITE + "  Air: " + r.airBlocks.size()
                    + "  Boundary: " + r.boundaryBlocks.size() + bypassStr));
            if (r.insidePoints.isEmpty()) {
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.YELLOW + "  (no inside points — use: /hyperiondis vacleak " + r.name + " inside)"));
            } else {
                for (int i = 0; i < r.insidePoints.size(); i++) {
                    Vec3d p = r.insidePoints.get(i);
                    sender.func_145747_a(new TextComponentString(
                            TextFormatting.AQUA + "  [" + i + "] "
                            + TextFormatting.WHITE + String.format("%.1f  %.1f  %.1f", p.field_72450_a, p.field_72448_b, p.field_72449_c)));
                }
            }
        } else {
            if (reg.getAllRegions().isEmpty()) {
                tell(sender, TextFormatting.YELLOW, "No vacuum leak regions defined.");
                return;
            }
            sender.func_145747_a(new TextComponentString(
                    TextFormatting.GOLD + "=== Vacuum Leak Regions (" + reg.getAllRegions().size() + ") ==="));
            for (VacuumLeakRegion r : reg.getAllRegions()) {
                String sealStr = r.dirty
                        ? TextFormatting.YELLOW + "calculating\u2026"
                        : r.sealed ? TextFormatting.GREEN + "sealed" : TextFormatting.RED + "UNSEALED";
                String lockStr = r.locked ? TextFormatting.AQUA + "\uD83D\uDD12" : "";
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.AQUA + " [" + r.name + "] " + lockStr
                        + TextFormatting.WHITE + "dim:" + r.dim
                        + "  pts:" + r.insidePoints.size()
                        + "  air:" + r.airBlocks.size()
                        + "  " + sealStr));
            }
        }
    }

    // ── autocomplete ──────────────────────────────────────────────────────────

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender,
                                           String[] args, @Nullable BlockPos targetPos) {
        // Each branch keys on args.length, the number of words including the one being completed,
        // and on the earlier words. The positions must match the handlers: for example, meteorite
        // add reads the atmosphere from args[6], so its suggestion comes at length 7.
        if (args.length == 1)
            return func_175762_a(args, SUBCOMMANDS);

        // The first word is lower-cased as in the dispatcher. The second word, where it matters,
        // is compared ignoring case.
        String sub = args[0].toLowerCase();

        // add
        if (args.length == 2 && "add".equals(sub))
            return func_175762_a(args, VALID_TYPES);

        // vacleak
        if ("vacleak".equals(sub)) {
            // The second vacleak word is either list or a region name, so both are offered. Region
            // names come straight from the registry at completion time.
            if (args.length == 2) {
                List<String> opts = new ArrayList<>();
                opts.add("list");
                for (VacuumLeakRegion r : VacuumLeakRegistry.get(server).getAllRegions())
                    opts.add(r.name);
                return func_175762_a(args, opts);
            }
            if (args.length == 3) return func_175762_a(args, VAC_ACTIONS);
            // Index suggestions exist only when the region named in args[1] already exists. For an
            // unknown name the branch falls through and ends with an empty list.
            if (args.length == 4 && "remove".equalsIgnoreCase(args[2])) {
                VacuumLeakRegion r = VacuumLeakRegistry.get(server).getRegion(args[1]);
                if (r != null) {
                    List<String> idxs = new ArrayList<>();
                    for (int i = 0; i < r.insidePoints.size(); i++) idxs.add(String.valueOf(i));
                    return func_175762_a(args, idxs);
                }
            }
            // Offers one string per name returned from the server's player list; effectbypass
            // looks its argument up by name among online players.
            if (args.length == 4 && "effectbypass".equalsIgnoreCase(args[2])) {
                List<String> names = new ArrayList<>();
                for (String n : server.func_184103_al().func_72369_d()) names.add(n);
                return func_175762_a(args, names);
            }
        }

        // vent
        if (args.length == 2 && "vent".equals(sub))
            return func_175762_a(args, VENT_ACTIONS);

        // seal
        if (args.length == 2 && "seal".equals(sub))
            return func_175762_a(args, SEAL_ACTIONS);

        // nonseal
        if (args.length == 2 && "nonseal".equals(sub))
            return func_175762_a(args, NONSEAL_ACTIONS);

        // meteorite
        if ("meteorite".equals(sub)) {
            // Only the action word, the remove dimension, the test arguments and the last two add
            // arguments get suggestions.
            if (args.length == 2) return func_175762_a(args, METEOR_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (PlanetData p : PlanetRegistry.get(server).getAllPlanets()) dims.add(String.valueOf(p.dim));
                return func_175762_a(args, dims);
            }
            // test: size suggestions
            if (args.length == 3 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("1", "2", "3", "4", "5"));
            // test: atmosphere
            if (args.length == 4 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, METEOR_ATMO);
            // test: type name from config
            if (args.length == 5 && "test".equalsIgnoreCase(args[1])) {
                List<String> typeNames = new ArrayList<>();
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0) typeNames.add(entry.substring(0, eq).trim());
                }
                return func_175762_a(args, typeNames);
            }
            // add: dim, rate, minSize and maxSize get no suggestions
            if (args.length == 7 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, METEOR_ATMO);
            // add: type name from config
            if (args.length == 8 && "add".equalsIgnoreCase(args[1])) {
                List<String> typeNames = new ArrayList<>();
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0) typeNames.add(entry.substring(0, eq).trim());
                }
                return func_175762_a(args, typeNames);
            }
        }

        // shield
        if (args.length == 2 && "shield".equals(sub))
            return func_175762_a(args, SHIELD_ACTIONS);

        // fog
        if ("fog".equals(sub)) {
            if (args.length == 2)
                return func_175762_a(args, FOG_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (FogData d : FogRegistry.get(server).getAll()) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
            // add: dim suggestions
            if (args.length == 3 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("-30", "-31", "-40", "0", "1", "2"));
            // add: r suggestions
            if (args.length == 4 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("255", "200", "140", "80", "0"));
            // add: g suggestions
            if (args.length == 5 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("200", "140", "100", "50", "0"));
            // add: b suggestions
            if (args.length == 6 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("180", "100", "64", "30", "0"));
            // add: density suggestions
            if (args.length == 7 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("0.3", "0.5", "0.7", "1.0", "0.1"));
            // add: yMin suggestions
            if (args.length == 8 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("0", "40", "60", "30", "20"));
            // add: yMax suggestions
            if (args.length == 9 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("120", "80", "150", "100", "60"));
        }

        // sublimation
        if ("sublimation".equals(sub)) {
            if (args.length == 2)
                return func_175762_a(args, SUBLIMATION_ACTIONS);
            // Dimension suggestions for remove come from the keys currently in
            // SublimationRegistry.REGISTRY.
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (Integer d : SublimationRegistry.REGISTRY.keySet()) dims.add(String.valueOf(d));
                return func_175762_a(args, dims);
            }
            // add: dim suggestions
            if (args.length == 3 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("-30", "-31", "-40", "0", "1", "2"));
            // add: r
            if (args.length == 4 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("255", "200", "180", "128", "80"));
            // add: g
            if (args.length == 5 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("240", "200", "150", "100", "50"));
            // add: b
            if (args.length == 6 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("200", "180", "128", "80", "0"));
            // add: damage/s
            if (args.length == 7 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("2.0", "4.0", "6.0", "1.0", "8.0"));
            // test
            if (args.length == 3 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("30", "60", "120", "300"));
            if (args.length == 4 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("255", "200", "180", "128"));
            if (args.length == 5 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("240", "200", "150", "100"));
            if (args.length == 6 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, Arrays.asList("200", "178", "128", "80"));
        }

        // testfog
        if ("testfog".equals(sub)) {
            // Length 2 offers stop alongside the durations, because the handler accepts either one
            // in args[1].
            if (args.length == 2)
                return func_175762_a(args, Arrays.asList("stop", "30", "60", "120", "300"));
            if (args.length == 3)
                return func_175762_a(args, Arrays.asList("255", "200", "128", "80", "0"));
            if (args.length == 4)
                return func_175762_a(args, Arrays.asList("200", "150", "100", "50", "0"));
            if (args.length == 5)
                return func_175762_a(args, Arrays.asList("80", "150", "200", "255", "0"));
            if (args.length == 6)
                return func_175762_a(args, Arrays.asList("0.2", "0.4", "0.6", "0.8", "1.0"));
            if (args.length == 7)
                return func_175762_a(args, Arrays.asList("40", "60", "0", "30", "50"));
            if (args.length == 8)
                return func_175762_a(args, Arrays.asList("80", "120", "100", "150", "200"));
        }

        // Any position or subcommand not matched above gets no suggestions. This includes vent,
        // seal, nonseal and shield after their action word.
        return Collections.emptyList();
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private void doRemove(ICommandSender sender, DisasterRegistry registry, int dim, BlockPos pos) {
        // The registry reports whether an entry existed at that dimension and position. Both
        // outcomes only send a message.
        if (registry.remove(dim, pos)) {
            tell(sender, TextFormatting.GREEN,
                    "Removed effect at " + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p());
        } else {
            tell(sender, TextFormatting.RED,
                    "No effect at " + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p()
                    + " (dim " + dim + ").");
        }
    }

    @Nullable
    private RayTraceResult getLookTrace(ICommandSender sender) {
        // Default reach of five blocks, used by add, remove, vent add and shield add. meteorite
        // test passes 200 instead.
        return getLookTrace(sender, 5.0);
    }

    @Nullable
    private RayTraceResult getLookTrace(ICommandSender sender, double reach) {
        Entity entity = sender.func_174793_f();
        // No entity means no trace. Every caller treats null the same as a trace that hit no
        // block.
        if (entity == null) return null;
        // The ray starts at the entity's Y plus its eye offset and ends at the look vector scaled
        // by reach. For example, with reach 5 and a look vector of (0, -1, 0), the end point is
        // five blocks below the start.
        Vec3d start = new Vec3d(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v);
        Vec3d look  = entity.func_70040_Z();
        Vec3d end   = start.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        return entity.field_70170_p.func_147447_a(start, end, false, false, true);
    }

    /**
     * Chat colour per effect type, used by add and list. Unknown type strings fall back to white,
     * the same colour as cryo.
     */
    private static TextFormatting colorFor(String type) {
        switch (type) {
            case "steam":  return TextFormatting.AQUA;
            case "sparks": return TextFormatting.YELLOW;
            case "shake":  return TextFormatting.RED;
            case "cryo":   return TextFormatting.WHITE;
            default:       return TextFormatting.WHITE;
        }
    }

    /**
     * Every status line goes through here with its colour code prepended. Messages that embed
     * their own section-sign codes override that colour from the point where the code appears.
     */
    private static void tell(ICommandSender sender, TextFormatting color, String text) {
        sender.func_145747_a(new TextComponentString(color + text));
    }
}
