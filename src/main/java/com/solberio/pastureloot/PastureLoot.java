/*
 * Holds the mod's current settings, item filter and override rules in static fields that accessors
 * hand out and each reload replaces. init must run first, because both loaders resolve their files
 * against the config directory it stores; init then reloads with a no-op consumer, so startup
 * warnings reach only the log. Each loader catches IOException and falls back to defaults or no
 * rules, replacing what was loaded before. The derived fields itemFilter and rateOverrides are
 * rebuilt right after their source, so the accessors stay consistent with it.
 */
package com.solberio.pastureloot;

import com.solberio.pastureloot.config.LegacyJsonMigration;
import com.solberio.pastureloot.config.Settings;
import com.solberio.pastureloot.config.SettingsFile;
import com.solberio.pastureloot.loot.ItemFilter;
import com.solberio.pastureloot.override.OverrideRule;
import com.solberio.pastureloot.override.OverridesFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The state of PastureLoot: loaded loot settings and override rules. */
public final class PastureLoot {

    public static final String MOD_ID = "pastureloot";

    public static final Logger LOGGER = LoggerFactory.getLogger("PastureLoot");

    /**
     * Null until init runs; a reload before that fails when resolving file names against it.
     */
    private static Path configDirectory;
    /**
     * Starts at the defaults so the accessors return usable values before the first load.
     */
    private static Settings settings = Settings.DEFAULTS;
    private static ItemFilter itemFilter = Settings.DEFAULTS.itemFilter();
    private static List<OverrideRule> overrides = List.of();
    /**
     * Only the rules whose changesRate is true, recomputed from overrides on every load.
     */
    private static List<OverrideRule> rateOverrides = List.of();

    private PastureLoot() {}

    public static void init(Path configDirectory) {
        PastureLoot.configDirectory = configDirectory;
        reload(warning -> {});
    }

    public static void reload(Consumer<String> warnings) {
        // Each warning is logged and also passed to the caller's consumer, so a caller can show it
        // as well as log it.
        Consumer<String> allWarnings = warning -> {
            LOGGER.warn(warning);
            warnings.accept(warning);
        };
        loadSettings(allWarnings);
        loadOverrides(allWarnings);
    }

    private static void loadSettings(Consumer<String> warnings) {
        try {
            // Migration runs before the load so a freshly converted legacy file is read in this
            // same reload; it does nothing once the TOML file exists.
            if (LegacyJsonMigration.migrate(configDirectory, warnings)) {
                LOGGER.info(
                        "{} was migrated to {}",
                        LegacyJsonMigration.LEGACY_FILE_NAME,
                        SettingsFile.FILE_NAME);
            }
            settings = SettingsFile.load(configDirectory.resolve(SettingsFile.FILE_NAME), warnings);
        } catch (IOException exception) {
            LOGGER.error("Cannot load {}", SettingsFile.FILE_NAME, exception);
            warnings.accept("Cannot load " + SettingsFile.FILE_NAME
                    + ", default settings are used: " + exception.getMessage());
            // On failure the defaults replace any settings loaded earlier; the previous values are
            // not kept.
            settings = Settings.DEFAULTS;
        }
        // Rebuilt on both paths, so the filter always matches the settings just stored.
        itemFilter = settings.itemFilter();
    }

    private static void loadOverrides(Consumer<String> warnings) {
        try {
            overrides = OverridesFile.load(
                    configDirectory.resolve(OverridesFile.FILE_NAME), warnings);
        } catch (IOException exception) {
            LOGGER.error("Cannot load {}", OverridesFile.FILE_NAME, exception);
            warnings.accept("Cannot load " + OverridesFile.FILE_NAME + ", no override is used: "
                    + exception.getMessage());
            overrides = List.of();
        }
        // Computed after the try, so a failed load also resets it, to an empty list.
        rateOverrides = overrides.stream().filter(OverrideRule::changesRate).toList();
        LOGGER.info("{} override rules loaded", overrides.size());
    }

    public static Settings settings() {
        return settings;
    }

    public static ItemFilter itemFilter() {
        return itemFilter;
    }

    public static List<OverrideRule> overrides() {
        return overrides;
    }

    public static List<OverrideRule> rateOverrides() {
        return rateOverrides;
    }
}
