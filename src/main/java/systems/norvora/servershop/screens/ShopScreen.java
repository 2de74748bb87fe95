/*
 * Shows every priced item as a paged, searchable and sortable grid, where clicks buy or sell
 * through ShopFunctions. updateDisplay rebuilds filteredPrices from ServerShop.priceStorage.prices
 * using the current sortMode and searchQuery before the PagedGui base redraws, so opening,
 * searching and sorting all pass through it. getPageAmount and getElement then read that map. The
 * search button opens a SearchScreen that reports back through doSearch, and the sort button
 * cycles sortMode.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;

import java.util.ArrayList;
import java.util.TreeMap;

import net.minecraft.class_124;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.PagedGui;
import systems.norvora.servershop.lib.SearchableInterface;
import systems.norvora.servershop.lib.ShopFunctions;
import systems.norvora.servershop.lib.Util;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

/**
 * Allows the player to view and interact with all items in the shop. Supports searching and
 * sorting.
 */
public class ShopScreen extends PagedGui implements SearchableInterface {
  public String searchQuery = "";
  public int sortMode = 0;
  /**
   * maxSortMode is the highest sortMode before the sort button wraps back to 0, which gives six
   * modes, 0 through 5, matching the cases in sort().
   */
  public final int maxSortMode = 5;
  public TreeMap<class_1799, ItemPriceRecord> filteredPrices;

  public ShopScreen(class_3222 player) {
    super(player, null);
    this.setTitle(class_2561.method_43471("gui.servershop.shop.title"));
  }

  @Override
  public boolean open() {
    // Refreshing before the base open makes filteredPrices reflect the stored prices each time the
    // screen is opened.
    this.updateDisplay();
    return super.open();
  }

  @Override
  public void updateDisplay() {
    this.filteredPrices =
        Util.sortAndFilterPrices(
            ServerShop.priceStorage.prices, this.sortMode, this.searchQuery);
    super.updateDisplay();
  }

  @Override
  public void doSearch(String query) {
    this.searchQuery = query;
    // Goes back to the first page because the new result set may have fewer pages than the current
    // page index.
    this.page = 0;
    this.updateDisplay();
  }

  @Override
  protected int getPageAmount() {
    // Rounds up so a partly filled last page still counts; for example, 10 items at 4 per page
    // gives 3 pages.
    return Math.ceilDivExact(this.filteredPrices.size(), PAGE_SIZE);
  }

  @Override
  public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {
    /** Used when the player drops the item into the GUI. */
    var cursorStack = this.getPlayer().field_7512.method_34255();
    // A non-empty cursorStack means the player is holding something, so a click on any slot sells
    // it.
    if (!cursorStack.method_7960()) {
      ShopFunctions.sell(cursorStack, this.player, true, true);
    } else if (Util.hasPrices(element.getItemStack())) {
      /** Used when the player left or right clicks on an item in the Shop */
      var itemStack = Util.removePrices(element.getItemStack());

      /** A shift click uses a full stack */
      if (type.shift) {
        itemStack.method_7939(itemStack.method_7914());
      }
      if (type.isLeft) {
        ShopFunctions.buy(itemStack, this.player, true);
      } else if (type.isRight) {
        // Passes a copy, so whatever sell does to its argument does not reach itemStack.
        ShopFunctions.sell(itemStack.method_7972(), this.player, false, true);
      }
    }
    // Returns false for every click, including the ones that buy or sell.
    return false;
  }

  @Override
  public boolean insertItem(
          class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
    // Items moved into this screen are sold first and then handed to the base insertItem.
    ShopFunctions.sell(stack, this.player, true, true);
    return super.insertItem(stack, startIndex, endIndex, fromLast);
  }

  @Override
  protected DisplayElement getElement(int id) {
    // Copies the sorted entries into a list so that id indexes them in the map's order; an id at
    // or past the size gets a filler element.
    var list = new ArrayList<>(this.filteredPrices.entrySet());
    if (id < list.size()) {
      var itemPriceEntry = list.get(id);
      var stack = Util.addPrices(itemPriceEntry.getValue());
      GuiElementBuilder elementBuilder = new GuiElementBuilder(stack);
      return DisplayElement.of(elementBuilder);
    } else {
      return DisplayElement.filler();
    }
  }

