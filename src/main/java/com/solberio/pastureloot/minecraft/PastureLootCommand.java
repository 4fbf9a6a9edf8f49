/*
 * Registers the /pastureloot command with reload, preview and inspect subcommands, all gated by
 * one permission check on the root. Reload re-reads the config, collecting warnings through a
 * callback, then reports the rule count and each warning. Preview builds a Pokemon from a
 * properties string and reports it at the caller's block, without friendship. Inspect reports a
 * targeted Pokemon entity with its own friendship. Both report commands hand over to PreviewReport
 * and send its lines one by one. Each handler returns 1 on success and 0 on failure, or when
 * reload produced warnings.
 */
package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonBridge;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonPreview;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public final class PastureLootCommand {

    /**
     * Because requires sits on the root literal, sources below this level can neither run nor see
     * any subcommand.
     */
    private static final int PERMISSION_LEVEL = 2;
    /**
     * These names both declare an argument and read it back in the handlers, so each pair must
     * match.
     */
    private static final String PROPERTIES = "properties";
    private static final String TARGET = "target";

    private PastureLootCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // greedyString takes the rest of the input, so a properties string containing spaces
        // arrives whole.
        dispatcher.register(Commands.literal("pastureloot")
                .requires(source -> source.hasPermission(PERMISSION_LEVEL))
                .then(Commands.literal("reload").executes(PastureLootCommand::reload))
                .then(Commands.literal("preview")
                        .then(Commands.argument(PROPERTIES, StringArgumentType.greedyString())
                                .executes(PastureLootCommand::preview)))
                .then(Commands.literal("inspect")
                        .then(Commands.argument(TARGET, EntityArgument.entity())
                                .executes(PastureLootCommand::inspect)))
        );
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        List<String> warnings = new ArrayList<>();
        // Warnings are collected during the reload through this callback, so the summary below
        // counts all of them.
        PastureLoot.reload(warnings::add);
        CommandSourceStack source = context.getSource();

        // The true flag also broadcasts the summary to other operators, while the warning lines
        // below go only to the sender.
        source.sendSuccess(() -> Component.literal("PastureLoot reloaded: "
                + PastureLoot.overrides().size() + " override rules, " + warnings.size() + " warnings.")
                .withStyle(ChatFormatting.GOLD), true);
        for (String warning : warnings) {
            source.sendSuccess(() -> Component.literal(warning).withStyle(ChatFormatting.YELLOW), false);
        }
        // Reload still ran when warnings exist, but the command result is 0 so callers reading it
        // can tell.
        return warnings.isEmpty() ? 1 : 0;
    }

    private static int preview(CommandContext<CommandSourceStack> context) {
        String properties = StringArgumentType.getString(context, PROPERTIES);
        CommandSourceStack source = context.getSource();

        Optional<CobblemonBridge.PokemonRef> pokemon;
        // Any runtime failure while parsing is treated the same as an empty result.
        try {
            pokemon = CobblemonPreview.fromProperties(properties);
        } catch (RuntimeException exception) {
            // An unknown species falls through to the error below.
            pokemon = Optional.empty();
        }
        if (pokemon.isEmpty()) {
            source.sendFailure(Component.literal("\"" + properties + "\" does not name a species."));
            return 0;
        }

        // The source position is rounded down to the block that contains it.
        BlockPos pos = BlockPos.containing(source.getPosition());
        // Passing false makes the report show the rate range from friendship 0 to 255, since a
        // previewed Pokemon has no friendship of its own.
        send(source, PreviewReport.of(pokemon.get(), source.getLevel(), pos, "Where you stand", false));
        return 1;
    }

    private static int inspect(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // A single-entity argument throws CommandSyntaxException when the selector matches no
        // entity or more than one, and Brigadier reports it to the sender.
        Entity target = EntityArgument.getEntity(context, TARGET);

        Optional<CobblemonPreview.InspectedPokemon> inspected = CobblemonPreview.fromEntity(target);
        if (inspected.isEmpty()) {
            source.sendFailure(Component.literal("This entity is not a pokemon."));
            return 0;
        }

        CobblemonPreview.InspectedPokemon result = inspected.get();
        // The report's label tells whether the place shown is the pasture or just the entity's own
        // position.
        String place = result.pastured() ? "Pasture" : "Where it stands (not in a pasture)";
        send(source, PreviewReport.of(result.pokemon(), result.level(), result.place(), place, true));
        return 1;
    }

    private static void send(CommandSourceStack source, List<Component> lines) {
        for (Component line : lines) {
            source.sendSuccess(() -> line, false);
        }
    }
}
