// Stand-in for Minecraft's SoundHandler (not the game's code): counts the sounds it is given and
// updates the tickable ones every tick until they are done. Nothing is heard.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.FMLCommonHandler;

public class SoundHandler {
    public final List<ITickableSound> playing = new ArrayList<>();

    public void func_147682_a(ISound sound) {
        FMLCommonHandler.instance().count("sounds", 1);
        if (sound instanceof ITickableSound) playing.add((ITickableSound) sound);
    }

    public void func_73660_a() {
        for (ITickableSound s : new ArrayList<>(playing)) {
            s.func_73660_a();
            if (s.func_147667_k()) playing.remove(s);
        }
    }
}
