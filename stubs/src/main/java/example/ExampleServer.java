// Example server: plays the host's part for PastureLoot, the Fabric or NeoForge loader and a
// Minecraft server, on the stand-ins of stubs/. It is no part of the mod.
package example;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.block.PastureBlock;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solberio.pastureloot.platforms.neoforge.PastureLootNeoForge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import stubs.Content;

public final class ExampleServer {

    /** The save, world.json: the level, the console's position, and what stands in the level. */
    record World(long seed, String dimension, String biome, double[] console, List<Pasture> pastures,
                 List<Wild> wild, List<Pile> items) {
    }

    record Pasture(double[] pos, List<String> pokemon) {
    }

    record Wild(double[] pos, String pokemon) {
    }

    record Pile(double[] pos, String item, int count) {
    }

    private static final BlockState PASTURE = new BlockState();

    private final ServerLevel level;
    private final List<PokemonPastureBlockEntity> pastures = new ArrayList<>();
    private final BlockEntityTicker<PokemonPastureBlockEntity> pastureTicker;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack console;
    private final Consumer<String> messages;
    private final Consumer<String> errors;

    /** Arguments: fabric or neoforge, then the game directory. Runs each console line of standard input. */
    public static void main(String[] args) throws Exception {
        ExampleServer server = new ExampleServer(args[0], Path.of(args[1]), System.out::println, System.err::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            server.run(line);
        }
    }

