// Stand-in for Minecraft's ScreenHandler (class_1703): holds the stack on the player's cursor.
package net.minecraft;

public class class_1703 {
    private class_1799 cursor = class_1799.field_8037;

    public class_1799 method_34255() {
        return cursor;
    }

    public void setCursorStack(class_1799 stack) {
        cursor = stack;
    }
}
