/*
 * Static helpers for the shop's inventories, item lore, listing screens and NBT. The inventory
 * methods move counts between a stack and slots: maxInsertionAmount adds up free room through
 * canInsertToStack, insertStackIntoInventory and removeFromInventory change slots in place and
 * report what is left, and canCombine decides which slots match. The lore methods write price,
 * info and seller lines using the translation keys in priceKeys, then later find or strip lines by
 * those same keys, so the two must stay in step. The sortAndFilter methods keep entries that pass
 * a query and flag test, then order them with a comparator chosen by an integer sortMode. putUUID
 * and getUUID store a UUID as 16 bytes and read it back, also accepting four ints.
 */
package systems.norvora.servershop.lib;

import com.mojang.authlib.GameProfile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_5250;
import net.minecraft.class_7417;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

import systems.norvora.servershop.lib.records.AuctionRecord;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

public class Util {
    /**
     * Translation keys that mark a lore line as added by this class. hasPrices and removePrices
     * match lines by exact key, so a key built in addLore but missing here would never be detected
     * or stripped. Every buy, sell, info and seller key that addLore can put into lore is listed,
     * including the editor variants and the _disabled, _not_buyable and _not_sellable suffixes.
     */
    public static final List<String> priceKeys = List.of("gui.servershop.item.buy_price",
            "gui.servershop.shop.editor.item.buy_price",
            "gui.servershop.shop.editor.item.buy_price_disabled",
            "gui.servershop.shop.editor.item.buy_price_not_buyable",
            "gui.servershop.item.sell_price",
            "gui.servershop.shop.editor.item.sell_price",
            "gui.servershop.shop.editor.item.sell_price_disabled",
            "gui.servershop.shop.editor.item.sell_price_not_sellable",
            "gui.servershop.item.stack_info",
            "gui.servershop.shop.editor.item.stack_info",
            "gui.servershop.item.seller_me",
            "gui.servershop.item.seller",
            "gui.servershop.balance.editor.value"
    );


    /**
     * Identifiers made here always use the "servershop" namespace, so path alone must be unique
     * within that namespace.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655("servershop", path);
    }

    /**
     * Walks every slot of the list from method_67533 and lets canInsertToStack add up the room, so
     * the result never exceeds itemStackIn's count. For example, take a count of 30. A matching
     * slot holding 40 with a method_7914 of 64 adds 24. A later empty slot pushes the sum past 30,
     * so 30 is returned, and each further slot keeps returning 30.
     */
    public static int maxInsertionAmount(class_1661 inventory, class_1799 itemStackIn) {
        int maxInsert = 0;
        for (int i = 0; i < inventory.method_67533().size(); i++) {
            class_1799 slotStack = inventory.method_67533().get(i);
            maxInsert = canInsertToStack(slotStack, itemStackIn, maxInsert);
        }

        return maxInsert;
    }

