/*
 * Keeps a server-wide, persistent record of disaster sites, keyed by dimension and block position,
 * each with a disaster type and facing. Two timer tables, spark fixes and steam repairs, hold an
 * expiry world tick under the same site key. Callers register sites with add and set timers with
 * fixSpark or repairSteam. They must then call the matching check method with the current tick to
 * drop finished timers. Every change flags the data dirty, and the three maps are saved as three
 * NBT lists.
 */
package com.symenex.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class DisasterRegistry extends WorldSavedData {

    public static final String DATA_NAME = "HyperionDisasterRegistry";

    /** key = "dim:x:y:z", value = "disasterType:facingIndex" */
    private final Map<String, String> entries      = new LinkedHashMap<>();

    /** key = "dim:x:y:z", value = world-tick when the spark fix expires */
    private final Map<String, Long>   fixedUntil   = new LinkedHashMap<>();

    /** key = "dim:x:y:z", value = world-tick when the steam repair expires */
    private final Map<String, Long>   repairedUntil = new LinkedHashMap<>();

    public DisasterRegistry()            { super(DATA_NAME); }
    public DisasterRegistry(String name) { super(name);      }

    // ── registration ──────────────────────────────────────────────────────────

    public static String makeKey(int dim, BlockPos pos) {
        // Builds the key shared by all three maps, e.g. dimension 0 at (10, 64, -5) gives
        // "0:10:64:-5"; fix and repair calls must pass a key built the same way to match a site.
        return dim + ":" + pos.func_177958_n() + ":" + pos.func_177956_o() + ":" + pos.func_177952_p();
    }

    public void add(int dim, BlockPos pos, String disasterType, EnumFacing facing) {
        // Stores the type and facing index joined by a colon, e.g. "sparks:1". Re-adding a site
        // overwrites its value, keeps its original position in the LinkedHashMap and leaves any
        // existing timers in place.
        entries.put(makeKey(dim, pos), disasterType + ":" + facing.func_176745_a());
        func_76185_a();
    }

    public boolean remove(int dim, BlockPos pos) {
        String key = makeKey(dim, pos);
        // Timers are cleared only when a site entry existed; a key that has only a fix or repair
        // record is left alone and false is returned.
        boolean removed = entries.remove(key) != null;
        if (removed) {
            fixedUntil.remove(key);
            repairedUntil.remove(key);
            func_76185_a();
        }
        return removed;
    }

    /**
     * Read-only view: it reflects later adds and removes, but callers cannot change entries
     * through it.
     */
    public Map<String, String> getAll() { return Collections.unmodifiableMap(entries); }

    // ── spark fixes ──────────────────────────────────────────────────────────

    public void fixSpark(String key, long expireWorldTick) {
        fixedUntil.put(key, expireWorldTick);
        func_76185_a();
    }

    /**
     * Stays true after the expiry tick has passed, until checkFixExpiry removes the record; the
     * same holds for isSteamRepaired.
     */
    public boolean isFixed(String key) { return fixedUntil.containsKey(key); }

    /**
     * Removes spark-fix records whose expiry tick has been reached.
     * @return true if any entries were expired.
     */
    public boolean checkFixExpiry(long currentWorldTick) {
        boolean changed = false;
        Iterator<Map.Entry<String, Long>> it = fixedUntil.entrySet().iterator();
        while (it.hasNext()) {
            // Expiry is inclusive: a fix ending at tick 1200 is removed by a call with 1200.
            // Removing through the iterator avoids a ConcurrentModificationException.
            if (it.next().getValue() <= currentWorldTick) {
                it.remove();
                changed = true;
            }
        }
        if (changed) func_76185_a();
        return changed;
    }

    // ── steam repairs ────────────────────────────────────────────────────────

    public void repairSteam(String key, long expireWorldTick) {
        repairedUntil.put(key, expireWorldTick);
        func_76185_a();
    }

    public boolean isSteamRepaired(String key) { return repairedUntil.containsKey(key); }

    /** Remaining repair ticks (0 if not repairing). */
    public long steamRepairRemainingTicks(String key, long currentWorldTick) {
        Long expiry = repairedUntil.get(key);
        // E.g. expiry 1500 at tick 1200 gives 300; once the tick passes the expiry, the max
        // returns 0 instead of a negative count.
        return expiry == null ? 0L : Math.max(0L, expiry - currentWorldTick);
    }

    /**
     * Removes timed-steam repairs that have completed.
     * @return true if any were completed.
     */
    public boolean checkSteamRepairExpiry(long currentWorldTick) {
        boolean changed = false;
        Iterator<Map.Entry<String, Long>> it = repairedUntil.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() <= currentWorldTick) {
                it.remove();
                changed = true;
            }
        }
        if (changed) func_76185_a();
        return changed;
    }

    // ── info helpers ─────────────────────────────────────────────────────────

    /** @return int[]{total spark entries, spark entries not currently fixed} */
    public int[] sparkCounts() {
        int total = 0, working = 0;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // Counts only values whose type part is exactly "sparks", e.g. three spark sites with
            // one fixed give {3, 2}; fix records without a site entry are not counted.
            if ("sparks".equals(extractType(e.getValue()))) {
                total++;
                if (!fixedUntil.containsKey(e.getKey())) working++;
            }
        }
        return new int[]{ total, working };
    }

    public static String extractType(String value) {
        int sep = value.indexOf(':');
        // Splits at the first colon; a value with no colon, such as "quake", is returned whole as
        // the type.
        return sep < 0 ? value : value.substring(0, sep);
    }

    public static EnumFacing extractFacing(String value) {
        int sep = value.indexOf(':');
        // A missing or non-numeric facing part falls back to UP instead of throwing.
        if (sep < 0) return EnumFacing.UP;
        try {
            return EnumFacing.func_82600_a(Integer.parseInt(value.substring(sep + 1)));
        } catch (NumberFormatException e) {
            return EnumFacing.UP;
        }
    }

    // ── NBT persistence ───────────────────────────────────────────────────────

    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes loading replace the current state instead of merging with it.
        entries.clear();
        fixedUntil.clear();
        repairedUntil.clear();

        NBTTagList list = nbt.func_150295_c("entries", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            entries.put(tag.func_74779_i("key"), tag.func_74779_i("type"));
        }

        NBTTagList fixes = nbt.func_150295_c("fixes", 10);
        for (int i = 0; i < fixes.func_74745_c(); i++) {
            NBTTagCompound tag = fixes.func_150305_b(i);
            // A record without an "expire" long reads as 0, so the first expiry check with a
            // non-negative tick drops it.
            fixedUntil.put(tag.func_74779_i("key"), tag.func_74763_f("expire"));
        }

        NBTTagList repairs = nbt.func_150295_c("steamRepairs", 10);
        for (int i = 0; i < repairs.func_74745_c(); i++) {
            NBTTagCompound tag = repairs.func_150305_b(i);
            repairedUntil.put(tag.func_74779_i("key"), tag.func_74763_f("expire"));
        }
    }

    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key",  e.getKey());
            tag.func_74778_a("type", e.getValue());
            list.func_74742_a(tag);
        }
        nbt.func_74782_a("entries", list);

        NBTTagList fixes = new NBTTagList();
        for (Map.Entry<String, Long> e : fixedUntil.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key",    e.getKey());
            tag.func_74772_a("expire",   e.getValue());
            fixes.func_74742_a(tag);
        }
        nbt.func_74782_a("fixes", fixes);

        NBTTagList repairs = new NBTTagList();
        for (Map.Entry<String, Long> e : repairedUntil.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("key",    e.getKey());
            tag.func_74772_a("expire",   e.getValue());
            repairs.func_74742_a(tag);
        }
        nbt.func_74782_a("steamRepairs", repairs);

        return nbt;
    }

    // ── server accessor ───────────────────────────────────────────────────────

    public static DisasterRegistry get(MinecraftServer server) {
        WorldServer overworld  = server.func_71218_a(0);
        MapStorage  storage    = overworld.func_175693_T();
        DisasterRegistry data  = (DisasterRegistry) storage.func_75742_a(
            DisasterRegistry.class, DATA_NAME);
        // On first use, with nothing saved yet, a fresh registry is created and registered under
        // DATA_NAME, so later calls get the same instance and it is included in saves.
        if (data == null) {
            data = new DisasterRegistry();
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }
}
