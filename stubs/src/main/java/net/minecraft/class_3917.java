// Stand-in for Minecraft's ScreenHandlerType (class_3917): how many slots a screen has.
package net.minecraft;

public record class_3917(int size) {
    /** GENERIC_9X6 */
    public static final class_3917 field_17327 = new class_3917(54);
}
