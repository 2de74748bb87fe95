// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a command line. Words are
// split at spaces; a literal that matches wins over an argument; a node whose requirement fails is not
// there for that source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier, each argument takes exactly one space-separated word, and the first
        // child that parses is kept with no backtracking to its siblings.
        List<String> words = List.of(input.trim().split(" +"));
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : node.children)
                if (child.type == null && child.name.equals(word) && child.requirement.test(source)) next = child;
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (next != null) break;
                if (child.type == null || !child.requirement.test(source)) continue;
                try {
                    arguments.put(child.name, child.type.parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
