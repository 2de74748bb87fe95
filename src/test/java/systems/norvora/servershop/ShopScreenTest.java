/*
 * Feeds scripted console lines (joins, commands, slot clicks, typed text, closes) to Console.play
 * and searches the text it returns. screens cuts that text at each screen the player opens, so
 * tests can pick screens by opening order; action-bar and chat lines are matched anywhere in it.
 * The scripts use item slots 0 to 44 and buttons at 45, 47, 48, 50 and 53. One test calls
 * Util.sortAndFilterPrices directly instead.
 */
package systems.norvora.servershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import systems.norvora.servershop.lib.Util;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

class ShopScreenTest {
    /**
     * JUnit gives each test method a new directory, used as that test's world.
     */
    @TempDir
    Path world;

    /**
     * shopPagesSortAndSearch gives ITEMS[i - 1] buy price i, so this order is buy-price order,
     * from stone at 1 to cooked_chicken at 50.
     */
    static final String[] ITEMS = ("stone granite diorite andesite grass_block dirt cobblestone oak_planks spruce_planks"
            + " birch_planks sand gravel gold_ore iron_ore coal_ore oak_log spruce_log birch_log glass sandstone white_wool"
            + " obsidian torch chest crafting_table furnace coal charcoal diamond emerald iron_ingot gold_ingot copper_ingot"
            + " netherite_ingot redstone lapis_lazuli quartz stick string feather gunpowder wheat bread apple golden_apple"
            + " carrot potato baked_potato cooked_beef cooked_chicken").split(" ");

    /** The screens Alice saw, in order: [0] is what came before the first. */
    static String[] screens(String out) {
        // The bracket is escaped because split takes a regex; each piece after [0] starts with
        // that screen's title.
        return out.split("\\[Alice screen\\] ");
    }

    /** 50 items split into pages of 45 with page buttons; the sort cycles six orders; search filters and clears. */
    @Test
    void shopPagesSortAndSearch() {
        List<String> lines = new ArrayList<>(List.of("join Alice", "op Alice"));
        for (int i = 1; i <= 50; i++) { // buy i, sell a permutation of 1..50, so every order differs
            // i + 10 spans 50 consecutive values and 7 shares no factor with 50, so the sell
            // prices hit 1 to 50 once each: stone (i = 1) gets 77 % 50 + 1 = 28, sell 1 falls on i
            // = 40 (feather) and sell 50 on i = 47 (potato).
            lines.add("Alice /shop set " + ITEMS[i - 1] + " " + i + " " + ((i + 10) * 7 % 50 + 1));
        }
        // s[1] is page 1, s[2] is page 2 after slot 53, and s[3] is page 1 again after slot 45; 50
        // items leave 5 for page 2.
        lines.addAll(List.of("Alice /shop", "Alice click 53", "Alice click 45"));
        // s[4] to s[9] are the six sorts, the sixth back at the start; then search opens as s[10],
        // the filtered shop is s[11], and right-clicking 47 clears the filter in s[12].
        for (int i = 0; i < 6; i++) lines.add("Alice click 48");
        lines.addAll(List.of("Alice click 47", "Alice type diamond", "Alice close", "Alice click 47 right"));
        String out = Console.play(world, lines.toArray(String[]::new));
        String[] s = screens(out);

        assertTrue(s[1].contains("  0: Stone x1 | Buy: 1.0 each | Sell: 28.0 each | Left-click buy"), out);
        assertTrue(s[1].contains("  44: Golden Apple x1") && s[1].contains("53: Next page (1/2)"), out);
        assertFalse(s[1].contains("45: "), out);
        assertTrue(s[2].contains("  0: Carrot x1") && s[2].contains("  4: Cooked Chicken x1"), out);
        assertTrue(s[2].contains("45: Previous page (2/2)"), out);
        // The newline ties the match to the start of a row, so it catches a row for slot 5.
        assertFalse(s[2].contains("\n  5: ") || s[2].contains("53: "), out);
        assertTrue(s[3].contains("  0: Stone x1") && s[3].contains("53: Next page (1/2)"), out);

        String[] labels = {"buy price, high to low", "sell price, low to high", "sell price, high to low",
                "item, A to Z", "item, Z to A", "buy price, low to high"};
        // From the prices above: buy high is cooked_chicken (50), sell low is feather, sell high
        // is potato; the sixth click returns to Stone.
        String[] firsts = {"Cooked Chicken", "Feather", "Potato", "Andesite", "White Wool", "Stone"};
        for (int k = 0; k < 6; k++) {
            assertTrue(s[4 + k].contains("48: Sort: " + labels[k]), k + out);
            assertTrue(s[4 + k].contains("  0: " + firsts[k] + " x1"), k + out);
        }

        assertTrue(s[10].startsWith("Search"), out);
        assertTrue(s[11].contains("  0: Diamond x1") && s[11].contains("47: diamond x1"), out);
        assertFalse(s[11].contains("  1: "), out);
        assertTrue(s[12].contains("  44: ") && s[12].contains("47: Filter not set"), out);
    }

