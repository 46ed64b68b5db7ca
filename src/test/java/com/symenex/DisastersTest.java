/*
 * Drives /disasters through a fresh Game per test and checks the printed tick lines: particles,
 * sounds, packets, blocks changed, entity count and the player's health. Each disaster runs both
 * from its test action and from add with a dimension and rate, which the server tick then runs.
 * The last tests check that registrations wait for a player in their dimension and that test
 * actions refuse the server console.
 */
package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The per-dimension disasters of /disasters run by their test actions and at their registered rates. */
public class DisastersTest {

    @Test
    public void ashAndAcidRainFallAroundPlayersAndAcidHurtsUnderTheSky() throws Exception {
        Game game = new Game();
        assertTrue(Game.number(game.run("/disasters ash test", "tick"), "particles ") > 0);
        assertTrue(Game.number(game.run("/disasters acidrain test", "tick"), "particles ") > 0);
        assertTrue(Game.number(game.run("/disasters ash add 0 1", "tick"), "particles ") > 0);
        String out = game.run("/disasters ash remove 0", "/disasters acidrain add 0 1", "tick 77", "status");
        // Three single ticks plus 77 bring the time to 80, by which point acid rain has cost half
        // a heart and applied poison.
        assertTrue(out, out.contains("time 80") && out.contains("health 19.5") && out.contains("poison 1"));
        // A stone roof at y 67 shelters the player: to time 160 nothing changes and health stays
        // at 19.5; tick 0 prints a line without advancing time.
        out = game.run("fill -3 67 -3 3 67 3 minecraft:stone", "tick 0", "tick 80");
        assertTrue(out, out.contains("time 160, blocks changed 0, particles 0") && out.endsWith("health 19.5\n"));
    }

    @Test
    public void quakeShakesPushesOpensAFissureFromM4AndDropsCeilingsWhereRockfallIsOn() throws Exception {
        Game game = new Game();
        // Magnitude 3.9 shakes (one PacketShake) without changing blocks, while the pos values in
        // the three status lines must differ, so the player was pushed.
        String out = game.run("/disasters quake test 3.9", "tick 40", "status", "tick 10", "status", "tick 10", "status", "tick 100");
        assertTrue(out, out.contains("PacketShake=1") && !out.matches("(?s).*blocks changed [1-9].*"));
        Set<String> positions = new HashSet<>();
        for (Matcher m = Pattern.compile("pos [-0-9. ]+").matcher(out); m.find();) positions.add(m.group());
        assertTrue(out, positions.size() > 1);
        assertTrue(Game.number(game.run("/disasters quake test 4", "tick 160"), "blocks changed ") > 0);
        // The dirt roof at y 68 survives a 3.9 quake until rockfall is added for dim 0; then the
        // next quake drops it, and dirt turns up at 0 64 0.
        out = game.run("tp 0.5 64 0.5", "fill -4 68 -4 4 68 4 minecraft:dirt", "/disasters quake test 3.9", "tick 160",
                "block 0 68 0", "/disasters rockfall add 0", "/disasters quake test 3.9", "tick 160", "block 0 68 0", "block 0 64 0");
        assertTrue(out, out.contains("[block] 0 68 0 minecraft:dirt\n"));
        assertTrue(out, out.contains("[block] 0 68 0 minecraft:air\n[block] 0 64 0 minecraft:dirt\n"));
    }

