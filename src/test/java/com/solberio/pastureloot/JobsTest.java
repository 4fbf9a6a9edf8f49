/*
 * Drives the mod end to end through ExampleServer on both loaders. Each test writes the shared
 * world file and any config files into a fresh temporary game directory, starts the server, then
 * runs commands or ticks. It checks the value a command returns, the collected feedback and error
 * lines, and the entities left in the level. Config written before start is read at start. Config
 * written after start takes effect only after "pastureloot reload", and several tests depend on
 * that order.
 */
package com.solberio.pastureloot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solberio.pastureloot.minecraft.PastureLootCommand;

import example.ExampleServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import kotlin.ranges.IntRange;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each job run from its start, through the example server that plays the host. */
class JobsTest {

    /**
     * One mareep at friendship 200 sits in the pasture at the origin, and there are no wild
     * pokemon, so mareep() finds exactly that one. The stick at (3, 64, 3) is the only item
     * present before any tick; it lies outside the one-block box around the pasture, and dropped()
     * leaves it out.
     */
    private static final String WORLD = """
            {"seed": 7, "dimension": "minecraft:overworld", "biome": "minecraft:snowy_plains",
             "console": [0, 64, 0], "pastures": [{"pos": [0, 64, 0], "pokemon": ["mareep friendship=200"]}],
             "wild": [], "items": [{"pos": [3, 64, 3], "item": "minecraft:stick", "count": 1}]}
            """;

    /**
     * A new directory for each test, so config files and the world never carry over between tests.
     */
    @TempDir
    Path gameDir;

    /**
     * Filled by the server's feedback and error callbacks; tests clear messages when only later
     * output should be compared.
     */
    private final List<String> messages = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * The world file is written before the server is constructed, so the server starts on WORLD;
     * each call overwrites it.
     */
    private ExampleServer start(String loader) throws Exception {
        Files.writeString(gameDir.resolve("world.json"), WORLD);
        return new ExampleServer(loader, gameDir, messages::add, errors::add);
    }

    private void config(String file, String text) throws Exception {
        // The config folder may not exist yet when a test writes config before start, so it is
        // created first.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(file), text);
    }

    private Path configFile(String file) {
        return gameDir.resolve("config").resolve(file);
    }

    private static List<Entity> entities(ExampleServer server) {
        // Copies the level's entities into a list so callers can stream them more than once.
        return StreamSupport.stream(server.level().getAllEntities().spliterator(), false).toList();
    }

