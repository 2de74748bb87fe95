// Stand-in for Placeholder API's PlaceholderResult: a value, or invalid with a reason.
package eu.pb4.placeholders.api;

public record PlaceholderResult(String string, boolean isValid) {
    public static PlaceholderResult value(String text) {
        return new PlaceholderResult(text, true);
    }

    public static PlaceholderResult invalid(String reason) {
        return new PlaceholderResult(reason, false);
    }
}
