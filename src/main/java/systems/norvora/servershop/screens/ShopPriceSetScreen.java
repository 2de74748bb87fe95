/*
 * Edits an item's stored buy price, sell price or both through an anvil text prompt, depending on
 * priceMode: 0 edits buy only, 2 edits buy and then sell, and any other value edits sell only. The
 * constructor loads the current prices from ServerShop.priceStorage, shows the prompt and closes
 * the parent screen. onClose parses the typed text, then either reopens this prompt for the sell
 * step or saves both prices and reopens the parent.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.PagedGui;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

/** Decide on Buy Price and Sell Price */
public class ShopPriceSetScreen extends AnvilInputGui {
  private final SimpleGui parentScreen;
  private double buyPrice;
  private double sellPrice;
  private final int priceMode;
  private final class_1799 itemStack;
  private boolean isBuyPrice;

  public ShopPriceSetScreen(SimpleGui parentScreen, class_1799 itemStack, int priceMode) {
    super(parentScreen.getPlayer(), false);
    this.parentScreen = parentScreen;
    this.priceMode = priceMode;
    this.itemStack = itemStack;
    // isBuyPrice marks which of the two prices the prompt is editing right now, and only mode 2
    // ever switches it, in onClose.
    this.isBuyPrice = this.priceMode == 0 || this.priceMode == 2;

    ItemPriceRecord price = ServerShop.priceStorage.getPrices(itemStack);
    this.buyPrice = price.buyPrice();
    this.sellPrice = price.sellPrice();

    this.updateDisplay();
    parentScreen.close();
  }

  private void updateDisplay() {
    this.setTitle(
        class_2561.method_43471(
            "gui.servershop.shop.editor.item."
                + (this.isBuyPrice ? "buy" : "sell")
                + "_price.title"));
    // The input starts filled with the current value, so closing without typing keeps that price;
    // for example, 12.5 shows as "12.5".
    this.setDefaultInputValue(String.valueOf(this.isBuyPrice ? this.buyPrice : this.sellPrice));
  }

  private double parsePrice(String text, double current) {
    if (text == null) return current;
    try {
      double value = Double.parseDouble(text.trim());
      // Negative, NaN and infinite values fall back to current, so typing "-3" or "Infinity"
      // leaves the price unchanged.
      if (Double.isNaN(value) || Double.isInfinite(value) || value < 0) return current;
      return value;
    } catch (NumberFormatException e) {
      return current;
    }
  }

  @Override
  public void onClose() {
    super.onClose();
    if (this.parentScreen == null) return;
    double input = this.parsePrice(this.getInput(), this.isBuyPrice ? this.buyPrice : this.sellPrice);
    if (this.isBuyPrice) {
      this.buyPrice = input;
    } else {
      this.sellPrice = input;
    }
    // In mode 2 the buy price is entered first, then the same screen asks for the sell price
    if (this.priceMode == 2 && this.isBuyPrice) {
      this.isBuyPrice = false;
      this.updateDisplay();
      this.open();
    } else {
      ServerShop.priceStorage.setPrices(this.itemStack, this.buyPrice, this.sellPrice);
      if (this.parentScreen instanceof PagedGui pagedGui) {
        pagedGui.updateDisplay();
      }
      this.parentScreen.open();
    }
  }
}
