// Stand-in for Fabric Loader's FabricLoader: the game dir the stand-in game was started with.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir;

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Set by the stand-in game as it starts. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
}
