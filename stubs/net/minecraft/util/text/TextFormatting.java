// Stand-in for Minecraft's TextFormatting (not the game's code): chat colour codes.
package net.minecraft.util.text;

public enum TextFormatting {
    AQUA('b'), DARK_GRAY('8'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

    private final char code;

    TextFormatting(char code) { this.code = code; }

    /** Text with every formatting code taken out. */
    public static String stripFormatting(String text) { return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", ""); }

    @Override public String toString() { return "\u00a7" + code; }
}
