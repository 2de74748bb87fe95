// Stand-in for sgui's GuiElementInterface: what a slot of a screen shows, and what a click on it runs.
package eu.pb4.sgui.api.elements;

import eu.pb4.sgui.api.ClickType;

import net.minecraft.class_1713;
import net.minecraft.class_1799;

public interface GuiElementInterface {
    class_1799 getItemStack();

    ClickCallback getGuiCallback();

    @FunctionalInterface
    interface ClickCallback {
        void click(int index, ClickType type, class_1713 action);
    }
}
