/*
 * Runs scripted server sessions through Console.play in a fresh temporary world and checks the
 * printed output of the shop, price, buy, sell, balance, pay and auction commands. The prefix of a
 * line tells where it went: [Name] is chat, [Name bar] the action bar, [Name screen] a screen
 * title and [Name inv] an inventory slot. Persistence is checked by playing twice on the same
 * folder, or by writing files into it before the start.
 */
package systems.norvora.servershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * Both plays in one test share this folder, which lets the second session read what the first
     * one saved.
     */
    @TempDir
    Path world;

    /** Prices, balances and auctions survive a restart; the joining player is told their balance. */
    @Test
    void storagesSurviveRestartAndJoinAnnouncesBalance() {
        // When this session stops, EventHandler.onServerStopped writes prices, balances and
        // auctions into the folder.
        Console.play(world, "join Alice", "op Alice", "Alice /shop set diamond 100 40", "Alice /balance set 250",
                "give Alice dirt 5", "Alice /auction create 7");
        // The second start builds new storages that load those files from the same folder.
        String out = Console.play(world, "join Alice", "Alice /price diamond", "Alice /auction");
        // The join announcement from EventHandler.onPlayerJoin goes to chat, and it shows the
        // saved 250.
        assertTrue(out.contains("[Alice] Balance: 250.0"), out);
        assertTrue(out.contains("[Alice] minecraft:diamond: buy 100.0, sell 40.0"), out);
        assertTrue(out.contains("0: Dirt x5 | Buy: 7.0 each"), out);
    }

    /** A prices.csv and a balances.csv in a new world are imported on the first start; lines that do not parse are skipped. */
    @Test
    void legacyCsvFilesAreImported() throws Exception {
        // Offline-mode servers give a player the name-based UUID of "OfflinePlayer:" plus the
        // name, so Alice joins under this id.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        // "abc" is not a number, so the dirt line is skipped while the stone line is imported.
        Files.writeString(world.resolve("prices.csv"), "minecraft:dirt,abc,1\nminecraft:stone,10,4\n");
        // The header line does not parse as an id and a balance, so only Alice's line counts.
        Files.writeString(world.resolve("balances.csv"), "uuid,balance\n" + alice + ",12.5\n");
        String out = Console.play(world, "join Alice", "Alice /price stone");
        assertTrue(out.contains("[Alice] Balance: 12.5"), out);
        assertTrue(out.contains("[Alice] minecraft:stone: buy 10.0, sell 4.0"), out);
    }

    /** Unreadable prices.dat, balances.dat and auctions.dat are not written over by changes or the stop. */
    @Test
    void unreadableFilesAreNotWrittenOver() throws Exception {
        // The single character "x" cannot be read as stored data, so each storage starts without
        // its file's contents.
        List<String> files = List.of("prices.dat", "balances.dat", "auctions.dat");
        for (String file : files) Files.writeString(world.resolve(file), "x");
        // This changes each of the three storages, then asks for a balance save by hand.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 3 1", "Alice /balance set 5",
                "give Alice dirt 2", "Alice /auction create 4", "Alice /balance save");
        assertTrue(out.contains("[Alice] Could not save balances"), out);
        // Each file still holds "x" after the changes, the refused save and the stop's saves.
        for (String file : files) assertEquals("x", Files.readString(world.resolve(file)), file);
    }

    /** /shop set and /shop setHand store prices; an empty hand stores nothing; a non-op is refused. */
    @Test
    void setAndSetHandStorePrices() {
        // Bob is not op. Alice's first setHand and her /price run with an empty hand; the diamonds
        // are given before the second setHand.
        String out = Console.play(world, "join Alice", "join Bob", "op Alice",
                "Bob /shop set stone 1 1", "Alice /shop set stone 10 2",
                "Alice /shop setHand 3 1", "Alice /price",
                "give Alice diamond 3", "Alice /shop setHand 7 5",
                "Bob /price stone", "Bob /price diamond");
        assertTrue(out.contains("[Bob] error:"), out);
        assertTrue(out.contains("[Alice] Set minecraft:stone: buy 10.0, sell 2.0"), out);
        // The setHand with an empty hand stored no price.
        assertFalse(out.contains("buy 3.0"), out);
        // An empty hand is reported as minecraft:air.
        assertTrue(out.contains("[Alice] minecraft:air cannot be bought or sold"), out);
        assertTrue(out.contains("[Alice] Set minecraft:diamond: buy 7.0, sell 5.0"), out);
        // Prices set by an op can be read by a non-op.
        assertTrue(out.contains("[Bob] minecraft:stone: buy 10.0, sell 2.0"), out);
        assertTrue(out.contains("[Bob] minecraft:diamond: buy 7.0, sell 5.0"), out);
    }

    /** /shop load brings back the prices of the last /shop save. */
    @Test
    void saveAndLoadPrices() {
        // Stone is changed and dirt is added after the save. The load brings back only what was
        // saved.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 10 2", "Alice /shop save",
                "Alice /shop set stone 99 1", "Alice /shop set dirt 3 1", "Alice /shop load",
                "Alice /price stone", "Alice /price dirt");
        assertTrue(out.contains("[Alice] Prices saved"), out);
        assertTrue(out.contains("[Alice] Prices loaded"), out);
        assertTrue(out.contains("[Alice] minecraft:stone: buy 10.0, sell 2.0"), out);
        // Dirt had no price at the save, so after the load it has none.
        assertTrue(out.contains("[Alice] minecraft:dirt cannot be bought or sold"), out);
    }

    /** /price of a named and of the held item, in its both / buy-only / sell-only / neither forms. */
    @Test
    void priceForms() {
        // A price of 0 or below means that side is not offered: diamond cannot be sold and dirt
        // cannot be bought. Gold ingot has no prices at all.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 10 2",
                "Alice /shop set diamond 5 -1", "Alice /shop set dirt 0 4", "give Alice stone 1",
                "Alice /price", "Alice /price diamond", "Alice /price dirt", "Alice /price gold_ingot");
        assertTrue(out.contains("[Alice] minecraft:stone: buy 10.0, sell 2.0"), out);
        assertTrue(out.contains("[Alice] minecraft:diamond: buy 5.0, cannot be sold"), out);
        assertTrue(out.contains("[Alice] minecraft:dirt: sell 4.0, cannot be bought"), out);
        assertTrue(out.contains("[Alice] minecraft:gold_ingot cannot be bought or sold"), out);
    }

    /** Buys that can and cannot be afforded; sells of held items, of more than held, of an item not bought. */
    @Test
    void buyAndSellByCommand() {
        // Buying 3 at 10 leaves 100 - 30 = 70. The buy of 20 costs 200 and is refused. Selling 5
        // with only 3 held sells 3. The second sell finds none left. Diamond has no sell price.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 10 2",
                "Alice /balance set 100", "Alice /buy stone 3", "Alice /buy stone 20", "Alice inv",
                "Alice /sell stone 5", "Alice /sell stone", "give Alice diamond", "Alice /sell diamond");
        assertTrue(out.contains("[Alice] Bought 3 Stone for 30.0. Balance: 70.0"), out);
        assertTrue(out.contains("[Alice] Not enough money: need 200.0, have 70.0, missing 130.0"), out);
        assertTrue(out.contains("[Alice inv] 0: Stone x3"), out);
        // The refused buy added nothing, so no stack of 3 + 20 appears.
        assertFalse(out.contains("Stone x23"), out);
        // Only the 3 held are paid, at 2 each: 70 + 6 = 76.
        assertTrue(out.contains("[Alice] Sold 3 Stone for 6.0. Balance: 76.0"), out);
        assertTrue(out.contains("[Alice] You have none of that item"), out);
        assertTrue(out.contains("[Alice] The shop does not buy Diamond"), out);
    }

    /** With a nearly full inventory only what fits is bought and charged, even if the whole count is unaffordable. */
    @Test
    void buyIsLimitedByInventoryRoom() {
        // 2240 dirt is 35 full stacks, and 60 stone in the last slot leaves room for 4.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /shop set stone 10 2",
                "Alice /balance set 50", "give Alice dirt 2240", "give Alice stone 60",
                "Alice /buy stone 10", "Alice /buy stone", "Alice inv");
        // The count is cut to what fits before the money check. So 4 × 10 = 40 passes with 50,
        // though 10 stones would cost 100.
        assertTrue(out.contains("[Alice] Bought 4 Stone for 40.0. Balance: 10.0"), out);
        // The second buy finds the inventory full.
        assertTrue(out.contains("[Alice] No room in your inventory"), out);
        // The last stack went from 60 to 64.
        assertTrue(out.contains("[Alice inv] 35: Stone x64"), out);
    }

    /** /balance, admin /balance &lt;player&gt; and /balance set, refused below 0 and for non-ops. */
    @Test
    void seeAndSetBalances() {
        // Alice sets her own balance and Bob's. The -1 fails the argument's lower bound. Bob, not
        // an op, may neither read another player's balance nor set one.
        String out = Console.play(world, "join Alice", "join Bob", "op Alice", "Alice /balance set 30",
                "Alice /balance set 50 Bob", "Alice /balance set -1", "Bob /balance Alice",
                "Bob /balance set 999", "Alice /balance", "Alice /balance Bob", "Bob /balance");
        // Setting one's own balance reports it on the action bar.
        assertTrue(out.contains("[Alice bar] Balance: 30.0"), out);
        assertTrue(out.contains("[Alice] Set balance of Bob to 50.0"), out);
        // The refusal comes from the command's argument range, with the bound 0.0 in its message.
        assertTrue(out.contains("[Alice] error: Double must not be less than 0.0"), out);
        assertTrue(out.contains("[Bob] error:"), out);
        // No 999 appears anywhere, so Bob's set neither ran nor echoed.
        assertFalse(out.contains("999"), out);
        assertTrue(out.contains("[Alice] Balance: 30.0"), out);
        assertTrue(out.contains("[Alice] Balance of Bob: 50.0"), out);
        assertTrue(out.contains("[Bob] Balance: 50.0"), out);
    }

    /** /balance save and /balance load keep the balances. */
    @Test
    void saveAndLoadBalances() {
        String out = Console.play(world, "join Alice", "op Alice", "Alice /balance set 30",
                "Alice /balance save", "Alice /balance load", "Alice /balance");
        // The balance after the load equals the one saved.
        assertTrue(out.contains("[Alice] Balances saved"), out);
        assertTrue(out.contains("[Alice] Balances loaded"), out);
        assertTrue(out.contains("[Alice] Balance: 30.0"), out);
    }

    /** /pay moves money and reports the balance after it; more than the balance is refused. */
    @Test
    void pay() {
        String out = Console.play(world, "join Alice", "join Bob", "op Alice", "Alice /balance set 50",
                "Alice /pay Bob 20", "Alice /pay Bob 100", "Alice /balance", "Bob /balance");
        // The payer's message shows the balance left: 50 - 20 = 30.
        assertTrue(out.contains("[Alice] Paid 20.0 to Bob. Balance: 30.0"), out);
        // 100 exceeds 30, so no money moves, as the balances below confirm.
        assertTrue(out.contains("[Alice] Cannot pay 100.0, your balance is 30.0"), out);
        assertTrue(out.contains("[Alice] Balance: 30.0"), out);
        assertTrue(out.contains("[Bob] Balance: 20.0"), out);
    }

    /** %servershop:balance% gives the player's balance and follows it; for the console it stays unfilled. */
    @Test
    void balancePlaceholder() {
        // The placeholder line parses its text for the named player. "Nobody" never joined, so
        // that parse has no player.
        String out = Console.play(world, "join Alice", "op Alice", "Alice /balance set 42.5",
                "placeholder Alice Money: %servershop:balance%", "Alice /balance set 10",
                "placeholder Alice Now: %servershop:balance%", "placeholder Nobody Money: %servershop:balance%");
        assertTrue(out.contains("[server] Money: 42.5"), out);
        // The second parse reads the balance again, so it follows the change to 10.
        assertTrue(out.contains("[server] Now: 10.0"), out);
        // With no player the placeholder is not replaced.
        assertTrue(out.contains("[server] Money: %servershop:balance%"), out);
    }

    /** Screens and messages of every command read in English; no servershop key is printed raw. */
    @Test
    void noRawKeys() {
        // Every screen and every sort mode is shown once. Five clicks on 48 cycle the shop and
        // auction modes, three the balance modes, and 50 opens the editor's settings.
        String out = Console.play(world, "join Alice", "join Bob", "op Alice", "Alice /shop set stone 10 2",
                "Alice /balance set 50", "Alice /shop", "Alice click 48", "Alice click 48", "Alice click 48",
                "Alice click 48", "Alice click 48", "Alice /shop edit", "Alice click 50", "Alice close", "Alice close",
                "give Alice dirt 3", "Alice /auction create 5", "Alice /auction", "Alice click 48", "Alice click 48",
                "Alice click 48", "Alice click 48", "Alice click 48", "Alice close", "Alice /balance list",
                "Alice click 48", "Alice click 48", "Alice click 48", "Alice close", "Alice /pay Bob 20",
                "Alice /pay Bob 100", "Alice /price", "Alice /price stone", "Alice /balance", "Alice /balance Bob");
        assertTrue(out.contains("[Alice screen] Server Shop"), out);
        assertTrue(out.contains("[Alice screen] Shop Editor"), out);
        assertTrue(out.contains("[Alice screen] Auction House"), out);
        assertTrue(out.contains("[Alice screen] Balances"), out);
        assertTrue(out.contains("[Alice] Balance of Bob: 20.0"), out);
        // No "servershop." text in any output means each translation key was resolved to English.
        assertFalse(out.contains("servershop."), out);
    }
}
