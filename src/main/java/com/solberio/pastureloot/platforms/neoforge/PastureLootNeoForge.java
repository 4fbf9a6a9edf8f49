/*
 * Mod entry point for NeoForge. Its constructor initialises PastureLoot with the game config
 * directory, then registers the PastureLoot command on every command registration event.
 */
package com.solberio.pastureloot.platforms.neoforge;

import com.solberio.pastureloot.PastureLoot;
import com.solberio.pastureloot.minecraft.PastureLootCommand;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("pastureloot")
public class PastureLootNeoForge {

    public PastureLootNeoForge() {
        PastureLoot.init(FMLPaths.CONFIGDIR.get());
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
                PastureLootCommand.register(event.getDispatcher()));
    }
}