    public ExampleServer(String loader, Path gameDir, Consumer<String> messages, Consumer<String> errors)
            throws Exception {
        this.messages = messages;
        this.errors = errors;
        World world = new Gson().fromJson(Files.readString(gameDir.resolve("world.json")), World.class);
        level = new ServerLevel(new ResourceKey<>(ResourceLocation.tryParse(world.dimension())),
                Content.biome(world.biome()), world.seed());
        console = new CommandSourceStack(message -> messages.accept(message.getString()),
                failure -> errors.accept(failure.getString()), vec(world.console()), level, 4);

        String mixinConfig = loadMod(loader, gameDir);
        pastureTicker = applyMixins(mixinConfig, new PastureBlock().getTicker(level, PASTURE, PokemonPastureBlockEntity.TYPE));
        loadWorld(world);

        // Reads a plain integer through ticks with no permission check; vanilla's /tick step takes
        // a time with units and needs permission level 3.
        dispatcher.register(Commands.literal("tick").then(Commands.literal("step")
                .then(Commands.argument("time", ExampleServer::ticks)
                        .executes(context -> step(context.getArgument("time", Integer.class))))));
        if (loader.equals("fabric")) {
            CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
            }, Commands.CommandSelection.DEDICATED);
        } else {
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        }
    }

    /** Starts the mod as its loader does, and gives the name of its mixin config. */
    private static String loadMod(String loader, Path gameDir) throws Exception {
        switch (loader) {
            case "fabric" -> {
                FabricLoader.getInstance().setGameDir(gameDir);
                JsonObject mod = JsonParser.parseReader(resource("fabric.mod.json")).getAsJsonObject();
                // Takes each main entrypoint as a class name with a no-argument constructor;
                // Fabric also accepts adapter objects and Class::member references.
                for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                            .onInitialize();
                }
                // Applies only the first listed mixin config, where Fabric applies them all.
                return mod.getAsJsonArray("mixins").get(0).getAsString();
            }
            case "neoforge" -> {
                FMLPaths.setGameDir(gameDir);
                // Built with no arguments; NeoForge can also hand a mod constructor its event bus
                // or container.
                new PastureLootNeoForge();
                Config mods = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
                // Again only the first mixin config is used.
                return mods.<List<Config>>get("mixins").get(0).get("config");
            }
            default -> throw new IllegalArgumentException("The loader is fabric or neoforge, not " + loader);
        }
    }

    /**
     * Calls each @Inject handler at the RETURN of getTicker of the config's mixins, as Mixin
     * does, and keeps the ticker that they return.
     */
    private BlockEntityTicker<PokemonPastureBlockEntity> applyMixins(
            String mixinConfig, BlockEntityTicker<PokemonPastureBlockEntity> ticker) throws Exception {
        JsonObject config = JsonParser.parseReader(resource(mixinConfig)).getAsJsonObject();
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            Object target = merged(mixin);
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                // Only RETURN injections into getTicker run here; Mixin applies every injection
                // and member of the config's mixins.
                if (inject != null && List.of(inject.method()).contains("getTicker")
                        && inject.at()[0].value().equals("RETURN")) {
                    CallbackInfoReturnable<BlockEntityTicker<PokemonPastureBlockEntity>> callback =
                            new CallbackInfoReturnable<>("getTicker", inject.cancellable(), ticker);
                    handler.setAccessible(true);
                    // The handler runs on an instance of a generated subclass of the mixin class,
                    // where Mixin would run it on the PastureBlock itself.
                    handler.invoke(target, level, PASTURE, PokemonPastureBlockEntity.TYPE, callback);
                    ticker = callback.getReturnValue();
                }
            }
        }
        return ticker;
    }

    /** An instance of the abstract mixin class, standing for the target that Mixin merges it into. */
    private static Object merged(Class<?> mixin) throws ReflectiveOperationException {
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup());
        Class<?> merged;
        try {
            merged = lookup.findClass(mixin.getName() + "$Merged");
        } catch (ClassNotFoundException notYet) {
            String superName = Type.getInternalName(mixin);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, superName + "$Merged", null, superName, null);
            MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
            constructor.visitCode();
            constructor.visitVarInsn(Opcodes.ALOAD, 0);
            constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
            constructor.visitInsn(Opcodes.RETURN);
            constructor.visitMaxs(0, 0);
            writer.visitEnd();
            merged = lookup.defineClass(writer.toByteArray());
        }
        return merged.getConstructor().newInstance();
    }

    /** Places the pastures with their tethered pokemon, the wild pokemon and the items, printing each. */
    private void loadWorld(World world) {
        for (Pasture pasture : world.pastures()) {
            PokemonPastureBlockEntity blockEntity = new PokemonPastureBlockEntity(BlockPos.containing(vec(pasture.pos())));
            for (String properties : pasture.pokemon()) {
                blockEntity.tether(spawn(properties, pasture.pos()));
            }
            pastures.add(blockEntity);
        }
        world.wild().forEach(wild -> spawn(wild.pokemon(), wild.pos()));
        for (Pile pile : world.items()) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getHolder(ResourceLocation.tryParse(pile.item()))
                    .orElseThrow(), pile.count());
            add(new ItemEntity(level, pile.pos()[0], pile.pos()[1], pile.pos()[2], stack), pile.count() + " " + pile.item());
        }
    }

    private PokemonEntity spawn(String properties, double[] pos) {
        PokemonEntity entity = new PokemonEntity(level, PokemonProperties.Companion.parse(properties).create());
        entity.setPos(pos[0], pos[1], pos[2]);
        return add(entity, "pokemon " + properties);
    }

    private <T extends Entity> T add(T entity, String what) {
        level.addFreshEntity(entity);
        messages.accept("Loaded " + entity.getUUID() + ": " + what);
        return entity;
    }

    /** Runs a console line, as the server console at the console's position; gives its result. */
    public int run(String line) {
        try {
            return dispatcher.execute(line, console);
        } catch (CommandSyntaxException exception) {
            errors.accept(exception.getMessage());
            return 0;
        }
    }

    public ServerLevel level() {
        return level;
    }

    /** Vanilla's tick step: ticks the pastures, then counts the item entities on the ground by item. */
    private int step(int ticks) {
        // All ticks run at once and only the pastures tick; vanilla's /tick step advances the
        // whole server over later ticks and prints no item counts.
        for (int tick = 0; tick < ticks; tick++) {
            for (PokemonPastureBlockEntity pasture : pastures) {
                pastureTicker.tick(level, pasture.getBlockPos(), PASTURE, pasture);
            }
        }
        Map<String, Integer> items = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                items.merge(item.getItem().getItemHolder().unwrapKey().orElseThrow().location().toString(), 1, Integer::sum);
            }
        }
        console.sendSuccess(() -> Component.literal("Item entities after " + ticks + " ticks: " + items), false);
        return 1;
    }

    private static Integer ticks(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Invalid integer: " + word);
        }
    }

    private static Vec3 vec(double[] pos) {
        return new Vec3(pos[0], pos[1], pos[2]);
    }

    private static Reader resource(String name) {
        return new InputStreamReader(ExampleServer.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8);
    }
}
