// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Mojang brigadier).
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; the message is shown to the player. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