    @Test
    public void lightningStrikesNearThePlayer() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters lightning test", "tick");
        // One strike plays one sound, sends a global-entity spawn packet and brings the entity
        // count to 2.
        assertTrue(out, out.contains("sounds 1") && out.contains("SPacketSpawnGlobalEntity=1") && out.contains("entities 2"));
        out = game.run("tick 5", "/disasters lightning add 0 1200", "tick");
        assertTrue(out, out.contains("entities 1, health") && out.contains("entities 2, health"));
    }

    @Test
    public void toxicBurstPoisonsAndHurtsAPlayerInRangeUntilItEnds() throws Exception {
        Game game = new Game();
        // 200 ticks matches ActiveToxic.DURATION_TICKS: health is down to 15 with poison but no
        // nausea; 100 ticks later there are no particles and no further damage.
        String out = game.run("/disasters toxic test", "tick 200", "status", "tick 100");
        assertTrue(out, out.contains("health 15.0\n[status]") && out.contains("poison 1") && out.contains("nausea 0"));
        assertTrue(out, out.contains("particles 0") && out.endsWith("health 15.0\n"));
        assertTrue(Game.number(game.run("/disasters toxic add 0 1200", "tick"), "particles ") > 0);
    }

    @Test
    public void solarFlareReachesEveryPlayerAndBurnsOnlyUnderTheSky() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters solarflare test", "tick", "fill -3 67 -3 3 67 3 minecraft:stone",
                "/disasters solarflare test", "tick");
        // Splitting on the full tick line counts its matches; two means both flares reached the
        // player and left health at 17.0, so the roofed second one did no damage.
        assertEquals(out, 2, out.split("PacketSolarFlare=1}, drawn \\{}, entities 1, health 17.0\n", -1).length - 1);
    }

    @Test
    public void geysersRunTheirTimelinesAndLavaNeedsLava() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters geyser lava test", "/disasters geyser ice test", "tick 15", "tick 60", "tick 20", "tick 5");
        assertTrue(out, out.contains("No exposed lava found within 80 blocks of your position."));
        String[] ticks = out.substring(out.indexOf("[tick]")).split("\n+");
        // The ice geyser's timeline is 120 particles and 2 sounds in the first 15 ticks, 7020 in
        // the next 60, some in the next 20 and none in the last 5.
        assertTrue(out, ticks[0].contains("particles 120, sounds 2") && ticks[1].contains("particles 7020"));
        assertTrue(out, Game.number(ticks[2], "particles ") > 0 && ticks[3].contains("particles 0"));
        assertTrue(Game.number(game.run("/disasters geyser ice add 0 1200", "tick"), "particles ") > 0);
        // A lava ring from -9 to 9 around a grass square from -4 to 4 gives the lava test exposed
        // lava, and five starts set the player burning within 40 ticks.
        out = game.run("/disasters geyser ice remove 0", "tp 0.5 64 0.5", "fill -9 63 -9 9 63 9 minecraft:lava",
                "fill -4 63 -4 4 63 4 minecraft:grass", "/disasters geyser lava test", "/disasters geyser lava test",
                "/disasters geyser lava test", "/disasters geyser lava test", "/disasters geyser lava test", "tick 40", "status");
        assertTrue(out, out.contains("Test LAVA geyser started (lava vent found).") && out.contains("burning"));
        out = game.run("tick 300", "status", "/disasters geyser lava add 0 1200", "tick 60", "status");
        // indexOf finds the first burning, so the status after 300 ticks must not show it: the
        // burn wore off and the registered geyser lit the player again.
        assertTrue(out, out.indexOf("burning") > out.indexOf("[chat] Registered LAVA"));
    }

    @Test
    public void volcanoBuildsItsConeThenErupts() throws Exception {
        Game game = new Game();
        String out = game.run("look 40 63 0", "/disasters volcano test", "tick 10", "block 31 63 0", "break 35 63 0", "tick 50");
        assertTrue(out, out.contains("Test VOLCANO started at x:31 z:0") && out.contains("[block] 31 63 0 minecraft:lava"));
        assertTrue(out, out.contains("ticks 50, time 60,") && out.contains("sounds 3,"));
        out = game.run("tick 540", "block 31 70 0", "block 31 80 0");
        assertTrue(out, !out.contains("31 70 0 minecraft:air") && out.contains("31 80 0 minecraft:air"));
        // 599 more ticks bring the time to 1199, and the tick reaching 1200 erupts: a PacketShake
        // goes out and the block at y 80 is filled.
        out = game.run("tick 599", "block 31 64 0", "block 31 65 0", "block 31 66 0", "block 31 67 0", "block 31 68 0",
                "block 31 80 0", "tick");
        assertTrue(out, out.contains("minecraft:grass") && out.contains("PacketShake=1"));
        assertFalse(out, out.contains("31 80 0 minecraft:air"));
        List<String> crater = new ArrayList<>();
        for (int y = 82; y <= 91; y++) crater.add("block 31 " + y + " 0");
        assertTrue(game.run(crater.toArray(new String[0])).contains("minecraft:lava"));
        assertTrue(Game.number(game.run("/disasters volcano add 0 3600", "tick 21"), "blocks changed ") > 0);
    }

    @Test
    public void duneStormTellsPlayersInRangeLaysSandAndStops() throws Exception {
        Game game = new Game();
        List<String> grid = new ArrayList<>();
        // Sand lines every second block from -61 to 61 in both directions lay a lattice of sand
        // around the player.
        for (int i = -61; i <= 61; i += 2) {
            grid.add("fill " + i + " 64 -61 " + i + " 64 61 minecraft:sand");
            grid.add("fill -61 64 " + i + " 61 64 " + i + " minecraft:sand");
        }
        grid.add("tick 0");
        game.run(grid.toArray(new String[0]));
        String out = game.run("/disasters dune test 1", "tick", "tp 200 64 0", "tick", "tp 0.5 64 0.5", "tick 198");
        String[] ticks = out.substring(out.indexOf("[tick]")).split("\n+");
        assertTrue(out, ticks[0].contains("PacketDune=1") && ticks[1].contains("PacketDune=1") && ticks[2].contains("PacketDune=1"));
        assertTrue(out, Game.number(ticks[2], "blocks changed ") > 0);
        // Time 1199 (200 earlier ticks plus 999) passes with no packets; the tick reaching 1200
        // sends one more PacketDune as the storm stops.
        ticks = game.run("tick 999", "tick").split("\n+");
        assertTrue(ticks[0], ticks[0].contains("time 1199,") && ticks[0].contains("packets {}"));
        assertTrue(ticks[1], ticks[1].contains("packets {PacketDune=1}"));
    }

    @Test
    public void registeredDisastersWaitForAPlayerInTheirDimension() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters quake add -1 60 3 3", "/disasters solarflare add -1 3600",
                "/disasters dune add -1 3600 1", "tick 30");
        assertTrue(out, out.contains("packets {}"));
        out = game.run("tp 0.5 64 0.5 -1", "tick 30");
        assertTrue(out, out.contains("packets {PacketDune=1, PacketShake=1, PacketSolarFlare=1}"));
    }

    @Test
    public void testActionsNeedAPlayer() throws Exception {
        Game game = new Game();
        String out = game.run("server /disasters ash test", "server /disasters quake test", "server /disasters acidrain test",
                "server /disasters lightning test", "server /disasters toxic test", "server /disasters solarflare test",
                "server /disasters geyser ice test", "server /disasters geyser lava test", "server /disasters volcano test",
                "server /disasters dune test");
        // The server prefix types at the server console, and all ten actions must answer with the
        // player-only message.
        assertEquals(out, 10, out.split("\\[server\\] Must be run by a player\\.", -1).length - 1);
    }
}
