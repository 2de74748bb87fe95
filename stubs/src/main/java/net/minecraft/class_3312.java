// Stand-in for Minecraft's UserCache (class_3312): every player that ever joined, kept in a JSON file
// across restarts.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private final Path file;
    /**
     * Entries here are a plain uuid-to-name map that never expires; the game stores a list of
     * entries with expiry dates.
     */
    private final Map<UUID, String> names = new LinkedHashMap<>();

    public class_3312(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) names.putAll(new Gson().<Map<UUID, String>>fromJson(Files.readString(file), new TypeToken<Map<UUID, String>>() {}.getType()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<GameProfile> method_14512(UUID uuid) {
        return Optional.ofNullable(names.get(uuid)).map(name -> new GameProfile(uuid, name));
    }

    public void add(GameProfile profile) {
        names.put(profile.getId(), profile.getName());
        try {
            Files.writeString(file, new Gson().toJson(names));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
