// Stand-in for Minecraft's ServerCommandSource (class_2168): a player or the console, with a
// permission level; feedback goes to the player's chat or the console.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3222 method_44023() {
        return player;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) player.method_7353(feedback.get(), false);
        else server.console.print("[server] " + server.console.render(feedback.get()));
    }
}
