// Stand-in content for the Minecraft and Cobblemon stand-ins: the items, biomes, species and
// spawns of content.json, read once.
package stubs;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.drop.DropEntry;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.drop.ItemDropEntry;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.condition.SpawningCondition;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kotlin.ranges.IntRange;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public final class Content {

    private static final JsonObject JSON = JsonParser.parseReader(new InputStreamReader(
            Content.class.getResourceAsStream("/content.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private static final Registry<Biome> BIOMES = biomes();

    private Content() {
    }

    /** Each item with its stack size (64 when not given) and tags. */
    public static Registry<Item> items() {
        Registry<Item> items = new Registry<>();
        JSON.getAsJsonObject("items").entrySet().forEach(item -> {
            JsonObject data = item.getValue().getAsJsonObject();
            items.register(ResourceLocation.tryParse(item.getKey()),
                    new Item(data.has("stack") ? data.get("stack").getAsInt() : 64), ids(data.get("tags")));
        });
        return items;
    }

    /** Null when no biome has that id. */
    public static Holder<Biome> biome(String id) {
        return BIOMES.getHolder(ResourceLocation.tryParse(id)).orElse(null);
    }

    private static Registry<Biome> biomes() {
        Registry<Biome> biomes = new Registry<>();
        JSON.getAsJsonObject("biomes").entrySet().forEach(biome ->
                biomes.register(ResourceLocation.tryParse(biome.getKey()), new Biome(), ids(biome.getValue())));
        return biomes;
    }

    /** The species by lower-case name. */
    public static Map<String, Species> species() {
        Map<String, Species> species = new LinkedHashMap<>();
        JSON.getAsJsonObject("species").entrySet().forEach(entry -> {
            List<FormData> forms = new ArrayList<>();
            for (JsonElement element : entry.getValue().getAsJsonObject().getAsJsonArray("forms")) {
                JsonObject form = element.getAsJsonObject();
                forms.add(new FormData(form.get("name").getAsString(), strings(form.get("aspects")),
                        strings(form.get("types")), dropTable(form.getAsJsonObject("drops"))));
            }
            species.put(entry.getKey(), new Species(entry.getValue().getAsJsonObject().get("name").getAsString(), forms));
        });
        return species;
    }

    public static List<SpawnDetail> spawns() {
        List<SpawnDetail> spawns = new ArrayList<>();
        for (JsonElement element : JSON.getAsJsonArray("spawns")) {
            JsonObject spawn = element.getAsJsonObject();
            spawns.add(new PokemonSpawnDetail(
                    PokemonProperties.Companion.parse(spawn.get("pokemon").getAsString()),
                    spawn.has("drops") ? dropTable(spawn.getAsJsonObject("drops")) : null,
                    conditions(spawn.get("conditions")), conditions(spawn.get("anticonditions"))));
        }
        return spawns;
    }

    private static List<SpawningCondition<?>> conditions(JsonElement conditions) {
        List<SpawningCondition<?>> result = new ArrayList<>();
        if (conditions != null) {
            for (JsonElement element : conditions.getAsJsonArray()) {
                JsonObject condition = element.getAsJsonObject();
                result.add(new SpawningCondition<>(
                        condition.has("biomes") ? Set.copyOf(list(condition.get("biomes"), RegistryLikeCondition<Biome>::new)) : null,
                        condition.has("dimensions") ? list(condition.get("dimensions"), ResourceLocation::tryParse) : null));
            }
        }
        return result;
    }

    /** A table of "amount" [min, max] rolls of "entries", each an item, a quantity or range, and a percentage. */
    private static DropTable dropTable(JsonObject table) {
        List<DropEntry> entries = new ArrayList<>();
        for (JsonElement element : table.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement quantity = entry.get("quantity");
            entries.add(new ItemDropEntry(ResourceLocation.tryParse(entry.get("item").getAsString()),
                    quantity == null || quantity.isJsonArray() ? 1 : quantity.getAsInt(),
                    quantity != null && quantity.isJsonArray() ? range(quantity.getAsJsonArray()) : null,
                    entry.has("percentage") ? entry.get("percentage").getAsFloat() : 100));
        }
        return new DropTable(range(table.getAsJsonArray("amount")), entries);
    }

    private static IntRange range(JsonArray bounds) {
        return new IntRange(bounds.get(0).getAsInt(), bounds.get(1).getAsInt());
    }

    private static Set<ResourceLocation> ids(JsonElement ids) {
        return Set.copyOf(list(ids, ResourceLocation::tryParse));
    }

    private static List<String> strings(JsonElement strings) {
        return list(strings, Function.identity());
    }

    private static <T> List<T> list(JsonElement array, Function<String, T> read) {
        return array == null ? List.of() : array.getAsJsonArray().asList().stream()
                .map(element -> read.apply(element.getAsString()))
                .collect(Collectors.toList());
    }
}
