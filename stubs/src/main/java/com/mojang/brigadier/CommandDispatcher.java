// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Keeps a repeated root name as a second root, tried after the first in execute, whereas
        // Brigadier merges nodes of the same name.
        roots.add(command);
    }

    /**
     * Walks the tree word by word: the first child whose requirement the source meets and which
     * reads the next part is taken. Runs the command of the node where the line ends.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                int start = reader.getCursor();
                try {
                    child.parse(reader, arguments);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        match = child;
                        break;
                    }
                } catch (CommandSyntaxException exception) {
                    error = exception;
                }
                reader.setCursor(start);
            }
            if (match == null) {
                throw error != null ? error
                        : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            command = match.getCommand();
            children = match.getArguments();
            if (reader.canRead()) {
                reader.skip();
            }
        }
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
