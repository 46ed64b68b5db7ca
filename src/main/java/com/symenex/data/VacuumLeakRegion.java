package com.symenex.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

/**
 * A named, dimension-bound air region used for vacuum leak simulation.
 *
 * When locked, airBlocks and boundaryBlocks are persisted to NBT so they
 * are restored on load without recalculation.
 */
public class VacuumLeakRegion {

    public String name;
    public int    dim;

    /** Points inside the region. */
    public final List<Vec3d> insidePoints   = new ArrayList<>();

    /** Air blocks of the region. Persisted when locked. */
    public final Set<BlockPos> airBlocks     = new HashSet<>();
    /** Boundary blocks of the region. Persisted when locked. */
    public final Set<BlockPos> boundaryBlocks = new HashSet<>();

    public boolean sealed  = false;
    public boolean locked  = false;
    /** True when the block sets need regeneration. */
    public boolean dirty   = true;

    /** World tick until which debug visualization is active. 0 = off. */
    public long    visualizeUntilTick = 0;

    /** Players who bypass decompression in this region. */
    public final Set<UUID> bypassedPlayers = new HashSet<>();

    public NBTTagCompound writeToNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("name",   name);
        tag.func_74768_a("dim",   dim);
        tag.func_74757_a("locked", locked);
        tag.func_74757_a("sealed", sealed);

        // Inside points are saved whether or not the region is locked.
        NBTTagList pts = new NBTTagList();
        for (Vec3d v : insidePoints) {
            NBTTagCompound pt = new NBTTagCompound();
            pt.func_74780_a("x", v.field_72450_a);
            pt.func_74780_a("y", v.field_72448_b);
            pt.func_74780_a("z", v.field_72449_c);
            pts.func_74742_a(pt);
        }
        tag.func_74782_a("pts", pts);

        // Save locked sets as flat x,y,z int arrays
        if (locked) {
            // Each block becomes three ints, so {(1,64,2),(3,65,4)} gives [1,64,2,3,65,4]. Set
            // order is not fixed, so array order can differ between saves. Unlocked regions save
            // no block sets and load with dirty still true.
            int[] airArr = new int[airBlocks.size() * 3];
            int i = 0;
            for (BlockPos p : airBlocks) {
                airArr[i++] = p.func_177958_n(); airArr[i++] = p.func_177956_o(); airArr[i++] = p.func_177952_p();
            }
            tag.func_74783_a("air", airArr);

            int[] boundaryArr = new int[boundaryBlocks.size() * 3];
            i = 0;
            for (BlockPos p : boundaryBlocks) {
                boundaryArr[i++] = p.func_177958_n(); boundaryArr[i++] = p.func_177956_o(); boundaryArr[i++] = p.func_177952_p();
            }
            tag.func_74783_a("boundary", boundaryArr);
        }

        // The key is left out when nobody bypasses, and reading checks for it before use.
        if (!bypassedPlayers.isEmpty()) {
            NBTTagList bypassList = new NBTTagList();
            for (UUID uid : bypassedPlayers)
                bypassList.func_74742_a(new NBTTagString(uid.toString()));
            tag.func_74782_a("bypassedPlayers", bypassList);
        }

        return tag;
    }

    /**
     * visualizeUntilTick is not saved, so it loads as 0 (off). dirty stays true unless the locked
     * block sets load.
     */
    public static VacuumLeakRegion readFromNBT(NBTTagCompound tag) {
        VacuumLeakRegion r = new VacuumLeakRegion();
        r.name   = tag.func_74779_i("name");
        r.dim    = tag.func_74762_e("dim");
        r.locked = tag.func_74767_n("locked");
        r.sealed = tag.func_74767_n("sealed");

        NBTTagList pts = tag.func_150295_c("pts", 10);
        for (int i = 0; i < pts.func_74745_c(); i++) {
            NBTTagCompound pt = pts.func_150305_b(i);
            r.insidePoints.add(new Vec3d(pt.func_74769_h("x"), pt.func_74769_h("y"), pt.func_74769_h("z")));
        }

        // Block sets load only for a locked region that has an "air" key. "boundary" is read under
        // the same condition.
        if (r.locked && tag.func_74764_b("air")) {
            int[] airArr = tag.func_74759_k("air");
            // Steps by three and stops before an incomplete triple, so a 7-int array yields two
            // blocks.
            for (int i = 0; i + 2 < airArr.length; i += 3)
                r.airBlocks.add(new BlockPos(airArr[i], airArr[i+1], airArr[i+2]));
            int[] boundaryArr = tag.func_74759_k("boundary");
            for (int i = 0; i + 2 < boundaryArr.length; i += 3)
                r.boundaryBlocks.add(new BlockPos(boundaryArr[i], boundaryArr[i+1], boundaryArr[i+2]));
            r.dirty = false;  // data is complete — no recalc needed
        }

        if (tag.func_74764_b("bypassedPlayers")) {
            NBTTagList bypassList = tag.func_150295_c("bypassedPlayers", 8); // 8 = string
            for (int i = 0; i < bypassList.func_74745_c(); i++) {
                // Strings that are not valid UUIDs are skipped rather than failing the whole load.
                try { r.bypassedPlayers.add(UUID.fromString(bypassList.func_150307_f(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }

        return r;
    }
}
