// Stand-in for Minecraft's CommandException (not the game's code): a command's failure, told to its
// sender in red. The message is a text or one of the game's message keys, filled with the arguments.
package net.minecraft.command;

import java.util.HashMap;
import java.util.Map;

public class CommandException extends Exception {
    private static final Map<String, String> LANG = new HashMap<>();
    static {
        LANG.put("commands.generic.num.invalid", "'%s' is not a valid number");
        LANG.put("commands.generic.num.tooSmall", "The number you have entered (%s) is too small, it must be at least %s");
        LANG.put("commands.generic.num.tooBig", "The number you have entered (%s) is too big, it must be at most %s");
        LANG.put("commands.generic.double.tooSmall", "The number you have entered (%s) is too small, it must be at least %s");
        LANG.put("commands.generic.double.tooBig", "The number you have entered (%s) is too big, it must be at most %s");
        LANG.put("commands.generic.player.unspecified", "You must specify which player you wish to perform this action on.");
        LANG.put("commands.generic.usage", "Usage: %s");
    }

    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        this.errorObjects = objects;
    }

    /** The message as the sender reads it. */
    public String text() {
        String key = LANG.getOrDefault(getMessage(), getMessage());
        return errorObjects.length == 0 ? key : String.format(key, errorObjects);
    }
}
