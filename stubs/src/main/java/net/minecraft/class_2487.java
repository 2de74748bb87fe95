// Stand-in for Minecraft's NbtCompound (class_2487): named tags. Holds the getters of 1.21.5 and the
// older ones that the mod's other-version classes call.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        method_10566(key, new Value(INT, value));
    }

    public void method_10544(String key, long value) {
        method_10566(key, new Value(LONG, value));
    }

    public void method_10549(String key, double value) {
        method_10566(key, new Value(DOUBLE, value));
    }

    public void method_10570(String key, byte[] value) {
        method_10566(key, new Value(BYTE_ARRAY, value));
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        method_10566(key, new Value(INT_ARRAY, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public void putString(String key, String value) {
        method_10566(key, new Value(STRING, value));
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    private <T> Optional<T> value(String key, Class<T> type) {
        return entries.get(key) instanceof Value v && type.isInstance(v.value()) ? Optional.of(type.cast(v.value())) : Optional.empty();
    }

    public int method_10550(String key) {
        return value(key, Number.class).map(Number::intValue).orElse(0);
    }

    public long method_10537(String key) {
        return value(key, Number.class).map(Number::longValue).orElse(0L);
    }

    public double method_68563(String key, double fallback) {
        return value(key, Number.class).map(Number::doubleValue).orElse(fallback);
    }

    public String getString(String key) {
        return value(key, String.class).orElse("");
    }

    public Optional<byte[]> method_10547(String key) {
        return value(key, byte[].class);
    }

    public Optional<int[]> method_10561(String key) {
        return value(key, int[].class);
    }

    public UUID method_25926(String key) {
        int[] ints = method_10561(key).orElseThrow();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public class_2499 method_68569(String key) {
        return entries.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public class_2499 method_10554(String key, int elementType) {
        // The element type is ignored here; the game's older getList gives an empty list when a
        // non-empty list holds another type.
        return method_68569(key);
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    @Override
    public byte type() {
        return COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (var entry : entries.entrySet()) {
            out.writeByte(entry.getValue().type());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }
}
