// Stand-in for sgui's SimpleGui: a screen of slots holding elements. A player has at most one screen
// open: opening one closes the one before; closing one gives the cursor's stack back to the inventory,
// then runs onClose, which may open this screen or another.
package eu.pb4.sgui.api.gui;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElement;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

public class SimpleGui {
    protected final class_3222 player;
    private final GuiElementInterface[] slots;
    private class_2561 title = class_2561.method_43470("");
    private boolean lockPlayerInventory;
    /** How often this screen was opened, so the console shows each opening. */
    public int openings;

    public SimpleGui(class_3917 type, class_3222 player, boolean manipulatePlayerSlots) {
        this.player = player;
        this.slots = new GuiElementInterface[type.size()];
    }

    public class_3222 getPlayer() {
        return player;
    }

    public class_2561 getTitle() {
        return title;
    }

    public void setTitle(class_2561 title) {
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public GuiElementInterface getSlot(int index) {
        return slots[index];
    }

    public void setSlot(int index, GuiElementInterface element) {
        slots[index] = element;
    }

    public void setSlot(int index, GuiElementBuilder element) {
        setSlot(index, element.build());
    }

    public void clearSlot(int index) {
        slots[index] = null;
    }

    public boolean getLockPlayerInventory() {
        return lockPlayerInventory;
    }

    public boolean open() {
        if (player.gui != null && player.gui != this) player.gui.close();
        player.gui = this;
        openings++;
        onOpen();
        return true;
    }

    public void close() {
        if (player.gui != this) return;
        player.gui = null;
        class_1799 cursor = player.field_7512.method_34255();
        player.field_7512.setCursorStack(class_1799.field_8037);
        player.method_31548().method_7394(cursor);
        onClose();
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    /** A click on a slot: the element's own callback first, then onClick with that element. */
    public void click(int index, ClickType type) {
        GuiElementInterface element = slots[index] != null ? slots[index] : GuiElement.EMPTY;
        class_1713 action = type.shift ? class_1713.field_7794 : class_1713.field_7790;
        element.getGuiCallback().click(index, type, action);
        onClick(index, type, action, element);
    }

    public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {
        return false;
    }

    /** A shift-move of the player's stack into this screen; a screen with no slots of its own takes none. */
    public boolean insertItem(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        return false;
    }
}
