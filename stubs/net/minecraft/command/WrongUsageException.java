// Stand-in for Minecraft's WrongUsageException (not the game's code): shown as "Usage: ...".
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... objects) { super(message, objects); }

    @Override public String text() { return String.format("Usage: %s", super.text()); }
}
