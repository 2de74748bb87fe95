// Stand-in for Polymer's PolymerResourcePackUtils: records the mods whose assets join the resource
// pack, and whether clients must take the pack.
package eu.pb4.polymer.resourcepack.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class PolymerResourcePackUtils {
    public static final Set<String> MOD_ASSETS = new LinkedHashSet<>();
    public static boolean required;

    public static boolean addModAssets(String modId) {
        return MOD_ASSETS.add(modId);
    }

    public static void markAsRequired() {
        required = true;
    }
}
