// Stand-in for Minecraft's NbtElement (class_2520), with the binary NBT tag format: one type byte and
// the payload. Value holds the plain tags (numbers, strings, byte and int arrays).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte BYTE = 1, INT = 3, LONG = 4, DOUBLE = 6, BYTE_ARRAY = 7, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    byte type();

    void write(DataOutput out) throws IOException;

    record Value(byte type, Object value) implements class_2520 {
        @Override
        public void write(DataOutput out) throws IOException {
            switch (type) {
                case BYTE -> out.writeByte((Byte) value);
                case INT -> out.writeInt((Integer) value);
                case LONG -> out.writeLong((Long) value);
                case DOUBLE -> out.writeDouble((Double) value);
                case STRING -> out.writeUTF((String) value);
                case BYTE_ARRAY -> {
                    out.writeInt(((byte[]) value).length);
                    out.write((byte[]) value);
                }
                default -> {
                    out.writeInt(((int[]) value).length);
                    for (int i : (int[]) value) out.writeInt(i);
                }
            }
        }
    }

    /**
     * No size or depth limit is kept while reading, unlike the game's reader.
     */
    static class_2520 read(byte type, DataInput in) throws IOException {
        switch (type) {
            case COMPOUND -> {
                class_2487 compound = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.method_10566(key, read(t, in));
                }
                return compound;
            }
            case LIST -> {
                byte elementType = in.readByte();
                class_2499 list = new class_2499();
                for (int n = in.readInt(); n > 0; n--) list.add(read(elementType, in));
                return list;
            }
            case BYTE -> { return new Value(type, in.readByte()); }
            case INT -> { return new Value(type, in.readInt()); }
            case LONG -> { return new Value(type, in.readLong()); }
            case DOUBLE -> { return new Value(type, in.readDouble()); }
            case STRING -> { return new Value(type, in.readUTF()); }
            case BYTE_ARRAY -> {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new Value(type, bytes);
            }
            case INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new Value(type, ints);
            }
            // Shorts (2), floats (5) and long arrays (12) end here with an IOException, though the
            // game's NBT format reads them.
            default -> throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
