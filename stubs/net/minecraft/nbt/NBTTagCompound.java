// Stand-in for Minecraft's NBTTagCompound (not the game's code): named tags, read and written in the
// NBT file format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    public void func_74782_a(String key, NBTBase tag) { tags.put(key, tag); }
    public void func_74768_a(String key, int v) { tags.put(key, new NBTValue((byte) 3, v)); }
    public void func_74772_a(String key, long v) { tags.put(key, new NBTValue((byte) 4, v)); }
    public void func_74776_a(String key, float v) { tags.put(key, new NBTValue((byte) 5, v)); }
    public void func_74780_a(String key, double v) { tags.put(key, new NBTValue((byte) 6, v)); }
    public void func_74757_a(String key, boolean v) { tags.put(key, new NBTValue((byte) 1, (byte) (v ? 1 : 0))); }
    public void func_74778_a(String key, String v) { tags.put(key, new NBTTagString(v)); }
    public void func_74783_a(String key, int[] v) { tags.put(key, new NBTValue((byte) 11, v)); }

    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    private Number number(String key) {
        NBTBase t = tags.get(key);
        return t instanceof NBTValue && ((NBTValue) t).value instanceof Number ? (Number) ((NBTValue) t).value : 0;
    }
    public int func_74762_e(String key) { return number(key).intValue(); }
    public long func_74763_f(String key) { return number(key).longValue(); }
    public float func_74760_g(String key) { return number(key).floatValue(); }
    public double func_74769_h(String key) { return number(key).doubleValue(); }
    public boolean func_74767_n(String key) { return number(key).byteValue() != 0; }
    public String func_74779_i(String key) {
        NBTBase t = tags.get(key);
        return t instanceof NBTTagString ? ((NBTTagString) t).value : "";
    }
    public int[] func_74759_k(String key) {
        NBTBase t = tags.get(key);
        return t instanceof NBTValue && ((NBTValue) t).value instanceof int[] ? (int[]) ((NBTValue) t).value : new int[0];
    }
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase t = tags.get(key);
        if (t instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) t;
            if (list.func_74745_c() == 0 || list.elementType() == type) return list;
        }
        return new NBTTagList();
    }

    @Override public byte getId() { return 10; }
    @Override void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /** Writes this compound as a whole NBT file body (an unnamed root compound). */
    public void writeRoot(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        write(out);
    }

    /**
     * Reads with no nesting-depth or size limit, unlike the game's reader, which fails past a
     * depth of 512 or beyond its size budget.
     */
    public static NBTTagCompound readRoot(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (NBTTagCompound) read((byte) 10, in);
    }
}
