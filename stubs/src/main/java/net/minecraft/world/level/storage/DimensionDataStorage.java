// Stand-in for Minecraft 1.20.1 (not the game): a level's saved data, one file a name under data/.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: loaded from its file through load when the file exists, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = file(key);
            if (!Files.isRegularFile(file)) {
                return create.get();
            }
            try {
                return load.apply(NbtIo.read(file).m_128469_("data"));
            } catch (IOException e) {
                // Throws on a failed read; the game logs it and makes new data.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty data through its save method. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                NbtIo.write(root, file(name));
            } catch (IOException e) {
                // The game only logs this.
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }
}
