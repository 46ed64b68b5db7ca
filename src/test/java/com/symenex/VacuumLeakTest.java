/*
 * Checks sealed-room detection and vacuum leaks by building a stone box with Game console lines,
 * marking a point inside it and reading the vacleak reports, the region list and the player's
 * status. ROOM and room() give each test the same box. Restart cases reopen a Game on the same
 * runDir after 'stop'. The shell is 5 x 5 x 5 around a 3 x 3 x 3 hollow, giving 27 interior air
 * blocks and 54 boundary blocks (6 faces of 9 blocks each; edges and corners touch no interior
 * block).
 */
package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sealed rooms and vacuum leaks: the vacleak, vent, seal and nonseal commands and the leak handler. */
public class VacuumLeakTest {

    /** A stone shell 5 x 5 x 5 with 27 air blocks inside; the player stands inside and marks it. */
    private static final String[] ROOM = { "fill 5 64 5 9 68 9 minecraft:stone", "fill 6 65 6 8 67 8 minecraft:air",
            "tp 7.5 65 7.5", "/hyperiondis vacleak room inside" };

    /**
     * The given lines run before ROOM, so ROOM's fill, tp and inside mark always come last.
     */
    private static Game room(String... before) throws Exception {
        Game game = new Game();
        game.run(before);
        game.run(ROOM);
        return game;
    }

    @Test
    public void vacleakCommandsFindTheSealAndKeepALockedRegion() throws Exception {
        Game game = room();
        // Clearing wall block 9 66 7 opens a hole into the outside, which turns the second
        // recalculation into UNSEALED.
        String out = game.run("/hyperiondis vacleak room recalculate", "fill 9 66 7 9 66 7 minecraft:air",
                "/hyperiondis vacleak room recalculate", "/hyperiondis vacleak room save",
                "/hyperiondis vacleak room effectbypass Player", "/hyperiondis vacleak room effectbypass Nobody", "stop");
        assertTrue(out, out.contains("[VacLeak] SEALED — interior: 27 blocks, boundary: 54 blocks."));
        assertTrue(out, out.contains("[VacLeak] UNSEALED — room exceeds volume limit or has no valid interior air."));
        assertTrue(out, out.contains("[VacLeak] Region 'room' geometry locked (27 air, 54 boundary)."));
        assertTrue(out, out.contains("[EffectBypass] Player is now bypassed in 'room'."));
        assertTrue(out, out.contains("Player 'Nobody' is not online."));

        // The reopened game still reports the region as locked, with its counts and one bypassed
        // player, so save and effectbypass reach disk before 'stop'.
        out = new Game(game.runDir).run("/hyperiondis vacleak room list", "/hyperiondis vacleak room unlock",
                "/hyperiondis vacleak list", "/hyperiondis vacleak room remove 1", "/hyperiondis vacleak ghost save",
                "/hyperiondis vacleak room remove 0", "/hyperiondis vacleak room recalculate",
                "/hyperiondis vacleak room delete", "/hyperiondis vacleak room delete", "/hyperiondis vacleak list");
        assertTrue(out, out.contains("Dim: 0  Status: UNSEALED [LOCKED]  Air: 27  Boundary: 54  Bypassed: 1 player(s)\n[chat]   [0] 7.5  66.0  7.5"));
        assertTrue(out, out.contains("[VacLeak] Region 'room' unlocked. BFS queued"));
        assertTrue(out, out.contains("[room] dim:0  pts:1  air:27  calculating…"));
        // Only index 0 exists, so removing index 1 is refused and the point is kept until "remove
        // 0".
        assertTrue(out, out.contains("Index out of range. Valid: 0 – 0"));
        assertTrue(out, out.contains("No region named 'ghost'."));
        assertTrue(out, out.contains("[VacLeak] Removed inside point #0 (7.5  66.0  7.5) from 'room'."));
        assertTrue(out, out.contains("No inside points defined. Add one with: /hyperiondis vacleak room inside"));
        // The second delete finds nothing, which gives the "No region named" line right after the
        // deletion.
        assertTrue(out, out.contains("[VacLeak] Region 'room' deleted.\n[chat] [VacLeak] No region named 'room'."));
        assertTrue(out, out.contains("No vacuum leak regions defined."));
    }

