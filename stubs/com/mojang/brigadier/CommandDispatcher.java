// Stand-in for com.mojang.brigadier.CommandDispatcher (Mojang brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Holds the registered command trees and runs input against them. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    public Set<String> rootLiterals() {
        Set<String> names = new LinkedHashSet<>();
        for (ArgumentBuilder<S> root : roots) {
            names.add(root.getName());
        }
        return names;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<ArgumentBuilder<S>> candidates = roots;
        ArgumentBuilder<S> node = null;
        // Splits on spaces only, unlike Brigadier's StringReader, so quoted strings stay split.
        for (String word : input.trim().split(" +")) {
            node = match(candidates, word, source, arguments);
            if (node == null) {
                throw unknown(input);
            }
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw unknown(input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** A visible literal with the exact word wins; otherwise the first visible argument parses it. */
    private ArgumentBuilder<S> match(List<ArgumentBuilder<S>> candidates, String word, S source,
                                     Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S> child : candidates) {
            if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        // Only the first usable argument is tried, and its parse error escapes; Brigadier tries
        // every argument child.
        for (ArgumentBuilder<S> child : candidates) {
            if (child.getType() != null && child.canUse(source)) {
                arguments.put(child.getName(), child.getType().parse(word));
                return child;
            }
        }
        return null;
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
