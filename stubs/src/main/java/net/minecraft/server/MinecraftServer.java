// Stand-in for Minecraft's MinecraftServer: one world folder with one world, the players online, the
// user cache, the ops and the command dispatcher. Messages go to the console that plays it.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path world;
    public final Main console;
    private final class_3218 overworld = new class_3218();
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache;
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final Set<UUID> ops = new HashSet<>();

    public MinecraftServer(Path world, Main console) {
        this.world = world;
        this.console = console;
        this.userCache = new class_3312(world.resolve("usercache.json"));
    }

    public Path method_27050(class_5218 savePath) {
        return world.resolve(savePath.relativePath()).normalize();
    }

    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3312 method_3793() {
        return userCache;
    }
}
