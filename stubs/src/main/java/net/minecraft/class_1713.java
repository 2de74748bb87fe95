// Stand-in for Minecraft's SlotActionType (class_1713).
package net.minecraft;

public enum class_1713 {
    /** PICKUP: a plain click */ field_7790,
    /** QUICK_MOVE: a shift click */ field_7794
}
