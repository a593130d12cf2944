// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft): saved data as JSON files in the data folder.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path file = file(type.id());
            if (!Files.exists(file)) {
                return type.constructor().get();
            }
            try {
                // Decodes the JSON as it stands, unlike Minecraft, which reads NBT and upgrades
                // older data first.
                return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty data back through its type's codec. */
    @SuppressWarnings("unchecked")
    public void save() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Path file = file(type.id());
                Files.createDirectories(file.getParent());
                Files.writeString(file, ((SavedDataType<SavedData>) type).codec().encode(data).toString());
                data.setDirty(false);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private Path file(Identifier id) {
        return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }
}
