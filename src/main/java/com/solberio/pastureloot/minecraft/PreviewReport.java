/*
 * Builds the chat lines for one Pokemon at one block: a header, a rate line, Cobblemon's table and
 * the extra drops from overrides. It matches the same loot override list the ticker uses and
 * builds an OverridePlan from it. Each item is marked with the same filter and plan checks, in the
 * same order, that PastureDrops applies. The rate goes through PastureTicker.dropsPerHour and is
 * clamped the way chancePerTick clamps it. Lines are appended in the order of() calls the sections
 * and returned as one list.
 */
package com.solberio.pastureloot.minecraft;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.config.Settings;
import com.solberio.pastureloot.loot.DropRate;
import com.solberio.pastureloot.loot.FriendshipBonus;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonBridge;
import com.solberio.pastureloot.minecraft.cobblemon.CobblemonPreview;
import com.solberio.pastureloot.override.DropSpec;
import com.solberio.pastureloot.override.OverridePlan;
import com.solberio.pastureloot.override.OverrideRule;
import com.solberio.pastureloot.override.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;

/**
 * Builds the {@code /pastureloot preview} and {@code inspect} reports.
 *
 * <p>The report shows the drop rate, Cobblemon's table and the drops added by
 * overrides, and marks each item that is filtered or removed by an override.</p>
 */
final class PreviewReport {

    private final CobblemonBridge.PokemonRef pokemon;
    private final ServerLevel level;
    private final BlockPos place;
    /**
     * The settings are read once when the report is built, so every section uses the same values.
     */
    private final Settings settings = PastureLoot.settings();
    private final List<Component> lines = new ArrayList<>();

    private PreviewReport(CobblemonBridge.PokemonRef pokemon, ServerLevel level, BlockPos place) {
        this.pokemon = pokemon;
        this.level = level;
        this.place = place;
    }

    static List<Component> of(CobblemonBridge.PokemonRef pokemon, ServerLevel level, BlockPos place,
                              String placeLabel, boolean withFriendship) {
        PreviewReport report = new PreviewReport(pokemon, level, place);
        // One matcher serves both the rule matching and the header's place, so the biome is looked
        // up at most once per report.
        OverrideMatcher overrides = new OverrideMatcher(level, place);
        List<OverrideRule> matching = overrides.matching(pokemon, PastureLoot.overrides());
        OverridePlan plan = OverridePlan.of(matching);

        // header calls place() even when no rule matched, so the report always resolves the biome.
        report.header(overrides.place(), placeLabel, matching.size());
        report.rate(OverridePlan.rateMultiplier(matching), withFriendship);
        report.baseTable(plan);
        report.extraDrops(plan);
        return report.lines;
    }

    private void header(Place where, String placeLabel, int overrideCount) {
        lines.add(Component.literal("PastureLoot: " + CobblemonPreview.describe(pokemon))
                .withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal(placeLabel + ": " + where.biomeId()
                        + ", " + where.dimensionId()
                        + " | override rules matching: " + overrideCount)
                .withStyle(ChatFormatting.GRAY));
    }

    private void rate(double rateMultiplier, boolean withFriendship) {
        // This is an exact comparison, so the override suffix is left out only when the multiplier
        // equals NO_RATE_CHANGE.
        String fromOverrides = rateMultiplier == OverrideRule.NO_RATE_CHANGE
                ? "" : ", x" + number(rateMultiplier) + " from overrides";

        if (withFriendship) {
            int friendship = CobblemonPreview.friendship(pokemon);
            // Clamping keeps the shown rate within 0..3600, matching what chancePerTick actually
            // uses.
            double rate = DropRate.clamp(PastureTicker.dropsPerHour(friendship, rateMultiplier, settings));
            lines.add(Component.literal("Rate: " + number(rate) + " drops per hour (friendship "
                    + friendship + fromOverrides + ")"));
        } else {
            // For example, a base of 20 with a max bonus of 2.0 and no override shows "20 to 60".
            double low = DropRate.clamp(PastureTicker.dropsPerHour(0, rateMultiplier, settings));
            double high = DropRate.clamp(
                    PastureTicker.dropsPerHour(FriendshipBonus.MAX_FRIENDSHIP, rateMultiplier, settings));
            lines.add(Component.literal("Rate: " + number(low) + " to " + number(high)
                    + " drops per hour, from friendship 0 to 255" + fromOverrides));
        }
    }

