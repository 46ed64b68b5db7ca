package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Meteorites fall and strike, shields hold, planets get them, and /hyperiondis meteorite answers. */
public class MeteoriteTest {

    /** Ticks one at a time until the impact sends its PacketShake: the tick line before it and its own. */
    private static String[] tickToImpact(Game game) throws Exception {
        String before = "", line = "";
        for (int i = 0; i < 300 && !line.contains("PacketShake=1"); i++) {
            before = line;
            line = game.run("tick");
        }
        return new String[] {before, line};
    }

    @Test
    public void testMeteoriteFallsDigsAndStrikes() throws Exception {
        Game game = new Game();
        String first = game.run("look 0 63 3", "/disasters meteorite test 2 withair rocky", "tick");
        assertTrue(first, first.contains("Test meteorite spawned -> 0 63 2 | size:2 | atmosphere | type:rocky"));
        assertTrue(first, first.contains("drawn {EntityMeteorite=1}"));
        String[] hit = tickToImpact(game);
        // The trail thickens as the meteorite speeds up.
        assertTrue(hit[0], Game.number(hit[0], "particles ") > 2 * Game.number(first, "particles "));
        assertTrue(hit[1], Game.number(hit[1], "blocks changed ") > 300);
        assertTrue(hit[1], Game.number(hit[1], "entities ") > 5);
        // With air the shockwave travels: nothing has reached the player yet.
        String status = game.run("status");
        assertTrue(status, status.contains("motion 0.000 -0.078 0.000, health 20.0"));
        String later = game.run("tick 10");
        assertTrue(later, Game.number(later, "health ") < 20);
        // The rocky core lies under the crater's centre, in the dirt layer.
        StringBuilder floor = new StringBuilder();
        for (int z = -6; z <= 8; z++) floor.append(game.run("block 0 61 " + z));
        assertTrue(floor.toString(), floor.toString().matches("(?s).*minecraft:(stone|cobblestone|gravel)\n.*"));
        // Some outer-rim columns burn: fire on their bowl floor, where the grass was.
        StringBuilder rim = new StringBuilder();
        for (int x = -12; x <= 12; x++)
            for (int z = -10; z <= 14; z++) rim.append(game.run("block " + x + " 63 " + z));
        assertTrue(rim.toString(), rim.toString().contains("minecraft:fire"));
    }

    @Test
    public void withoutAirTheShockwavePushesAtOnce() throws Exception {
        Game game = new Game();
        game.run("look 0 63 12", "/disasters meteorite test 2 withnoair");
        tickToImpact(game);
        String status = game.run("status");
        assertFalse(status, status.contains("motion 0.000 -0.078 0.000"));
    }

    @Test
    public void shieldBlocksStopTheCrater() throws Exception {
        Game game = new Game();
        game.run("/hyperiondis shield add minecraft:gold_block", "fill -2 63 -6 2 63 16 minecraft:gold_block",
                "look 0 63 3", "/disasters meteorite test 2 withnoair");
        // An impact on a shield block digs nothing and throws nothing.
        String hit = tickToImpact(game)[1];
        assertTrue(hit, hit.contains("blocks changed 0,") && hit.contains("entities 1,"));

        // Obsidian (a config shield) inside the crater keeps the dirt below it.
        game.run("fill -2 63 -6 2 63 16 minecraft:grass", "fill 3 62 2 3 62 2 minecraft:obsidian", "tp 0.5 64 0.5",
                "look 0 63 3", "/disasters meteorite test 3 withnoair");
        tickToImpact(game);
        String out = game.run("block 3 62 2", "block 3 61 2");
        assertTrue(out, out.contains("[block] 3 62 2 minecraft:obsidian\n[block] 3 61 2 minecraft:dirt"));
    }

    @Test
    public void aRegisteredDimensionGetsMeteoritesWhileAPlayerIsThere() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters meteorite add 1 60 1 1 withnoair", "tick 100");
        assertTrue(out, out.contains("entities 1,"));
        out = game.run("/disasters meteorite add 0 60 1 1 withnoair", "tick 200");
        assertTrue(out, out.contains("drawn {EntityMeteorite="));
        assertTrue(out, Game.number(out, "blocks changed ") > 0);
        out = game.run("/disasters meteorite remove 0", "tick 200", "tick 200");
        assertTrue(out, out.endsWith("particles 0, sounds 0, packets {}, drawn {}, entities 1, health 20.0\n"));
    }

    @Test
    public void aMeteoriteStillFlyingAfter1800TicksIsRemovedWithAWarning() throws Exception {
        Game game = new Game();
        // At the world's edge, with the ground on its path cleared, it falls past the loaded blocks.
        String out = game.run("tp 1023.5 64 0.5", "look 1021 63 0", "/disasters meteorite test 1 withnoair",
                "fill 1008 0 -1 1023 63 1 minecraft:air", "tick 1800");
        assertFalse(out, out.contains("timed out"));
        out = game.run("tick");
        assertTrue(out, out.contains("[log] WARN symenex EntityMeteorite timed out at "));
        assertTrue(out, out.contains("entities 1,"));
    }

    @Test
    public void hyperiondisMeteoriteIsDispatched() throws Exception {
        Game game = new Game();
        String out = game.run("/hyperiondis meteorite add -2 2 1 3 withair rocky", "/hyperiondis meteorite list",
                "/hyperiondis meteorite types", "look 0 63 3", "/hyperiondis meteorite test 1", "tick",
                "/hyperiondis meteorite remove -2", "/hyperiondis meteorite list");
        assertTrue(out, out.contains("Registered meteorite strikes for dim -2 | 2.0/min | size 1-3 | atmosphere | type: rocky"));
        assertTrue(out, out.contains("dim:-2  2.0/min  size:1-3  atmosphere  type:rocky"));
        assertTrue(out, out.contains("rocky → 5%minecraft:gravel,55%minecraft:stone,40%minecraft:cobblestone"));
        assertTrue(out, out.contains("Test meteorite spawned → 0 63 2 | size:1 | no atmosphere | type:default"));
        assertTrue(out, out.contains("drawn {EntityMeteorite=1}"));
        assertTrue(out, out.contains("Removed meteorite config for dim -2.\n[chat] No planets registered."));
        assertEquals("[tab] add remove list types test\n", game.run("tab /hyperiondis meteorite "));
    }
}
