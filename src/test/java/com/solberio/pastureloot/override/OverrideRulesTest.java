/*
 * Tests the override layer in pieces: OverridesFile.load skipping bad rules and drops with
 * numbered warnings, OverridePlan applying rules in order to the base table and to drops added
 * earlier, the product of rate multipliers, and QuantityRange parsing. Rules are built directly,
 * except in the two file tests, which go through a temporary file.
 */
package com.solberio.pastureloot.override;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OverrideRulesTest {

    @TempDir
    Path dir;

    private final List<String> warnings = new ArrayList<>();

    /**
     * Writes the text under the overrides file name in the temp dir and loads it, sending warnings
     * to the shared list.
     */
    private List<OverrideRule> load(String text) throws Exception {
        Path file = dir.resolve(OverridesFile.FILE_NAME);
        Files.writeString(file, text);
        return OverridesFile.load(file, warnings::add);
    }

    /**
     * Every test rule targets mareep, and the last two lists stay empty.
     */
    private static OverrideRule rule(OverrideRule.Mode mode, List<DropSpec> drops, List<String> removed, double rate) {
        return new OverrideRule("mareep", mode, drops, removed, rate, List.of(), List.of());
    }

    /**
     * Quantity 1 to 1 at DropSpec.ALWAYS chance.
     */
    private static DropSpec drop(String item) {
        return new DropSpec(item, 1, 1, DropSpec.ALWAYS);
    }

    @Test
    void overridesFileSkipsBadRulesAndDropsWithAWarning() throws Exception {
        // Rule numbers count every [[override]] from 1, skipped ones included. #1 lacks pokemon
        // and #2 has an unknown mode. #3 survives with its name trimmed and the unknown key only
        // warned about, taking mode ADD and rate 1 by default. Its drop #1 is skipped because 3-1
        // runs backwards, and drop #2 keeps quantity 2 as 2-2, with chance 150 clamped to 100.
        List<OverrideRule> rules = load("""
                [[override]]
                mode = "add"
                [[override]]
                pokemon = "mareep"
                mode = "swap"
                [[override]]
                pokemon = " vulpix "
                colour = "red"
                drops = [{ item = "minecraft:ice", quantity = "3-1" }, { item = "minecraft:snowball", quantity = 2, chance = 150 }]
                """);

        assertEquals(List.of(new OverrideRule("vulpix", OverrideRule.Mode.ADD,
                List.of(new DropSpec("minecraft:snowball", 2, 2, 100)), List.of(), 1, List.of(), List.of())), rules);
        assertEquals(List.of(
                "override #1 has no \"pokemon\", it is skipped.",
                "override #2 (mareep): mode must be \"replace\", \"add\" or \"remove\", the rule is skipped.",
                "override #3: unknown key \"colour\" is ignored.",
                "override #3 (vulpix), drop #1: quantity must be a number or a range like \"1-3\", the drop is skipped.",
                "override #3 (vulpix), drop #2: chance must be between 0.0 and 100.0, 100.0 is used."), warnings);
    }

    @Test
    void aSingleOverrideTableIsRefused() throws Exception {
        // A single [override] table yields no rules at all, not one rule.
        assertEquals(List.of(), load("[override]\npokemon = \"mareep\"\n"));
        assertEquals(List.of("override must be written [[override]], no override is used."), warnings);
    }

    @Test
    void replaceClearsTheDropsAddedBeforeIt() {
        // REPLACE discards the base table and the ice added before it, leaving only its own
        // feather.
        OverridePlan plan = OverridePlan.of(List.of(
                rule(OverrideRule.Mode.ADD, List.of(drop("minecraft:ice")), List.of(), 1),
                rule(OverrideRule.Mode.REPLACE, List.of(drop("minecraft:feather")), List.of(), 1)));

        assertFalse(plan.usesBaseTable());
        assertEquals(List.of(drop("minecraft:feather")), plan.extraDrops().stream().map(OverridePlan.PlannedDrop::spec).toList());
    }

    @Test
    void removeFiltersTheBaseTableAndEarlierDropsButNotLaterOnes() {
        // The REMOVE sits between two identical ice ADDs. It filters the base table by id or by
        // tag, and it filters the first ice drop but not the second, which is planned after it.
        OverridePlan plan = OverridePlan.of(List.of(
                rule(OverrideRule.Mode.ADD, List.of(drop("minecraft:ice")), List.of(), 1),
                rule(OverrideRule.Mode.REMOVE, List.of(), List.of("minecraft:ice", "#c:strings"), 1),
                rule(OverrideRule.Mode.ADD, List.of(drop("minecraft:ice")), List.of(), 1)));

        assertTrue(plan.usesBaseTable());
        assertFalse(plan.keepsBaseItem("minecraft:string", Set.of("c:strings")));
        assertTrue(plan.keepsBaseItem("minecraft:glowstone_dust", Set.of()));
        List<OverridePlan.PlannedDrop> drops = plan.extraDrops();
        assertFalse(plan.keeps(drops.get(0), Set.of()));
        assertTrue(plan.keeps(drops.get(1), Set.of()));
    }

    @Test
    void rateMultipliersMultiply() {
        // No rules give 1.0, and 2 then 3 multiply to 6.0.
        assertEquals(1.0, OverridePlan.rateMultiplier(List.of()));
        assertEquals(6.0, OverridePlan.rateMultiplier(List.of(
                rule(OverrideRule.Mode.ADD, List.of(), List.of(), 2), rule(OverrideRule.Mode.ADD, List.of(), List.of(), 3))));
    }

    @Test
    void quantityIsAWholeNumberOrAnOrderedRange() {
        // A whole double, 2.0, becomes 2-2, and spaces around the parts are trimmed. Fractions,
        // negatives, reversed, open or three-part ranges and non-numbers all give null.
        assertArrayEquals(new int[] {2, 2}, QuantityRange.parse(2.0));
        assertArrayEquals(new int[] {1, 3}, QuantityRange.parse(" 1 - 3 "));
        for (Object bad : List.of(1.5, -1, "3-1", "1-", "1-2-3", true)) {
            // The value itself is the failure message, so a failure names the case that broke.
            assertNull(QuantityRange.parse(bad), String.valueOf(bad));
        }
    }
}
