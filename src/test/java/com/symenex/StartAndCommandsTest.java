/*
 * Drives the /hyperiondis and /disasters commands through Game, whose run takes console lines and
 * returns their joined output, and checks that text. Each test starts a fresh Game. The restart
 * test opens a second Game on the first one's runDir, so only what reached disk carries over. Most
 * checks use contains and pass the whole output as the message, so a failure prints everything the
 * game said. The tab test instead splits the output into lines and relies on their order.
 */
package com.symenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The mod starts in the stand-in console and answers its two commands. */
public class StartAndCommandsTest {

    @Test
    public void hyperiondisAddsListsAndRemovesMarkers() throws Exception {
        // A bare /hyperiondis prints the usage line. 'look 1 63 0' picks the block that the next
        // add registers, and that block is reported with the face up.
        Game game = new Game();
        String out = game.run("/hyperiondis", "look 1 63 0", "/hyperiondis add steam", "/hyperiondis add foo",
                "/hyperiondis list");
        assertTrue(out, out.contains("Usage: /hyperiondis <add <steam|sparks|shake|cryo> | list"));
        assertTrue(out, out.contains("Registered [STEAM] at 1 63 0 facing up (dim 0)"));
        // An unknown type is refused without a marker being added, so the list afterwards shows
        // only the STEAM entry.
        assertTrue(out, out.contains("Unknown type 'foo'. Use: steam, sparks, shake, cryo"));
        assertTrue(out, out.contains("[STEAM] dim:0  x:1  y:63  z:0  face:up"));

        // The second remove targets a spot that is already cleared; only the final list is
        // checked, and it must show no entries.
        out = game.run("/hyperiondis remove 1 63 0", "/hyperiondis remove 1 63 0", "/hyperiondis list");
        assertTrue(out, out.contains("No disaster effects registered."));
    }

    @Test
    public void hyperiondisBlockListsFogAndSublimation() throws Exception {
        Game game = new Game();
        String out = game.run(
                "/hyperiondis vent add minecraft:glass", "/hyperiondis vent list",
                "hold minecraft:stone_slab", "/hyperiondis seal add", "/hyperiondis seal list",
                "hold minecraft:stone", "/hyperiondis seal add",
                "/hyperiondis nonseal add minecraft:planks", "/hyperiondis nonseal remove minecraft:dirt",
                "/hyperiondis shield add minecraft:gold_block", "/hyperiondis shield list",
                "/hyperiondis fog add 0 200 100 50 0.5 0 255", "/hyperiondis fog list",
                "/hyperiondis fog add 0 300 100 50 0.5 0 255", "/hyperiondis fog add 0 200 100 50 0.5 10 5",
                "/hyperiondis sublimation add 0 255 0 0 2", "/hyperiondis sublimation list",
                "/hyperiondis sublimation remove 0", "/hyperiondis fog remove 0", "/hyperiondis fog list");
        assertTrue(out, out.contains("[Vent] Added 'minecraft:glass'."));
        assertTrue(out, out.contains("[Seal] Added 'minecraft:stone_slab' to the custom sealable list."));
        // Stone is refused because it is already a full cube, while the slab, which is not one,
        // was accepted.
        assertTrue(out, out.contains("'minecraft:stone' is already sealable by default (isFullCube = true)."));
        assertTrue(out, out.contains("[NonSeal] Added 'minecraft:planks'"));
        // Removing dirt, which was never added, reports it as not found instead of failing.
        assertTrue(out, out.contains("[NonSeal] 'minecraft:dirt' not found in the custom non-sealable list."));
        // The "[chat]" prefix marks where the next chat message begins. Shield additions made by
        // command are counted and tagged as lost on restart.
        assertTrue(out, out.contains("Runtime additions (1) [lost on restart]:\n[chat]   minecraft:gold_block"));
        // Density 0.5 is printed with two decimals as 0.50, and the Y range as 0–255.
        assertTrue(out, out.contains("dim:0  RGB(200,100,50)  density=0.50  Y[0–255]"));
        // A yMin or yMax of 300 is over the 0–255 bound, so that fog entry is refused.
        assertTrue(out, out.contains("The number you have entered (300) is too big, it must be at most 255"));
        // yMin 10 with yMax 5 is refused; the two fog rejections leave the first dim 0 entry,
        // which "fog remove 0" then clears.
        assertTrue(out, out.contains("Usage: yMax must be greater than yMin"));
        assertTrue(out, out.contains("[Sublimation] Registered dim 0 | RGB(255,0,0) | 2.0 HP/s"));
        assertTrue(out, out.contains("[Sublimation] Removed sublimation for dim 0."));
        assertTrue(out, out.contains("No permanent atmospheres registered."));
    }

    @Test
    public void reloadReadsTheConfigFile() throws Exception {
        Game game = new Game();
        // The config file sits under the game's runDir, so each test edits its own copy.
        Path cfg = game.runDir.toPath().resolve("config/symenex.cfg");
        String text = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
        // The match needs the exact four-space indent and newline; if the text differs, nothing is
        // replaced and the assertFalse on obsidian fails.
        Files.write(cfg, text.replace("    minecraft:obsidian\n", "    minecraft:glass\n").getBytes(StandardCharsets.UTF_8));
        String out = game.run("/hyperiondis reload", "/hyperiondis shield list");
        assertTrue(out, out.contains("Config reloaded from file."));
        assertTrue(out, out.contains("minecraft:glass"));
        assertFalse(out, out.contains("minecraft:obsidian"));
    }

