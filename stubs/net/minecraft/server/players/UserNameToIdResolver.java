// Stand-in for net.minecraft.server.players.UserNameToIdResolver (Minecraft): the name cache, kept in usercache.json.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class UserNameToIdResolver {
    private final Path file;
    /**
     * Entries carry no expiry date here, unlike Minecraft's usercache.json, where each entry has
     * one.
     */
    private final Map<UUID, NameAndId> byId = new LinkedHashMap<>();

    public UserNameToIdResolver(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try {
                for (var element : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                    NameAndId entry = NameAndId.CODEC.decode(element);
                    byId.put(entry.id(), entry);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void add(NameAndId player) {
        byId.put(player.id(), player);
        JsonArray out = new JsonArray();
        byId.values().forEach(p -> out.add(NameAndId.CODEC.encode(p)));
        try {
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<NameAndId> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<NameAndId> get(String name) {
        return byId.values().stream().filter(p -> p.name().equalsIgnoreCase(name)).findFirst();
    }
}
