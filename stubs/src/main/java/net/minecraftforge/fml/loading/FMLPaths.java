// Stand-in for Forge's FMLPaths (the game's folders; the game folder is the system property "gameDir", default "run").
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("gameDir", "run")).resolve(relative).toAbsolutePath();
    }
}
