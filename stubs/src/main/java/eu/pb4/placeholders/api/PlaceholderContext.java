// Stand-in for Placeholder API's PlaceholderContext: who a placeholder is asked for.
package eu.pb4.placeholders.api;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only server and player; the library's context also holds world and entity.
 */
public record PlaceholderContext(MinecraftServer server, class_3222 player) {
    public static PlaceholderContext of(class_3222 player) {
        return new PlaceholderContext(player.method_5682(), player);
    }

    public static PlaceholderContext of(MinecraftServer server) {
        return new PlaceholderContext(server, null);
    }

    public boolean hasPlayer() {
        return player != null;
    }
}
