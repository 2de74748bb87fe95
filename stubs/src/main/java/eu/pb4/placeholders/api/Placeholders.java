// Stand-in for Placeholder API's Placeholders: registered handlers, and the parse that fills
// %namespace:path% or %namespace:path argument% in a text. An unknown or invalid placeholder stays as
// written.
package eu.pb4.placeholders.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;

public class Placeholders {
    private static final Map<String, PlaceholderHandler> HANDLERS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_/.-]+)(?: ([^%]*))?%");

    public static void register(class_2960 id, PlaceholderHandler handler) {
        HANDLERS.put(id.toString(), handler);
    }

    public static String parseString(String text, PlaceholderContext context) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderHandler handler = HANDLERS.get(matcher.group(1));
            PlaceholderResult value = handler == null ? null : handler.onPlaceholderRequest(context, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null && value.isValid() ? value.string() : matcher.group()));
        }
        return matcher.appendTail(result).toString();
    }
}
