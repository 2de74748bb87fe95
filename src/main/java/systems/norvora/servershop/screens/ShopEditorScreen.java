/*
 * Shows the stored item prices as a paged grid and opens ShopPriceSetScreen for an item that is
 * clicked in the grid, clicked from the cursor, or inserted. The public show flags, searchQuery
 * and sortMode are passed to Util.sortAndFilterPrices on every updateDisplay. The result,
 * filteredPrices, drives both the page count and the slot contents. The flags are edited in an
 * owned SettingsScreen whose six toggle items updateSettings rebuilds from them. The search and
 * sort buttons change searchQuery and sortMode and then refresh.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import systems.norvora.servershop.lib.Util;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

public class ShopEditorScreen extends PagedGui implements SearchableInterface {
    /**
     * A null, empty or "*" value makes the search button show a placeholder label.
     */
    public String searchQuery = "";
    /**
     * Visibility filters passed to Util.sortAndFilterPrices; by default only the normal-buy group
     * is shown. A left click on its toggle in settingsScreen flips each flag.
     */
    public boolean showNormalBuy = true;
    public boolean showNotBuyable = false;
    public boolean showDisabledBuy = false;
    public boolean showNormalSell = false;
    public boolean showNotSellable = false;
    public boolean showDisabledSell = false;
    /**
     * Ranges from 0 to maxSortMode; sort() maps each value to a label and an icon and cycles it on
     * click.
     */
    public int sortMode = 0;
    /**
     * Raising this needs matching cases in both switches of sort(), or the extra modes fall
     * through to the unknown label and the default icon.
     */
    public final int maxSortMode = 5;

    /**
     * Built once per editor with this editor as its parent, so its redraws call back into
     * updateSettings and closing it returns here.
     */
    public final SettingsScreen settingsScreen = new SettingsScreen(this);

    //Refreshes whenever updateDisplay is called
    public TreeMap<class_1799, ItemPriceRecord> filteredPrices;

    public ShopEditorScreen(class_3222 player){
        super(player, null);

//        Translatable title text
        setTitle(class_2561.method_43471("gui.servershop.shop.editor.title"));
    }

    @Override
    public boolean open() {
        // filteredPrices stays null until the first updateDisplay, and getPageAmount and
        // getElement read it, so it must be computed before the base class opens.
        updateDisplay();
        return super.open();
    }

    @Override
    public void updateDisplay() {
        // Recomputed from ServerShop.priceStorage.prices on each call, so changes to prices,
        // filters, the search or the sort all appear after the next refresh.
        filteredPrices = Util.sortAndFilterPrices(
                ServerShop.priceStorage.prices,
                sortMode,
                searchQuery,
                showDisabledBuy, showNotBuyable, showNormalBuy,
                showDisabledSell, showNotSellable, showNormalSell
        );
        super.updateDisplay();
    }

    @Override
    public void doSearch(String searchQuery){
        this.searchQuery = searchQuery;
        // Returns to the first page, since the new result set may have fewer pages than the
        // current index.
        page = 0;
        updateDisplay();
    }

    @Override
    protected int getPageAmount() {
        // Example: 30 matching prices with a page size of 28 give 2 pages; no matches give 0.
        return Math.ceilDivExact(filteredPrices.size(), PAGE_SIZE);
    }

    @Override
    public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {
        var cursorStack = getPlayer().field_7512.method_34255();

//        Check if player is clicking with an item on the cursor
        if(!cursorStack.method_7960()){
            // Mode 2 is used for anything clicked from the cursor, whatever the click type.
            var win = new ShopPriceSetScreen(
                this,
                    cursorStack.method_7972(),
                    2
            );
            win.open();

//        Check if player is clicking an item that has prices
        } else if (Util.hasPrices(element.getItemStack())) {
            // Slots are built by Util.addPricesEditor, so Util.removePrices is applied to the
            // clicked stack before it is passed on. Mode choice: a shift click with either button
            // gives 2, a plain left click gives 0, and any other non-shift click gives 1.
            var stack = Util.removePrices(element.getItemStack());

//            Pick the price mode based on click type
            var win = new ShopPriceSetScreen(
                this, stack.method_7972(),
                    type.shift ? 2
                                : type.isLeft
                                    ? 0
                                    : 1
            );
            win.open();
        }
        // Returns false whichever branch ran, and super.onClick is never reached from this
        // override.
        return false;
    }

    @Override
    public boolean insertItem(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        //Open ShopPriceSetScreen with the item that was inserted
        var win = new ShopPriceSetScreen(
            this,
                stack.method_7972(),
                2
        );
        win.open();

        // The price screen opens first; the base insertion then still runs with the original
        // stack, and its result is returned.
        return super.insertItem(stack, startIndex, endIndex, fromLast);
    }

    @Override
    protected DisplayElement getElement(int id) {
        // Copies the filtered entries into a list on every call to reach the id-th entry in the
        // map's order; ids past the end get a filler.
        List<Map.Entry<class_1799, ItemPriceRecord>> list = new ArrayList<>(filteredPrices.entrySet());
        if(id < list.size()) {
            var itemPriceEntry = list.get(id);
            class_1799 stack = Util.addPricesEditor(itemPriceEntry.getValue());
            var elementBuilder = new GuiElementBuilder(stack);

            return DisplayElement.of(elementBuilder);
        }

        return DisplayElement.filler();
    }

    /**
     * Discards and rebuilds all six toggles so that each label key suffix (.show or .hide) and
     * each icon match the current flags. It runs from settings() and again from
     * SettingsScreen.updateDisplay, which this editor's settingsScreen calls on its redraws.
     */
    public void updateSettings() {
        settingsScreen.clearSettings();

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.buy.normal" + (showNormalBuy ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showNormalBuy ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzQ3ODk5ZDUxMWJhM2EzYmZlMTQ1NDFhNmE0Yjc3YjAzM2U0NGFjZDk1Njg5NmU3YjY1Njc0MjliZjE4ZDgzYyJ9fX0="
                                                                    : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDE1OTU3NzMwNDhkZTljNDExODk2ZmFlOWJhOWQ0OGQ1NWI3MTY3NzE5OTcwMTA2NDk4NGI0MmNkMmExN2Q4In19fQ==")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    // Only left clicks flip the flag; the new label appears once the settings are
                    // rebuilt on the next refresh.
                    if(clickType.isLeft){
                        showNormalBuy = !showNormalBuy;
                    }
                })
        ));

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.buy.not_buyable" + (showNotBuyable ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showNotBuyable ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDJkZGViMTliNGMxMjIxNzg0ZTc5ZjViNjE1ZTk0ZmJiZTc0MmI1Yjk3MmIzY2M4ZTdmNjcyZDQyNDI0NjgyYyJ9fX0="
                                                                    : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGQ5ZTMzZDc0M2VlMzQyMjQzMzEyMjkxY2NkY2ZmZDdmY2NhNWJkYzhhNmE4NDU5ZWU4ZTYyY2U1N2FkZDcifX19")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    if(clickType.isLeft){
                        showNotBuyable = !showNotBuyable;
                    }
                })
        ));

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.buy.disabled" + (showDisabledBuy ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showDisabledBuy ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmNlZjMzM2FhYmEyNDJjNmYyOGY0OWU5NjY4OWFiNGJmMmJjMTI2YmJjMjk4NTU1YjkzZGE3OTMyODQxOWQ4In19fQ=="
                                                                    : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGY1Yjg3MWFlNDdlYmExNDZiNWI0Y2Y4OWZjMjBkYzMyMzY5NTJhN2VhODY3ODk4YmVjMWYzYjcxOTcxMmEifX19")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    if(clickType.isLeft){
                        showDisabledBuy = !showDisabledBuy;
                    }
                })
        ));

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.sell.normal" + (showNormalSell ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showNormalSell ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTcyOWQwM2Y3YjY0M2VjNmZiMjVlMzkyYTg4ZjA1OWU2NjM5YjZkYzU5M2UwYmE4NDU4NzlmY2VjZjMzOWJlIn19fQ=="
                                                                : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTBiNGFkZGJjOGFkYmE2ZWViYTQ5ZGU1NTM3MTlhZWEzNjRhMmVhNjdjYjJjYTUyNGEzMjBjMTAxMjU0In19fQ==")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    if(clickType.isLeft){
                        showNormalSell = !showNormalSell;
                    }
                })
        ));

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.sell.not_selling" + (showNotSellable ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showNotSellable ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjBmNWQwMTU3ZTY3Mjg5YTdmMDFjZWNkMTRhZWM0YWFjNmFmZGQ4YzM1ZTliODc0Y2IyN2QwYjg1ZTc4Y2UifX19"
                                                                : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGFjZGE4ODczODVhNzBkNTI2NzQ4MDg5ZTNhZWU0NjU4NjdjZWY5ZDM3ZGI0ZDZjNWQyMWRiOGU3NzVhMiJ9fX0=")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    if(clickType.isLeft){
                        showNotSellable = !showNotSellable;
                    }
                })
        ));

        settingsScreen.addSetting(DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.shop.editor.filtering.sell.disabled" + (showDisabledSell ? ".show" : ".hide")).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner(showDisabledSell ? "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDg2YzcxYWQ5NjUyOTQ2YjdlYmYyZDVhMjYyZjhiNzNlNDQ0NThhOGRjNzQzYTc4MmRjYTU3OGFkOTU0ZTE0In19fQ=="
                                                                : "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZjkyZGJjYjA0YTZkMzE1ODEzOGM5ZDYyZjIyODJhZTI4NTg0MTdjYmZlZmJmNjQ0NzY5NjVhN2Q3NjdkMzgifX19")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    // Same pattern as the other five toggles: the flag changes here, and the
                    // updateDisplay that runs when the settings screen closes applies it to
                    // filteredPrices.
                    if(clickType.isLeft){
                        showDisabledSell = !showDisabledSell;
                    }
                })
        ));
    }

    @Override
    protected DisplayElement settings() {
        // Rebuilds the toggles before the settings screen redraws, so the button handed to the
        // base class reflects the current flags.
        updateSettings();

        settingsScreen.updateDisplay();
        return settingsScreen.getItem();
    }

    @Override
    protected DisplayElement search() {
        // Null, empty and "*" are all shown as the placeholder label, which is also assigned to
        // searchQuery.
        if((searchQuery == null || searchQuery.isEmpty()) || searchQuery.equals("*")) searchQuery = "Filter not set";

        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43470(searchQuery).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmM4ZWExZjUxZjI1M2ZmNTE0MmNhMTFhZTQ1MTkzYTRhZDhjM2FiNWU5YzZlZWM4YmE3YTRmY2I3YmFjNDAifX19")
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    // A right click clears the query through doSearch, which also resets the page;
                    // a left click opens SearchScreen with empty starting text and this editor
                    // passed in.
                    if(clickType.isRight){
                        doSearch("");
                    }else if (clickType.isLeft){
                        SearchScreen win = new SearchScreen(this, "");
                        win.open();
                    }
                })
        );
    }

    @Override
    protected DisplayElement sort() {
        var builder = new GuiElementBuilder(class_1802.field_8575);
        var name = "gui.servershop.sort.";
        var textures = "";

//        Change name and textures, based on the value of sortMode.
        name += switch (sortMode){
            case 0 -> "price.buy.ascending";
            case 1 -> "price.buy.descending";
            case 2 -> "price.sell.ascending";
            case 3 -> "price.sell.descending";
            case 4 -> "name.item.ascending";
            case 5 -> "name.item.descending";
            default -> "unknown";
        };

        var info = builder.setName(class_2561.method_43471(name))
                .hideDefaultTooltip()
                .noDefaults();

//        Applies the appropriate texture
        textures = switch (sortMode){
            case 0 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTk5YWY0ODZjZTcyYmJiMWQ0ZmU5NWJiY2ZjZGY1OTY2ODFkOWQ2MTA4YjU2MzJmYjg5OTNkZmU5ZGJmMzI5MyJ9fX0=";
            case 1 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjg1NmNjYWI2ZjcyYjZmMzczMzI4NDBhMjc3OWJiNDI3NThiYmIyYzAxNWY1NGNlNTM3NDBjYjBmMWNiNGNhMSJ9fX0=";
            case 2 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDllOTA2OGQxNWI0ZDhhNGI2NGZiYjA2NzQ0MTBkYjM0OWE2YzZhYWQ3OWZlOGE1YWI3MWU5NGRhMjQwZmZmNiJ9fX0=";
            case 3 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWYyNjI4NzA4NjZlMzYxNzU3ZWQ4ZGNmYWJkMTAzZWJkNjRkNTczODQ1NWQwYzkyOWIyNjYyNzRlN2M0YzdkYyJ9fX0=";
            case 4 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGU0MTc0ODEyMTYyNmYyMmFlMTZhNGM2NjRjNzMwMWE5ZjhlYTU5MWJmNGQyOTg4ODk1NzY4MmE5ZmRhZiJ9fX0=";
            case 5 ->   "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzBkNDRmZWUwMzAzZjZkMzdmYWNhN2U5YzMxNTMwOTU1NmZhM2RmMzc5YmRkNTgyMzE3YWEzNjhhYTg0M2UifX19";
            default ->  "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ==";
        };

        return DisplayElement.of(info.setSkullOwner(textures)
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    // Steps through modes 0 to 5 and wraps: from 5, (5 + 1) % 6 gives 0. The
                    // refresh re-sorts filteredPrices and redraws this button.
                    sortMode = (sortMode + 1) % (maxSortMode + 1); //Loop sortMode back to zero
                    updateDisplay();
                }));
    }
}
