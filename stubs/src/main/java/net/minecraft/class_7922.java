// Stand-in for Minecraft's DefaultedRegistry (class_7922): entries by id, in order; an unknown id gives
// the default entry.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> implements Iterable<T> {
    private final Map<String, T> entries = new LinkedHashMap<>();
    private final String defaultId;

    public class_7922(String defaultId) {
        this.defaultId = defaultId;
    }

    void add(String id, T value) {
        entries.put(id, value);
    }

    public boolean contains(class_2960 id) {
        return entries.containsKey(id.toString());
    }

    public T method_63535(class_2960 id) {
        return entries.getOrDefault(id.toString(), entries.get(defaultId));
    }

    /** The older form of the lookup. */
    public T method_10223(class_2960 id) {
        return method_63535(id);
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
