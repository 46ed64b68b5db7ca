// Stand-in for Minecraft's NBTBase (not the game's code): a named-binary-tag value, written in the
// NBT file format so saved data survives a restart.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public abstract byte getId();

    abstract void write(DataOutput out) throws IOException;

    /**
     * Reads only ids 1, 3–6 and 8–11, so the game's short (2), byte array (7) and long array (12)
     * tags throw an IOException here.
     */
    static NBTBase read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new NBTValue(id, in.readByte());
            case 3: return new NBTValue(id, in.readInt());
            case 4: return new NBTValue(id, in.readLong());
            case 5: return new NBTValue(id, in.readFloat());
            case 6: return new NBTValue(id, in.readDouble());
            case 8: return new NBTTagString(in.readUTF());
            case 9: {
                NBTTagList list = new NBTTagList();
                byte type = in.readByte();
                int n = in.readInt();
                for (int i = 0; i < n; i++) list.func_74742_a(read(type, in));
                return list;
            }
            case 10: {
                NBTTagCompound tag = new NBTTagCompound();
                byte type;
                while ((type = in.readByte()) != 0) {
                    String key = in.readUTF();
                    tag.func_74782_a(key, read(type, in));
                }
                return tag;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new NBTValue(id, a);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }

    /** A number or an int array, under its NBT type id. */
    static final class NBTValue extends NBTBase {
        final byte id;
        final Object value;

        NBTValue(byte id, Object value) { this.id = id; this.value = value; }

        @Override public byte getId() { return id; }

        @Override void write(DataOutput out) throws IOException {
            switch (id) {
                case 1: out.writeByte((Byte) value); break;
                case 3: out.writeInt((Integer) value); break;
                case 4: out.writeLong((Long) value); break;
                case 5: out.writeFloat((Float) value); break;
                case 6: out.writeDouble((Double) value); break;
                default:
                    int[] a = (int[]) value;
                    out.writeInt(a.length);
                    for (int v : a) out.writeInt(v);
            }
        }
    }
}
