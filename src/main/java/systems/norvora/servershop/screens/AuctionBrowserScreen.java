/*
 * Shows the shared auction list as a paged GUI for one player, with buttons to search, to cycle
 * the sort order and to open auction creation. Each updateDisplay rebuilds filteredAuctions from
 * ServerShop.auctionStorage using the current sortMode and searchQuery, then lets PagedGui redraw.
 * getElement, getPageAmount and onClick all index into that same list, so it has to be rebuilt
 * after anything that changes storage or the filter. Child screens close this one when they open
 * and reopen it when they close.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;

import java.util.ArrayList;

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
import systems.norvora.servershop.lib.records.AuctionRecord;

public class AuctionBrowserScreen extends PagedGui implements SearchableInterface {
    /**
     * Filter text handed to Util.sortAndFilterAuctions. search() may replace an empty or "*" value
     * with the placeholder "Filter not set", which then stays stored here.
     */
    public String searchQuery = "";
    /**
     * Index of the current sort order, from 0 to maxSortMode. sort() maps each value to a label
     * key and a head texture, and any other value gets the unknown entries.
     */
    public int sortMode = 0;
    /**
     * Highest sortMode value, which gives six modes, 0 to 5.
     */
    public final int maxSortMode = 5;
    /**
     * Sorted, filtered auctions for this screen. It is null until the first updateDisplay and is
     * reassigned on each refresh.
     */
    public ArrayList<AuctionRecord> filteredAuctions;

    public AuctionBrowserScreen(class_3222 player) {
        super(player, null);
        this.setTitle(class_2561.method_43471("gui.servershop.auction.title"));
    }

    @Override
    public boolean open() {
        // filteredAuctions is still null on a fresh screen, and both the page count and the
        // elements read it, so it is filled before the parent opens the GUI.
        this.updateDisplay();
        return super.open();
    }

    @Override
    public void updateDisplay() {
        this.filteredAuctions = Util.sortAndFilterAuctions(ServerShop.auctionStorage.auctions, this.player.method_5682(), this.sortMode, this.searchQuery);
        super.updateDisplay();
    }

    /**
     * Search the auctions
     *
     * @param query String with search query
     */
    @Override
    public void doSearch(String query) {
        this.searchQuery = query;
        // A new query can shrink the list below the current page, so the view returns to the first
        // page.
        this.page = 0;
        updateDisplay();
    }

    /**
     * Get the amount of pages for the GUI
     *
     */
    @Override
    protected int getPageAmount() {
        // Rounds up so a partly filled last page still counts. For example, 46 auctions with a
        // page size of 45 give 2 pages, and 0 auctions give 0.
        return Math.ceilDivExact(this.filteredAuctions.size(), PAGE_SIZE);
    }

    @Override
    public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {
        // Check is within amount of items we should display, lastly check if proper buy item. The
        // slot's place in the whole list is page * 45 + slot.
        int id = this.page * PAGE_SIZE + index;
        // Three guards apply. id must fall inside the filtered list, because slots past its end on
        // the last page hold fillers. The click must be a left click. The clicked stack must carry
        // prices according to Util.hasPrices.
        if (id < this.filteredAuctions.size() && type.isLeft && Util.hasPrices(element.getItemStack())) {
            AuctionRecord auctionRecord = this.filteredAuctions.get(id);
            // Buying goes through the shared storage and the local list is not edited, so the
            // refresh below re-reads storage to show the change.
            ServerShop.auctionStorage.buyAuction(player, auctionRecord);

            updateDisplay();
        }

        // Returns false whether or not a purchase happened.
        return false;
    }

    /**
     * Get display element at specified position
     * <p>
     * This will be called lazily when page changes or updateDisplay forced
     * Make sure that this will always return non-null element
     *
     * @param id element id to create
     */
    @Override
    protected DisplayElement getElement(int id) {
        // id is the position in the whole filtered list, not the slot number. Ids past its end
        // yield a filler, so the method never returns null.
        if (id < this.filteredAuctions.size()) {
            AuctionRecord auction = this.filteredAuctions.get(id);
            // Util.addPrices builds the displayed stack from the auction for this viewer. onClick
            // requires Util.hasPrices to hold for the clicked element's stack.
            final class_1799 stack = Util.addPrices(auction, this.player);
            final GuiElementBuilder elementBuilder = new GuiElementBuilder(stack);

            return DisplayElement.of(elementBuilder);
        } else {
            return DisplayElement.filler();
        }
    }

    /**
     * Search button that opens a search window.
     * <p>
     * This will be called lazily when page changes or updateDisplay forced
     * Make sure that this will always return non-null element
     *
     * @return DisplayElement
     */
    @Override
    protected DisplayElement search() {
        // Null, empty and "*" queries, and the placeholder itself, all end up as the placeholder
        // text, so the button always has a name to show.
        if (this.searchQuery == null || this.searchQuery.isEmpty() || this.searchQuery.equals("Filter not set") || this.searchQuery.equals("*")) {
            this.searchQuery = "Filter not set";
        }

        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43470(this.searchQuery).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmM4ZWExZjUxZjI1M2ZmNTE0MmNhMTFhZTQ1MTkzYTRhZDhjM2FiNWU5YzZlZWM4YmE3YTRmY2I3YmFjNDAifX19")
                .setCallback((index, clickType, action) -> {
                    // A right click clears the filter in place through doSearch. A left click
                    // opens SearchScreen, which closes this screen and calls doSearch with the
                    // typed text when it closes.
                    playClickSound(this.getPlayer());
                    if (clickType.isRight) {
                        doSearch("");
                    } else if (clickType.isLeft) {
                        SearchScreen searchScreen = new SearchScreen(this, "");
                        searchScreen.open();
                    }
                })
        );
    }

    /**
     * Button that opens a new GUI for creating an auction.
     * <p>
     * This will be called lazily when page changes or updateDisplay forced
     * Make sure that this will always return non-null element
     *
     * @return DisplayElement
     */
    @Override
    protected DisplayElement create() {
        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("gui.servershop.auction.create").method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjBiNTVmNzQ2ODFjNjgyODNhMWMxY2U1MWYxYzgzYjUyZTI5NzFjOTFlZTM0ZWZjYjU5OGRmMzk5MGE3ZTcifX19")
                .setCallback((index, clickType, action) -> {
                    playClickSound(this.getPlayer());
                    if (clickType.isLeft) {

                        // AuctionCreateScreen closes this browser in its constructor, then reopens
                        // and refreshes it on close, so a newly listed auction shows up on return.
                        AuctionCreateScreen auctionCreateScreen = new AuctionCreateScreen(this, this.player);
                        auctionCreateScreen.open();
                    }
                })
        );
    }

    /**
     * Return sort button for GUI
     *
     * @return DisplayElement
     */
    @Override
    protected DisplayElement sort() {
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8575);
        // The label key and the head texture are chosen by the same sortMode cases. Adding a mode
        // means adding a case to both switches and raising maxSortMode.
        String key = switch (this.sortMode) {
            case 0 -> "gui.servershop.sort.price.buy.ascending";
            case 1 -> "gui.servershop.sort.price.buy.descending";
            case 2 -> "gui.servershop.sort.name.item.ascending";
            case 3 -> "gui.servershop.sort.name.item.descending";
            case 4 -> "gui.servershop.sort.name.player.ascending";
            case 5 -> "gui.servershop.sort.name.player.descending";
            default -> "gui.servershop.sort.unknown";
        };

        builder.setName(class_2561.method_43471(key))
                .hideDefaultTooltip()
                .noDefaults();

        switch (this.sortMode) {
            case 0 -> builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTk5YWY0ODZjZTcyYmJiMWQ0ZmU5NWJiY2ZjZGY1OTY2ODFkOWQ2MTA4YjU2MzJmYjg5OTNkZmU5ZGJmMzI5MyJ9fX0=");
            case 1 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjg1NmNjYWI2ZjcyYjZmMzczMzI4NDBhMjc3OWJiNDI3NThiYmIyYzAxNWY1NGNlNTM3NDBjYjBmMWNiNGNhMSJ9fX0=");
            case 2 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGU0MTc0ODEyMTYyNmYyMmFlMTZhNGM2NjRjNzMwMWE5ZjhlYTU5MWJmNGQyOTg4ODk1NzY4MmE5ZmRhZiJ9fX0=");
            case 3 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzBkNDRmZWUwMzAzZjZkMzdmYWNhN2U5YzMxNTMwOTU1NmZhM2RmMzc5YmRkNTgyMzE3YWEzNjhhYTg0M2UifX19");
            case 4 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTdkZDM0OTI0ZDJiNmEyMTNhNWVkNDZhZTU3ODNmOTUzNzNhOWVmNWNlNWM4OGY5ZDczNjcwNTk4M2I5NyJ9fX0=");
            case 5 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzk5MmM3NTNiZjljNjI1ODUzY2UyYTBiN2IxNzRiODlhNmVjMjZiYjVjM2NjYjQ3M2I2YTIwMTI0OTYzMTIifX19");
            default ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ==");
        }

        return DisplayElement.of(builder
                .setCallback((index, clickType, action) -> {
                    playClickSound(this.getPlayer());
                    // Advances through the modes and wraps around: with maxSortMode 5, mode 5
                    // becomes (5 + 1) % 6 = 0. The refresh re-sorts the list but keeps the current
                    // page.
                    this.sortMode = (this.sortMode + 1) % (this.maxSortMode + 1);
                    updateDisplay();
                })
        );
    }
}
