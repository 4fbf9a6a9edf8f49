/*
 * Fabric entry point that starts PastureLoot with Fabric's config directory and registers the loot
 * command whenever Fabric fires its command registration event.
 */
package com.solberio.pastureloot.platforms.fabric;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.minecraft.PastureLootCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;

public class PastureLootFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Setup finishes before the command callback is registered, so commands are only built
        // after init has run.
        PastureLoot.init(FabricLoader.getInstance().getConfigDir());
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                PastureLootCommand.register(dispatcher));
    }
}