    /** Two priced stacks of one item, with other lore, are both listed in every sort mode. */
    @Test
    void everySortModeKeepsStacksOfOneItem() {
        // named is a copy of plain with one lore line, so both keys hold a diamond yet differ.
        class_1799 plain = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "diamond")).method_7854();
        class_1799 named = plain.method_7972();
        named.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("Shiny"))));
        // Map.of throws on duplicate keys, so the two stacks must also be unequal as keys.
        Map<class_1799, ItemPriceRecord> prices = Map.of(plain, new ItemPriceRecord(5, 2, plain), named, new ItemPriceRecord(5, 2, named));
        for (int mode = 0; mode < 6; mode++) {
            assertEquals(2, Util.sortAndFilterPrices(prices, mode, "").size(), "sort mode " + mode);
        }
    }

    /** Clicks buy or sell one or a stack (16 for pearls, 1 for swords); cursor drops and inserts are sold; refusals on the action bar. */
    @Test
    void shopTrades() {
        // Shop slots run buy-low first: 0 dirt, 1 ender pearl, 2 diamond sword, 3 stone. Inventory
        // slots end up 0 stone, 1 dirt, 2 pearls, 3 sword, which pick 1, insert 2 and the inv
        // checks rely on.
        String out = Console.play(world, "join Alice", "op Alice",
                "Alice /shop set stone 5 2", "Alice /shop set ender_pearl 1 1",
                "Alice /shop set diamond_sword 3 0", "Alice /shop set dirt 0 1", "Alice /balance set 100",
                "give Alice stone 10", "give Alice dirt 5", "Alice /shop",
                "Alice click 3 left", "Alice click 1 shift-left", "Alice click 2 shift-left",
                "Alice click 3 shift-left", "Alice click 0 left", "Alice click 2 right",
                "Alice click 3 right", "Alice click 3 shift-right", "Alice click 3 shift-right",
                "Alice pick 1", "Alice click 20", "Alice insert 2", "Alice inv");
        assertTrue(out.contains("  3: Stone x1 | Buy: 5.0 each | Sell: 2.0 each"), out);
        assertTrue(out.contains("[Alice bar] Bought 1 Stone for 5.0. Balance: 95.0"), out);
        assertTrue(out.contains("[Alice bar] Bought 16 Ender Pearl for 16.0. Balance: 79.0"), out);
        assertTrue(out.contains("[Alice bar] Bought 1 Diamond Sword for 3.0. Balance: 76.0"), out);
        // 320 is 64 stone at 5.0; with 76.0 held, 244.0 is missing and nothing is bought.
        assertTrue(out.contains("[Alice bar] Not enough money: need 320.0, have 76.0, missing 244.0"), out);
        assertTrue(out.contains("[Alice bar] Dirt is not available"), out);
        assertTrue(out.contains("[Alice bar] The shop does not buy Diamond Sword"), out);
        assertTrue(out.contains("[Alice bar] Sold 1 Stone for 2.0. Balance: 78.0"), out);
        // Shift-right sells every stone held: 10 given + 1 bought - 1 sold = 10, at 2.0 each.
        assertTrue(out.contains("[Alice bar] Sold 10 Stone for 20.0. Balance: 98.0"), out);
        assertTrue(out.contains("[Alice bar] You have none of that item"), out);
        assertTrue(out.contains("[Alice bar] Sold 5 Dirt for 5.0. Balance: 103.0"), out);
        assertTrue(out.contains("[Alice bar] Sold 16 Ender Pearl for 16.0. Balance: 119.0"), out);
        assertTrue(out.contains("[Alice inv] 3: Diamond Sword x1"), out);
        assertFalse(out.contains("[Alice inv] 0:") || out.contains("[Alice inv] 1:")
                || out.contains("[Alice inv] 2:") || out.contains("cursor"), out);
    }

    /** Settings toggles filter the editor; sort and search; price prompts per click; bad input keeps the price; ops only. */
    @Test
    void shopEditor() {
        // The second player is not op, so their /shop edit opens no screen. In the editor, a
        // right-click prompts for sell and a left-click for buy, while a shift-left, an insert or
        // a cursor drop each prompt for buy and then sell.
        String out = Console.play(world, "join Alice", "op Alice", "join Bob",
                "Alice /shop set stone 5 2", "Alice /shop set dirt 0 1", "Alice /shop set diamond 100 40",
                "give Alice emerald 3", "give Alice bread 2", "Bob /shop edit",
                "Alice /shop edit", "Alice click 50", "Alice click 1", "Alice close", "Alice click 48",
                "Alice click 47", "Alice type dirt", "Alice close",
                "Alice click 0 right", "Alice type abc", "Alice close", "Alice /price dirt",
                "Alice click 0 left", "Alice type 7.5", "Alice close", "Alice /price dirt",
                "Alice click 0 shift-left", "Alice type -5", "Alice close", "Alice type 3", "Alice close",
                "Alice /price dirt",
                "Alice insert 1", "Alice type 4", "Alice close", "Alice type 2", "Alice close",
                "Alice pick 0", "Alice click 5", "Alice type 9", "Alice close", "Alice type 1.5", "Alice close",
                "Alice /price emerald", "Alice /price bread");
        String[] s = screens(out);
        assertFalse(out.contains("[Bob screen]"), out);
        assertTrue(s[1].startsWith("Shop Editor") && s[1].contains("  0: Stone x1 | Buy: 5.0 each"), out);
        assertFalse(s[1].contains("Dirt"), out);
        assertTrue(s[2].contains("  1: Items not buyable: hidden"), out);
        assertTrue(s[3].contains("  1: Items not buyable: shown"), out);
        assertTrue(s[4].startsWith("Shop Editor") && s[4].contains("Dirt x1 | Buy: not buyable (0.0) | Sell: 1.0 each"), out);
        assertTrue(s[5].contains("48: Sort: buy price, high to low") && s[5].contains("  0: Diamond x1"), out);
        assertTrue(s[7].contains("  0: Dirt x1") && !s[7].contains("  1: "), out);
        assertTrue(s[8].startsWith("Set sell price\n  0: 1.0 x1"), out);
        assertTrue(out.contains("[Alice] minecraft:dirt: sell 1.0, cannot be bought"), out);
        assertTrue(s[10].startsWith("Set buy price\n  0: 0.0 x1"), out);
        assertTrue(out.contains("[Alice] minecraft:dirt: buy 7.5, sell 1.0"), out);
        // The -5 typed at the buy prompt is rejected, so buy stays 7.5 while sell becomes 3.0.
        assertTrue(s[12].startsWith("Set buy price") && s[13].startsWith("Set sell price"), out);
        assertTrue(out.contains("[Alice] minecraft:dirt: buy 7.5, sell 3.0"), out);
        assertTrue(out.contains("[Alice] minecraft:bread: buy 4.0, sell 2.0"), out);
        assertTrue(out.contains("[Alice] minecraft:emerald: buy 9.0, sell 1.5"), out);
    }
}
