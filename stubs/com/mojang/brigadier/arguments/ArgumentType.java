// Stand-in for com.mojang.brigadier.arguments.ArgumentType (Mojang brigadier).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns one word of command input into a value of type T. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
