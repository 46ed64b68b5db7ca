// Stand-in for Forge's FMLCommonHandler (not Forge's code): gives the running server, and gathers
// what the host shows: printed lines, and counts of blocks changed, particles, sounds and packets.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private MinecraftServer server;
    private final List<String> output = new ArrayList<>();
    private final Map<String, Integer> counts = new TreeMap<>();

    public static FMLCommonHandler instance() { return INSTANCE; }

    public MinecraftServer getMinecraftServerInstance() { return server; }
    public void setServer(MinecraftServer server) { this.server = server; }

    public synchronized void print(String line) { output.add(line); }

    public synchronized List<String> takeOutput() {
        List<String> lines = new ArrayList<>(output);
        output.clear();
        return lines;
    }

    public void count(String what, int n) { counts.merge(what, n, Integer::sum); }

    public Map<String, Integer> takeCounts() {
        Map<String, Integer> c = new TreeMap<>(counts);
        counts.clear();
        return c;
    }
}
