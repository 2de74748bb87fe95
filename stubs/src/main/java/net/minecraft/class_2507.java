// Stand-in for Minecraft's NbtIo (class_2507): uncompressed binary NBT files with a root compound.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_2507 {
    /** Reads a file; a missing file gives null. */
    public static class_2487 method_10633(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (var in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != class_2520.COMPOUND) throw new IOException("Root tag must be a compound");
            in.readUTF();
            return (class_2487) class_2520.read(class_2520.COMPOUND, in);
        }
    }

    public static void method_55324(class_2487 compound, DataOutput out) throws IOException {
        out.writeByte(class_2520.COMPOUND);
        out.writeUTF("");
        compound.write(out);
    }
}
