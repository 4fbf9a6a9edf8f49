package com.solberio.pastureloot.config;

import com.solberio.pastureloot.loot.DropRate;
import com.solberio.pastureloot.loot.ItemFilter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * PastureLoot configuration used to live in {@code PastureLoot.json}. This class converts
 * that file into the TOML settings file, saving the old file under a .old name.
 */
public final class LegacyJsonMigration {

    public static final String LEGACY_FILE_NAME = "PastureLoot.json";

    public static final String BACKUP_SUFFIX = ".old";

    /** Ticks in a minute, the legacy default of tick_per_minute. */
    static final int LEGACY_TICKS_PER_MINUTE = 1200;

    /** Legacy default of drop_chance_per_minute. */
    static final double LEGACY_DROP_CHANCE_PER_MINUTE = 0.05;

    private static final int MINUTES_PER_HOUR = 60;

    private static final MathContext TWO_DIGITS = new MathContext(2, RoundingMode.HALF_UP);

    private LegacyJsonMigration() {}

    /**
     * Migrates the legacy JSON file when it exists, except when the TOML file already exists.
     *
     * @return true when a migration happened
     */
    public static boolean migrate(Path configDirectory, Consumer<String> warnings) throws IOException {
        Path legacyFile = configDirectory.resolve(LEGACY_FILE_NAME);
        Path settingsFile = configDirectory.resolve(SettingsFile.FILE_NAME);
        // An existing TOML file wins: the legacy file is then left as it is and never renamed.
        if (Files.notExists(legacyFile) || Files.exists(settingsFile)) {
            return false;
        }

        JsonObject json;
        try (Reader reader = Files.newBufferedReader(legacyFile, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException exception) {
            warnings.accept("Cannot read " + legacyFile + ", it is not migrated: " + exception.getMessage());
            return false;
        }

        // The TOML file is written before the JSON file is renamed. If writing fails, the legacy
        // file stays and the migration runs again on the next load.
        SettingsFile.write(settingsFile, fromLegacy(json));
        Files.move(legacyFile, configDirectory.resolve(LEGACY_FILE_NAME + BACKUP_SUFFIX));
        return true;
    }

    /**
     * A legacy drop chance was checked once every legacy minute
     * (tick_per_minute ticks). The same average rate in drops per hour:
     * drops per hour = chance per minute × 60 × 1200 / tick_per_minute,
     * rounded to two significant digits.
     */
    static Settings fromLegacy(JsonObject json) {
        double ticksPerMinute = number(json, "tick_per_minute", LEGACY_TICKS_PER_MINUTE);
        // The negated test also rejects zero, negative values and NaN, which would otherwise
        // divide into an infinite or negative rate.
        if (!(ticksPerMinute > 0)) {
            ticksPerMinute = LEGACY_TICKS_PER_MINUTE;
        }
        double chancePerMinute = number(json, "drop_chance_per_minute", LEGACY_DROP_CHANCE_PER_MINUTE);
        // For example, 0.05 × 60 × 1200 / 1200 = 3.0 drops per hour. With tick_per_minute 600 the
        // result is 6.0.
        double dropsPerHour = chancePerMinute * MINUTES_PER_HOUR
                * LEGACY_TICKS_PER_MINUTE / ticksPerMinute;
        return new Settings(
                twoDigits(DropRate.clamp(dropsPerHour)),
                items(json),
                ItemFilter.Mode.BLACKLIST,
                Settings.DEFAULT_FRIENDSHIP_MAX_BONUS,
                Settings.DEFAULT_MAX_ITEMS_NEARBY);
    }

    private static double twoDigits(double value) {
        // Rounds the exact binary value to two significant digits, for example 0.123 to 0.12 and
        // 1234 to 1200.
        return new BigDecimal(value).round(TWO_DIGITS).doubleValue();
    }

    private static double number(JsonObject json, String key, double defaultValue) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            return defaultValue;
        }
        return element.getAsDouble();
    }

    /**
     * A missing key or non-array gives the default list, while an empty array stays empty.
     * Non-string entries are silently dropped.
     */
    private static List<String> items(JsonObject json) {
        JsonElement element = json.get("item_blacklist");
        if (element == null || !element.isJsonArray()) {
            return Settings.DEFAULT_FILTER_ITEMS;
        }
        JsonArray array = element.getAsJsonArray();
        List<String> items = new ArrayList<>();
        for (JsonElement item : array) {
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                items.add(item.getAsString());
            }
        }
        return items;
    }
}