    /**
     * Takes up to remainingToRemove units, in slot order, from each slot that canCombine matches
     * with stackToRemove. It returns how many could not be removed, which is 0 when the full
     * amount was found. For example, removing 10 from slots holding 4 and 8 empties the first,
     * takes 6 from the second leaving 2, and returns 0.
     */
    public static int removeFromInventory(class_1263 inventory, class_1799 stackToRemove, int remainingToRemove) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 slotStack = inventory.method_5438(i);
            if (canCombine(slotStack, stackToRemove)) {
                int removeAmount = Math.min(slotStack.method_7947(), remainingToRemove);
                slotStack.method_7934(removeAmount);
                remainingToRemove -= removeAmount;
                inventory.method_5431();

                // A slot drained by the removal is replaced with the shared class_1799.field_8037
                // value rather than keeping the drained stack object.
                if (slotStack.method_7960())
                    inventory.method_5447(i, class_1799.field_8037);

                // Stops as soon as the request is met, so later matching slots are left untouched.
                // A start value of 0 removes nothing from the first matching slot and stops there.
                if (remainingToRemove <= 0)
                    break;
            }
        }
        return remainingToRemove;
    }

    /**
     * Adds the room stack1 offers for stack2 to the running total maxInsert and returns the new
     * total, capped at stack2's count once the total reaches it. An empty stack1 offers stack2's
     * own method_7914 value. A stack1 that class_1799.method_7984 accepts offers its method_7914
     * minus its count. Any other slot adds nothing. The cap lets maxInsertionAmount call this for
     * every slot without the sum passing the amount being inserted.
     */
    public static int canInsertToStack(class_1799 stack1, class_1799 stack2, int maxInsert) {
        if (stack1.method_7960() || class_1799.method_7984(stack1, stack2)) {
            int remainingSpace = stack1.method_7960() ? stack2.method_7914() : stack1.method_7914() - stack1.method_7947();
            maxInsert += remainingSpace;
            if (maxInsert >= stack2.method_7947())
                return stack2.method_7947();
        }
        return maxInsert;
    }

    /**
     * Both arguments first have method_57381 called on them with class_9334.field_56400. That call
     * acts on the caller's own stacks, including live slot stacks, before anything is compared.
     * The result is true only when stack1 is not empty, both give the same method_7909 item, and
     * class_1799.method_31577 accepts the pair. An empty stack1 never matches, which keeps the
     * first pass of insertStackIntoInventory off empty slots.
     */
    public static boolean canCombine(class_1799 stack1, class_1799 stack2) {
        stack1.method_57381(class_9334.field_56400);
        stack2.method_57381(class_9334.field_56400);
        return !stack1.method_7960()
                && stack1.method_7909() == stack2.method_7909()
                && class_1799.method_31577(stack1, stack2);
    }

    /**
     * Places as much of stack as fits into the player's slots and returns the part that did not
     * fit, or class_1799.field_8037 once nothing remains. The passed stack is decreased as it
     * goes, so the caller's object becomes the leftover. Matching slots are topped up to their
     * method_7914 limit before any empty slot is used. For example, take 100 units with a limit of
     * 64 and one slot holding 50. The first pass moves 14, leaving 86. The second pass puts 64 in
     * the first empty slot and 22 in the next, then returns field_8037.
     */
    public static class_1799 insertStackIntoInventory(class_1661 playerInventory, class_1799 stack) {
        class_2371<class_1799> inventory = playerInventory.method_67533();

        for (class_1799 slotStack : inventory) {
            if (canCombine(slotStack, stack)) {
                // The free room in the slot, limited by what remains of stack. A full slot gives
                // 0, which the check below skips.
                int transferAmount = Math.min(stack.method_7947(), slotStack.method_7914() - slotStack.method_7947());
                if (transferAmount > 0) {
                    slotStack.method_7933(transferAmount);
                    stack.method_7934(transferAmount);
                    playerInventory.method_5431();

                    if (stack.method_7960())
                        return class_1799.field_8037;
                }
            }
        }

        for (int i = 0; i < inventory.size(); i++) {
            class_1799 slotStack = inventory.get(i);
            if (slotStack.method_7960()) {
                // Each empty slot receives a copy capped at the method_7914 limit, and only that
                // copied count is taken off stack. This lets one oversized stack spread over
                // several empty slots.
                class_1799 stackTemp = stack.method_7972();

                stackTemp.method_7939(Math.min(stackTemp.method_7947(), stackTemp.method_7914()));
                inventory.set(i, stackTemp.method_7972());

                stack.method_7934(stackTemp.method_7947());
                playerInventory.method_5431();

                if (stack.method_7960())
                    return class_1799.field_8037;
            }
        }
        return stack;
    }

    /**
     * True as soon as any lore line is a class_5250 whose content is a class_2588 with a key in
     * priceKeys. A missing lore component, or lore holding only other lines, gives false.
     */
    public static boolean hasPrices(class_1799 stack) {
        class_9290 oldLore = stack.method_58694(class_9334.field_49632);
        if (oldLore != null)
            for (class_2561 text : oldLore.comp_2401()) {
                if (text instanceof class_5250 mutableText) {
                    class_7417 textContent = mutableText.method_10851();
                    if (textContent instanceof class_2588 translatableTextContent) {
                        String key = translatableTextContent.method_11022();
                        if (Util.priceKeys.contains(key))
                            return true;
                    }
                }
            }
        return false;
    }

    /**
     * Returns a copy whose lore keeps only class_5250 lines with class_2588 content whose key is
     * not in priceKeys, which strips every line addLore adds. Without a lore component the same
     * stack object comes back rather than a copy, so callers can't count on getting a new
     * instance.
     */
    public static class_1799 removePrices(class_1799 stack) {
        class_9290 oldLore = stack.method_58694(class_9334.field_49632);
        if (oldLore != null) {
            class_1799 newStack = stack.method_7972();
            List<class_2561> filteredLines = new ArrayList<>();
            for (class_2561 text : oldLore.comp_2401()) {
                if (text instanceof class_5250 mutableText) {
                    class_7417 textContent = mutableText.method_10851();
                    if (textContent instanceof class_2588 translatableTextContent) {
                        String key = translatableTextContent.method_11022();
                        if (!Util.priceKeys.contains(key))
                            filteredLines.add(text);
                    }
                }
            }
            class_9290 newLore = new class_9290(filteredLines);
            newStack.method_57379(class_9334.field_49632, newLore);
            return newStack;
        }
        return stack;
    }

    /**
     * Looks the UUID up only in the server's method_3793 cache. It returns null both when that
     * cache is null and when the UUID has no entry, so callers must check for null.
     */
    public static GameProfile getGameProfile(UUID playerUUID, MinecraftServer server) {
        class_3312 userCache = server.method_3793();
        GameProfile gameProfile = null;
        if (userCache != null) {
            Optional<GameProfile> gameProfileTemp = userCache.method_14512(playerUUID);
            gameProfile = gameProfileTemp.orElse(null);
        }
        return gameProfile;
    }

    /**
     * The cached profile name, or "UNKNOWN PROFILE" as BalanceScreen shows a UUID with none, such as
     * one imported from balances.csv that never joined.
     */
    private static String getProfileName(UUID playerUUID, MinecraftServer server) {
        GameProfile gameProfile = getGameProfile(playerUUID, server);
        return gameProfile == null ? "UNKNOWN PROFILE" : gameProfile.getName();
    }

    /**
     * Uses the editor keys, which also show lines for prices of 0 and -1. A stack whose count is 0
     * or less is returned as the same object, with no lines added.
     */
    public static class_1799 addPricesEditor(ItemPriceRecord price) {
        class_1799 stack = price.stack();
        double buyPrice = price.buyPrice();
        double sellPrice = price.sellPrice();
        int count = stack.method_7947();

        if (count > 0) {
            return addLore(buyPrice, sellPrice, stack, true, null, false);
        }

        return stack;
    }

    /**
     * Shop view of a price: a buy or sell line appears only when that price is above 0. A count of
     * 0 or less returns the input stack itself.
     */
    public static class_1799 addPrices(ItemPriceRecord price) {
        class_1799 stack = price.stack();
        double buyPrice = price.buyPrice();
        double sellPrice = price.sellPrice();
        int count = stack.method_7947();

        if (count > 0) {
            return addLore(buyPrice, sellPrice, stack, false, null, false);
        }

        return stack;
    }

    /**
     * Auctions carry only a buy price, so sellPrice is fixed at 0 and no sell line is added. The
     * seller name comes from the record's profile. The seller_me key is chosen when the seller
     * UUID equals the looker's method_5667 value.
     */
    public static class_1799 addPrices(AuctionRecord auctionRecord, class_3222 looker) {
        class_1799 stack = auctionRecord.stack();
        double buyPrice = auctionRecord.buyPrice();
        double sellPrice = 0.0;
        int count = stack.method_7947();

        if (count > 0) {
            return addLore(buyPrice, sellPrice, stack, false, auctionRecord.getProfile(looker.method_5682()).getName(), auctionRecord.sellerUUID().equals(looker.method_5667()));
        }

        return stack;
    }

    /**
     * Builds each key from "gui.servershop.", then "shop.editor." in the editor, then the price
     * name, then "_not_buyable" or "_not_sellable" for 0 or "_disabled" for -1. For example, an
     * editor buy price of -1 gives gui.servershop.shop.editor.item.buy_price_disabled. A shop buy
     * price of 12.5 gives gui.servershop.item.buy_price, with 12.5 as its argument. The lines are
     * set on a method_7972 copy of stack.
     */
    @NotNull
    private static class_1799 addLore(double buyPrice, double sellPrice, class_1799 stack, boolean isEditor, String sellerName, boolean me) {
        class_2561 buyLine = class_2561
                .method_43469("gui.servershop." + (isEditor ? "shop.editor." : "") + "item.buy_price"
                        + (buyPrice == 0 ? "_not_buyable" : "") + (buyPrice == -1 ? "_disabled" : ""), buyPrice)
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1077).method_10978(true));
        class_2561 sellLine = class_2561
                .method_43469("gui.servershop." + (isEditor ? "shop.editor." : "") + "item.sell_price"
                        + (sellPrice == 0 ? "_not_sellable" : "") + (sellPrice == -1 ? "_disabled" : ""), sellPrice)
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1075).method_10978(true));
        class_2561 infoLine = class_2561.method_43471("gui.servershop." + (isEditor ? "shop.editor." : "") + "item.stack_info")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1054).method_10978(true));
        class_2561 sellerLine;
        if (me)
            sellerLine = class_2561.method_43469("gui.servershop.item.seller_me", sellerName)
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1060).method_10978(true));
        else
            sellerLine = class_2561.method_43469("gui.servershop.item.seller", sellerName)
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061).method_10978(true));
        // Existing lines are copied into a new ArrayList so addFirst can be used on them; a stack
        // without lore starts from an empty list.
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        List<class_2561> loreList;
        if (lore == null)
            loreList = new ArrayList<>();
        else
            loreList = new ArrayList<>(lore.comp_2400());
        // Each line goes in with addFirst, so the last one added ends up on top, giving the order
        // buy, sell, seller or info, then the old lore. A non-empty seller name replaces the info
        // line. Without one, the info line appears only when some price is above 0, so an editor
        // item with both prices at -1 gets just the two disabled lines.
        if (sellerName != null && !sellerName.isEmpty())
            loreList.addFirst(sellerLine);
        else if (buyPrice > 0 || sellPrice > 0)
            loreList.addFirst(infoLine);
        if (sellPrice > 0 || isEditor)
            loreList.addFirst(sellLine);
        if (buyPrice > 0 || isEditor)
            loreList.addFirst(buyLine);
        class_9290 newLore = new class_9290(loreList);
        class_1799 newStack = stack.method_7972();
        newStack.method_57379(class_9334.field_49632, newLore);
        return newStack;
    }

    /**
     * Returns an empty map whose comparator fixes the order; callers fill it afterwards. Modes 4
     * and 5 sort by item name, ascending and descending. Mode 0 sorts by buy price ascending, 1
     * descending, 2 by sell price ascending, and any other value by sell price descending, with
     * item name breaking ties. The price comparator looks up both keys in priceRecordMap, so every
     * key put in later must be a key there.
     */
    @NotNull
    private static TreeMap<class_1799, ItemPriceRecord> getPricesTreeMap(Map<class_1799, ItemPriceRecord> priceRecordMap, int sortMode) {
        TreeMap<class_1799, ItemPriceRecord> sortedMap;
        // Stacks of one item with other components tie on name and price. The identity hash at the
        // end keeps each of them, as the price map keeps each stack as its own key.
        if (sortMode == 4 || sortMode == 5) {
            sortedMap = new TreeMap<>(((Comparator<class_1799>) (o1, o2) -> {
                String name1 = String.valueOf(o1.method_7909());
                String name2 = String.valueOf(o2.method_7909());

                if (sortMode == 4)
                    return name1.compareToIgnoreCase(name2);
                return name2.compareToIgnoreCase(name1);
            }).thenComparingInt(System::identityHashCode));
        } else {
            sortedMap = new TreeMap<>(((Comparator<class_1799>) (o1, o2) -> {
                ItemPriceRecord record1 = priceRecordMap.get(o1);
                ItemPriceRecord record2 = priceRecordMap.get(o2);
                double buyPrice1 = record1.buyPrice();
                double sellPrice1 = record1.sellPrice();
                double buyPrice2 = record2.buyPrice();
                double sellPrice2 = record2.sellPrice();
                int priceCompare;

                if (sortMode == 0) {
                    priceCompare = Double.compare(buyPrice1, buyPrice2);
                } else if (sortMode == 1) {
                    priceCompare = Double.compare(buyPrice2, buyPrice1);
                } else if (sortMode == 2) {
                    priceCompare = Double.compare(sellPrice1, sellPrice2);
                } else {
                    priceCompare = Double.compare(sellPrice2, sellPrice1);
                }

                return priceCompare == 0 ? String.valueOf(o1.method_7909())
                        .compareToIgnoreCase(String.valueOf(o2.method_7909())) : priceCompare;
            }).thenComparingInt(System::identityHashCode));
        }
        return sortedMap;
    }

    /**
     * Modes 2 and 3 sort by profile name, ascending and descending. Mode 0 sorts by balance
     * ascending and every other value descending, with name breaking ties. Each comparison does
     * fresh lookups through getProfileName. The balance comparator unboxes values from
     * balanceRecordMap, so every key put in needs a non-null balance there.
     */
    @NotNull
    private static TreeMap<UUID, Double> getBalancesTreeMap(Map<UUID, Double> balanceRecordMap, MinecraftServer server, int sortMode) {
        TreeMap<UUID, Double> sortedMap;
        // Players without a cached profile share one name; the UUID at the end keeps each of them.
        if (sortMode == 2 || sortMode == 3) {
            sortedMap = new TreeMap<>(((Comparator<UUID>) (o1, o2) -> {
                String name1 = getProfileName(o1, server);
                String name2 = getProfileName(o2, server);

                if (sortMode == 2)
                    return name1.compareToIgnoreCase(name2);
                return name2.compareToIgnoreCase(name1);
            }).thenComparing(Comparator.naturalOrder()));
        } else {
            sortedMap = new TreeMap<>(((Comparator<UUID>) (o1, o2) -> {
                Double balance1 = balanceRecordMap.get(o1);
                Double balance2 = balanceRecordMap.get(o2);
                int balanceCompare;

                if (sortMode == 0)
                    balanceCompare = Double.compare(balance1, balance2);
                else
                    balanceCompare = Double.compare(balance2, balance1);

                return balanceCompare == 0 ? getProfileName(o1, server)
                        .compareToIgnoreCase(getProfileName(o2, server)) : balanceCompare;

            }).thenComparing(Comparator.naturalOrder()));
        }
        return sortedMap;
    }

    /**
     * Modes 2 and 3 sort by item name, 4 and 5 by seller profile name, ascending then descending.
     * Mode 0 sorts by buy price ascending and any other value descending, with item name breaking
     * ties. The one caller, sortAndFilterAuctions, uses only the comparator and sorts a list, so
     * auctions that compare equal are never dropped as set duplicates.
     */
    @NotNull
    private static TreeSet<AuctionRecord> getAuctionsTreeSet(MinecraftServer server, int sortMode) {
        TreeSet<AuctionRecord> sortedSet;
        if (sortMode == 2 || sortMode == 3 || sortMode == 4 || sortMode == 5) {
            sortedSet = new TreeSet<>((record1, record2) -> {
                String name1;
                String name2;
                if (sortMode == 2 || sortMode == 3) {
                    name1 = String.valueOf(record1.stack().method_7909());
                    name2 = String.valueOf(record2.stack().method_7909());
                } else {
                    name1 = record1.getProfile(server).getName();
                    name2 = record2.getProfile(server).getName();
                }
                if (sortMode == 2 || sortMode == 4)
                    return name1.compareToIgnoreCase(name2);
                return name2.compareToIgnoreCase(name1);
            });
        } else {
            sortedSet = new TreeSet<>((record1, record2) -> {
                double buyPrice1 = record1.buyPrice();
                double buyPrice2 = record2.buyPrice();
                int priceCompare;

                if (sortMode == 0) {
                    priceCompare = Double.compare(buyPrice1, buyPrice2);
                } else {
                    priceCompare = Double.compare(buyPrice2, buyPrice1);
                }

                return priceCompare == 0 ? String.valueOf(record1.stack().method_7909())
                        .compareToIgnoreCase(String.valueOf(record2.stack().method_7909())) : priceCompare;
            });
        }
        return sortedSet;
    }

    /**
     * Keeps auctions priced above 0 whose item name or seller profile name contains the query,
     * ignoring case. A null or empty query, "*" or "Filter not set" keeps every priced auction. An
     * auction with a buy price of 0 or below is never listed.
     */
    public static ArrayList<AuctionRecord> sortAndFilterAuctions(List<AuctionRecord> auctionRecords, MinecraftServer server, int sortMode, String query) {
        TreeSet<AuctionRecord> sortedList = getAuctionsTreeSet(server, sortMode);

        ArrayList<AuctionRecord> filteredList = new ArrayList<>();
        for (AuctionRecord entry : auctionRecords) {

            if (entry.buyPrice() > 0) {
                if (query == null || query.isEmpty()
                        || query.equals("*")
                        || query.equals("Filter not set")
                    || filterItem(entry.stack().method_7909(), query)
                    || entry.getProfile(server).getName().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(entry);
                }
            }
        }

        // A stable sort with the set's comparator keeps auctions that compare equal, in listing order.
        filteredList.sort(sortedList.comparator());
        return filteredList;
    }

    /**
     * Shop defaults: an entry is kept when its buy price or its sell price is above 0. For
     * example, buy -1 with sell 0 is dropped, while buy -1 with sell 3 is kept.
     */
    public static TreeMap<class_1799, ItemPriceRecord> sortAndFilterPrices(Map<class_1799, ItemPriceRecord> itemStackMap, int sortMode, String query) {
        return sortAndFilterPrices(itemStackMap, sortMode, query, false, false, true, false, false,true);
    }
    /**
     * The six flags are ORed, so one enabled state on either side is enough to keep an entry, and
     * a price such as -2 matches none of them. The comparator looks up the full itemStackMap,
     * which holds every kept key. putAll then orders the filtered entries by sortMode.
     */
    public static TreeMap<class_1799, ItemPriceRecord> sortAndFilterPrices(Map<class_1799, ItemPriceRecord> itemStackMap, int sortMode, String query,
                                                                                  boolean showDisabledBuy, boolean showNotBuyable, boolean showNormalBuy,
                                                                                  boolean showDisabledSell, boolean showNotSellable, boolean showNormalSell) {
        TreeMap<class_1799, ItemPriceRecord> sortedMap = getPricesTreeMap(itemStackMap, sortMode);

        Map<class_1799, ItemPriceRecord> filteredMap = new HashMap<>();
        for (var entry : itemStackMap.entrySet()) {
            var price = entry.getValue();
            if ((price.buyPrice() == -1 && showDisabledBuy)
                    || (price.buyPrice() == 0 && showNotBuyable)
                    || (price.buyPrice() > 0 && showNormalBuy)
                    || (price.sellPrice() == -1 && showDisabledSell)
                    || (price.sellPrice() == 0 && showNotSellable)
                    || (price.sellPrice() > 0 && showNormalSell)) {
                if (query == null || query.isEmpty()
                        || query.equals("*")
                        || query.equals("Filter not set")
                        || filterItem(entry.getKey().method_7909(), query)) {
                    class_1799 stack = entry.getKey();
                    filteredMap.put(stack, entry.getValue());
                }
            }
        }

        sortedMap.putAll(filteredMap);
        return sortedMap;
    }

    /**
     * Filtering matches the cached profile name, ignoring case; a UUID without one goes by
     * "UNKNOWN PROFILE".
     */
    public static TreeMap<UUID, Double> sortAndFilterBalances(Map<UUID, Double> balancesMap, MinecraftServer server, int sortMode, String query) {
        // Only entries whose profile name passes the query reach the sorted map; the same wildcard
        // values as the other filters keep every balance.
        TreeMap<UUID, Double> sortedMap = getBalancesTreeMap(balancesMap, server, sortMode);

        Map<UUID, Double> filteredMap = new HashMap<>();
        for (var entry : balancesMap.entrySet()) {
            UUID uuid = entry.getKey();
            String name = getProfileName(uuid, server);

            if (query == null || query.isEmpty()
                    || query.equals("*")
                    || query.equals("Filter not set")
                    || name.toLowerCase().contains(query.toLowerCase())) {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }

        sortedMap.putAll(filteredMap);
        return sortedMap;
    }

    /**
     * Matches the String.valueOf text of the item against the query, ignoring case; a null item
     * never matches. Callers reach this only after ruling out a null query, which the lowercasing
     * here needs.
     */
    private static boolean filterItem(class_1792 item, String query) {
        if (item != null) {
            String itemName = String.valueOf(item);

            return itemName == null || itemName.toLowerCase().contains(query.toLowerCase());
        }
        return false;
    }

    /**
     * Writes the UUID as 16 bytes with method_10570, most significant half first. ByteBuffer is
     * big-endian by default, so getUUID reads the halves back in the same order. A null UUID
     * throws NullPointerException before anything is written.
     */
    public static void putUUID(class_2487 nbtCompound, String name, UUID uuid) {
        Objects.requireNonNull(uuid, "UUID cannot be null");

        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        nbtCompound.method_10570(name, buffer.array());
    }

    /**
     * Reads the 16-byte form written by putUUID, otherwise a four-int form, and returns empty when
     * neither is present. A byte array of any other length gives empty at once, because the int
     * path runs only when no byte array is found.
     */
    public static Optional<UUID> getUUID(class_2487 nbtCompound, String name) {
        Optional<byte[]> bytesOpt = nbtCompound.method_10547(name);
        if (bytesOpt.isPresent()) {
            byte[] bytes = bytesOpt.get();
            if (bytes.length == 16) {
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                long mostSigBits = buffer.getLong();
                long leastSigBits = buffer.getLong();
                return Optional.of(new UUID(mostSigBits, leastSigBits));
            }
        } else {
            // Fallback for UUIDs stored as four ints
            Optional<int[]> intsOpt = nbtCompound.method_10561(name);
            if (intsOpt.isPresent() && intsOpt.get().length == 4) {
                int[] ints = intsOpt.get();
                // Each long joins two ints, the first as the high 32 bits, and the mask stops a
                // negative low int from sign-extending over them. For example, ints 1 and -1 give
                // 0x00000001FFFFFFFF, while without the mask the result would be -1.
                long mostSigBits = (((long) ints[0]) << 32) | (ints[1] & 0xFFFFFFFFL);
                long leastSigBits = (((long) ints[2]) << 32) | (ints[3] & 0xFFFFFFFFL);
                return Optional.of(new UUID(mostSigBits, leastSigBits));
            }
        }
        return Optional.empty();
    }
}
