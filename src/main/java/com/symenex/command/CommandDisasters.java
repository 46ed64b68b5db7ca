/*
 * Handles a server command that edits per-dimension disaster settings and fires one-off test
 * events. The execute method lower-cases the first word and passes the whole argument array to a
 * handler for that disaster. Each handler reads its action word, fetches its registry from the
 * server, and then adds, removes or lists entries. For a test, it takes the sender's entity and
 * world and calls the static INSTANCE of the matching handler class, or for meteorites it spawns
 * an entity directly. A missing argument throws a usage exception, while a value out of range
 * sends a red chat line and returns normally. Tab completion follows the same argument positions
 * and reads the same registries to suggest dimensions for remove.
 */
package com.symenex.command;

import com.symenex.HyperionConfig;
import com.symenex.data.DuneData;
import com.symenex.data.DuneRegistry;
import com.symenex.data.GeyserData;
import com.symenex.data.GeyserRegistry;
import com.symenex.data.HazardData;
import com.symenex.data.HazardRegistry;
import com.symenex.data.PlanetData;
import com.symenex.data.PlanetRegistry;
import com.symenex.data.RockfallRegistry;
import com.symenex.data.SolarFlareData;
import com.symenex.data.SolarFlareRegistry;
import com.symenex.data.ToxicData;
import com.symenex.data.ToxicRegistry;
import com.symenex.data.VolcanoData;
import com.symenex.data.VolcanoRegistry;
import com.symenex.entity.EntityMeteorite;
import com.symenex.handler.DuneHandler;
import com.symenex.handler.GeyserHandler;
import com.symenex.handler.HazardHandler;
import com.symenex.handler.SolarFlareHandler;
import com.symenex.handler.ToxicHandler;
import com.symenex.handler.VolcanoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;

import static net.minecraft.util.text.TextFormatting.AQUA;
import static net.minecraft.util.text.TextFormatting.GOLD;
import static net.minecraft.util.text.TextFormatting.GREEN;
import static net.minecraft.util.text.TextFormatting.RED;
import static net.minecraft.util.text.TextFormatting.WHITE;
import static net.minecraft.util.text.TextFormatting.YELLOW;

/**
 * /disasters - configures and tests per-dimension disasters. Requires permission level 2.
 *
 *  /disasters <ash|quake|acidrain|lightning> <add <dim> <value>|remove <dim>|list|test>
 *  /disasters rockfall <add <dim>|remove <dim>|list>
 *  /disasters toxic <add <dim> <perMinute>|remove <dim>|list|test>
 *  /disasters solarflare <add <dim> <perHour>|remove <dim>|list|test>
 *  /disasters geyser <ice|lava> <add <dim> <perMinute>|remove <dim>|list|test>
 *  /disasters volcano <add <dim> <perHour>|remove <dim>|list|test>
 *  /disasters meteorite <add ...|remove <dim>|list|types|test ...>
 *  /disasters dune <add <dim> <perHour> <durationMinutes>|remove <dim>|list|test [durationMinutes]>
 *
 *  Each disaster tracks its own per-dimension configuration independently.
 */
public class CommandDisasters extends CommandBase {

