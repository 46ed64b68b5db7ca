/*
 * Holds the mod's tunable settings as public static fields that Forge's annotation-based config
 * system binds to the "symenex" config file, so other code reads them directly with no getters.
 * The range annotations bound the numeric values Forge accepts for each field. The nested
 * EventHandler pushes edits made in the in-game config screen back into these fields once that
 * screen saves changes for this mod id.
 */
package com.symenex;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * The modid here must match the "symenex" string that EventHandler checks and syncs, or saved GUI
 * edits would never reach these fields.
 */
@Config(modid = "symenex")
public class HyperionConfig {

    /**
     * The 200-tick floor means a fix lasts at least 10 seconds, since 200 / 20 = 10.
     */
    @Config.Comment(
        "How long a spark fix lasts, in ticks (20 ticks = 1 second). Default: 72000 = 1 hour."
    )
    @Config.RangeInt(min = 200)
    public static int fixDurationTicks = 72000;

    /**
     * Uses the same tick unit and 200-tick floor as fixDurationTicks, but it is a separate field,
     * so the two durations can be tuned apart.
     */
    @Config.Comment({
        "How long a steam-pipe repair lasts, in ticks (20 ticks = 1 second). Default: 72000 = 1 hour.",
        "While repaired the steam still vents, but at ~25% intensity and 4× lower frequency.",
        "After this duration the pipe deteriorates back to full leak."
    })
    @Config.RangeInt(min = 200)
    public static int steamRepairDurationTicks = 72000;

    /**
     * The floor of 100 keeps the cap from dropping below a small room's volume.
     */
    @Config.Comment(
        "Maximum interior air-block volume for a sealed room. " +
        "Rooms whose BFS visits this many blocks are considered open to space. " +
        "Default: 10000."
    )
    @Config.RangeInt(min = 100)
    public static int maxVolumeBlocks = 10000;

    /**
     * Together with maxVolumeBlocks this sets the worst-case recalc time: a BFS that runs up to
     * the default 10000-block cap at 500 blocks per tick spans 10000 / 500 = 20 ticks, one second.
     */
    @Config.Comment(
        "How many BFS blocks the incremental recalculation processes per server tick. " +
        "Higher = faster recalc but more tick overhead. Default: 500."
    )
    @Config.RangeInt(min = 10)
    public static int bfsBlocksPerTick = 500;

    /**
     * No range annotation applies, so the list may be emptied; the defaults hold five IDs.
     */
    @Config.Comment({
        "Block IDs that the BFS treats as passable (like air), allowing air to flow",
        "through vents and connect adjacent rooms. Add entries as 'modid:blockname'.",
        "You can also add IDs at runtime with /hyperiondis vent add."
    })
    public static String[] ventBlocks = {
        "avp:ceilingfan",
        "avp:ceilinggrill",
        "avp:ceilinggrillstairs",
        "avp:ceiling_grill_slab",
        "avp:ceilingvent"
    };

    /**
     * The default holds a single dimension; any dimension not listed gets the non-space behaviour
     * described above.
     */
    @Config.Comment({
        "Dimension IDs that are considered outer space.",
        "In space dimensions: vacuum leaks cause suction + zero-gravity ejection (player floats for 15 s).",
        "In non-space dimensions (planets / moons with atmosphere): leaks cause fast suction and",
        "a strong outward ejection impulse, but gravity remains — no floating.",
        "Example: -2 = GalactiCraft space station / space dimension."
    })
    public static int[] spaceDimensions = { -2 };

    /**
     * The defaults hold six IDs, all under one namespace.
     */
    @Config.Comment({
        "Block IDs that are FORCED non-sealable: they will never form hull boundaries",
        "and breaking them will never trigger a vacuum leak, even if isFullCube() is true.",
        "Use this for cables, wires, pipes and other non-structural blocks that should",
        "be completely transparent to the pressurisation system.",
        "IC2 cable IDs are pre-loaded; add more with /hyperiondis nonseal add."
    })
    public static String[] nonSealableBlocks = {
        "ic2:cable",
        "ic2:glass_fibre_cable",
        "ic2:glass_fibre_cable_covered",
        "ic2:block_i_c2_fence",
        "ic2:block_mining_pipe",
        "ic2:block_scaffold"
    };

