// Stand-in for Minecraft's ServerWorld (class_3218): only its registry lookup.
package net.minecraft;

public class class_3218 {
    private final class_7225.class_7874 registries = new class_7225.class_7874() {
    };

    public class_7225.class_7874 method_30349() {
        return registries;
    }
}
