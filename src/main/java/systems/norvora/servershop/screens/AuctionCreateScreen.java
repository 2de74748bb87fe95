/*
 * Anvil text screen for listing an auction. The typed price and an item, given either through
 * insertItem or from the stack read in onClick, go to ServerShop.auctionStorage.addAuction. The
 * screen then closes and returns to its parent, refreshing the parent when it is an
 * AuctionBrowserScreen.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

import systems.norvora.servershop.ServerShop;

public class AuctionCreateScreen extends AnvilInputGui {
    private final SimpleGui parentScreen;

    public AuctionCreateScreen(@Nullable SimpleGui parentScreen, class_3222 player) {
        // The inventory lock follows the parent screen and is off when there is no parent.
        super(player, parentScreen != null && parentScreen.getLockPlayerInventory());
        this.parentScreen = parentScreen;

        this.setTitle(class_2561.method_43471("gui.servershop.auction.create.title"));
        this.setDefaultInputValue("0.0");

        if (parentScreen != null) {
            parentScreen.close();
        }
    }

    @Override
    public void onClose() {
        super.onClose();

        if (this.parentScreen != null) {
            this.parentScreen.open();
            if (this.parentScreen instanceof AuctionBrowserScreen browserScreen) {
                browserScreen.updateDisplay();
            }
        }
    }

    @Override
    public boolean insertItem(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        try {
            // Integer.parseInt accepts only whole numbers. "12" lists at 12, while the default
            // "0.0" or "12.5" throws, and then nothing is listed.
            int price = Integer.parseInt(this.getInput());
            ServerShop.auctionStorage.addAuction(this.player, price, stack.method_7972(), false);
            this.close();
        } catch (NumberFormatException ignored) {

        }

        // The parent's insertItem runs whether or not an auction was added.
        return super.insertItem(stack, startIndex, endIndex, fromLast);
    }

    @Override
    public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {

        class_1799 cursorStack = this.getPlayer().field_7512.method_34255();

        if (!cursorStack.method_7960()) {
            try {
                int price = Integer.parseInt(this.getInput());
                // Unlike insertItem, this passes the stack itself and sets the flag to true.
                ServerShop.auctionStorage.addAuction(this.player, price, cursorStack, true);
                this.close();
            } catch (NumberFormatException ignored) {

            }
        }
        return super.onClick(index, type, action, element);
    }
}
