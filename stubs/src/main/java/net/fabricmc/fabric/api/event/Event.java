// Stand-in for Fabric API's Event: the listeners registered for one event. Every event is emptied when
// the loader starts mods, as each server start is a new game.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    public final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
