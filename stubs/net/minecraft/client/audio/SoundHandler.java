// Stand-in for Minecraft's SoundHandler (not the game's code): counts the sounds it is given and
// updates the tickable ones every tick until they are done. Nothing is heard. As in the game, a
// sound whose name has no entry in its domain's assets/<domain>/sounds.json, or no sound file, is
// not played, with a warning.
package net.minecraft.client.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class SoundHandler {
    public final List<ITickableSound> playing = new ArrayList<>();

    public void func_147682_a(ISound sound) {
        ResourceLocation name = sound.getSoundLocation();
        String path = name.toString().substring(name.func_110624_b().length() + 1);
        String json = resource("assets/" + name.func_110624_b() + "/sounds.json");
        if (json == null || !json.contains("\"" + path + "\"") 
                || SoundHandler.class.getClassLoader().getResource("assets/" + name.func_110624_b() + "/sounds/" + path + ".ogg") == null) {
            FMLCommonHandler.instance().print("[log] WARN Unable to play unknown soundEvent: " + name);
            return;
        }
        FMLCommonHandler.instance().count("sounds", 1);
        if (sound instanceof ITickableSound) playing.add((ITickableSound) sound);
    }

    private static String resource(String path) {
        try (InputStream in = SoundHandler.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public void func_73660_a() {
        for (ITickableSound s : new ArrayList<>(playing)) {
            s.func_73660_a();
            if (s.func_147667_k()) playing.remove(s);
        }
    }
}
