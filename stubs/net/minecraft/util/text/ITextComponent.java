// Stand-in for Minecraft's ITextComponent (not the game's code): a chat message.
package net.minecraft.util.text;

public interface ITextComponent {
    String getUnformattedText();
}
