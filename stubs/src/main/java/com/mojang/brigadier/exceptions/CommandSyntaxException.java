// Stands in for the host: Brigadier's command error.
package com.mojang.brigadier.exceptions;

/** A user-facing command error, optionally pointing at a position in the input. */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int end = Math.min(cursor, input.length());
        return rawMessage + " at position " + cursor + ": " + input.substring(0, end) + "<--[HERE]";
    }
}
