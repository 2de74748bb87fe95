/*
 * Lists stored player balances as a paged GUI, with one player head per entry plus search and sort
 * buttons. A left click on a head opens BalanceSetScreen to edit that balance. updateDisplay
 * rebuilds filteredBalances from ServerShop.balanceStorage with the current sortMode and
 * searchQuery before PagedGui redraws, and getElement and getPageAmount both read that map. Child
 * screens close this one, then reopen and refresh it when they close.
 */
package systems.norvora.servershop.screens;

import com.mojang.authlib.GameProfile;

import eu.pb4.sgui.api.elements.GuiElementBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.PagedGui;
import systems.norvora.servershop.lib.SearchableInterface;
import systems.norvora.servershop.lib.Util;

public class BalanceScreen extends PagedGui implements SearchableInterface {
    /**
     * Filter text passed to Util.sortAndFilterBalances. search() replaces a null, empty or "*"
     * value with the placeholder "Filter not set" and stores it here.
     */
    public String searchQuery = "";
    public int sortMode = 0;
    /**
     * Highest sortMode value, which gives four modes, 0 to 3.
     */
    public final int maxSortMode = 3;
    /**
     * Sorted, filtered balances keyed by player UUID, null until the first updateDisplay.
     * getElement reaches entries by their position in the map's iteration order.
     */
    public TreeMap<UUID, Double> filteredBalances;

    public BalanceScreen(class_3222 player) {
        super(player, null);
        this.setTitle(class_2561.method_43471("gui.servershop.balances.title"));
    }

    @Override
    public boolean open() {
        // Fills filteredBalances before the parent opens, because getPageAmount and getElement
        // dereference it.
        this.updateDisplay();
        return super.open();
    }

    @Override
    public void updateDisplay() {
        filteredBalances = Util.sortAndFilterBalances(ServerShop.balanceStorage.balances, this.player.method_5682(), this.sortMode, this.searchQuery);
        super.updateDisplay();
    }

    /**
     * Search the balances
     *
     * @param query String with search query
     */
    @Override
    public void doSearch(String query) {
        this.searchQuery = query;
        // Goes back to the first page, since the filtered map may now have fewer pages.
        this.page = 0;
        updateDisplay();
    }

    /**
     * Get the amount of pages for the GUI
     *
     */
    @Override
    protected int getPageAmount() {
        // Rounds up: with a page size of 45, 90 balances give 2 pages and 91 give 3.
        return Math.ceilDivExact(this.filteredBalances.size(), PAGE_SIZE);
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
        final MinecraftServer server = this.player.method_5682();
        // The profile lookup needs the server, so without one every slot becomes a filler.
        if (server == null) return DisplayElement.filler();

        // A TreeMap has no index access, so its entries are copied into a list to pick the id-th
        // one. This copy is made again for every element drawn.
        List<Map.Entry<UUID, Double>> list = new ArrayList<>(this.filteredBalances.entrySet());
        // Ids beyond the last balance fill the rest of the final page.
        if (id >= list.size()) return DisplayElement.filler();

        final Map.Entry<UUID, Double> balanceEntry = list.get(id);
        final UUID targetUUID = balanceEntry.getKey();
        final Double targetBalance = balanceEntry.getValue();

        GameProfile targetProfile = Util.getGameProfile(targetUUID, server);
        // Fallback name for when Util.getGameProfile finds no profile for the UUID. The null
        // profile is still passed to setSkullOwner.
        String name = "UNKNOWN PROFILE";
        if (targetProfile != null) {
            name = targetProfile.getName();
        }

        final GuiElementBuilder elementBuilder = new GuiElementBuilder(class_1802.field_8575)
                .setSkullOwner(targetProfile, server)
                .setName(class_2561.method_43470(name))
                .hideDefaultTooltip()
                .noDefaults()
                .addLoreLine(class_2561.method_43469("gui.servershop.balance.editor.value", targetBalance))
                .setCallback((index, clickType, action) -> {
                    playClickSound(this.getPlayer());
                    if (clickType.isLeft) {
                        // targetUUID is captured when the element is built, so the editor targets
                        // the player shown even if the list is rebuilt before the click.
                        BalanceSetScreen balanceSetScreen = new BalanceSetScreen(this, targetUUID);
                        balanceSetScreen.open();
                    }
                });

        return DisplayElement.of(elementBuilder);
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
        // Null, empty or "*" queries become "Filter not set", and that text is stored back into
        // searchQuery as well as shown.
        if (this.searchQuery == null || this.searchQuery.isEmpty() || this.searchQuery.equals("*")) {
            this.searchQuery = "Filter not set";
        }

        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43470(this.searchQuery).method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmM4ZWExZjUxZjI1M2ZmNTE0MmNhMTFhZTQ1MTkzYTRhZDhjM2FiNWU5YzZlZWM4YmE3YTRmY2I3YmFjNDAifX19")
                .setCallback((index, clickType, action) -> {
                    playClickSound(this.getPlayer());
                    // A right click clears the filter through doSearch. A left click opens
                    // SearchScreen, which hands its input back through doSearch when it closes.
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
     * Return sort button for GUI
     *
     * @return DisplayElement
     */
    @Override
    protected DisplayElement sort() {
        GuiElementBuilder builder = new GuiElementBuilder(class_1802.field_8575);

        // The label and texture switches share the same cases, so a new mode needs a case in both
        // plus a higher maxSortMode.
        String key = switch (this.sortMode) {
            case 0 -> "gui.servershop.sort.balance.player.ascending";
            case 1 -> "gui.servershop.sort.balance.player.descending";
            case 2 -> "gui.servershop.sort.name.player.ascending";
            case 3 -> "gui.servershop.sort.name.player.descending";
            default -> "gui.servershop.sort.unknown";
        };

        builder.setName(class_2561.method_43471(key))
                .hideDefaultTooltip()
                .noDefaults();

        switch (this.sortMode) {
            case 0 -> builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGJhN2Q0OTIzM2VhYzBjNGY2NjQ5NjdhZGIyN2ZkZTFkMmRjNjc5MzdjZjdkNGVjZjg1NGE5NmJhMThmNWIwYyJ9fX0=");
            case 1 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGU3NGQ2NDcyZjgxMWVlN2U1ZTgwNWVhOTNkN2I0Yzc2MWM2NmE2NGU1OTM3MDJmYzgwNzNkYjM1N2YwNDY0ZCJ9fX0=");
            case 2 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTdkZDM0OTI0ZDJiNmEyMTNhNWVkNDZhZTU3ODNmOTUzNzNhOWVmNWNlNWM4OGY5ZDczNjcwNTk4M2I5NyJ9fX0=");
            case 3 ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzk5MmM3NTNiZjljNjI1ODUzY2UyYTBiN2IxNzRiODlhNmVjMjZiYjVjM2NjYjQ3M2I2YTIwMTI0OTYzMTIifX19");
            default ->
                    builder.setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ==");
        }

        return DisplayElement.of(builder
                .setCallback((index, clickType, action) -> {
                    playClickSound(this.getPlayer());
                    // Cycles 0, 1, 2, 3 and then back to 0, since (3 + 1) % 4 = 0.
                    this.sortMode = (this.sortMode + 1) % (this.maxSortMode + 1);
                    updateDisplay();
                })
        );
    }
}
