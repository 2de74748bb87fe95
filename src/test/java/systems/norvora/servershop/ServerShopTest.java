package systems.norvora.servershop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerShopTest {
    @TempDir
    Path world;

    /** The loader finds the mod through fabric.mod.json, and its commands answer in English. */
    @Test
    void modLoadsAndItsCommandsAnswer() {
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 10 2", "Alice /price stone");
        assertTrue(out.contains("[Alice] minecraft:stone: buy 10.0, sell 2.0"), out);
    }
}
