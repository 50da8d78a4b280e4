// Stand-in for Fabric Loader: where mods keep their settings. The host sets the folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static Path configDir = Path.of("config");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public static void setConfigDir(Path dir) {
        configDir = dir;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
