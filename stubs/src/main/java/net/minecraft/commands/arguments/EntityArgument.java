// Stand-in for Minecraft's EntityArgument, single entity kind: one entity given by its UUID.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<UUID> {

    private EntityArgument() {
    }

    public static EntityArgument entity() {
        return new EntityArgument();
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Entity entity = context.getSource().getLevel().getEntity(context.getArgument(name, UUID.class));
        if (entity == null) {
            throw new CommandSyntaxException("No entity was found");
        }
        return entity;
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        // Only a UUID is read here, unlike Minecraft, which also takes selectors such as @e and
        // player names.
        String word = reader.readUnquotedString();
        try {
            return UUID.fromString(word);
        } catch (IllegalArgumentException exception) {
            throw new CommandSyntaxException("Invalid entity UUID: " + word);
        }
    }
}
