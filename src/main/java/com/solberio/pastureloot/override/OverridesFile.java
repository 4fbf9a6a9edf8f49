/*
 * Turns the overrides TOML file into OverrideRule objects, and writes a commented template in its
 * place when the file does not exist yet. load parses the file and walks the array of override
 * tables, and each table goes through readRule, which wraps it in the Values record to read every
 * key with a fallback. Problems in the content go to the warnings consumer, and the bad part is
 * skipped or replaced by its default while the rest still loads; I/O errors are thrown to the
 * caller. No state is kept between calls.
 */
package com.solberio.pastureloot.override;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/** Reads pastureloot-overrides.toml, writing a documented template on the first run. */
public final class OverridesFile {

    public static final String FILE_NAME = "pastureloot-overrides.toml";

    /** Rate multipliers are clamped to at most this. */
    public static final double MAX_RATE_MULTIPLIER = 100;

    /**
     * Keys accepted at the top of a rule; any other key only draws a warning and the rule is still
     * read, so a new rule key must be added here as well or every use of it warns.
     */
    private static final Set<String> RULE_KEYS = Set.of(
            "pokemon", "mode", "drops", "items", "rate_multiplier", "biomes", "dimensions");
    /**
     * Keys accepted inside one drop table, checked the same way as RULE_KEYS.
     */
    private static final Set<String> DROP_KEYS = Set.of("item", "quantity", "chance");

    /**
     * Written unchanged on the first run only; since every example is commented out, parsing it
     * later finds no override key and yields an empty list.
     */
    private static final String TEMPLATE = """
            # PastureLoot overrides: change what a pastured pokemon drops.
            #
            # Each [[override]] block is one rule. Every rule that matches a pokemon is used, in the order
            # of this file: "replace" starts again from nothing, "add" adds drops, "remove" takes items out
            # of what the rules above it gave.
            #
            # Keys of a rule:
            #   pokemon          Required. Pokemon properties, as in /pokegive: "vulpix", "vulpix alolan",
            #                    "ponyta galarian", "shiny=true", "type=fire"...
            #   mode             "add" (default), "replace" or "remove".
            #   drops            For "add" and "replace". A list of { item, quantity, chance }:
            #                      item      item id, "minecraft:snowball"
            #                      quantity  a number (2) or a range ("1-3"), 1 by default
            #                      chance    in percent, 100 by default; each drop is rolled on its own
            #   items            For "remove". Item ids or item tags with a # ("#c:foods/raw_meat").
            #   rate_multiplier  Multiplies the drop rate of this pokemon, 1 by default. 0 stops its drops.
            #   biomes           Optional. The pasture must stand in one of these biomes (ids or # tags).
            #   dimensions       Optional. The pasture must stand in one of these dimensions.
            #
            # The filter of pastureloot.toml applies to the drops of Cobblemon only, not to the drops
            # added here.
            #
            # Examples, remove the # at the start of the lines to use them:
            #
            # [[override]]
            # pokemon = "vulpix alolan"
            # drops = [
            #     { item = "minecraft:ice", quantity = "1-2", chance = 10 },
            # ]
            #
            # [[override]]
            # pokemon = "gastly"
            # biomes = ["#minecraft:is_nether"]
            # drops = [{ item = "minecraft:soul_sand", chance = 5 }]
            #
            # [[override]]
            # pokemon = "mareep"
            # mode = "replace"
            # drops = [{ item = "minecraft:white_wool", quantity = "1-2" }]
            #
            # [[override]]
            # pokemon = "farfetchd"
            # mode = "remove"
            # items = ["minecraft:feather"]
            #
            # [[override]]
            # pokemon = "mewtwo"
            # rate_multiplier = 0
            """;

    private OverridesFile() {
    }

