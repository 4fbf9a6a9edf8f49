// Stand-in for the Fabric loader: where the game directory, and so the config directory, are.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the host when it starts. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        // Throws NullPointerException until setGameDir has run, unlike Fabric.
        return gameDir.resolve("config");
    }
}
