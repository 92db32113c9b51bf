/*
 * Stand-in for Fabric Loader's FabricLoader: where the game directory and its config folder are.
 * The launcher sets the game directory from --gameDir.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");
    private FabricLoader() {}
    public static FabricLoader getInstance() { return INSTANCE; }
    public void setGameDir(Path dir) { gameDir = dir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
}
