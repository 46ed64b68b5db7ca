/*
 * Checks what the client shows by typing console lines into a fresh Game per test and reading the
 * printed text. Status lines report fog colour and density, playing sounds and the overlay's
 * vertex count and alpha, and tick lines count the packets sent.
 */
package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the client shows: fog, sublimation tint, dust storm fog and sound, solar flare glare. */
public class ClientEffectsTest {

    /**
     * The status fog with no effect in force; seeing it proves an effect has ended or never
     * reached the player.
     */
    private static final String DEFAULT_FOG = "fog 0.750 0.850 1.000 density 0.0000";

    @Test
    public void testfogTintsThePlayerInsideTheBandUntilItEnds() throws Exception {
        Game game = new Game();
        String out = game.run("/hyperiondis testfog 3 255 0 0 0.8 0 255", "tick 40", "status");
        assertTrue(out, Game.number(out, "fog ") > 0.9);
        assertTrue(out, Game.number(out, "density ") > 0);
        // Sixty more ticks, a hundred in all, outlast a fog started with 3, so the default
        // returns.
        out = game.run("tick 60", "status");
        assertTrue(out, out.contains(DEFAULT_FOG));

        // With the last two arguments at 200 255 the player's height lies outside the band, so no
        // fog applies even mid-duration.
        out = game.run("/hyperiondis testfog 30 255 0 0 0.8 200 255", "tick 40", "status");
        assertTrue(out, out.contains(DEFAULT_FOG));
        out = game.run("/hyperiondis testfog 30 255 0 0 0.8 0 255", "tick 40", "/hyperiondis testfog stop", "tick 60", "status");
        assertTrue(out, out.contains("Fog stopped."));
        assertTrue(out, out.contains(DEFAULT_FOG));

        // Each argument is range-checked: the colour component tops out at 255 and the fifth
        // argument at 1.00.
        out = game.run("/hyperiondis testfog 3 256 0 0 0.8 0 255", "/hyperiondis testfog 3 255 0 0 1.5 0 255");
        assertTrue(out, out.contains("The number you have entered (256) is too big, it must be at most 255"));
        assertTrue(out, out.contains("The number you have entered (1.50) is too big, it must be at most 1.00"));
    }

    @Test
    public void dimensionFogFollowsThePlayerInAndOut() throws Exception {
        Game game = new Game();
        // Registers dimension -2's atmosphere by reflection on this game's own class loader, as
        // another mod would.
        game.type("com.symenex.handler.PlanetAtmosphereRegistry")
                .getMethod("register", int.class, float.class, float.class, float.class, float.class, float.class, float.class)
                .invoke(null, -2, 0f, 0f, 1f, 0.5f, 0f, 255f);
        String out = game.run("/hyperiondis fog add 0 0 255 0 0.6 0 255", "tick 60", "status");
        // The label includes the red component, so number reads the green one after 0.112.
        assertTrue(out, Game.number(out, "fog 0.112 ") > 0.9);
        out = game.run("tp 0.5 64 0.5 -1", "tick 60", "status");
        assertTrue(out, out.contains(DEFAULT_FOG));
        out = game.run("tp 0.5 64 0.5 -2", "tick 60", "status", "stop");
        assertTrue(out, out.contains("fog 0.112 0.127 1.000"));

        // A second Game on the same run directory starts after the stop, so the dim 0 fog must
        // have been saved and reloaded.
        out = new Game(game.runDir).run("tick 60", "status");
        assertTrue(out, Game.number(out, "fog 0.112 ") > 0.9);
    }

    @Test
    public void sublimationBurnsAndTintsByDayOnly() throws Exception {
        Game game = new Game();
        String out = game.run("/hyperiondis sublimation add 0 255 0 0 1", "tick 40", "status");
        assertTrue(out, out.contains("packets {PacketSublimation=1}"));
        assertEquals(out, 18, Game.number(out, "health "), 0);
        assertTrue(out, Game.number(out, "fog ") > 0.8 && !out.contains(DEFAULT_FOG));

        // At time 13000 the packet still goes out but health stays at 18, so the burn needs
        // daylight.
        out = game.run("time 13000", "tick 40", "status");
        assertTrue(out, out.contains("packets {PacketSublimation=1}"));
        assertEquals(out, 18, Game.number(out, "health "), 0);

        out = game.run("/hyperiondis sublimation remove 0", "time 0", "/hyperiondis sublimation test 2", "tick 30");
        assertTrue(out, out.contains("[Sublimation] Test started"));
        assertTrue(out, out.contains("packets {PacketSublimation=1}"));
        out = game.run("tick 20");
        assertTrue(out, out.contains("packets {PacketSublimation=1}"));
    }

    @Test
    public void aDustStormFogsAndHowlsThenFades() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters dune test 1", "tick 600", "status");
        // After 600 ticks the storm is at full strength: density 0.09 and the wind at volume 1.
        assertTrue(out, out.contains("density 0.0900"));
        assertTrue(out, out.contains("sounds playing: symenex:dune_wind volume 1.00"));
        // By 1205 ticks a PacketDune has gone out and the wind is fading; forty ticks later no
        // sound plays.
        out = game.run("tick 605", "status");
        assertTrue(out, out.contains("PacketDune=1"));
        assertTrue(out, Game.number(out, "dune_wind volume ") < 0.5);
        out = game.run("tick 40", "status");
        assertTrue(out, out.contains("sounds playing: \n"));
    }

    @Test
    public void aSolarFlareGlaresWithItsIntensity() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters solarflare test", "tick 3", "status");
        double early = Game.number(out, "vertices alpha ");
        out = game.run("tick 2", "status");
        assertTrue(out, out.contains("overlay 4 vertices"));
        // The alpha rises between tick 3 and tick 5, so the glare grows with the flare; 160 ticks
        // later the quad is gone.
        assertTrue(out, Game.number(out, "vertices alpha ") > early && early > 0);
        out = game.run("tick 160", "status");
        assertTrue(out, out.contains("overlay 0 vertices"));
    }
}
