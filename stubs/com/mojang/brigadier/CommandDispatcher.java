/*
 * Takes the first child that matches each word, with no backtracking and no requirement checks,
 * where Brigadier weighs every matching branch and each node's requires predicate.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher, which no registry here serves: it holds the
 * registered command trees and runs a typed line through them word by word.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : nodes) {
                if (child.parse(word, arguments)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                String error = (node == null ? "Unknown command: " : "Incorrect argument: ") + word;
                throw new CommandSyntaxException(() -> error);
            }
            node = next;
            nodes = next.children;
        }
        if (node.command == null) {
            throw new CommandSyntaxException(() -> "Incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
