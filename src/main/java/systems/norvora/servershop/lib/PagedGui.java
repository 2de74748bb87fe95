package systems.norvora.servershop.lib;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;

import org.jetbrains.annotations.Nullable;

/**
 * A 9x6 screen that shows a list in pages of 45 slots, with a bottom row of previous page, search,
 * sort, create, settings and next page. Subclasses give the list through getPageAmount and getElement
 * and fill it before they call updateDisplay; the constructor draws nothing.
 */
public abstract class PagedGui extends SimpleGui {
    public static final int PAGE_SIZE = 45;
    protected int page = 0;
    private final Runnable closeCallback;

    public PagedGui(class_3222 player, @Nullable Runnable closeCallback) {
        super(class_3917.field_17327, player, false);
        this.closeCallback = closeCallback;
    }

    /**
     * Keeps the page within the pages there are, then draws it and the bottom row. The id handed to
     * getElement is the position in the whole list: page * 45 + slot.
     */
    public void updateDisplay() {
        this.page = Math.max(0, Math.min(this.page, this.getPageAmount() - 1));
        for (int slot = 0; slot < PAGE_SIZE; slot++) {
            this.place(slot, this.getElement(this.page * PAGE_SIZE + slot));
        }
        this.place(45, this.pageButton(this.page - 1, "gui.servershop.page.previous"));
        this.place(46, DisplayElement.filler());
        this.place(47, this.search());
        this.place(48, this.sort());
        this.place(49, this.create());
        this.place(50, this.settings());
        this.place(51, DisplayElement.filler());
        this.place(52, DisplayElement.filler());
        this.place(53, this.pageButton(this.page + 1, "gui.servershop.page.next"));
    }

    private void place(int slot, DisplayElement element) {
        if (element.element() == null) {
            this.clearSlot(slot);
        } else {
            this.setSlot(slot, element.element());
        }
    }

    private DisplayElement pageButton(int target, String key) {
        int pages = this.getPageAmount();
        if (target < 0 || target >= pages) {
            return DisplayElement.filler();
        }
        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43469(key, this.page + 1, pages).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setCallback((index, clickType, action) -> {
                    this.playClickSound(this.getPlayer());
                    this.page = target;
                    this.updateDisplay();
                }));
    }

    @Override
    public void onClose() {
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
    }

    public void playClickSound(class_3222 player) {
        player.method_17356(class_3417.field_15015.comp_349(), class_3419.field_15250, 1.0F, 1.0F);
    }

    protected abstract int getPageAmount();

    protected abstract DisplayElement getElement(int id);

    protected DisplayElement search() {
        return DisplayElement.empty();
    }

    protected DisplayElement sort() {
        return DisplayElement.empty();
    }

    protected DisplayElement create() {
        return DisplayElement.empty();
    }

    protected DisplayElement settings() {
        return DisplayElement.empty();
    }

    /**
     * What one slot shows: an element, a filler that shows nothing and does nothing, or empty (no
     * element at all).
     */
    public record DisplayElement(@Nullable GuiElementInterface element) {
        private static final DisplayElement EMPTY = new DisplayElement(null);

        public static DisplayElement of(GuiElementBuilder element) {
            return new DisplayElement(element.build());
        }

        public static DisplayElement filler() {
            return of(new GuiElementBuilder(class_1799.field_8037));
        }

        public static DisplayElement empty() {
            return EMPTY;
        }
    }
}
