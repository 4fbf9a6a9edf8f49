/*
 * Tests the config readers without a server. SettingsFile.load clamps or falls back key by key,
 * with one warning for each. LegacyJsonMigration converts old JSON values, and it refuses to
 * migrate when the JSON cannot be read or the TOML already exists.
 */
package com.solberio.pastureloot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.solberio.pastureloot.loot.ItemFilter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRulesTest {

    @TempDir
    Path dir;

    private final List<String> warnings = new ArrayList<>();

    @Test
    void settingsFileClampsOrFallsBackOnWrongValues() throws Exception {
        Path file = dir.resolve(SettingsFile.FILE_NAME);
        // Each key shows one failure. 5000 is above the range and clamped, and the padded
        // mixed-case mode is still read as WHITELIST. A list with a number falls back whole, while
        // nan and a string fall back to 1.0 and 32.
        Files.writeString(file, """
                [drops]
                per_hour = 5000
                [filter]
                mode = " WhiteList "
                items = ["minecraft:stick", 3]
                [friendship]
                max_bonus = nan
                [anti_lag]
                max_items_nearby = "many"
                """);

        assertEquals(new Settings(3600, Settings.DEFAULT_FILTER_ITEMS, ItemFilter.Mode.WHITELIST, 1.0, 32),
                SettingsFile.load(file, warnings::add));
        assertEquals(List.of(
                "drops.per_hour must be between 0.0 and 3600.0, 3600.0 is used.",
                "filter.items must be a list of strings, the default list is used.",
                "friendship.max_bonus must be a number, 1.0 is used.",
                "anti_lag.max_items_nearby must be a number, 32.0 is used."), warnings);
    }

    @Test
    void legacyValuesFallBackOrAreDropped() {
        // tick_per_minute 0 still yields 6.0 drops per hour. Of the blacklist only the plain
        // string entry is kept; the number, the null and the nested list are dropped without
        // falling back to the default list.
        Settings settings = LegacyJsonMigration.fromLegacy(JsonParser.parseString(
                "{\"tick_per_minute\": 0, \"drop_chance_per_minute\": 0.1,"
                        + " \"item_blacklist\": [\"minecraft:bone\", 5, null, [\"minecraft:stick\"]]}").getAsJsonObject());

        assertEquals(6.0, settings.dropsPerHour());
        assertEquals(List.of("minecraft:bone"), settings.filterItems());
    }

    @Test
    void legacyJsonIsLeftAloneWhenUnreadableOrWhenTheTomlExists() throws Exception {
        Path legacy = dir.resolve(LegacyJsonMigration.LEGACY_FILE_NAME);
        Files.writeString(legacy, "{ not json");

        // Unreadable JSON gives false with one warning and writes no TOML.
        assertFalse(LegacyJsonMigration.migrate(dir, warnings::add));
        assertEquals(1, warnings.size());
        assertFalse(Files.exists(dir.resolve(SettingsFile.FILE_NAME)));

        // With a TOML present, the legacy file is kept and the empty TOML is left as it is.
        Files.writeString(legacy, "{\"tick_per_minute\": 600}");
        Files.writeString(dir.resolve(SettingsFile.FILE_NAME), "");
        assertFalse(LegacyJsonMigration.migrate(dir, warnings::add));
        assertTrue(Files.exists(legacy));
        assertEquals("", Files.readString(dir.resolve(SettingsFile.FILE_NAME)));
    }
}