    /** The ids of the items that the pasture dropped, the stick of the world left out. */
    private static List<String> dropped(ExampleServer server) {
        // orElseThrow fails the test if a dropped item has no registry key.
        return entities(server).stream()
                .filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem().getItemHolder().unwrapKey().orElseThrow().location().toString())
                .filter(id -> !id.equals("minecraft:stick"))
                .toList();
    }

    /**
     * Takes the first pokemon entity. WORLD holds only the pastured mareep, and the method throws
     * if none is found.
     */
    private static PokemonEntity mareep(ExampleServer server) {
        return entities(server).stream().filter(PokemonEntity.class::isInstance)
                .map(PokemonEntity.class::cast).findFirst().orElseThrow();
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void startWritesBothConfigFilesAndRegistersTheCommand(String loader) throws Exception {
        ExampleServer server = start(loader);

        // The defaults written on first start are per_hour 3.0 and an overrides file that holds
        // only a commented example rule.
        assertTrue(Files.readString(configFile("pastureloot.toml")).contains("per_hour = 3.0"));
        assertTrue(Files.readString(configFile("pastureloot-overrides.toml")).contains("# [[override]]"));
        // 1 means the reload raised no warnings; reloadReportsTheRulesAndEachWarning shows 0 when
        // it does.
        assertEquals(1, server.run("pastureloot reload"));
        assertEquals(List.of(), errors);
    }

    @Test
    void startMigratesTheLegacyJson() throws Exception {
        // The legacy JSON must exist before start for the migration to run. Its item_blacklist
        // replaces the default filter list, which holds minecraft:white_wool, and tick_per_minute
        // 600 becomes per_hour 6.0.
        config("PastureLoot.json", "{\"tick_per_minute\": 600, \"item_blacklist\": [\"minecraft:string\"]}");
        start("fabric");

        String settings = Files.readString(configFile("pastureloot.toml"));
        assertTrue(settings.contains("per_hour = 6.0"));
        assertTrue(settings.contains("\"minecraft:string\""));
        assertFalse(settings.contains("minecraft:white_wool"));
        // The legacy file is renamed to .old, not deleted.
        assertTrue(Files.exists(configFile("PastureLoot.json.old")));
        assertFalse(Files.exists(configFile("PastureLoot.json")));
    }

    @Test
    void reloadReportsTheRulesAndEachWarning() throws Exception {
        ExampleServer server = start("fabric");
        // Written after start, so only the reload below reads them. 9000 is clamped, and the rule
        // with no pokemon is skipped, leaving 1 rule and 2 warnings.
        config("pastureloot.toml", "[drops]\nper_hour = 9000\n");
        config("pastureloot-overrides.toml", "[[override]]\npokemon = \"mareep\"\n[[override]]\nmode = \"add\"\n");
        // Drops the start-up output so the list holds only the reload report.
        messages.clear();

        // A reload with warnings returns 0.
        assertEquals(0, server.run("pastureloot reload"));
        assertEquals(List.of("PastureLoot reloaded: 1 override rules, 2 warnings.",
                "drops.per_hour must be between 0.0 and 3600.0, 3600.0 is used.",
                "override #2 has no \"pokemon\", it is skipped."), messages);
    }

    @Test
    void previewMarksFilteredRemovedAndAddedDrops() throws Exception {
        // Read at start: the first rule removes string from mareep's table, and the second adds
        // feather with a 1-2 quantity at 50%.
        config("pastureloot-overrides.toml", """
                [[override]]
                pokemon = "mareep"
                mode = "remove"
                items = ["minecraft:string"]
                [[override]]
                pokemon = "mareep"
                drops = [{ item = "minecraft:feather", quantity = "1-2", chance = 50 }]
                """);
        ExampleServer server = start("fabric");

        assertEquals(1, server.run("pastureloot preview mareep"));
        // The rate runs from per_hour 3.0 at friendship 0 to twice that at 255, with max_bonus at
        // its default of 1.0.
        assertTrue(messages.contains("Rate: 3 to 6 drops per hour, from friendship 0 to 255"));
        assertTrue(messages.contains("Cobblemon table (form, 1-2 rolls):"));
        // White wool is in the default filter list, so it is still listed from the form's table
        // but marked as filtered.
        assertTrue(messages.contains(" - minecraft:white_wool x1-2 (60%) filtered by pastureloot.toml"));
        assertTrue(messages.contains(" - minecraft:string x1 (50%) removed by an override"));
        assertTrue(messages.contains(" + minecraft:feather x1-2 (50%)"));

        // The alolan aspect picks a case whose table comes from a spawn of this place rather than
        // from the form.
        server.run("pastureloot preview vulpix alolan");
        assertTrue(messages.contains("Cobblemon table (spawn of this place, 1-2 rolls):"));

        // A spawn with no condition spawns anywhere, so its drops hold here too.
        SpawnDetail everywhere = new PokemonSpawnDetail(PokemonProperties.Companion.parse("mewtwo"),
                new DropTable(new IntRange(1, 1), List.of()), List.of(), List.of());
        // WORLD_SPAWN_POOL is a shared static list. The added spawn is removed in finally, even if
        // the command throws, so other tests never see it.
        CobblemonSpawnPools.WORLD_SPAWN_POOL.add(everywhere);
        try {
            server.run("pastureloot preview mewtwo");
        } finally {
            CobblemonSpawnPools.WORLD_SPAWN_POOL.remove(everywhere);
        }
        // IntRange(1, 1) gives exactly 1 roll.
        assertTrue(messages.contains("Cobblemon table (spawn of this place, 1 rolls):"));

        // An unknown species fails with 0 and is reported to errors, not messages.
        assertEquals(0, server.run("pastureloot preview missingno"));
        assertEquals(List.of("\"missingno\" does not name a species."), errors);
    }

    @Test
    void inspectReportsAPasturedPokemonAndRefusesOtherEntities() throws Exception {
        ExampleServer server = start("neoforge");

        // The command takes the entity's UUID; the biome, the dimension and friendship 200 all
        // come from WORLD.
        assertEquals(1, server.run("pastureloot inspect " + mareep(server).getUUID()));
        assertTrue(messages.contains("Pasture: minecraft:snowy_plains, minecraft:overworld | override rules matching: 0"));
        assertTrue(messages.stream().anyMatch(line -> line.startsWith("Rate: ") && line.contains("(friendship 200)")));

        // Nothing has ticked yet, so the only item entity is the world's stick.
        Entity stick = entities(server).stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(0, server.run("pastureloot inspect " + stick.getUUID()));
        assertEquals(List.of("This entity is not a pokemon."), errors);
    }

    @Test
    void pastureDropsItsFormTableNearThePastureUntilItFaints() throws Exception {
        // per_hour 3600 is the top of the allowed range, and max_items_nearby 0 lets drops pile
        // up, as the rest of the test shows.
        config("pastureloot.toml", "[drops]\nper_hour = 3600\n[anti_lag]\nmax_items_nearby = 0\n");
        ExampleServer server = start("fabric");

        // 2000 ticks at the top rate give enough rolls for string to show up. White wool must not
        // appear, since it is filtered.
        server.run("tick step 2000");
        List<String> dropped = dropped(server);
        assertTrue(dropped.contains("minecraft:string"));
        assertFalse(dropped.contains("minecraft:white_wool"));
        // The block at the origin inflated by 1 spans -1 to 2 on x and z, so the stick at (3, 64,
        // 3) lies outside the box. The count inside must therefore equal every drop.
        AABB nearPasture = new AABB(new BlockPos(0, 64, 0)).inflate(1);
        assertEquals(dropped.size(), server.level().getEntitiesOfClass(ItemEntity.class, nearPasture).size());

        // With 0 health the mareep no longer drops: the same number of ticks leaves the count
        // unchanged.
        mareep(server).getPokemon().setCurrentHealth(0);
        server.run("tick step 2000");
        assertEquals(dropped.size(), dropped(server).size());
    }

    @Test
    void overridesAndTheItemCapChangeThePastureDrops() throws Exception {
        config("pastureloot.toml", "[drops]\nper_hour = 3600\n[anti_lag]\nmax_items_nearby = 0\n");
        // replace drops the form's table, so feather is the only item the pasture can drop.
        config("pastureloot-overrides.toml", """
                [[override]]
                pokemon = "mareep"
                mode = "replace"
                drops = [{ item = "minecraft:feather" }]
                """);
        ExampleServer server = start("fabric");
        server.run("tick step 2000");
        assertFalse(dropped(server).isEmpty());
        assertTrue(dropped(server).stream().allMatch("minecraft:feather"::equals));

        int before = dropped(server).size();
        // A rate multiplier of 0 stops mareep's drops once the reload reads it.
        config("pastureloot-overrides.toml", "[[override]]\npokemon = \"mareep\"\nrate_multiplier = 0\n");
        server.run("pastureloot reload");
        server.run("tick step 2000");
        assertEquals(before, dropped(server).size());

        // The cap is set one above the drops already on the ground and the overrides are emptied,
        // yet the count must stay at before.
        config("pastureloot.toml", "[drops]\nper_hour = 3600\n[anti_lag]\nmax_items_nearby = " + (before + 1) + "\n");
        config("pastureloot-overrides.toml", "");
        server.run("pastureloot reload");
        server.run("tick step 2000");
        assertEquals(before, dropped(server).size());
    }

    @Test
    void aSourceBelowLevelTwoCannotRunTheCommand() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        PastureLootCommand.register(dispatcher);
        // A source at permission level 1, below the level 2 that the command requires.
        CommandSourceStack player = new CommandSourceStack(message -> { }, message -> { }, new Vec3(0, 64, 0), null, 1);

        // Brigadier does not match a node whose requirement fails, so dispatch throws instead of
        // running reload.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("pastureloot reload", player));
    }
}