    @Test
    public void ventSealAndNonsealChangeWhatTheSearchCounts() throws Exception {
        // A glass block in the floor (grass below it) and a slab in a wall.
        String out = room().run("fill 7 64 7 7 64 7 minecraft:glass", "fill 9 66 7 9 66 7 minecraft:stone_slab",
                "/hyperiondis vacleak room recalculate", "hold minecraft:stone_slab", "/hyperiondis seal add",
                "/hyperiondis vacleak room recalculate", "/hyperiondis nonseal add minecraft:glass",
                "/hyperiondis vacleak room recalculate", "look 7 64 7", "/hyperiondis vent add",
                "/hyperiondis vacleak room recalculate");
        // Splitting on the SEALED prefix gives five pieces, so exactly four recalculations report
        // sealed, and counts[i] begins with the i-th report.
        String[] counts = out.split("\\[VacLeak\\] SEALED — ");
        assertEquals(out, 5, counts.length);
        // With the slab in the wall the boundary is 53. Adding the slab to the seal list makes it
        // 54, and marking the floor glass non-sealing brings it back to 53.
        assertTrue(out, counts[1].startsWith("interior: 27 blocks, boundary: 53 blocks."));
        assertTrue(out, counts[2].startsWith("interior: 27 blocks, boundary: 54 blocks."));
        assertTrue(out, counts[3].startsWith("interior: 27 blocks, boundary: 53 blocks."));
        assertTrue(out, out.contains("[Vent] Added 'minecraft:glass'."));
        // Once the glass is a vent the interior grows to 28 and the boundary is 54 again.
        assertTrue(out, counts[4].startsWith("interior: 28 blocks, boundary: 54 blocks."));
    }

    @Test
    public void aBrokenHullPullsThePlayerOutAndAPlacedBlockSealsAgain() throws Exception {
        Game game = room();
        // While bypassed the player stays at the marked spot after the hull breaks, yet the region
        // still turns UNSEALED.
        String out = game.run("/hyperiondis vacleak room recalculate", "/hyperiondis vacleak room effectbypass Player",
                "break 9 66 7", "tick 1", "/hyperiondis vacleak list", "tick 30", "status", "/hyperiondis vacleak list");
        assertTrue(out, out.contains("air:27  calculating…"));
        assertTrue(out, out.contains("pos 7.50 65.00 7.50"));
        assertTrue(out, out.contains("air:27  UNSEALED"));

        // Running effectbypass for the same player a second time ends the bypass, so the next 30
        // ticks pull the player out.
        out = game.run("/hyperiondis vacleak room effectbypass Player", "tick 30", "status");
        // x is the first value after 'pos '; passing 10 means the player went out through the hole
        // at x 9. The y of 64.00 is the height of the shell's floor layer.
        assertTrue(out, Game.number(out, "pos ") > 10);
        assertTrue(out, out.contains(" 64.00 7.50, motion"));
        assertTrue(out, out.contains("packets {}"));

        // Putting stone back in the hole is enough for one tick to report the region sealed again.
        out = game.run("place 9 66 7 minecraft:stone", "tick 1", "/hyperiondis vacleak list");
        assertTrue(out, out.contains("air:27  sealed"));
    }

    @Test
    public void inSpaceTheEjectedPlayerFloatsThenDriftsWithATurningCamera() throws Exception {
        // The extra tp runs before ROOM's own, and it makes the ejected player behave differently
        // from the previous test.
        Game game = room("tp 7.5 65 7.5 -2");
        String out = game.run("/hyperiondis vacleak room recalculate", "break 9 66 7", "tick 40", "status");
        // One PacketSpacePhysics is sent here, where the previous test saw none.
        assertTrue(out, out.contains("packets {PacketSpacePhysics=1}"));
        assertTrue(out, Game.number(out, "pos ") > 10);
        // The second value after 'pos ' is y. Above 66 means the player rose instead of landing at
        // 64.
        assertTrue(out, Double.parseDouble(out.split("pos ")[1].split(" ")[1]) > 66);
        assertFalse(out, out.contains("roll 0.000"));

        // After 200 ticks of float the drift keeps the camera turning until a block is touched.
        out = game.run("tick 200", "status");
        assertTrue(out, out.contains("packets {PacketSpacePhysics=1}"));
        assertFalse(out, out.contains("roll 0.000"));
        // Moving the player next to a block stops the turning, so roll goes back to 0 while the
        // packet count stays at 1.
        out = game.run("tp 30.5 64 7.5", "tick 1", "status");
        assertTrue(out, out.contains("packets {PacketSpacePhysics=1}"));
        assertTrue(out, out.contains("roll 0.000"));
    }
}
