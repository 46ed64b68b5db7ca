// Stand-in for Minecraft's ResourceLocation (not the game's code): a "domain:path" name.
package net.minecraft.util;

public class ResourceLocation {
    private final String domain, path;

    public ResourceLocation(String domain, String path) {
        this.domain = domain.toLowerCase();
        this.path = path.toLowerCase();
    }
    /**
     * Unlike the game, a colon at index 0 or 1 still splits off the domain.
     */
    public ResourceLocation(String name) {
        this(name.indexOf(':') >= 0 ? name.substring(0, name.indexOf(':')) : "minecraft",
             name.substring(name.indexOf(':') + 1));
    }

    public String func_110624_b() { return domain; }

    @Override public String toString() { return domain + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation && o.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
