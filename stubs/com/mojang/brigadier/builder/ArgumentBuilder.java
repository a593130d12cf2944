// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder (Mojang brigadier).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * One command tree node, standing in for both literal and argument builders: a literal when
 * the type is null, otherwise an argument parsed by the type.
 */
public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /** Read by CommandDispatcher when walking the tree. */
    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<ArgumentBuilder<S>> getChildren() {
        return children;
    }
}