    private void baseTable(OverridePlan plan) {
        // When an override replaces the table, Cobblemon's table is not read at all.
        if (!plan.usesBaseTable()) {
            lines.add(Component.literal("Cobblemon table: replaced by an override")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }

        CobblemonPreview.TableView table = CobblemonPreview.table(pokemon, level, place);
        String origin = table.source() == CobblemonPreview.Source.SPAWN
                ? "spawn of this place" : "form";
        // Rolls print as one number when the bounds are equal, such as "2", or else as a range,
        // such as "1-3".
        String rolls = table.minRolls() == table.maxRolls()
                ? String.valueOf(table.minRolls())
                : table.minRolls() + "-" + table.maxRolls();
        lines.add(Component.literal("Cobblemon table (" + origin + ", " + rolls + " rolls):"));

        for (CobblemonPreview.EntryView entry : table.entries()) {
            Set<String> tags = ItemLookup.tagsOf(entry.itemId());
            // A null verdict means the item drops. Because the filter is checked first, an item
            // blocked by both the filter and the plan shows the filter reason.
            String verdict = null;
            if (!PastureLoot.itemFilter().allows(entry.itemId(), tags)) {
                verdict = "filtered by pastureloot.toml";
            } else if (!plan.keepsBaseItem(entry.itemId(), tags)) {
                verdict = "removed by an override";
            }
            lines.add(entryLine("-", entry.itemId(),
                    entry.minQuantity(), entry.maxQuantity(), entry.percentage(), verdict));
        }
    }

    private void extraDrops(OverridePlan plan) {
        if (plan.extraDrops().isEmpty()) {
            return;
        }
        lines.add(Component.literal("Added by overrides (each one rolled on its own):"));
        for (OverridePlan.PlannedDrop planned : plan.extraDrops()) {
            DropSpec drop = planned.spec();
            Set<String> tags = ItemLookup.tagsOf(drop.item());
            // A planned drop that plan.keeps rejects for its tags is still listed, but struck
            // through with this reason.
            String verdict = plan.keeps(planned, tags) ? null : "removed by a later override";
            lines.add(entryLine("+", drop.item(),
                    drop.minQuantity(), drop.maxQuantity(), drop.chance(), verdict));
        }
    }

    private static Component entryLine(String sign, String itemId, int min, int max,
                                       double percent, String verdict) {
        // For example, 3..3 prints "x3" and 1..4 prints "x1-4".
        String quantity = min == max ? "x" + min : "x" + min + "-" + max;
        MutableComponent line = Component.literal(" " + sign + " " + itemId + " "
                + quantity + " (" + number(percent) + "%)");
        if (verdict == null) {
            return line.withStyle(ChatFormatting.GREEN);
        }
        // Strikethrough is switched off for the appended verdict so the reason stays readable,
        // while it keeps the red colour from the parent.
        return line.withStyle(ChatFormatting.RED, ChatFormatting.STRIKETHROUGH)
                .append(Component.literal(" " + verdict)
                        .withStyle(style -> style.withStrikethrough(false)));
    }

    private static String number(double value) {
        // Whole values print without decimals, so 45.0 becomes "45" and 12.5 becomes "12.50".
        // Locale.ROOT keeps the decimal separator a dot.
        return value == Math.rint(value) ? String.valueOf((long) value)
                : String.format(Locale.ROOT, "%.2f", value);
    }
}