    /** Top-level sub-commands (all have per-dimension registries). */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "ash", "quake", "acidrain", "lightning", "rockfall", "toxic", "solarflare", "geyser", "volcano", "meteorite", "dune");
        /**
         * The action lists below are used only by tab completion. Each executor's own switch
         * decides which action words are accepted, so adding an action means changing both the
         * switch and its list here.
         */
        private static final List<String> ROCKFALL_ACTIONS    = Arrays.asList("add", "remove", "list");
    private static final List<String> TOXIC_ACTIONS   = Arrays.asList("add", "remove", "list", "test");
    private static final List<String> SOLARFLARE_ACTIONS = Arrays.asList("add", "remove", "list", "test");
    /**
     * The volcano and dune action lists share one line. Both offer all four actions, matching the
     * cases their executors handle.
     */
    private static final List<String> VOLCANO_ACTIONS  = Arrays.asList("add", "remove", "list", "test");    private static final List<String> DUNE_ACTIONS     = Arrays.asList("add", "remove", "list", "test");
        private static final List<String> GEYSER_ACTIONS = Arrays.asList("add", "remove", "list", "test");
        /**
         * Holds the same two names that executeGeyser checks by literal comparison, so a new
         * geyser type must be added in both places.
         */
        private static final List<String> GEYSER_TYPES   = Arrays.asList("ice", "lava");

    /** Shared actions for all simple hazard sub-commands. */
    private static final List<String> HAZARD_ACTIONS = Arrays.asList("add", "remove", "list", "test");

    @Override public String func_71517_b()      { return "disasters"; }
    /**
     * The same text is the message for a WrongUsageException when the first word is missing or
     * unknown. Every one of the eleven top-level words appears in it.
     */
    @Override public String func_71518_a(ICommandSender sender) {
        return "/disasters <ash|quake|acidrain|lightning|rockfall|toxic|solarflare|geyser|volcano|meteorite|dune>";
    }
    @Override public int func_82362_a() { return 2; }

    /**
     * Errors take one of two paths. A missing argument throws a WrongUsageException that the
     * command system reports. A value that parses but falls outside its allowed range is reported
     * through tell, after which the method returns without an exception.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Without this check, args[0] on an empty array would throw ArrayIndexOutOfBoundsException
        // instead of showing the usage text.
        if (args.length == 0) throw new WrongUsageException(func_71518_a(sender));
        // Only the top-level word is lower-cased here. Each handler lower-cases its own action
        // word, so "/disasters ASH LIST" and "/disasters ash list" behave the same.
        switch (args[0].toLowerCase()) {
            // The four hazard names are passed as literal strings. executeHazard and hazardColor
            // compare against these exact lower-case spellings, so any new hazard name must match
            // them.
            case "ash"        : executeHazard  (server, sender, args, "ash");       break;
            case "quake"      : executeHazard  (server, sender, args, "quake");     break;
            case "acidrain"   : executeHazard  (server, sender, args, "acidrain");  break;
            case "lightning"  : executeHazard  (server, sender, args, "lightning"); break;
            case "rockfall"   : executeRockfall(server, sender, args);              break;
            case "toxic"      : executeToxic   (server, sender, args);              break;
            case "solarflare" : executeSolarFlare(server, sender, args);            break;
            case "geyser"     : executeGeyser(server, sender, args);                   break;
            case "volcano"    : executeVolcano(server, sender, args);                  break;
            case "meteorite"  : executeMeteorite(server, sender, args);                 break;
            case "dune"       : executeDune(server, sender, args);                 break;
            // An unknown first word, such as "tornado", falls here and shows the top-level usage
            // rather than a per-disaster usage.
            default           : throw new WrongUsageException(func_71518_a(sender));
        }
    }

    // -------------------------------------------------------------------------
    // /disasters dune
    // -------------------------------------------------------------------------
    private void executeDune(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Two words are the minimum, because list and test need nothing more. Add checks for five
        // words on its own.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters dune <add <dim> <perHour> <durationMinutes> | remove <dim> | list | test [durationMinutes]>");
        // The registry is fetched before the action is known, so test and the default branch also
        // look it up even though they never use it.
        DuneRegistry reg = DuneRegistry.get(server);
        switch (args[1].toLowerCase()) {
            case "add":
                if (args.length < 5) throw new WrongUsageException(
                        "/disasters dune add <dim> <stormsPerHour> <durationMinutes>");
                // The values are parsed before any range check. For "dune add 0 1.5 3", dim is 0,
                // perHour is 1.5 and durationMin is 3, all accepted. A perHour of 0 or a duration
                // of 0 sends a red message and nothing is stored.
                int dim = func_175755_a(args[2]);
                double perHour = func_175765_c(args[3]);
                if (perHour <= 0) { tell(sender, RED, "stormsPerHour must be > 0."); return; }
                int durationMin = func_175755_a(args[4]);
                if (durationMin < 1) { tell(sender, RED, "durationMinutes must be >= 1."); return; }
                reg.addDune(new DuneData(dim, perHour, durationMin));
                tell(sender, GREEN, "Registered dust storms for dim " + dim
                        + " | " + perHour + "/hour | duration: " + durationMin + " min");
                break;
            case "remove":
                if (args.length < 3) throw new WrongUsageException("/disasters dune remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.removeDune(dim)) tell(sender, GREEN, "Removed dust-storm config for dim " + dim + ".");
                else tell(sender, RED, "No dust-storm config found for dim " + dim + ".");
                break;
            case "list":
                // The empty case is checked before the header is sent, so an empty registry
                // produces only the yellow line. Geyser and hazard listing work differently and
                // always print their header first.
                if (reg.getAllDunes().isEmpty()) { tell(sender, YELLOW, "No dune dimensions registered."); break; }
                sender.func_145747_a(new TextComponentString(GOLD + "=== Dune Dimensions (" + reg.getAllDunes().size() + ") ==="));
                for (DuneData d : reg.getAllDunes())
                    sender.func_145747_a(new TextComponentString(
                            AQUA + "  dim:" + d.dim + WHITE + "  " + d.perHour + "/hour  duration:" + d.durationMinutes + " min"));
                break;
            case "test":

                // test needs the sender's entity, because the storm is placed at that entity's
                // position. A sender with no entity gets a red message.
                Entity cmdEntity = sender.func_174793_f();
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                // durationMin is the variable declared in the add case. Java scopes it to the
                // whole switch block, so this case can assign it, but it must be assigned here
                // before it is read. With no argument the default is 2 minutes, and 0 or a
                // negative value is raised to 1.
                durationMin = args.length >= 3 ? func_175755_a(args[2]) : 2;
                if (durationMin < 1) durationMin = 1;
                // The handlers take a WorldServer, so the entity's world is checked with
                // instanceof before the cast a few lines down.
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                DuneHandler handler = DuneHandler.INSTANCE;
                // INSTANCE is read at call time. If it is still null, test reports that instead of
                // throwing a NullPointerException.
                if (handler == null) { tell(sender, RED, "DuneHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                // Minutes are converted to ticks at 1200 per minute, so the default of 2 minutes
                // becomes 2400 ticks. The product is int arithmetic, so any value above 1789569
                // minutes wraps to a negative number.
                handler.startDune(world, cmdEntity.field_70165_t, cmdEntity.field_70163_u, cmdEntity.field_70161_v, durationMin * 1200);
                tell(sender, GREEN, "Test dust storm started at your position"
                        + " | duration: " + durationMin + " min (" + (durationMin * 1200) + " ticks)");
                break;
            default:
                throw new WrongUsageException("/disasters dune <add | remove | list | test>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters geyser  (ice | lava)
    // -------------------------------------------------------------------------
    private void executeGeyser(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Three words are needed even for list, because the geyser type comes before the action:
        // "geyser ice list" passes, while "geyser list" fails here.
        if (args.length < 3) throw new WrongUsageException(
                "/disasters geyser <ice|lava> <add <dim> <perMinute> | remove <dim> | list | test>");
        String gType = args[1].toLowerCase();
        // An unknown type throws a plain CommandException with its own text instead of the usage
        // string, so "geyser steam add" names the bad type.
        if (!"ice".equals(gType) && !"lava".equals(gType))
            throw new CommandException("Unknown geyser type '" + gType + "'. Use: ice, lava");
        String action = args[2].toLowerCase();
        // One registry holds both geyser types. Remove is passed both the dim and the type, and
        // list filters by type, so the ice and lava settings for one dimension are managed
        // separately.
        GeyserRegistry reg = GeyserRegistry.get(server);
        switch (action) {
            case "add":
                if (args.length < 5) throw new WrongUsageException(
                        "/disasters geyser " + gType + " add <dim> <perMinute>");
                int dim = func_175755_a(args[3]);
                double perMinute = func_175765_c(args[4]);
                // Any positive rate is accepted, including fractions such as 0.25 per minute. Zero
                // and negative values are rejected before anything is stored.
                if (perMinute <= 0) { tell(sender, RED, "perMinute must be > 0."); return; }
                reg.add(new GeyserData(dim, gType, perMinute));
                tell(sender, GREEN, "Registered " + gType.toUpperCase()
                        + " geysers for dim " + dim + " | " + perMinute + "/min");
                break;
            case "remove":
                if (args.length < 4) throw new WrongUsageException(
                        "/disasters geyser " + gType + " remove <dim>");
                dim = func_175755_a(args[3]);
                if (reg.remove(dim, gType)) tell(sender, GREEN, "Removed " + gType.toUpperCase() + " geyser config for dim " + dim + ".");
                else tell(sender, RED, "No " + gType.toUpperCase() + " geyser config for dim " + dim + ".");
                break;
            case "list":
                // The header is sent before the loop, and any records whether an entry of the
                // requested type was seen. When the registry holds only lava entries, "geyser ice
                // list" shows the header followed by the yellow "none" line.
                boolean any = false;
                sender.func_145747_a(new TextComponentString(GOLD + "=== Geyser Dimensions ==="));
                for (GeyserData d : reg.getAll()) {
                    if (!d.type.equals(gType)) continue;
                    any = true;
                    // The colour depends only on the requested type, so it is the same for every
                    // row printed in one call.
                    TextFormatting color = "ice".equals(gType) ? AQUA : TextFormatting.RED;
                    sender.func_145747_a(new TextComponentString(
                            color + "  [" + d.type.toUpperCase() + "]" + WHITE + "  dim:" + d.dim + "  " + d.perMinute + "/min"));
                }
                if (!any) tell(sender, YELLOW, "No " + gType.toUpperCase() + " geyser dimensions registered.");
                break;
            case "test":

                // Both geyser tests follow the same guard order: an entity is present, its world
                // is a WorldServer, and the handler is initialised.
                Entity cmdEntity = sender.func_174793_f();
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                GeyserHandler handler = GeyserHandler.INSTANCE;
                if (handler == null) { tell(sender, RED, "GeyserHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                if ("ice".equals(gType)) {
                    // The column is found by flooring the entity's position, so a position of -0.3
                    // uses column -1 rather than 0. The start height is one below the value
                    // returned for that column. The toxic test uses the same call without
                    // subtracting one.
                    int surfY = world.func_189649_b((int) Math.floor(cmdEntity.field_70165_t), (int) Math.floor(cmdEntity.field_70161_v)) - 1;
                    handler.startIceGeyser(world, cmdEntity.field_70165_t, surfY, cmdEntity.field_70161_v);
                    tell(sender, AQUA, "Test ICE geyser started at your position.");
                } else {
                    // The lava geyser receives no height. The handler's boolean result alone
                    // decides which message the sender sees.
                    boolean found = handler.startLavaGeyser(world, cmdEntity.field_70165_t, cmdEntity.field_70161_v);
                    if (found) tell(sender, RED, "Test LAVA geyser started (lava vent found).");
                    else tell(sender, RED, "No exposed lava found within 80 blocks of your position.");
                }
                break;
            default:
                throw new WrongUsageException("/disasters geyser " + gType + " <add | remove | list | test>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters <hazardType> <action> <dim> [value] [mags...]
    //
    // Generic handler for: ash, quake, acidrain, lightning
    //
    // param semantics depend on hType:
    //   quake        -> perMinute plus magMin / magMax
    //   lightning    -> perMinute
    //   ash/acidrain -> intensity 1-10
    // -------------------------------------------------------------------------
    private void executeHazard(MinecraftServer server, ICommandSender sender,
                               String[] args, String hType) throws CommandException {
        // Ash and acid rain store their number as an intensity from 1 to 10, while lightning and
        // quake store a rate per minute. This flag picks the label, the validation and the list
        // format for the current type.
        boolean isIntensity = "ash".equals(hType) || "acidrain".equals(hType);
        String paramLabel = isIntensity ? "<intensity 1-10>" : "<perMinute>";
        // The usage line is built from hType and paramLabel, so "/disasters ash" shows "<intensity
        // 1-10>" and "/disasters lightning" shows "<perMinute>".
        if (args.length < 2)
            throw new WrongUsageException("/disasters " + hType
                    + " <add <dim> " + paramLabel + " | remove <dim> | list | test>");

        // The action word is taken from args[1], because the hazard name itself sits at args[0].
        String action = args[1].toLowerCase();
        HazardRegistry reg = HazardRegistry.get(server);

        switch (action) {
            // -----------------------------------------------------------------
            case "add":

                // Quake needs six words, because it also stores a magnitude range. The break
                // inside this block leaves the whole switch, so the shared add code below never
                // runs for quake.
                if ("quake".equals(hType)) {
                    // add <dim> <perMinute> <magMin> <magMax>
                    if (args.length < 6) throw new WrongUsageException(
                            "/disasters quake add <dim> <perMinute> <magMin> <magMax>");
                    int dim = func_175755_a(args[2]);
                    double perMin = func_175765_c(args[3]);
                    if (perMin <= 0) { tell(sender, RED, "perMinute must be > 0."); return; }
                    double mMin = func_175765_c(args[4]);
                    double mMax = func_175765_c(args[5]);
                    // magMin must lie in 3.0 to 9.5, and magMax must lie between magMin and 9.9.
                    // For example, 6.0 and 5.5 are rejected, 2.5 and 4.0 are rejected on magMin,
                    // and 9.5 and 9.9 are accepted.
                    if (mMin < 3.0 || mMin > 9.5)  { tell(sender, RED, "magMin must be between 3.0 and 9.5."); return; }
                    if (mMax < mMin || mMax > 9.9)          { tell(sender, RED, "magMax must be >= magMin and <= 9.9."); return; }
                    HazardData d = new HazardData(dim, hType, perMin);
                    // The magnitude fields are set after construction because the constructor
                    // takes only dim, type and value.
                    d.magMin = mMin; d.magMax = mMax;
                    reg.add(d);
                    tell(sender, GREEN, "Registered [QUAKE] for dim " + dim
                            + " | " + perMin + "/min | M" + mMin + "-" + mMax);
                    break;
                }

                // Shared add for ash / acidrain / lightning
                if (args.length < 4) throw new WrongUsageException(
                        "/disasters " + hType + " add <dim> " + paramLabel);
                // This dim is declared in the switch block's scope. The remove case below reuses
                // it by assignment, while the quake branch above declares its own dim inside its
                // braces.
                int dim = func_175755_a(args[2]);
                double value = func_175765_c(args[3]);
                // The same number is checked differently by type. "ash add 0 0.5" is rejected as
                // an intensity below 1, while "lightning add 0 0.5" is accepted as half a strike
                // per minute.
                if (isIntensity) {
                    if (value < 1 || value > 10) { tell(sender, RED, "Intensity must be between 1 and 10."); return; }
                } else {
                    if (value <= 0) { tell(sender, RED, "perMinute must be > 0."); return; }
                }
                // Ash, acid rain and lightning entries keep their magnitude fields at whatever
                // HazardData sets by default, because only the quake branch assigns them.
                reg.add(new HazardData(dim, hType, value));
                tell(sender, GREEN, "Registered [" + hType.toUpperCase() + "] for dim " + dim
                        + " | " + (isIntensity ? "intensity:" + value : "frequency:" + value + "/min"));
                break;

            // -----------------------------------------------------------------
            case "remove":
                // Remove passes both dim and hType, so removing "ash" from a dimension leaves any
                // quake or lightning entry for that dimension in place.
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters " + hType + " remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.remove(dim, hType))
                    tell(sender, GREEN, "Removed [" + hType.toUpperCase() + "] config for dim " + dim + ".");
                else
                    tell(sender, RED, "No [" + hType.toUpperCase() + "] config found for dim " + dim + ".");
                break;

            // -----------------------------------------------------------------
            case "list":
                // All four hazard types share one registry, so the loop skips entries of other
                // types. The header is always sent, and the yellow line follows only when no entry
                // matched.
                boolean any = false;
                sender.func_145747_a(new TextComponentString(GOLD + "=== " + hType.toUpperCase() + " Hazards ==="));
                for (HazardData d : reg.getAll()) {
                    if (!d.type.equals(hType)) continue;
                    any = true;
                    // The colour is looked up inside the loop, but it depends only on hType, so
                    // every row in one listing gets the same colour.
                    TextFormatting color = hazardColor(hType);
                    String details;
                    // The row format matches the add branches. Quake shows its rate and magnitude
                    // range, such as "0.2/min M4.0-7.5", while the others show their single value
                    // with a label.
                    if ("quake".equals(hType))
                        details = "  " + d.value + "/min  M" + d.magMin + "-" + d.magMax;
                    else if (isIntensity)
                        details = "  intensity:" + d.value;
                    else
                        details = "  " + d.value + "/min";
                    sender.func_145747_a(new TextComponentString(
                            color + "  [" + d.type.toUpperCase() + "]" + WHITE + "  dim:" + d.dim + details));
                }
                if (!any) tell(sender, YELLOW, "No [" + hType.toUpperCase() + "] hazards registered.");
                break;

            // -----------------------------------------------------------------
            case "test":

                // Test requires an entity in a WorldServer even for lightning, whose message says
                // the strike lands near players, because every handler call below takes a
                // WorldServer.
                Entity cmdEntity = sender.func_174793_f();
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                HazardHandler handler = HazardHandler.INSTANCE;
                if (handler == null) { tell(sender, RED, "HazardHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                TextFormatting color = hazardColor(hType);

                // This switch has no default. hType can only be one of the four names passed in
                // from the main dispatch, so each value has its own case.
                switch (hType) {
                    case "ash":
                        handler.testAsh(world);
                        tell(sender, color, "Test ASH burst spawned at your location.");
                        break;
                    case "quake":
                        // Optional mag override:  test [mag]
                        double testMag = args.length >= 3 ? func_175765_c(args[2]) : 5.5;
                        if (testMag < 3.0)  testMag = 3.0;
                        if (testMag > 9.9)  testMag = 9.9;
                        handler.triggerQuake(world, testMag);
                        // The message rounds to one decimal place, so 6.25 is shown as "M6.3"
                        // while the unrounded value goes to triggerQuake.
                        tell(sender, color, "Test QUAKE M" + String.format("%.1f", testMag) + " triggered.");
                        break;
                    case "acidrain":
                        handler.testAcidRain(world);
                        tell(sender, color, "Test ACID RAIN burst spawned at your location.");
                        break;
                    case "lightning":
                        handler.triggerLightning(world);
                        tell(sender, color, "Test LIGHTNING strike fired near players.");
                        break;
                }
                break;

            // -----------------------------------------------------------------
            default:
                throw new WrongUsageException(
                        "/disasters " + hType + " <add | remove | list | test>");
        }
    }

    /** Returns a display colour for each hazard type. */
    private static TextFormatting hazardColor(String hType) {
        // Gives each hazard a fixed colour, used both for its list rows and for its test messages.
        switch (hType) {
            case "ash"      : return TextFormatting.DARK_GRAY;
            case "quake"    : return GOLD;
            case "acidrain" : return TextFormatting.GREEN;
            case "lightning": return YELLOW;
            // The only callers pass one of the four hazard names, so this white fallback is not
            // reached through the command.
            default         : return WHITE;
        }
    }

    // -------------------------------------------------------------------------
    // /disasters volcano  (add | remove | list | test)
    // -------------------------------------------------------------------------
    private void executeVolcano(MinecraftServer server, ICommandSender sender,
                              String[] args) throws CommandException {
        // Volcano takes a rate per hour rather than per minute, so "volcano add 0 0.5" means one
        // eruption every two hours on average.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters volcano <add <dim> <perHour> | remove <dim> | list | test>");
        VolcanoRegistry reg = VolcanoRegistry.get(server);
        switch (args[1].toLowerCase()) {
            case "add":
                if (args.length < 4) throw new WrongUsageException(
                        "/disasters volcano add <dim> <perHour>");
                int dim = func_175755_a(args[2]);
                double perHour = func_175765_c(args[3]);
                // Only the rate is checked, and any positive value is allowed. The dimension
                // number is stored as parsed.
                if (perHour <= 0) { tell(sender, RED, "perHour must be > 0."); return; }
                reg.add(new VolcanoData(dim, perHour));
                tell(sender, GREEN, "Registered [VOLCANO] for dim " + dim
                        + " | " + perHour + " eruption(s)/hour");
                break;
            case "remove":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters volcano remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.remove(dim)) tell(sender, GREEN, "Removed [VOLCANO] config for dim " + dim + ".");
                else tell(sender, RED, "No [VOLCANO] config for dim " + dim + ".");
                break;
            case "list":
                // As with dune, the empty check comes first, so the header appears only when there
                // is at least one entry. Its count is taken from the same getAll call the loop
                // uses.
                if (reg.getAll().isEmpty()) { tell(sender, YELLOW, "No volcano dimensions registered."); break; }
                sender.func_145747_a(new TextComponentString(GOLD + "=== Volcano Dimensions (" + reg.getAll().size() + ") ==="));
                for (VolcanoData d : reg.getAll())
                    sender.func_145747_a(new TextComponentString(
                            TextFormatting.RED + "  [VOLCANO]" + WHITE + "  dim:" + d.dim + "  " + d.perHour + "/hour"));
                break;
            case "test":
                Entity cmdEntity = sender.func_174793_f();
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                VolcanoHandler handler = VolcanoHandler.INSTANCE;
                if (handler == null) { tell(sender, RED, "VolcanoHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                // The volcano is placed where the sender is looking, up to 200 blocks away,
                // instead of at the sender's own position.
                RayTraceResult trace = getLookTrace(sender, 200);
                int cx, cz;
                // A null result or any hit type other than a block, such as open sky, falls back
                // to the sender's position.
                if (trace != null && trace.field_72313_a == RayTraceResult.Type.BLOCK) {
                    cx = trace.func_178782_a().func_177958_n();
                    cz = trace.func_178782_a().func_177952_p();
                } else {
                    // The cast truncates toward zero rather than flooring, so a position of -3.7
                    // gives -3, while the ice geyser test uses Math.floor and would give -4.
                    cx = (int) cmdEntity.field_70165_t;
                    cz = (int) cmdEntity.field_70161_v;
                }
                // Only a column is passed. Any height choice for the volcano happens inside the
                // handler.
                handler.startTestVolcano(world, cx, cz);
                tell(sender, TextFormatting.RED, "Test VOLCANO started at x:" + cx + " z:" + cz
                        + " | Build: 1 min -> Eruption: 30 s");
                break;
            default:
                throw new WrongUsageException("/disasters volcano <add | remove | list | test>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters rockfall  (add | remove | list)
    // -------------------------------------------------------------------------
    private void executeRockfall(MinecraftServer server, ICommandSender sender,
                                  String[] args) throws CommandException {
        // Rockfall has no test action, so its usage text and its switch cover only add, remove and
        // list.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters rockfall <add <dim> | remove <dim> | list>");
        RockfallRegistry reg = RockfallRegistry.get(server);
        switch (args[1].toLowerCase()) {
            case "add":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters rockfall add <dim>");
                int dim = func_175755_a(args[2]);
                // Add takes only a dimension number with no rate, so the registry holds plain
                // integers, which is why the list loop below iterates ints.
                reg.add(dim);
                // The message carries inline section-sign formatting codes after the colour prefix
                // from tell. In chat, each such code overrides the colour for the text after it.
                tell(sender, GREEN, "\u00a76[Rockfall] \u00a7fEnabled cave rockfall for dim "
                        + dim + ". \u00a7aSaved permanently.");
                break;
            case "remove":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters rockfall remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.remove(dim))
                    tell(sender, GREEN, "\u00a76[Rockfall] \u00a7fDisabled cave rockfall for dim " + dim + ".");
                else
                    tell(sender, RED, "\u00a76[Rockfall] \u00a7cNo rockfall registered for dim " + dim + ".");
                break;
            case "list":
                // An empty registry produces only the yellow message, and the method breaks before
                // the header.
                if (reg.getAll().isEmpty()) {
                    tell(sender, YELLOW, "\u00a76[Rockfall] \u00a7eNo dimensions registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                        GOLD + "=== Cave Rockfall Dimensions (" + reg.getAll().size() + ") ==="));
                // Each registered dimension is printed on its own row, in whatever order getAll
                // returns them.
                for (int d : reg.getAll())
                    sender.func_145747_a(new TextComponentString(
                            AQUA + "  dim:" + d));
                break;
            default:
                throw new WrongUsageException(
                        "/disasters rockfall <add <dim> | remove <dim> | list>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters toxic  (add | remove | list | test)
    // -------------------------------------------------------------------------
    private void executeToxic(MinecraftServer server, ICommandSender sender,
                               String[] args) throws CommandException {
        // Toxic follows the same layout as volcano, but its rate is per minute.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters toxic <add <dim> <perMinute> | remove <dim> | list | test>");
        ToxicRegistry reg = ToxicRegistry.get(server);
        switch (args[1].toLowerCase()) {
            case "add":
                // toxic add <dim> <perMinute>
                if (args.length < 4) throw new WrongUsageException(
                        "/disasters toxic add <dim> <perMinute>");
                int dim      = func_175755_a(args[2]);
                double perMinute = func_175765_c(args[3]);
                // A perMinute of 0 or less is rejected. Fractions such as 0.5, one of the values
                // tab completion suggests, are accepted.
                if (perMinute <= 0) { tell(sender, RED, "perMinute must be > 0."); return; }
                reg.add(new ToxicData(dim, perMinute));
                tell(sender, GREEN, "\u00a76[Toxic] \u00a7fRegistered for dim "
                        + dim + " | " + perMinute + "/min | \u00a7aSaved permanently.");
                break;
            case "remove":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters toxic remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.remove(dim))
                    tell(sender, GREEN, "\u00a76[Toxic] \u00a7fRemoved toxic config for dim " + dim + ".");
                else
                    tell(sender, RED, "\u00a76[Toxic] \u00a7cNo toxic config for dim " + dim + ".");
                break;
            case "list":
                // The registry is checked for emptiness before anything is printed, matching
                // rockfall and solar flare.
                if (reg.getAll().isEmpty()) {
                    tell(sender, YELLOW, "\u00a76[Toxic] \u00a7eNo dimensions registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                        GOLD + "=== Toxic Burst Dimensions (" + reg.getAll().size() + ") ==="));
                for (ToxicData d : reg.getAll())
                    sender.func_145747_a(new TextComponentString(
                            TextFormatting.GREEN + "  dim:" + d.dim
                            + WHITE + "  " + d.perMinute + "/min"));
                break;
            case "test":

                // The burst is placed at the sender's position, not at a looked-at block, so no
                // ray trace is needed here.
                Entity cmdEntity = sender.func_174793_f();
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                ToxicHandler handler = ToxicHandler.INSTANCE;
                if (handler == null) { tell(sender, RED, "ToxicHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                // The column is floored in the same way as the ice geyser test, but the returned
                // height is used as it is, without subtracting one.
                int groundY = world.func_189649_b((int) Math.floor(cmdEntity.field_70165_t), (int) Math.floor(cmdEntity.field_70161_v));
                handler.startBurst(world, cmdEntity.field_70165_t, groundY, cmdEntity.field_70161_v);
                tell(sender, GREEN, "\u00a76[Toxic] \u00a7fTest burst spawned at your position.");
                break;
            default:
                throw new WrongUsageException(
                        "/disasters toxic <add | remove | list | test>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters solarflare  (add | remove | list | test)
    // -------------------------------------------------------------------------
    private void executeSolarFlare(MinecraftServer server, ICommandSender sender,
                                    String[] args) throws CommandException {
        // Solar flare rates are per hour, and tab completion suggests values from 0.5 to 6.0.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters solarflare <add <dim> <perHour> | remove <dim> | list | test>");
        SolarFlareRegistry reg = SolarFlareRegistry.get(server);
        switch (args[1].toLowerCase()) {
            case "add":
                if (args.length < 4) throw new WrongUsageException(
                        "/disasters solarflare add <dim> <perHour>");
                int dim = func_175755_a(args[2]);
                double perHour = func_175765_c(args[3]);
                // A rate of 0 or a negative rate is refused, and nothing is written to the
                // registry.
                if (perHour <= 0) { tell(sender, RED, "perHour must be > 0."); return; }
                reg.add(new SolarFlareData(dim, perHour));
                tell(sender, GOLD, "\u00a76[Solar Flare] \u00a7fRegistered for dim "
                        + dim + " | " + perHour + "/hour | \u00a7aSaved permanently.");
                break;
            case "remove":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters solarflare remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.remove(dim))
                    tell(sender, GOLD, "\u00a76[Solar Flare] \u00a7fRemoved config for dim " + dim + ".");
                else
                    tell(sender, RED, "\u00a76[Solar Flare] \u00a7cNo config found for dim " + dim + ".");
                break;
            case "list":
                // The empty case returns after the yellow line and never sends the header.
                if (reg.getAll().isEmpty()) {
                    tell(sender, YELLOW, "\u00a76[Solar Flare] \u00a7eNo dimensions registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                        GOLD + "=== Solar Flare Dimensions (" + reg.getAll().size() + ") ==="));
                for (SolarFlareData d : reg.getAll())
                    sender.func_145747_a(new TextComponentString(
                            YELLOW + "  dim:" + d.dim + WHITE + "  " + d.perHour + "/hour"));
                break;
            case "test":
                // Manually triggers a flare in the sender's current dimension.
                Entity cmdEntity = sender.func_174793_f();
                // The entity is needed only to find its world, because triggerFlare receives no
                // position.
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                if (!(cmdEntity.field_70170_p instanceof WorldServer)) { tell(sender, RED, "Must be on a server world."); break; }
                SolarFlareHandler handler = SolarFlareHandler.INSTANCE;
                if (handler == null) { tell(sender, RED, "SolarFlareHandler not initialised."); break; }
                WorldServer world = (WorldServer) cmdEntity.field_70170_p;
                // The flare is triggered for the sender's world alone, whether or not that
                // dimension has an entry in the registry.
                handler.triggerFlare(world);
                tell(sender, YELLOW, "\u00a76[Solar Flare] \u00a7fTest flare triggered in this dimension.");
                break;
            default:
                throw new WrongUsageException(
                        "/disasters solarflare <add | remove | list | test>");
        }
    }

    // -------------------------------------------------------------------------
    // /disasters meteorite
    //
    // add   <dim> <meteoritesPerMinute> <minSize 1-5> <maxSize 1-5> <withair|withnoair> [typeName]
    // remove <dim>
    // list
    // types  (shows available type names from config)
    // test   [size] [withair|withnoair] [typeName]
    // -------------------------------------------------------------------------
    private void executeMeteorite(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        // Two words are the minimum here, because list and types need nothing more. add and test
        // check their own argument counts below.
        if (args.length < 2) throw new WrongUsageException(
                "/disasters meteorite <add <dim> <perMin> <minSize> <maxSize> <withair|withnoair> [type]"
                + " | remove <dim> | list | types | test [size] [withair|withnoair] [type]>");

        // Meteorite settings are kept in PlanetRegistry, and each entry is a PlanetData.
        PlanetRegistry reg = PlanetRegistry.get(server);

        switch (args[1].toLowerCase()) {

            // -----------------------------------------------------------------
            case "add":
                // add <dim> <meteoritesPerMinute> <minSize> <maxSize> <withair|withnoair> [typeName]
                if (args.length < 7) throw new WrongUsageException(
                        "/disasters meteorite add <dim> <meteoritesPerMinute> <minSize 1-5> <maxSize 1-5> <withair|withnoair> [typeName]");
                // Add needs seven words, and the type name in args[7] is optional. For "meteorite
                // add -1 2 1 3 withair", the rate is 2 per minute, sizes run from 1 to 3, with
                // atmosphere, and the type is "default".
                int dim = func_175755_a(args[2]);
                double perMin = func_175765_c(args[3]);
                // The bounds are inclusive, so 0.01 and 60 are accepted, while 0.005 and 61 are
                // rejected.
                if (perMin < 0.01 || perMin > 60.0)
                    { tell(sender, RED, "meteoritesPerMinute must be between 0.01 and 60."); return; }
                // Sizes are held to 1-5 before the comparison, so 0 and 9 become the range 1-5. A
                // pair like -2 and 0 becomes 1-1 and is accepted.
                int minSize = Math.min(5, Math.max(1, func_175755_a(args[4])));
                // Both sizes are clamped before they are compared, so this check rejects only
                // pairs that are still reversed after clamping, such as 4 and 2.
                int maxSize = Math.min(5, Math.max(1, func_175755_a(args[5])));
                if (maxSize < minSize)
                    { tell(sender, RED, "maxSize must be >= minSize."); return; }
                boolean atmo;
                // The atmosphere word is matched ignoring case, so "WithAir" is accepted. Any
                // other word stops the add before anything is stored.
                if ("withair".equalsIgnoreCase(args[6]))       atmo = true;
                else if ("withnoair".equalsIgnoreCase(args[6])) atmo = false;
                else
                    { tell(sender, RED, "Atmosphere must be 'withair' or 'withnoair'."); return; }
                // The type name keeps its case and is later compared exactly, so "Default" would
                // not match a config entry named "default".
                String typeName = args.length >= 8 ? args[7] : "default";
                // Validate type name exists in config (warn only, not fatal)
                boolean typeFound = false;
                // Each config entry is read as name=blocks. Entries without '=' are skipped, and
                // the name is trimmed, so "iron = a,b" matches the type "iron".
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0 && entry.substring(0, eq).trim().equals(typeName)) { typeFound = true; break; }
                }
                if (!typeFound)
                    tell(sender, YELLOW, "Warning: type '" + typeName + "' not found in config -- will fall back to default.");
                // A type name that is not found only triggers the warning above. The entry is
                // still stored with that name.
                reg.addPlanet(new PlanetData(dim, perMin, atmo, minSize, maxSize, typeName));
                tell(sender, GREEN, "Registered meteorite strikes for dim "
                        + dim + " | " + perMin + "/min | size " + minSize + "-" + maxSize
                        + " | " + (atmo ? "atmosphere" : "no atmosphere")
                        + " | type: " + typeName);
                break;

            // -----------------------------------------------------------------
            case "remove":
                if (args.length < 3) throw new WrongUsageException(
                        "/disasters meteorite remove <dim>");
                dim = func_175755_a(args[2]);
                if (reg.removePlanet(dim))
                    tell(sender, GREEN, "Removed meteorite config for dim " + dim + ".");
                else
                    tell(sender, RED, "No meteorite config found for dim " + dim + ".");
                break;

            // -----------------------------------------------------------------
            case "list":
                // When no planets are registered, only the yellow line is sent, and the header and
                // rows are skipped.
                if (reg.getAllPlanets().isEmpty()) {
                    tell(sender, YELLOW, "No planets registered.");
                    break;
                }
                sender.func_145747_a(new TextComponentString(
                        GOLD + "=== Meteorite Planets (" + reg.getAllPlanets().size() + ") ==="));
                // Each row shows all six stored values. The atmosphere flag sets its own colour,
                // and the type name follows in yellow.
                for (PlanetData p : reg.getAllPlanets())
                    sender.func_145747_a(new TextComponentString(
                            AQUA + "  dim:" + p.dim
                            + WHITE + "  " + p.meteoritesPerMinute + "/min"
                            + "  size:" + p.minSize + "-" + p.maxSize
                            + "  " + (p.hasAtmosphere
                                    ? TextFormatting.GREEN + "atmosphere"
                                    : TextFormatting.GRAY  + "no atmosphere")
                            + TextFormatting.YELLOW + "  type:" + p.meteoriteType));
                break;

            // -----------------------------------------------------------------
            case "types":
                // Read directly from config.
                sender.func_145747_a(new TextComponentString(
                        GOLD + "=== Meteorite Types (from config) ==="));
                // Only entries that contain '=' are shown, split at the first '=', so "x=a=b" is
                // shown as the name "x" with blocks "a=b".
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0) {
                        String name   = entry.substring(0, eq).trim();
                        String blocks = entry.substring(eq + 1).trim();
                        sender.func_145747_a(new TextComponentString(
                                AQUA + "  " + name + WHITE + " -> " + blocks));
                    }
                }
                break;

            // Unlike the other tests, this one spawns its own entity and works out its velocity
            // here, instead of calling a handler.
            case "test":
                // Spawns one meteorite aimed at the block the admin is looking directly at.
                // Launch angle alpha is 20-90deg from the horizontal:
                //   v_y = meteoriteInitialSpeed (vertical speed)
                //   v_h = v_y * cot(alpha)  (horizontal speed, grows as alpha shrinks)
                //   h_lateral = cot(alpha) * h  (horizontal offset from target to spawn)
                // The meteor is spawned in the dimension the admin is currently in.
                Entity cmdEntity = sender.func_174793_f();
                // This check comes before the ray trace because the spawn direction reads the
                // entity's look vector.
                if (cmdEntity == null) { tell(sender, RED, "Must be run by a player."); break; }
                // Use raycast to find the exact block being looked at
                RayTraceResult trace = getLookTrace(sender, 200);
                // A target block is required. Looking at the sky, or at nothing within 200 blocks,
                // ends the test with a red message and no spawn.
                if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK) {
                    tell(sender, RED, "Look at a block on the ground first."); break;
                }
                // Optional size override for the test meteorite (default 3)
                int testSize = args.length >= 3 ? Math.max(1, func_175755_a(args[2])) : 3;
                // Optional args[3] atmosphere override (default: no atmosphere)
                boolean testAtmo = args.length >= 4 && "withair".equalsIgnoreCase(args[3]);
                // Optional args[4] type name override (default: "default")
                String testTypeName = args.length >= 5 ? args[4] : "default";
                // targ is the block the trace hit. Its x and z are offset by 0.5 below so the path
                // aims at the block's centre column.
                BlockPos targ = trace.func_178782_a();
                // Launch physics
                double initialV   = HyperionConfig.meteoriteInitialSpeed;
                // Pick a random launch angle:
                // Range: 20deg (low & flat) to 90deg (straight down)
                Random testRng = new Random();
                // nextDouble lies in [0, 1), so alpha ranges from 20 degrees up to, but not
                // including, 90 degrees. That keeps sin(alpha) above zero for the cotangent below.
                double alpha = Math.toRadians(20.0 + testRng.nextDouble() * 70.0);
                // At 45 degrees the cotangent is 1. At 20 degrees it is about 2.75, and close to
                // 90 degrees it approaches 0, so the fall becomes nearly vertical.
                double cotAlpha = Math.cos(alpha) / Math.sin(alpha);
                // Horizontal speed from the launch angle
                double hSpeed   = initialV * cotAlpha;
                // Random launch height 60-89 blocks above the target
                double h        = 60 + testRng.nextInt(30);
                // Fire from the direction the admin is looking
                Vec3d look = cmdEntity.func_70040_Z();
                // lookH is the horizontal length of the look vector, and dividing by it turns the
                // look direction into a flat unit vector on the x-z plane.
                double lookH = Math.sqrt(look.field_72450_a * look.field_72450_a + look.field_72449_c * look.field_72449_c);
                // When the sender looks almost straight up or down, lookH is at most 0.01, and the
                // direction falls back to (0, 1), pure +z, to avoid dividing by a value near zero.
                double dirX  = lookH > 0.01 ? look.field_72450_a / lookH : 0.0;
                double dirZ  = lookH > 0.01 ? look.field_72449_c / lookH : 1.0;
                // hLateral = cotAlpha * h makes the straight-line path pass through the target
                double hLateral = cotAlpha * h;
                // Spawn h blocks above the target, offset back along the look direction
                double spawnX = targ.func_177958_n() + 0.5 + dirX * hLateral;
                // The spawn point lies hLateral blocks past the target along the flat look
                // direction. For h = 60 at 45 degrees, that is 60 blocks beyond the target and 60
                // blocks above it.
                double spawnZ = targ.func_177952_p() + 0.5 + dirZ * hLateral;
                // The height is relative to the target block, so a target at y 70 with h of 75
                // spawns the meteorite at y 145.
                double spawnY = targ.func_177956_o() + h;
                // The meteorite is created in the sender's own world, so it always lands in the
                // dimension the sender is in.
                EntityMeteorite meteor = new EntityMeteorite(cmdEntity.field_70170_p);
                meteor.func_70107_b(spawnX, spawnY, spawnZ);
                // Travel toward the target, not away from it
                meteor.field_70159_w = -dirX * hSpeed;
                meteor.field_70181_x = -initialV;
                meteor.field_70179_y = -dirZ * hSpeed;
                // These setters run after position and motion are set, but before the entity is
                // added to the world on the next step.
                meteor.setSize(testSize);
                meteor.setHasAtmosphere(testAtmo);
                meteor.setTypeName(testTypeName);
                // The meteorite enters the world only on this call. Until then it is not part of
                // the world.
                cmdEntity.field_70170_p.func_72838_d(meteor);
                tell(sender, GREEN, "Test meteorite spawned -> "
                        + targ.func_177958_n() + " " + targ.func_177956_o() + " " + targ.func_177952_p()
                        + " | size:" + testSize
                        + " | " + (testAtmo ? "atmosphere" : "no atmosphere")
                        + " | type:" + testTypeName);
                break;
            default:
                throw new WrongUsageException(
                        "/disasters meteorite <add | remove | list | types | test>");
        }
    }

    // -------------------------------------------------------------------------
    // Tab-completion
    // -------------------------------------------------------------------------
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender,
                                           String[] args, @Nullable BlockPos targetPos) {
        // args.length counts the word being typed, so a length of 1 means the first word is being
        // completed and all eleven top-level words are offered.
        if (args.length == 1) return func_175762_a(args, SUBCOMMANDS);
        // Each block below tests the sub-command on its own and returns only on a matching length.
        // Any case that no block handles drops through to the empty list at the end.
        String sub = args[0].toLowerCase();

        // Dune mode completions
        if ("dune".equals(sub)) {
            // For dune, a length of 2 completes the action word. A length of 3 after remove offers
            // the dimensions that currently have dune entries.
            if (args.length == 2)
                return func_175762_a(args, DUNE_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (DuneData d : DuneRegistry.get(server).getAllDunes()) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
        }

        // Geyser mode completions
        if ("geyser".equals(sub)) {
            // For geyser, the type comes first, then the action, so the word positions are one
            // higher than for the other sub-commands.
            if (args.length == 2)
                return func_175762_a(args, GEYSER_TYPES);
            if (args.length == 3)
                return func_175762_a(args, GEYSER_ACTIONS);
            // Remove suggestions come only from entries of the typed geyser type, so "geyser ice
            // remove" offers only the dimensions that have ice geysers.
            if (args.length == 4 && "remove".equalsIgnoreCase(args[2])) {
                List<String> dims = new ArrayList<>();
                String gType = args[1].toLowerCase();
                for (GeyserData d : GeyserRegistry.get(server).getAll())
                    if (d.type.equals(gType)) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
        }

        // Hazard types that share the common add/remove/list/test pattern
        boolean isHazard = "ash".equals(sub) || "quake".equals(sub)
                        || "acidrain".equals(sub) || "lightning".equals(sub);

        // The four hazard names share one action list. Their remove suggestions are filtered by
        // hazard type, because they share one registry.
        if (isHazard) {
            if (args.length == 2)
                return func_175762_a(args, HAZARD_ACTIONS);
            // At length 3 after remove, only the dimensions registered for this hazard name are
            // suggested.
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                // Suggest dimension IDs that have this hazard registered
                List<String> dims = new ArrayList<>();
                // isHazard limits sub to the four hazard names.
                for (HazardData d : HazardRegistry.get(server).getAll())
                    if (d.type.equals(sub)) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
            // Quake test: magnitude suggestions  (args[1]="test", args[2]=mag)
            if (args.length == 3 && "quake".equals(sub) && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("3.0","4.0","5.0","5.5","6.0","7.0","8.0","9.0","9.9"));
        }

        // Volcano completes its action word and its remove dimensions, but suggests nothing for
        // add's rate.
        if ("volcano".equals(sub)) {
            if (args.length == 2)
                return func_175762_a(args, VOLCANO_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (VolcanoData d : VolcanoRegistry.get(server).getAll()) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
        }
        // Rockfall completes its three actions. At remove, its stored integers are converted to
        // strings for the suggestions.
        if ("rockfall".equals(sub)) {
            if (args.length == 2)
                return func_175762_a(args, ROCKFALL_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (int d : RockfallRegistry.get(server).getAll()) dims.add(String.valueOf(d));
                return func_175762_a(args, dims);
            }
        }

        // Toxic
        if ("toxic".equals(sub)) {
            // Toxic add gets fixed suggestions for both the dimension and the rate, in addition to
            // the remove dimensions read from the registry.
            if (args.length == 2)
                return func_175762_a(args, TOXIC_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (ToxicData d : ToxicRegistry.get(server).getAll()) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
            // toxic add <dim> <perMinute>
            if (args.length == 3 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("-30", "-31", "0", "1", "2"));
            // These five rates are all above zero, so each one passes the check in executeToxic's
            // add case.
            if (args.length == 4 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("0.5", "1.0", "2.0", "3.0", "5.0"));
        }
        // Solar flare
        if ("solarflare".equals(sub)) {
            // Solar flare follows the same pattern as toxic. Its rate suggestions go up to 6.0 per
            // hour.
            if (args.length == 2)
                return func_175762_a(args, SOLARFLARE_ACTIONS);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (SolarFlareData d : SolarFlareRegistry.get(server).getAll()) dims.add(String.valueOf(d.dim));
                return func_175762_a(args, dims);
            }
            // solarflare add <dim> <perHour>
            if (args.length == 3 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("-30", "-31", "0", "1", "2"));
            // These five per-hour values are all positive, so each one passes the check in
            // executeSolarFlare's add case.
            if (args.length == 4 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("0.5", "1.0", "2.0", "3.0", "6.0"));
        }

        // Meteorite
        if ("meteorite".equals(sub)) {
            // The meteorite lists are built on each completion call instead of being kept as
            // static fields like the other action lists.
            List<String> meteorActions = Arrays.asList("add", "remove", "list", "types", "test");
            List<String> meteorAtmo    = Arrays.asList("withair", "withnoair");
            if (args.length == 2)
                return func_175762_a(args, meteorActions);
            if (args.length == 3 && "remove".equalsIgnoreCase(args[1])) {
                List<String> dims = new ArrayList<>();
                for (PlanetData p : PlanetRegistry.get(server).getAllPlanets()) dims.add(String.valueOf(p.dim));
                return func_175762_a(args, dims);
            }
            // test [size] [withair|withnoair] [typeName]
            if (args.length == 3 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args,
                        Arrays.asList("1","2","3","4","5"));
            // At length 4 under test, the word being typed is args[3], the atmosphere override
            // that the test case reads.
            if (args.length == 4 && "test".equalsIgnoreCase(args[1]))
                return func_175762_a(args, meteorAtmo);
            // Type names are read from the config each time, using the same split at '=' as the
            // add validation, so the suggestions always match the current config.
            if (args.length == 5 && "test".equalsIgnoreCase(args[1])) {
                List<String> typeNames = new ArrayList<>();
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0) typeNames.add(entry.substring(0, eq).trim());
                }
                return func_175762_a(args, typeNames);
            }
            // Under add, the atmosphere word is args[6], which is the word being typed when
            // args.length is 7.
            if (args.length == 7 && "add".equalsIgnoreCase(args[1]))
                return func_175762_a(args, meteorAtmo);
            // Under add, the optional type name is args[7], the eighth word, which follows the
            // atmosphere word.
            if (args.length == 8 && "add".equalsIgnoreCase(args[1])) {
                // args: 0=meteorite 1=add 2=dim 3=perMin 4=minSize 5=maxSize 6=atmo 7=typeName
                List<String> typeNames = new ArrayList<>();
                for (String entry : HyperionConfig.meteoriteTypes) {
                    int eq = entry.indexOf('=');
                    if (eq >= 0) typeNames.add(entry.substring(0, eq).trim());
                }
                return func_175762_a(args, typeNames);
            }
        }

        // Reached for an unknown first word, or for any position no block above handles, such as
        // the rate in "dune add".
        return Collections.emptyList();
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /** Traces up to 5 blocks along the sender's look vector; returns null if entity unavailable. */
    @Nullable
    private RayTraceResult getLookTrace(ICommandSender sender) {
        return getLookTrace(sender, 5.0);
    }

    /** Traces up to {@code reach} blocks along the sender's look vector; returns null if no result. */
    @Nullable
    private RayTraceResult getLookTrace(ICommandSender sender, double reach) {
        // Returns null when the sender has no entity, which the volcano test treats as no target
        // and the meteorite test treats as a failure.
        Entity entity = sender.func_174793_f();
        if (entity == null) return null;
        // The ray starts at the entity's position, shifted up by func_70047_e().
        Vec3d start = new Vec3d(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v);
        Vec3d look  = entity.func_70040_Z();
        // The end point is reach blocks along the look vector, so a reach of 200 traces 200
        // blocks.
        Vec3d end   = start.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        // The trace result is returned as it is. Callers must check for null and for a BLOCK hit
        // type before reading its block position.
        return entity.field_70170_p.func_147447_a(start, end, false, false, true);
    }

    /**
     * The colour is placed in front of the text, so any formatting codes inside the text take
     * effect after it.
     */
    private static void tell(ICommandSender sender, TextFormatting color, String text) {
        sender.func_145747_a(new TextComponentString(color + text));
    }
}