    /** Loads the overrides, writing the template when the file is missing, warning as it goes. */
    public static List<OverrideRule> load(Path file, Consumer<String> warnings) throws IOException {
        // A missing file is never parsed: the template is written and no rule is returned for this
        // load. toAbsolutePath makes sure a bare file name still has a parent directory to create.
        if (Files.notExists(file)) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, TEMPLATE, StandardCharsets.UTF_8);
            return List.of();
        }
        UnmodifiableConfig root;
        // The reader is closed by try-with-resources; an IOException from opening the file is not
        // caught here and leaves through the throws clause.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = new TomlParser().parse(reader);
        } catch (RuntimeException e) { // TOML syntax errors are unchecked
            warnings.accept("Cannot read " + file + ", no override is used: " + e.getMessage());
            return List.of();
        }
        // An [[override]] array of tables comes back as a List of tables, while a single
        // [override] table comes back as one table, which the check below rejects.
        Object rules = root.get("override");
        // No override key, as in the untouched template, is a normal empty result with no warning.
        if (rules == null) {
            return List.of();
        }
        if (!(rules instanceof List<?> ruleList)) {
            // A single [override] table is not a list of rules. Say how to write it, rather
            // than failing in silence.
            warnings.accept("override must be written [[override]], no override is used.");
            return List.of();
        }
        // The list keeps file order, and skipped rules leave no gap, yet labels count by position,
        // so "override #3" still names the third block when the second was skipped.
        List<OverrideRule> result = new ArrayList<>();
        for (int i = 0; i < ruleList.size(); i++) {
            OverrideRule rule = readRule(ruleList.get(i), "override #" + (i + 1), warnings);
            if (rule != null) {
                result.add(rule);
            }
        }
        return result;
    }

    /**
     * Returns null when the rule must be skipped; the reason has already been sent as a warning.
     */
    private static OverrideRule readRule(Object value, String label, Consumer<String> warnings) {
        if (!(value instanceof UnmodifiableConfig config)) {
            warnings.accept(label + " is not a table, it is skipped.");
            return null;
        }
        Values top = new Values(config, label, warnings);
        // Unknown keys are reported under the plain label, because the pokemon name is not known
        // yet.
        top.warnUnknownKeys(RULE_KEYS);

        // A missing, non-string or blank pokemon value all become "" and skip the rule, e.g.
        // pokemon = 5.
        String pokemon = config.get("pokemon") instanceof String name ? name.trim() : "";
        if (pokemon.isEmpty()) {
            warnings.accept(label + " has no \"pokemon\", it is skipped.");
            return null;
        }
        // A second Values with the pokemon in its label, so later warnings read like "override #2
        // (mareep): ...".
        Values rule = new Values(config, label + " (" + pokemon + ")", warnings);

        // Null here means an unreadable mode; mode() has already warned.
        OverrideRule.Mode mode = rule.mode();
        if (mode == null) {
            return null;
        }
        // items is read whatever the mode. A remove rule without items is still kept, it only
        // warns.
        List<String> removedItems = rule.strings("items");
        if (mode == OverrideRule.Mode.REMOVE && removedItems.isEmpty()) {
            warnings.accept(rule.label() + " has mode \"remove\" but no \"items\", it removes nothing.");
        }
        // The rate multiplier defaults to NO_RATE_CHANGE and is clamped to [0, 100], e.g. 250
        // becomes 100 and -1 becomes 0, each with a warning.
        return new OverrideRule(
                pokemon,
                mode,
                rule.drops(),
                removedItems,
                rule.number("rate_multiplier", OverrideRule.NO_RATE_CHANGE, 0, MAX_RATE_MULTIPLIER),
                rule.strings("biomes"),
                rule.strings("dimensions"));
    }

    /** A TOML table, with helpers that warn and fall back instead of throwing. */
    private record Values(UnmodifiableConfig config, String label, Consumer<String> warnings) {

        /**
         * One warning per unknown key, in the order the parsed table gives its entries.
         */
        void warnUnknownKeys(Set<String> known) {
            for (UnmodifiableConfig.Entry entry : config.entrySet()) {
                if (!known.contains(entry.getKey())) {
                    warnings.accept(label + ": unknown key \"" + entry.getKey() + "\" is ignored.");
                }
            }
        }

        /** The mode, or null when the value is not a mode. */
        OverrideRule.Mode mode() {
            // An absent mode means ADD. Others are matched against the enum names
            // case-insensitively after trimming, so " Replace" gives REPLACE; String.valueOf lets
            // a non-string such as 3 be compared and fail.
            Object value = config.get("mode");
            if (value == null) {
                return OverrideRule.Mode.ADD;
            }
            for (OverrideRule.Mode mode : OverrideRule.Mode.values()) {
                if (mode.name().equalsIgnoreCase(String.valueOf(value).trim())) {
                    return mode;
                }
            }
            warnings.accept(label + ": mode must be \"replace\", \"add\" or \"remove\", the rule is skipped.");
            return null;
        }

        /** A number, clamped to [min, max]; any other type keeps the default. */
        double number(String key, double def, double min, double max) {
            Object value = config.get(key);
            if (value == null) {
                return def;
            }
            // Both integer and float TOML values are Numbers. NaN keeps the default, but
            // infinities pass and are clamped to min or max below.
            if (!(value instanceof Number n) || Double.isNaN(n.doubleValue())) {
                warnings.accept(label + ": " + key + " must be a number, " + def + " is used.");
                return def;
            }
            // E.g. chance = 150 with [0, 100] becomes 100; the warning below fires only when
            // clamping changed the value.
            double clamped = Math.max(min, Math.min(max, n.doubleValue()));
            if (clamped != n.doubleValue()) {
                warnings.accept(label + ": " + key + " must be between " + min + " and " + max
                        + ", " + clamped + " is used.");
            }
            return clamped;
        }

        /** A list of strings; an absent key is an empty list, anything else warns. */
        List<String> strings(String key) {
            Object value = config.get(key);
            if (value == null) {
                return List.of();
            }
            // One non-string element discards the whole list, e.g. ["minecraft:ice", 1] gives an
            // empty list.
            if (!(value instanceof List<?> list) || !list.stream().allMatch(String.class::isInstance)) {
                warnings.accept(label + ": " + key + " must be a list of strings, it is ignored.");
                return List.of();
            }
            // Entries are trimmed and blank ones dropped; duplicates are kept, and the result of
            // toList cannot be modified.
            return list.stream().map(s -> ((String) s).trim()).filter(s -> !s.isEmpty()).toList();
        }

        /** The drops of the rule, bad entries are skipped with a warning. */
        List<DropSpec> drops() {
            Object value = config.get("drops");
            if (value == null) {
                return List.of();
            }
            // A drops value that is not a list is ignored, but the rule itself is kept.
            if (!(value instanceof List<?> list)) {
                warnings.accept(label + ": drops must be a list, it is ignored.");
                return List.of();
            }
            List<DropSpec> drops = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Labels name the rule and the 1-based drop, e.g. "override #2 (mareep), drop #1".
                DropSpec drop = drop(list.get(i), label + ", drop #" + (i + 1));
                if (drop != null) {
                    drops.add(drop);
                }
            }
            return drops;
        }

        private DropSpec drop(Object value, String dropLabel) {
            // The pattern variable config shadows the record component, so from here on config is
            // the drop table; quantity and number below are read through the new Values, not the
            // rule.
            if (!(value instanceof UnmodifiableConfig config)) {
                warnings.accept(dropLabel + " is not a table like { item = \"minecraft:stick\" }, it is skipped.");
                return null;
            }
            Values drop = new Values(config, dropLabel, warnings);
            drop.warnUnknownKeys(DROP_KEYS);
            // The item must be a non-blank string; it is trimmed when the DropSpec is built.
            if (!(config.get("item") instanceof String item) || item.isBlank()) {
                warnings.accept(dropLabel + " has no \"item\", it is skipped.");
                return null;
            }
            // Null means an unreadable quantity; quantity() has already warned and the drop is
            // skipped.
            int[] quantity = drop.quantity();
            if (quantity == null) {
                return null;
            }
            // The chance is a percent whose default and upper bound are both DropSpec.ALWAYS, with
            // 0 as the lower bound.
            double chance = drop.number("chance", DropSpec.ALWAYS, 0, DropSpec.ALWAYS);
            return new DropSpec(item.trim(), quantity[0], quantity[1], chance);
        }

        /** {min, max}; null means unreadable (the drop is skipped), absence is {1, 1}. */
        private int[] quantity() {
            Object value = config.get("quantity");
            // An absent quantity means exactly one item.
            if (value == null) {
                return new int[] {1, 1};
            }
            int[] range = QuantityRange.parse(value);
            if (range == null) {
                warnings.accept(label + ": quantity must be a number or a range like \"1-3\", the drop is skipped.");
            }
            return range;
        }
    }
}
