package com.symenex.data;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Persistent (saved to disk) world-level registry for {@link VacuumLeakRegion}s.
 * Accessible via {@link #get(MinecraftServer)}.
 */
public class VacuumLeakRegistry extends WorldSavedData {

    /**
     * Storage key for both the lookup and the registration in get; data saved under another name
     * is not found.
     */
    public static final String DATA_NAME = "HyperionVacuumLeakRegistry";

    /**
     * Keyed by region name. Insertion order is kept, so saves and getAllRegions list regions in
     * the order their names were first added.
     */
    private final Map<String, VacuumLeakRegion> regions        = new LinkedHashMap<>();
    /** Additional block registry IDs treated as vents. */
    private final Set<String> customVentBlocks       = new LinkedHashSet<>();
    /** Additional block registry IDs treated as sealable. */
    private final Set<String> customSealableBlocks    = new LinkedHashSet<>();
    /** Block registry IDs explicitly treated as unsealable. */
    private final Set<String> customNonSealableBlocks = new LinkedHashSet<>();

    // ---- Constructors --------------------------------------------------------

    public VacuumLeakRegistry() {
        super(DATA_NAME);
    }

    // The name-only constructor is needed for the MapStorage reflection that loads the data.
    public VacuumLeakRegistry(String name) {
        super(name);
    }

    // ---- Region access -------------------------------------------------------

    public void addRegion(VacuumLeakRegion region) {
        // The key is read once. A region with an existing name replaces the old one in its old
        // position. Changing region.name later leaves it under the old key.
        regions.put(region.name, region);
        func_76185_a();
    }

    /** @return true if a region with that name existed and was removed. */
    public boolean removeRegion(String name) {
        // func_76185_a is called only when a region was actually removed. Removing an unknown name
        // changes nothing.
        boolean removed = regions.remove(name) != null;
        if (removed) func_76185_a();
        return removed;
    }

    public VacuumLeakRegion getRegion(String name) {
        return regions.get(name);
    }

    public boolean hasRegion(String name) {
        return regions.containsKey(name);
    }

    /** Read-only view of all stored regions. */
    public Collection<VacuumLeakRegion> getAllRegions() {
        // A live view: later adds and removes show through it. Adding while iterating throws
        // ConcurrentModificationException.
        return Collections.unmodifiableCollection(regions.values());
    }

    /** Call after mutating a region's lists to force a save. */
    public void markRegionDirty() {
        // Region lists are changed outside this class, so the registry cannot detect those changes
        // and the caller must call this.
        func_76185_a();
    }

    // ---- Custom vent block IDs -----------------------------------------------

    /** @return true if the ID was newly added. */
    public boolean addVentBlock(String blockId) {
        // Adding a duplicate ID returns false and skips func_76185_a. The same rule applies to all
        // three ID sets.
        boolean added = customVentBlocks.add(blockId);
        if (added) func_76185_a();
        return added;
    }

    /** @return true if the ID existed and was removed. */
    public boolean removeVentBlock(String blockId) {
        boolean removed = customVentBlocks.remove(blockId);
        if (removed) func_76185_a();
        return removed;
    }

    public Set<String> getCustomVentBlocks() {
        return Collections.unmodifiableSet(customVentBlocks);
    }

    // ---- Custom sealable block IDs -------------------------------------------

    /** @return true if the ID was newly added. */
    public boolean addSealableBlock(String blockId) {
        boolean added = customSealableBlocks.add(blockId);
        if (added) func_76185_a();
        return added;
    }

    /** @return true if the ID existed and was removed. */
    public boolean removeSealableBlock(String blockId) {
        boolean removed = customSealableBlocks.remove(blockId);
        if (removed) func_76185_a();
        return removed;
    }

    public Set<String> getCustomSealableBlocks() {
        return Collections.unmodifiableSet(customSealableBlocks);
    }

    // ---- Custom non-sealable block IDs ---------------------------------------

    /** @return true if the ID was newly added. */
    public boolean addNonSealableBlock(String blockId) {
        boolean added = customNonSealableBlocks.add(blockId);
        if (added) func_76185_a();
        return added;
    }

    /** @return true if the ID existed and was removed. */
    public boolean removeNonSealableBlock(String blockId) {
        boolean removed = customNonSealableBlocks.remove(blockId);
        if (removed) func_76185_a();
        return removed;
    }

    public Set<String> getCustomNonSealableBlocks() {
        return Collections.unmodifiableSet(customNonSealableBlocks);
    }

    // ---- NBT -----------------------------------------------------------------

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Each collection is cleared before reading, so loading replaces the instance's contents
        // rather than merging into them.
        regions.clear();
        NBTTagList list = nbt.func_150295_c("regions", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            // Each entry is a compound tag as produced by VacuumLeakRegion.writeToNBT.
            VacuumLeakRegion r = VacuumLeakRegion.readFromNBT(list.func_150305_b(i));
            // If two saved regions share a name, the later one wins and the map keeps one entry.
            regions.put(r.name, r);
        }
        customVentBlocks.clear();
        NBTTagList vents = nbt.func_150295_c("customVents", 8); // 8 = String NBT type
        for (int i = 0; i < vents.func_74745_c(); i++) {
            customVentBlocks.add(vents.func_150307_f(i));
        }
        customSealableBlocks.clear();
        NBTTagList sealables = nbt.func_150295_c("customSealables", 8);
        for (int i = 0; i < sealables.func_74745_c(); i++) {
            customSealableBlocks.add(sealables.func_150307_f(i));
        }
        customNonSealableBlocks.clear();
        NBTTagList nonSealables = nbt.func_150295_c("customNonSealables", 8);
        for (int i = 0; i < nonSealables.func_74745_c(); i++) {
            customNonSealableBlocks.add(nonSealables.func_150307_f(i));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        // Lists are written in iteration order, so a save and load round trip keeps the insertion
        // order of regions and IDs.
        NBTTagList list = new NBTTagList();
        for (VacuumLeakRegion r : regions.values()) {
            list.func_74742_a(r.writeToNBT());
        }
        nbt.func_74782_a("regions", list);

        NBTTagList vents = new NBTTagList();
        for (String id : customVentBlocks) {
            vents.func_74742_a(new NBTTagString(id));
        }
        nbt.func_74782_a("customVents", vents);

        NBTTagList sealables = new NBTTagList();
        for (String id : customSealableBlocks) {
            sealables.func_74742_a(new NBTTagString(id));
        }
        nbt.func_74782_a("customSealables", sealables);

        NBTTagList nonSealables = new NBTTagList();
        for (String id : customNonSealableBlocks) {
            nonSealables.func_74742_a(new NBTTagString(id));
        }
        nbt.func_74782_a("customNonSealables", nonSealables);

        return nbt;
    }

    // ---- Static accessor -----------------------------------------------------

    /**
     * Get or create the singleton registry.  Must be called with the server-side instance.
     * Stores on overworld / dimension 0.
     */
    public static VacuumLeakRegistry get(MinecraftServer server) {
        // Always stored in dimension 0's storage, so every dimension shares this one registry.
        WorldServer overworld = server.func_71218_a(0);
        MapStorage storage = overworld.func_175693_T();
        VacuumLeakRegistry instance =
                (VacuumLeakRegistry) storage.func_75742_a(VacuumLeakRegistry.class, DATA_NAME);
        // On first use nothing is stored yet. The new instance is registered under DATA_NAME, so
        // later calls return this same object.
        if (instance == null) {
            instance = new VacuumLeakRegistry();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }
}
