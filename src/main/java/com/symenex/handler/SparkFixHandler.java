/*
 * Runs a timed, per-player fix of spark blocks. A right-click with Items.field_151137_ax on a
 * block whose DisasterRegistry entry has type "sparks" starts a FIX_TICKS countdown, each server
 * tick advances it, and completion records the fix in the registry with an expiry. Progress lives
 * in inProgress, keyed by player UUID, so a player has at most one fix at a time and clicking a
 * new spark replaces the old one. Each removal path, whether from the tick loop or logout, clears
 * the boss bar through removeBossBar before dropping the entry.
 */
package com.symenex.handler;

import com.symenex.HyperionConfig;
import com.symenex.data.DisasterRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.BossInfo;
import net.minecraft.world.BossInfoServer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class SparkFixHandler {

    /** Total ticks required to complete one fix (10 seconds). */
    private static final int FIX_TICKS = 200;

    /**
     * Mutable state of one fix. ticksLeft counts down from FIX_TICKS to 0. lastSecsShown starts at
     * -1 so the first tick always rewrites the bar title. bossBar becomes null once removeBossBar
     * has run.
     */
    private static class FixProgress {
        String    sparkKey;
        BlockPos  fixPos;
        int       ticksLeft;
        int       lastSecsShown = -1;
        BossInfoServer bossBar;
    }

    /** Players currently fixing a spark block, with their progress. */
    private final Map<UUID, FixProgress> inProgress = new HashMap<>();

    // ── Right-click initiates fix ─────────────────────────────────────────
    @SubscribeEvent
    public void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Returns early when field_72995_K is set or the player is not an EntityPlayerMP; the cast
        // below relies on the second test.
        if (event.getWorld().field_72995_K) return;
        if (!(event.getEntityPlayer() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.getEntityPlayer();

        ItemStack held = player.func_184614_ca();
        // An empty stack or any other item ends the handler before the registry is read; the tick
        // loop repeats this same test every tick.
        if (held.func_190926_b() || held.func_77973_b() != Items.field_151137_ax) return;

        BlockPos pos = event.getPos();
        int dim      = event.getWorld().field_73011_w.getDimension();

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        DisasterRegistry registry = DisasterRegistry.get(server);

        String key   = DisasterRegistry.makeKey(dim, pos);
        String value = registry.getAll().get(key);
        // A block with no entry, or with any type other than "sparks", leaves the click to proceed
        // as normal.
        if (value == null || !"sparks".equals(DisasterRegistry.extractType(value))) return;

        // Cancelling happens as soon as the block is known to be a spark, so the click is consumed
        // even when the spark is already fixed or already being fixed.
        event.setCanceled(true);
        UUID uid = player.func_110124_au();

        if (registry.isFixed(key)) {
            player.func_146105_b(new TextComponentString("§a⚡ Already fixed."), true);
            return;
        }
        FixProgress existing = inProgress.get(uid);
        // Clicking the spark already in progress returns without resetting ticksLeft. Clicking a
        // different spark abandons the old fix and its bar before the new one starts.
        if (existing != null && existing.sparkKey.equals(key)) return;
        if (existing != null) {
            removeBossBar(existing, player);
            inProgress.remove(uid);
        }

        BossInfoServer bar = new BossInfoServer(
            new TextComponentString("§e⚡ Fixing spark..."),
            BossInfo.Color.YELLOW, BossInfo.Overlay.PROGRESS);
        // The bar is created at 0 progress for each new fix and stored with the entry, so the tick
        // loop can update it without a null check.
        bar.func_186735_a(0f);
        bar.func_186760_a(player);

        FixProgress fp = new FixProgress();
        fp.sparkKey  = key;
        fp.fixPos    = pos;
        fp.ticksLeft = FIX_TICKS;
        fp.bossBar   = bar;
        inProgress.put(uid, fp);
    }

    // ── Server tick: tick progress + expire old fixes ─────────────────────
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in two phases; acting only on END gives exactly one progress step
        // per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        DisasterRegistry registry  = DisasterRegistry.get(server);
        // worldTime comes from world 0 whatever dimension the spark is in; it serves both the
        // expiry sweep and the new fix's expiry.
        long worldTime = server.func_71218_a(0).func_82737_E();

        // Expired fixes are cleared every tick, before any progress is advanced.
        registry.checkFixExpiry(worldTime);

        Iterator<Map.Entry<UUID, FixProgress>> it = inProgress.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, FixProgress> entry = it.next();
            UUID uid       = entry.getKey();
            FixProgress fp = entry.getValue();

            EntityPlayerMP player = server.func_184103_al().func_177451_a(uid);
            if (player == null) {
                // With a null player, removeBossBar only clears the field, because there is no
                // online player to take off the bar.
                removeBossBar(fp, null);
                it.remove();
                continue;
            }

            ItemStack held = player.func_184614_ca();
            boolean wrongItem = held.func_190926_b() || held.func_77973_b() != Items.field_151137_ax;
            boolean tooFar    = player.func_174831_c(fp.fixPos) > 36.0; // 6-block radius

            // Cancelling discards all progress, so resuming needs a new right-click and a full
            // FIX_TICKS.
            if (wrongItem || tooFar) {
                removeBossBar(fp, player);
                player.func_146105_b(new TextComponentString("§c⚡ Fix cancelled."), true);
                it.remove();
                continue;
            }

            fp.ticksLeft--;
            // Progress rises from 0.005 after the first tick (ticksLeft 199) to 1.0 at ticksLeft
            // 0.
            float progress = 1.0f - fp.ticksLeft / (float) FIX_TICKS;
            fp.bossBar.func_186735_a(progress);

            // Update title only at 1-second boundaries
            int secsLeft = (fp.ticksLeft + 19) / 20;
            // secsLeft rounds up: ticksLeft 199 through 181 give 10 and 180 gives 9. The title is
            // therefore rebuilt once per 20 ticks.
            if (secsLeft != fp.lastSecsShown) {
                fp.bossBar.func_186739_a(new TextComponentString("§e⚡ Fixing spark... §f" + secsLeft + "s"));
                fp.lastSecsShown = secsLeft;
            }

            if (fp.ticksLeft <= 0) {
                // The registry records the fix first, then func_190918_g(1) is applied to the
                // stack held now, then the bar is removed and the entry is dropped through the
                // iterator.
                long expiry = worldTime + HyperionConfig.fixDurationTicks;
                registry.fixSpark(fp.sparkKey, expiry);
                player.func_184614_ca().func_190918_g(1);
                removeBossBar(fp, player);
                // Whole hours are shown when fixDurationTicks is at least 72000, and the count
                // truncates: 108000 gives "1h". Below that, seconds are shown, e.g. 6000 gives
                // "300s".
                int hours = HyperionConfig.fixDurationTicks / 72000;
                String dur = hours >= 1 ? hours + "h"
                                        : (HyperionConfig.fixDurationTicks / 20) + "s";
                player.func_146105_b(
                    new TextComponentString("§a⚡ Spark fixed! (" + dur + ")"), true);
                it.remove();
            }
        }
    }

    // ── Player logout: cleanup ────────────────────────────────────────────
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        // Removing the entry here means the tick loop never sees it again. The bar is taken off
        // the player who is leaving.
        FixProgress fp = inProgress.remove(event.player.func_110124_au());
        if (fp != null) removeBossBar(fp, (EntityPlayerMP) event.player);
    }

    // ── Helper ────────────────────────────────────────────────────────────
    private static void removeBossBar(FixProgress fp, EntityPlayerMP player) {
        // Nulling the field makes repeated calls no-ops.
        if (fp.bossBar == null) return;
        if (player != null) fp.bossBar.func_186761_b(player);
        fp.bossBar = null;
    }
}
