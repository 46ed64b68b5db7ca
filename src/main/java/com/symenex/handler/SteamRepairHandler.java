/*
 * Runs a timed repair of steam pipe blocks. Right-clicking a DisasterRegistry block of type
 * "steam" while holding Items.field_151137_ax starts a REPAIR_TICKS countdown, stored in
 * inProgress by player UUID. Each END server tick advances the countdown, and completion calls
 * registry.repairSteam with an expiry. Every tick first runs checkSteamRepairExpiry, then steps
 * each repair. A repair ends early when its player can no longer be found, stops holding the item
 * or moves beyond the distance limit, and logout discards it. Clicking a pipe that is already
 * repaired reports the time left instead of starting over.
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

public class SteamRepairHandler {

    private static final int REPAIR_TICKS = 200; // 10 seconds

    /**
     * One player's repair. ticksLeft falls from REPAIR_TICKS to 0. lastSecsShown at -1 forces a
     * title update on the first tick. bossBar is null after removeBossBar.
     */
    private static class RepairProgress {
        String    steamKey;
        BlockPos  repairPos;
        int       ticksLeft;
        int       lastSecsShown = -1;
        BossInfoServer bossBar;
    }

    /**
     * Entries are keyed by player, not by pipe, so several players can repair the same steamKey at
     * once, each with its own countdown.
     */
    private final Map<UUID, RepairProgress> inProgress = new HashMap<>();

    // ── Right-click initiates repair ──────────────────────────────────────
    @SubscribeEvent
    public void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Skips the event when field_72995_K is set or the player is not an EntityPlayerMP, which
        // the cast needs.
        if (event.getWorld().field_72995_K) return;
        if (!(event.getEntityPlayer() instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.getEntityPlayer();

        ItemStack held = player.func_184614_ca();
        if (held.func_190926_b() || held.func_77973_b() != Items.field_151137_ax) return;

        BlockPos pos = event.getPos();
        int dim = event.getWorld().field_73011_w.getDimension();

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        DisasterRegistry registry = DisasterRegistry.get(server);

        String key = DisasterRegistry.makeKey(dim, pos);
        String value = registry.getAll().get(key);
        // A block of any other type, including "sparks", is ignored. Since each key has one value
        // with one type, at most one of the spark and steam handlers acts on a given click.
        if (value == null || !"steam".equals(DisasterRegistry.extractType(value))) return;

        event.setCanceled(true);
        UUID uid = player.func_110124_au();

        if (registry.isSteamRepaired(key)) {
            // remaining is measured against world 0's time, and dividing by 20 truncates, so 39
            // ticks displays as "1s".
            long remaining = registry.steamRepairRemainingTicks(key,
                server.func_71218_a(0).func_82737_E());
            int secs = (int)(remaining / 20);
            player.func_146105_b(new TextComponentString(
                "§b💧 Already repaired (" + secs + "s remaining)."), true);
            return;
        }

        // Cancel a repair in progress on another pipe
        RepairProgress existing = inProgress.get(uid);
        // Re-clicking the same pipe keeps the current countdown and returns.
        if (existing != null && existing.steamKey.equals(key)) return;
        if (existing != null) {
            removeBossBar(existing, player);
            inProgress.remove(uid);
        }

        BossInfoServer bar = new BossInfoServer(
            new TextComponentString("§b💧 Repairing steam pipe..."),
            BossInfo.Color.BLUE, BossInfo.Overlay.PROGRESS);
        // Each repair gets its own bar, starting at 0 progress.
        bar.func_186735_a(0f);
        bar.func_186760_a(player);

        RepairProgress rp = new RepairProgress();
        rp.steamKey  = key;
        rp.repairPos = pos;
        rp.ticksLeft = REPAIR_TICKS;
        rp.bossBar   = bar;
        inProgress.put(uid, rp);
    }

    // ── Server tick: tick progress + expire repairs ───────────────────────
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the countdown drops by exactly one per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;
        DisasterRegistry registry = DisasterRegistry.get(server);
        long worldTime = server.func_71218_a(0).func_82737_E();

        // Check expired steam repairs every tick
        registry.checkSteamRepairExpiry(worldTime);

        Iterator<Map.Entry<UUID, RepairProgress>> it = inProgress.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, RepairProgress> entry = it.next();
            UUID uid = entry.getKey();
            RepairProgress rp = entry.getValue();

            EntityPlayerMP player = server.func_184103_al().func_177451_a(uid);
            // A player who can no longer be found has the bar field cleared without a player
            // removal, and the entry is dropped.
            if (player == null) {
                removeBossBar(rp, null);
                it.remove();
                continue;
            }

            ItemStack held = player.func_184614_ca();
            boolean wrongItem = held.func_190926_b() || held.func_77973_b() != Items.field_151137_ax;
            // The same 36.0 threshold as the spark fix, measured from the clicked block position.
            boolean tooFar    = player.func_174831_c(rp.repairPos) > 36.0;

            if (wrongItem || tooFar) {
                removeBossBar(rp, player);
                player.func_146105_b(new TextComponentString(
                    "§c💧 Steam repair cancelled."), true);
                it.remove();
                continue;
            }

            rp.ticksLeft--;
            // After the first tick (ticksLeft 199), progress is 0.005; it reaches 1.0 at ticksLeft
            // 0.
            float progress = 1f - rp.ticksLeft / (float) REPAIR_TICKS;
            rp.bossBar.func_186735_a(progress);

            // This is the ceiling of ticksLeft/20. At ticksLeft 0 it gives 0, but the completion
            // branch below removes the bar in the same tick.
            int secsLeft = (rp.ticksLeft + 19) / 20;
            if (secsLeft != rp.lastSecsShown) {
                rp.bossBar.func_186739_a(new TextComponentString(
                    "§b💧 Repairing steam pipe... §f" + secsLeft + "s"));
                rp.lastSecsShown = secsLeft;
            }

            if (rp.ticksLeft <= 0) {
                // The expiry is absolute world-0 time. It is stored before func_190918_g(1) is
                // applied to the stack held now, and before the bar and entry are removed.
                long expiry = worldTime + HyperionConfig.steamRepairDurationTicks;
                registry.repairSteam(rp.steamKey, expiry);
                player.func_184614_ca().func_190918_g(1);
                removeBossBar(rp, player);

                // Hours truncate: 5400 seconds yields "1h", while 1800 yields "1800s".
                int totalSecs = HyperionConfig.steamRepairDurationTicks / 20;
                String durStr = totalSecs >= 3600
                    ? (totalSecs / 3600) + "h"
                    : totalSecs + "s";
                player.func_146105_b(new TextComponentString(
                    "§a💧 Steam pipe repaired! Reduced leaking for " + durStr + "."), true);
                it.remove();
            }
        }
    }

    // ── Player logout: cleanup ────────────────────────────────────────────
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        // Drops the entry directly on logout so no later tick runs for it, and takes the bar off
        // the leaving player.
        RepairProgress rp = inProgress.remove(event.player.func_110124_au());
        if (rp != null) removeBossBar(rp, (EntityPlayerMP) event.player);
    }

    private static void removeBossBar(RepairProgress rp, EntityPlayerMP player) {
        // Clearing bossBar makes a second call do nothing; with a null player only the field is
        // cleared.
        if (rp.bossBar == null) return;
        if (player != null) rp.bossBar.func_186761_b(player);
        rp.bossBar = null;
    }
}
