/*
 * Tests the marker blocks placed with /hyperiondis add on a fresh Game. marker places one at 2 63
 * 0, optionally powered by a redstone block beside it. setConfig rewrites an integer key in the
 * run's config and reloads it. The tests count particles, sounds and packets over long tick runs
 * and read health, effects, boss bars and action-bar text.
 */
package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Marker effects, spark fixing and steam repair, driven by the server tick. */
public class MarkersTest {

    /** A marker on the grass at 2 63 0; powered puts a redstone block beside it first. */
    private static Game marker(String type, boolean powered) throws Exception {
        Game game = new Game();
        if (powered) game.run("fill 3 63 0 3 63 0 minecraft:redstone_block");
        game.run("look 2 63 0", "/hyperiondis add " + type);
        return game;
    }

    private static void setConfig(Game game, String key, int value) throws Exception {
        Path cfg = game.runDir.toPath().resolve("config/symenex.cfg");
        String text = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
        // Replaces every I:key=digits entry; a key missing from the file is left as it is, and the
        // reload then sees no change.
        Files.write(cfg, text.replaceAll("I:" + key + "=\\d+", "I:" + key + "=" + value).getBytes(StandardCharsets.UTF_8));
        game.run("/hyperiondis reload");
    }

    @Test
    public void markersBurstOftenerWhenPoweredAndOnlyNearAPlayer() throws Exception {
        Game game = marker("sparks", false);
        // Unpowered bursts over 2000 ticks set the baseline; once the redstone block is in, the
        // same span must give over four times the particles.
        double idle = Game.number(game.run("tick 2000"), "particles ");
        game.run("fill 3 63 0 3 63 0 minecraft:redstone_block");
        String out = game.run("tick 2000");
        assertTrue(out, Game.number(out, "particles ") > 4 * idle);
        assertTrue(out, Game.number(out, "sounds ") > 0);

        out = game.run("tp 300 64 0", "tick 1000");
        assertEquals(out, 0, Game.number(out, "particles "), 0);
    }

    @Test
    public void steamJetsHiss() throws Exception {
        String out = marker("steam", true).run("tick 1000");
        assertTrue(out, Game.number(out, "particles ") > 0);
        assertTrue(out, Game.number(out, "sounds ") > 0);
    }

    @Test
    public void cryoJetsSlowAndHurtANearbyPlayer() throws Exception {
        Game game = marker("cryo", true);
        String out = "";
        // Ticks in steps of ten, up to 2000 ticks, until the cryo jet has hurt the player.
        for (int i = 0; i < 200 && !out.contains("health 19.5"); i++) out = game.run("tick 10");
        assertTrue(out, out.contains("health 19.5"));
        out = game.run("status");
        assertTrue(out, out.contains("effects: slowness 1"));
    }

    @Test
    public void shakesSendPacketShakeThatMovesTheCamera() throws Exception {
        Game game = marker("shake", true);
        String out = "";
        // Single ticks run, up to 2000, until one sends PacketShake; a nonzero roll in the next
        // status shows the camera moved.
        for (int i = 0; i < 2000 && !out.contains("PacketShake"); i++) out = game.run("tick");
        assertTrue(out, out.contains("PacketShake=1"));
        out = game.run("status");
        assertNotEquals(out, 0, Game.number(out, "roll "), 0);
    }

    @Test
    public void sparkFixTakes200TicksAndOneRedstoneAndCanBeCancelled() throws Exception {
        Game game = marker("sparks", false);
        // Walking ten blocks away cancels a job in progress and removes its boss bar; changing the
        // held item cancels one too.
        String out = game.run("hold minecraft:redstone 2", "use 2 63 0", "tp 10 64 0.5", "tick", "status");
        assertTrue(out, out.contains("[actionbar] ⚡ Fix cancelled."));
        assertTrue(out, out.contains("boss bars: \n"));

        out = game.run("tp 0.5 64 0.5", "use 2 63 0", "hold minecraft:stone", "tick");
        assertTrue(out, out.contains("[actionbar] ⚡ Fix cancelled."));

        out = game.run("hold minecraft:redstone 2", "use 2 63 0", "tick 100", "status");
        // Half done after 100 ticks with 5 s left, so the job takes 200 ticks.
        assertTrue(out, out.contains("boss bars: ⚡ Fixing spark... 5s 50%"));
        out = game.run("tick 100", "status", "use 2 63 0");
        assertTrue(out, out.contains("[actionbar] ⚡ Spark fixed! (1h)"));
        assertTrue(out, out.contains("held: 1 minecraft:redstone"));
        assertTrue(out, out.contains("[actionbar] ⚡ Already fixed."));
    }

    @Test
    public void aFixedSparkRestsUntilTheFixExpiresAndStopsShakes() throws Exception {
        Game game = marker("sparks", true);
        setConfig(game, "fixDurationTicks", 400);
        game.run("fill 3 63 5 3 63 5 minecraft:redstone_block", "look 2 63 5", "/hyperiondis add shake");
        // The job ends 200 ticks in and, with fixDurationTicks 400, holds to tick 600; the next
        // 150 ticks, to 350, show neither sparks nor the nearby shake's packet, and by 1350 sparks
        // are back.
        game.run("hold minecraft:redstone", "use 2 63 0", "tick 200");
        String out = game.run("tick 150");
        assertEquals(out, 0, Game.number(out, "particles "), 0);
        assertTrue(out, out.contains("packets {}"));

        out = game.run("tick 1000");
        assertTrue(out, Game.number(out, "particles ") > 0);
    }

    @Test
    public void aRepairedSteamVentVentsLessUntilTheRepairExpires() throws Exception {
        Game game = marker("steam", true);
        setConfig(game, "steamRepairDurationTicks", 2400);
        double full = Game.number(game.run("tick 2000"), "particles ");
        // With a 2400-tick repair ending about tick 200, the next 2000 ticks vent under a fifth as
        // much; the 2000 after that include expiry near 2600, so venting is back to over five
        // times the repaired rate.
        String out = game.run("hold minecraft:redstone", "use 2 63 0", "tick 200");
        assertTrue(out, out.contains("Steam pipe repaired!"));
        double repaired = Game.number(game.run("tick 2000"), "particles ");
        assertTrue(full + " vs " + repaired, repaired * 5 < full);
        double again = Game.number(game.run("tick 2000"), "particles ");
        assertTrue(again + " vs " + repaired, again > 5 * repaired);
    }
}
