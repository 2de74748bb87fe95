// Stand-in for Minecraft's Items (class_1802).
package net.minecraft;

public class class_1802 {
    /** PLAYER_HEAD */
    public static final class_1792 field_8575 = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "player_head"));
}
