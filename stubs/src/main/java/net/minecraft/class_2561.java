// Stand-in for Minecraft's Text (class_2561): literal and translatable texts.
package net.minecraft;

import java.util.Arrays;

public interface class_2561 {
    static class_5250 method_43470(String string) {
        return new class_5250(new class_8828(string));
    }

    static class_5250 method_43471(String key) {
        return method_43469(key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, Arrays.asList(args)));
    }
}
