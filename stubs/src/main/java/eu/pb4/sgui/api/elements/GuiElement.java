// Stand-in for sgui's GuiElement: a stack and its click callback.
package eu.pb4.sgui.api.elements;

import net.minecraft.class_1799;

public record GuiElement(class_1799 getItemStack, GuiElementInterface.ClickCallback getGuiCallback) implements GuiElementInterface {
    public static final GuiElement EMPTY = new GuiElement(class_1799.field_8037, (index, type, action) -> {
    });
}
