// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and data components. A component
// set to its default value counts as unset. EMPTY stays empty whatever is done to it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_1799 {
    private static final class_1792 AIR = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "air"));
    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? AIR : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public int method_7914() {
        return item.maxCount;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** The custom name if there is one, else the item's English name. */
    public class_2561 method_7964() {
        class_2561 name = method_58694(class_9334.field_49631);
        return name != null ? name : class_2561.method_43470(item.englishName());
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null || value.equals(type.defaultValue()) ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<T> type) {
        return this == field_8037 ? null : (T) components.remove(type);
    }

    /** Same item and same components. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
    }

    /**
     * The count is ignored here, while the game's areEqual also needs equal counts.
     */
    public static boolean method_7984(class_1799 a, class_1799 b) {
        return method_31577(a, b);
    }

    /** Encodes id, count, lore, custom name and the hidden tooltip. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.putString("id", item.toString());
        nbt.method_10569("count", count);
        class_9290 lore = method_58694(class_9334.field_49632);
        if (lore != null) {
            class_2499 lines = new class_2499();
            for (class_2561 line : lore.comp_2400()) lines.add(class_5250.toNbt(line));
            nbt.method_10566("lore", lines);
        }
        if (method_58694(class_9334.field_49631) != null) nbt.method_10566("custom_name", class_5250.toNbt(method_58694(class_9334.field_49631)));
        if (Boolean.TRUE.equals(method_58694(class_9334.field_56400))) nbt.method_10569("hide_tooltip", 1);
        return nbt;
    }

    /** Decodes what method_57358 writes; an unknown item or a bad count gives nothing. */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
        if (!(element instanceof class_2487 nbt)) return Optional.empty();
        String[] id = nbt.getString("id").split(":", 2);
        if (id.length != 2 || !class_7923.field_41178.contains(class_2960.method_60655(id[0], id[1]))) return Optional.empty();
        class_1799 stack = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60655(id[0], id[1])), nbt.method_10550("count"));
        if (stack.method_7960()) return Optional.empty();
        if (nbt.method_10545("lore"))
            stack.method_57379(class_9334.field_49632, new class_9290(nbt.method_68569("lore").stream().map(class_5250::fromNbt).toList()));
        if (nbt.method_10545("custom_name")) stack.method_57379(class_9334.field_49631, class_5250.fromNbt(nbt.method_10580("custom_name")));
        if (nbt.method_10550("hide_tooltip") == 1) stack.method_57379(class_9334.field_56400, true);
        return Optional.of(stack);
    }
}
