package systems.norvora.servershop;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.Main;

/**
 * Plays the stand-in dedicated server as the README's start command does: the mod is loaded through
 * fabric.mod.json, the lines are read until their end, then the server stops. Returns what it printed.
 */
public class Console {
    public static String play(Path world, String... lines) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            new Main(new PrintStream(output, true, StandardCharsets.UTF_8)).run(world, new StringReader(String.join("\n", lines)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return output.toString(StandardCharsets.UTF_8);
    }
}
