// Stand-in for Minecraft's Formatting (class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** YELLOW */ field_1054,
    /** GREEN */ field_1060,
    /** RED */ field_1061,
    /** WHITE */ field_1068,
    /** AQUA */ field_1075,
    /** DARK_GREEN */ field_1077
}
