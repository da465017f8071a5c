// Stand-in for Forge 47 (not Forge): folders of the running game; the host picks the config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("run", "config");

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
