// Stand-in for Minecraft's NBTTagList (not the game's code): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();

    /**
     * Adds any tag, whereas the game's list refuses a tag whose type differs from the list's
     * element type.
     */
    public void func_74742_a(NBTBase tag) { tags.add(tag); }
    public int func_74745_c() { return tags.size(); }

    public NBTTagCompound func_150305_b(int i) {
        return i >= 0 && i < tags.size() && tags.get(i) instanceof NBTTagCompound ? (NBTTagCompound) tags.get(i) : new NBTTagCompound();
    }
    public String func_150307_f(int i) {
        return i >= 0 && i < tags.size() && tags.get(i) instanceof NBTTagString ? ((NBTTagString) tags.get(i)).value : "";
    }

    byte elementType() { return tags.isEmpty() ? 0 : tags.get(0).getId(); }

    @Override public byte getId() { return 9; }
    @Override void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(tags.size());
        for (NBTBase t : tags) t.write(out);
    }
}
