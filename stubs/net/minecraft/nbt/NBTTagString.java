// Stand-in for Minecraft's NBTTagString (not the game's code).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    final String value;

    public NBTTagString(String value) { this.value = value; }

    @Override public byte getId() { return 8; }
    @Override void write(DataOutput out) throws IOException { out.writeUTF(value); }
}
