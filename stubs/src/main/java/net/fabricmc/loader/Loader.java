// Stand-in for Fabric Loader: reads every fabric.mod.json on the classpath and runs its "main"
// entrypoints, after emptying the events of an earlier start.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;

public class Loader {
    /** Returns the ids of the mods loaded. */
    public static List<String> loadMods() throws IOException, ReflectiveOperationException {
        Event.clearAll();
        List<String> ids = new ArrayList<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            ids.add(mod.get("id").getAsString());
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                // An object entrypoint's "adapter" is ignored here and its "value" must be a class
                // name; Fabric Loader also accepts field and method references there.
                String className = entrypoint.isJsonObject() ? entrypoint.getAsJsonObject().get("value").getAsString() : entrypoint.getAsString();
                ((ModInitializer) Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        return ids;
    }
}