    /**
     * At the default of 0.10 blocks/tick the meteorite starts at 0.10 × 20 = 2 blocks per second.
     */
    @Config.Comment({
        "Initial fall speed of a meteorite at the moment it spawns, in blocks/tick.",
        "Keeping this low creates the 'distant, slow-moving object' illusion.",
        "The meteorite accelerates from this speed toward a very high impact velocity.",
        "Default: 0.10  (range 0.01 – 2.0)"
    })
    @Config.RangeDouble(min = 0.01, max = 2.0)
    public static double meteoriteInitialSpeed = 0.10;

    /**
     * Worked through the stated formula, a size-5 meteorite at the default gets 0.040 × (1 + 5 ×
     * 0.2) = 0.080 blocks/tick².
     */
    @Config.Comment({
        "Base acceleration of the meteorite per tick, in blocks/tick².",
        "Larger meteorites get a size bonus on top of this: accel × (1 + size × 0.2).",
        "Higher values = faster build-up, more dramatic impact.",
        "Default: 0.040  (range 0.001 – 0.5)"
    })
    @Config.RangeDouble(min = 0.001, max = 0.5)
    public static double meteoriteAcceleration = 0.040;

    /**
     * The defaults hold two block IDs.
     */
    @Config.Comment({
        "Block registry IDs that are IMMUNE to meteorite impacts.",
        "These blocks are never destroyed by a crater.",
        "When the crater excavation reaches one, it stops digging in that column —",
        "everything below/behind the shield block is fully protected.",
        "If the meteorite's direct impact point IS a shield block, the impact is",
        "completely absorbed: no crater, no shockwave, no ejecta.",
        "Add any block with its full registry ID: 'modid:blockname'.",
        "Add more at runtime with /hyperiondis shield add."
    })
    public static String[] meteoriteShieldBlocks = {
        "minecraft:obsidian",
        "minecraft:bedrock"
    };

    /**
     * The weights in each default entry add up to exactly 100 (22+39+39, 5+55+40, 3+47+50), which
     * is why each weight reads directly as a percentage.
     */
    @Config.Comment({
        "Meteorite composition types used by the meteorite system.",
        "Format: 'typeName=weight%modid:block1,weight%modid:block2,...'",
        "  weight = integer (1-100). Blocks without a weight prefix use weight=1.",
        "  Example: '2%minecraft:gold_block' means ~2% of the meteorite is gold.",
        "The type name is referenced when registering a planet with /hyperiondis meteorite add.",
        "Netherrack is included in the default type because it catches fire on atmosphere planets.",
        "Add custom types by appending new entries; reference them by name in the meteorite command."
    })
    public static String[] meteoriteTypes = {
        "default=22%minecraft:gold_ore,39%minecraft:stone,39%minecraft:netherrack",
        "rocky=5%minecraft:gravel,55%minecraft:stone,40%minecraft:cobblestone",
        "metallic=3%minecraft:gold_ore,47%minecraft:iron_ore,50%minecraft:obsidian"
    };

    /**
     * With the default of 2300, looping needs a storm of at least 2300 + 100 = 2400 ticks, two
     * minutes.
     */
    @Config.Comment({
        "Length of the dune_wind.ogg file in ticks (20 ticks = 1 second).",
        "The looping sound will restart this many ticks after it starts, so the",
        "OGG tail / fade-out is never heard.  Set this to match your actual OGG",
        "length: e.g. a 2-minute file = 2400 ticks, a 1:55 file = 2300 ticks.",
        "Looping only activates when the storm duration is at least duneSoundLoopTicks + 100.",
        "Default: 2300  (1 min 55 sec)"
    })
    @Config.RangeInt(min = 200)
    public static int duneSoundLoopTicks = 2300;

    /**
     * Watches for config GUI saves and syncs the new values for this mod.
     */
    public static class EventHandler {
        /**
         * Runs only if an instance of this class is registered on the Forge event bus.
         */
        @SubscribeEvent
        public void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
            // The event fires for every mod's config screen, so the mod id is checked first.
            if ("symenex".equals(event.getModID())) {
                // Re-reads this mod's config into the static fields above, so callers see the new
                // values on their next read.
                ConfigManager.sync("symenex", Config.Type.INSTANCE);
            }
        }
    }
}
