/*
 * Runs whole server sessions through Console.play, each in a fresh temporary world, and checks the
 * printed screens of the balance list and the auction house. Each test passes a script of joins,
 * commands, slot clicks, typed text and closes, then looks for exact runs of screen lines with
 * rows and counts repeats with count. Slot numbers follow PagedGui: 0 to 44 are list entries, 47
 * is search, 48 sort, 49 create and 53 next page.
 */
package systems.norvora.servershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuctionAndBalanceScreenTest {
    /**
     * JUnit gives each test a new empty directory as the world folder, so no prices, balances or
     * auctions carry over from another test.
     */
    @TempDir
    Path world;

    /** Consecutive lines of a printed screen. */
    private static String rows(String... rows) {
        // Each screen line after the title is printed on its own line and indented by two spaces,
        // so rows("a", "b") becomes "a\n  b" and matches only when the lines are consecutive.
        return String.join("\n  ", rows);
    }

    /**
     * With the literal quoted, characters such as "|" and "." are not treated as regex. The limit
     * of -1 keeps trailing empty pieces, so pieces minus one equals the occurrences: "xAxA" split
     * on "A" gives ["x", "x", ""], which is 2.
     */
    private static int count(String out, String part) {
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** /balance list shows players with a balance, sorts in 4 modes, searches, edits a balance in an anvil. */
    @Test
    void balanceListSortsSearchesAndEdits() {
        // Bob is not op, so his list is refused. Alice goes through the four sort modes, searches
        // "bo", sets Bob's balance to 75 in the anvil, then types a non-number.
        String out = Console.play(world, "join Alice", "op Alice", "join Bob", "join Carol",
                "Alice /balance set 50", "Alice /balance set 10 Bob", "Bob /balance list",
                "Alice /balance list", "Alice click 48", "Alice click 48", "Alice click 48",
                "Alice click 47", "Alice type bo", "Alice close",
                "Alice click 0", "Alice type 75", "Alice close", "Alice /balance Bob",
                "Alice click 0", "Alice type abc", "Alice close");
        assertTrue(out.contains("[Bob] error:"), out);
        // Carol joined but was never given a balance, so she has no entry.
        assertFalse(out.contains("Carol x1"), out);
        // The first mode orders by balance ascending, so Bob at 10.0 comes before Alice at 50.0.
        assertTrue(out.contains(rows("0: Bob x1 | Balance: 10.0", "1: Alice x1 | Balance: 50.0", "47: Filter not set x1", "48: Sort: balance, low to high x1")), out);
        assertTrue(out.contains(rows("0: Alice x1 | Balance: 50.0", "1: Bob x1 | Balance: 10.0", "47: Filter not set x1", "48: Sort: balance, high to low x1")), out);
        assertTrue(out.contains(rows("0: Alice x1 | Balance: 50.0", "1: Bob x1 | Balance: 10.0", "47: Filter not set x1", "48: Sort: player, A to Z x1")), out);
        assertTrue(out.contains(rows("0: Bob x1 | Balance: 10.0", "1: Alice x1 | Balance: 50.0", "47: Filter not set x1", "48: Sort: player, Z to A x1")), out);
        // The search keeps only the name containing "bo", and the search button shows the query
        // instead of "Filter not set".
        assertTrue(out.contains(rows("0: Bob x1 | Balance: 10.0", "47: bo x1")), out);
        // Clicking Bob's entry opens an anvil titled with his name and filled in with his current
        // balance.
        assertTrue(out.contains("[Alice screen] Set balance of Bob\n  0: 10.0 x1"), out);
        // After the edit the list comes back with the filter kept and the new balance.
        assertTrue(out.contains(rows("0: Bob x1 | Balance: 75.0", "47: bo x1")), out);
        assertTrue(out.contains("[Alice] Balance of Bob: 75.0"), out);
        // "abc" is not a number, so the balance stays at 75 and the list returns with its filter
        // and its last sort mode. Nothing else is printed before the server stops.
        assertTrue(out.endsWith(rows("0: Bob x1 | Balance: 75.0", "47: bo x1", "48: Sort: player, Z to A x1") + "\n[server] Stopped\n"), out);
    }

    /** Two imported balances of players who never joined are listed in every sort mode and a search. */
    @Test
    void balanceListKeepsPlayersWithoutProfile() throws Exception {
        // There is no header line, both ids are random and never join, so the list has no profile
        // for either.
        Files.writeString(world.resolve("balances.csv"), UUID.randomUUID() + ",10\n" + UUID.randomUUID() + ",10\n");
        String out = Console.play(world, "join Alice", "op Alice", "Alice /balance list",
                "Alice click 48", "Alice click 48", "Alice click 48", "Alice click 47", "Alice type unknown", "Alice close");
        // Two entries on each of five list screens make 10: the first list, three sort clicks and
        // the search result. So neither entry is lost in any mode, and the search for "unknown"
        // keeps both.
        assertEquals(10, count(out, "UNKNOWN PROFILE x1 | Balance: 10.0"), out);
    }

    /** Buying an auction charges the buyer, pays the seller, keeps what does not fit listed, refuses too little money for the whole stack; search by item or seller. */
    @Test
    void auctionBuyAndSearch() {
        // Bob's 2240 dirt fills 35 slots and his 62 diamonds take the last one, so only 2 of
        // Alice's 3 diamonds fit. His first buy at 250 is refused, and the one after the balance
        // is raised to 300 goes through.
        String out = Console.play(world, "join Alice", "op Alice", "join Bob", "join Carol",
                "give Alice diamond 3", "Alice /auction create 100", "give Carol ender_pearl 4", "Carol /auction create 1",
                "give Bob diamond 62", "give Bob dirt 2240", "Alice /balance set 250 Bob",
                "Bob /auction", "Bob click 47", "Bob type diam", "Bob close", "Bob click 0", "Alice /balance set 300 Bob", "Bob click 0",
                "Bob click 47", "Bob type car", "Bob close", "Bob inv");
        // Pearls at 1.0 come before diamonds at 100.0, in order of buy price, low to high.
        assertTrue(out.contains(rows("0: Ender Pearl x4 | Buy: 1.0 each | Seller: Carol", "1: Diamond x3 | Buy: 100.0 each | Seller: Alice")), out);
        assertTrue(out.contains(rows("0: Diamond x3 | Buy: 100.0 each | Seller: Alice", "47: diam x1")), out);
        // Only the 2 diamonds that fit are charged: 300 - 2 × 100 = 100.
        assertTrue(out.contains("[Bob bar] Bought 2 Diamond for 200.0. Balance: 100.0"), out);
        // The seller, who had nothing, is paid the same 200.
        assertTrue(out.contains("[Alice bar] Bob bought 2 Diamond from you for 200.0. Balance: 200.0"), out);
        // The diamond that did not fit stays listed, and the filter is kept.
        assertTrue(out.contains(rows("0: Diamond x1 | Buy: 100.0 each | Seller: Alice", "47: diam x1")), out);
        // This refusal comes from the first click: the check is against the whole stack, 3 × 100 =
        // 300, even though only 2 would fit.
        assertTrue(out.contains("[Bob bar] Not enough money: need 300.0, have 250.0, missing 50.0"), out);
        // A search for "car" matches the seller's name, not an item.
        assertTrue(out.contains(rows("0: Ender Pearl x4 | Buy: 1.0 each | Seller: Carol", "47: car x1")), out);
        // The 62-diamond stack is filled up to 64 by the 2 bought.
        assertTrue(out.contains("[Bob inv] 0: Diamond x64"), out);
    }

    /** A click on page 2 buys the auction shown there, not the one on page 1. */
    @Test
    void clickOnSecondPageBuysThatAuction() {
        List<String> lines = new ArrayList<>(List.of("join Alice", "op Alice", "join Bob", "Alice /balance set 100 Bob"));
        // Listing i costs i, so in price order entries 0 to 44 hold prices 1 to 45 on page 1, and
        // entry 45 (price 46) sits at page 2, slot 0.
        for (int i = 1; i <= 46; i++) lines.addAll(List.of("give Alice stone", "Alice /auction create " + i));
        // Slot 53 goes to the next page. There, slot 0 maps to list position 1 × 45 + 0 = 45.
        lines.addAll(List.of("Bob /auction", "Bob click 53", "Bob click 0"));
        String out = Console.play(world, lines.toArray(String[]::new));
        assertTrue(out.contains("  0: Stone x1 | Buy: 46.0 each | Seller: Alice"), out);
        // Buying the page-2 auction charges 46: 100 - 46 = 54.
        assertTrue(out.contains("[Bob bar] Bought 1 Stone for 46.0. Balance: 54.0"), out);
    }

    /** Every sort mode orders all auctions and drops none that compare equal. */
    @Test
    void everySortModeKeepsEqualAuctions() {
        // Both diamond listings cost 100 and name the same item, so several modes compare them
        // equal. Five sort clicks show all six modes.
        String out = Console.play(world, "join Alice", "join Bob", "join Carol",
                "give Alice diamond 3", "Alice /auction create 100", "give Bob diamond 2", "Bob /auction create 100",
                "give Alice stone 5", "Alice /auction create 50",
                "Carol /auction", "Carol click 48", "Carol click 48", "Carol click 48", "Carol click 48", "Carol click 48");
        String a = "Diamond x3 | Buy: 100.0 each | Seller: Alice", b = "Diamond x2 | Buy: 100.0 each | Seller: Bob",
                s = "Stone x5 | Buy: 50.0 each | Seller: Alice";
        // Each listing appears once on each of the six screens, so a tie never drops one.
        assertEquals(6, count(out, a), out);
        assertEquals(6, count(out, b), out);
        assertEquals(6, count(out, s), out);
        // Stone at 50 comes first, and the tied diamonds keep Alice's before Bob's.
        assertTrue(out.contains(rows("0: " + s, "1: " + a, "2: " + b, "47: Filter not set x1", "48: Sort: buy price, low to high x1")), out);
        assertTrue(out.contains(rows("0: " + a, "1: " + b, "2: " + s, "47: Filter not set x1", "48: Sort: buy price, high to low x1")), out);
        assertTrue(out.contains(rows("0: " + a, "1: " + b, "2: " + s, "47: Filter not set x1", "48: Sort: item, A to Z x1")), out);
        assertTrue(out.contains(rows("0: " + s, "1: " + a, "2: " + b, "47: Filter not set x1", "48: Sort: item, Z to A x1")), out);
        // Within one seller, Alice's diamonds come before her stone; Bob's listing comes last.
        assertTrue(out.contains(rows("0: " + a, "1: " + s, "2: " + b, "47: Filter not set x1", "48: Sort: player, A to Z x1")), out);
        assertTrue(out.contains(rows("0: " + b, "1: " + a, "2: " + s, "47: Filter not set x1", "48: Sort: player, Z to A x1")), out);
    }

    /** The anvil prompt lists a cursor or shift-moved item at a whole price; a non-integer price lists nothing; from the browser it returns refreshed. */
    @Test
    void createScreenListsItemAtTypedPrice() {
        // With no price, /auction create opens the anvil prompt. The stone is picked onto the
        // cursor, and 2.5 is then 100 typed before clicking slot 0. Later, create is opened from
        // the browser (slot 49) and diamonds are moved in from inventory slot 0.
        String out = Console.play(world, "join Alice",
                "Alice /auction create", "give Alice stone 4", "Alice pick 0", "Alice type 2.5", "Alice click 0",
                "Alice type 100", "Alice click 0", "Alice inv",
                "Alice /auction", "Alice click 49", "give Alice diamond 3", "Alice type 7", "Alice insert 0", "Alice inv");
        // The prompt starts with 0.0 in its input slot.
        assertTrue(out.contains("[Alice screen] Enter price, then add item\n  0: 0.0 x1"), out);
        // A price of 2.5 is not a whole number, so nothing is listed at it.
        assertFalse(out.contains("for 2.5 each"), out);
        assertTrue(out.contains("[Alice bar] Listed 4 Stone for 100.0 each"), out);
        assertTrue(out.contains("[Alice bar] Listed 3 Diamond for 7.0 each"), out);
        // No inventory line is printed for either inv, so both stacks were taken from the player.
        assertFalse(out.contains("[Alice inv]"), out);
        // After the listing from the browser the browser shows again, refreshed. Diamonds at 7
        // come before stone at 100, and the player's own listings say "you".
        assertTrue(out.contains(rows("0: Diamond x3 | Buy: 7.0 each | Seller: you (Alice)", "1: Stone x4 | Buy: 100.0 each | Seller: you (Alice)")), out);
    }

    /** /auction create PRICE lists the held stack and takes it; empty hand and price below 1 are refused. */
    @Test
    void createFromHand() {
        // The first create has an empty hand, and 0.5 is below the lowest price of 1. Only the
        // third create lists the stone.
        String out = Console.play(world, "join Alice", "Alice /auction create 5", "give Alice stone 5",
                "Alice /auction create 0.5", "Alice /auction create 3", "Alice inv", "Alice /auction");
        assertTrue(out.contains("[Alice] You must hold an item to auction"), out);
        assertTrue(out.contains("[Alice] error:"), out);
        assertTrue(out.contains("[Alice bar] Listed 5 Stone for 3.0 each"), out);
        assertFalse(out.contains("[Alice inv]"), out);
        // The stack is listed once, so neither refused create left a listing.
        assertEquals(1, count(out, "Stone x5 | Buy:"), out);
    }

    /** Admin /auction save and load keep the listings; load without a file fails; non-admins are refused. */
    @Test
    void saveAndLoadAuctions() {
        // The first load runs before any auctions.dat exists. Bob is not op.
        String out = Console.play(world, "join Alice", "op Alice", "join Bob", "Alice /auction load",
                "give Alice diamond 2", "Alice /auction create 9", "Alice /auction save", "Alice /auction load",
                "Bob /auction load", "Bob /auction");
        assertTrue(out.contains("[Alice] Could not load auctions"), out);
        assertTrue(out.contains("[Alice] Auctions saved"), out);
        assertTrue(out.contains("[Alice] Auctions loaded"), out);
        assertTrue(out.contains("[Bob] error:"), out);
        // The listing made before the save is still there after the load.
        assertTrue(out.contains("  0: Diamond x2 | Buy: 9.0 each | Seller: Alice"), out);
    }
}
