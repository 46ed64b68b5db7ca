// Stand-in for Minecraft's WorldSavedData (not the game's code): data kept by name in MapStorage.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    public final String mapName;
    private boolean dirty;

    public WorldSavedData(String name) { this.mapName = name; }

    public abstract void func_76184_a(NBTTagCompound tag);
    public abstract NBTTagCompound func_189551_b(NBTTagCompound tag);

    public void func_76185_a() { dirty = true; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