  @Override
  protected DisplayElement search() {
    // A null query, an empty query and "*" all count as no filter; searchQuery is then replaced
    // with the text "Filter not set", which the button shows as its name.
    if ((this.searchQuery == null) || (this.searchQuery.isEmpty()) || (this.searchQuery.equals("*"))) {
      this.searchQuery = "Filter not set";
    }
    return DisplayElement.of(
        new GuiElementBuilder(class_1802.field_8575)
            .setName(class_2561.method_43470(this.searchQuery).method_27692(class_124.field_1068))
            .hideDefaultTooltip()
            .noDefaults()
            .setSkullOwner(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmM4ZWExZjUxZjI1M2ZmNTE0MmNhMTFhZTQ1MTkzYTRhZDhjM2FiNWU5YzZlZWM4YmE3YTRmY2I3YmFjNDAifX19")
            .setCallback(
                (i, clickType, clickAction) -> {
                  this.playClickSound(this.getPlayer());
                  // A right click clears the search, and a left click opens a SearchScreen with
                  // this screen as its parent and an empty starting query.
                  if (clickType.isRight) {
                    this.doSearch("");
                  } else if (clickType.isLeft) {
                    var searchScreen = new SearchScreen(this, "");
                    searchScreen.open();
                  }
                }));
  }

  @Override
  protected DisplayElement sort() {
    GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8575);
    // Each sortMode maps to a translation key for the button name, and any value outside 0 to 5
    // gets the unknown key.
    String nameKey =
        switch (this.sortMode) {
          case 0 -> "gui.servershop.sort.price.buy.ascending";
          case 1 -> "gui.servershop.sort.price.buy.descending";
          case 2 -> "gui.servershop.sort.price.sell.ascending";
          case 3 -> "gui.servershop.sort.price.sell.descending";
          case 4 -> "gui.servershop.sort.name.item.ascending";
          case 5 -> "gui.servershop.sort.name.item.descending";
          default -> "gui.servershop.sort.unknown";
        };
    builder = builder.setName(class_2561.method_43471(nameKey)).hideDefaultTooltip().noDefaults();
    String skullOwner =
        switch (this.sortMode) {
          case 0 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTk5YWY0ODZjZTcyYmJiMWQ0ZmU5NWJiY2ZjZGY1OTY2ODFkOWQ2MTA4YjU2MzJmYjg5OTNkZmU5ZGJmMzI5MyJ9fX0=";
          case 1 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjg1NmNjYWI2ZjcyYjZmMzczMzI4NDBhMjc3OWJiNDI3NThiYmIyYzAxNWY1NGNlNTM3NDBjYjBmMWNiNGNhMSJ9fX0=";
          case 2 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllOTA2OGQxNWI0ZDhhNGI2NGZiYjA2NzQ0MTBkYjM0OWE2YzZhYWQ3OWZlOGE1YWI3MWU5NGRhMjQwZmZmNiJ9fX0=";
          case 3 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWYyNjI4NzA4NjZlMzYxNzU3ZWQ4ZGNmYWJkMTAzZWJkNjRkNTczODQ1NWQwYzkyOWIyNjYyNzRlN2M0YzdkYyJ9fX0=";
          case 4 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGU0MTc0ODEyMTYyNmYyMmFlMTZhNGM2NjRjNzMwMWE5ZjhlYTU5MWJmNGQyOTg4ODk1NzY4MmE5ZmRhZiJ9fX0=";
          case 5 ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzBkNDRmZWUwMzAzZjZkMzdmYWNhN2U5YzMxNTMwOTU1NmZhM2RmMzc5YmRkNTgyMzE3YWEzNjhhYTg0M2UifX19";
          default ->
              "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ==";
        };
    return DisplayElement.of(
        builder
            .setSkullOwner(skullOwner)
            .setCallback(
                (i, clickType, clickAction) -> {
                  this.playClickSound(this.getPlayer());
                  // Advances the mode and wraps it, so 5 becomes (5 + 1) % 6 = 0, then refreshes
                  // so the new order and button label appear.
                  this.sortMode = (this.sortMode + 1) % (maxSortMode + 1);
                  this.updateDisplay();
                }));
  }
}
