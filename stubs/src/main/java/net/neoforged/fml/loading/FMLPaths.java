// Stand-in for FML's paths: the game directory and the config directory within it.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Set by the host when it starts. */
    public static void setGameDir(Path gameDir) {
        for (FMLPaths path : values()) {
            path.path = gameDir.resolve(path.relative);
        }
    }

    public Path get() {
        return path;
    }
}