    @Test
    public void disastersAddListRemoveAndRefuseBadInput() throws Exception {
        Game game = new Game();
        String out = game.run("/disasters ash add 0 2", "/disasters quake add 0 1 3 5", "/disasters quake list",
                "/disasters rockfall add 0", "/disasters toxic add 0 3", "/disasters solarflare add 0 1",
                "/disasters volcano add 0 1", "/disasters geyser lava add 0 2", "/disasters geyser lava list",
                "/disasters meteorite add 0 1 1 3 withair", "/disasters meteorite types",
                "/disasters acidrain add 0 x", "/disasters dune add 0 1 0", "/disasters dune list",
                "/disasters ash remove 0", "/disasters ash list");
        // Intensity 2 is echoed as the float 2.0. The rates and magnitudes below are formatted the
        // same way.
        assertTrue(out, out.contains("Registered [ASH] for dim 0 | intensity:2.0"));
        assertTrue(out, out.contains("[QUAKE]  dim:0  1.0/min  M3.0-5.0"));
        assertTrue(out, out.contains("[Rockfall] Enabled cave rockfall for dim 0."));
        assertTrue(out, out.contains("[Toxic] Registered for dim 0 | 3.0/min"));
        assertTrue(out, out.contains("[Solar Flare] Registered for dim 0 | 1.0/hour"));
        assertTrue(out, out.contains("Registered [VOLCANO] for dim 0 | 1.0 eruption(s)/hour"));
        assertTrue(out, out.contains("[LAVA]  dim:0  2.0/min"));
        // The default meteorite mix adds up to 100 percent: 22 + 39 + 39.
        assertTrue(out, out.contains("default -> 22%minecraft:gold_ore,39%minecraft:stone,39%minecraft:netherrack"));
        // 'x' in place of acidrain's number is refused with this message.
        assertTrue(out, out.contains("'x' is not a valid number"));
        // A dune duration of 0 is refused, so the later dune list still reports no dimensions.
        assertTrue(out, out.contains("durationMinutes must be >= 1."));
        assertTrue(out, out.contains("No dune dimensions registered."));
        // After "ash remove 0" the ash list must no longer show the dim 0 entry that was
        // registered first.
        assertFalse(out, out.contains("[ASH]  dim:0"));
    }

    @Test
    public void savedRegistriesSurviveARestart() throws Exception {
        Game first = new Game();
        // 'stop' ends the first game before the second opens the same runDir; negative dimension
        // ids such as -1 and -2 are accepted.
        first.run("look 1 63 0", "/hyperiondis add sparks", "/hyperiondis fog add -1 10 20 30 0.2 0 100",
                "/hyperiondis vent add minecraft:glass", "/hyperiondis shield add minecraft:gold_block",
                "/hyperiondis sublimation add 0 255 0 0 1", "/disasters toxic add 1 4", "/disasters meteorite add -2 2 1 2 withnoair",
                "stop");
        String out = new Game(first.runDir).run("/hyperiondis list", "/hyperiondis fog list", "/hyperiondis vent list",
                "/hyperiondis shield list", "/hyperiondis sublimation list", "/disasters toxic list", "/disasters meteorite list");
        assertTrue(out, out.contains("[SPARKS] dim:0  x:1  y:63  z:0"));
        assertTrue(out, out.contains("dim:-1  RGB(10,20,30)"));
        // Vent additions come back after the restart and lack the "lost on restart" tag, unlike
        // shield additions, which come back empty.
        assertTrue(out, out.contains("Runtime additions (1):\n[chat]   minecraft:glass"));
        assertTrue(out, out.contains("Runtime additions (0) [lost on restart]"));
        // The sublimation entry for dim 0 is not listed after the restart.
        assertTrue(out, out.contains("[Sublimation] No dimensions registered."));
        assertTrue(out, out.contains("dim:1  4.0/min"));
        // "withnoair" is listed as "no atmosphere", and size 1 to 2 as "size:1-2".
        assertTrue(out, out.contains("dim:-2  2.0/min  size:1-2  no atmosphere"));
    }

    @Test
    public void tabCompletesSubcommandsAndActions() throws Exception {
        Game game = new Game();
        String out = game.run("tab /hyperiondis ", "tab /hyperiondis vacleak ", "tab /disasters ", "tab /disasters geyser ",
                "tab /disasters geyser ice ", "tab /hyperiondis add s");
        // Each "tab" line gives one "[tab]" line, so lines[i] answers the i-th request. A trailing
        // space asks for the next word.
        String[] lines = out.split("\n");
        assertEquals("[tab] add list remove vacleak vent seal nonseal meteorite shield reload testfog sublimation fog", lines[0]);
        assertEquals("[tab] list", lines[1]);
        assertEquals("[tab] ash quake acidrain lightning rockfall toxic solarflare geyser volcano meteorite dune", lines[2]);
        assertEquals("[tab] ice lava", lines[3]);
        assertEquals("[tab] add remove list test", lines[4]);
        // With the partial word "s", only the types starting with s are offered, so cryo is left
        // out.
        assertEquals("[tab] steam sparks shake", lines[5]);
    }
}
