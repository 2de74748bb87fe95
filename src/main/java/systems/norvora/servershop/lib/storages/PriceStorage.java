/*
 * Keeps a buy and sell price record per item stack in a concurrent map, mirrors it to prices.dat
 * and imports prices.csv once. Lookups do not rely on the map's hashing. Instead, setPrices and
 * getPrices scan every key and compare it with class_1799.method_31577, after calling method_57381
 * with class_9334.field_56400 on the given stack; load makes the same call on each stored stack,
 * so both sides are prepared alike. setPrices changes only memory, and nothing reaches prices.dat
 * until save is called.
 */
package systems.norvora.servershop.lib.storages;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_5218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.lib.Util;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

public class PriceStorage {
    public final MinecraftServer server;
    public final File priceStorageFile;
    public final File priceStorageCSVFile;
    public class_7225.class_7874 wrapperLookup;
    public final ConcurrentHashMap<class_1799, ItemPriceRecord> prices = new ConcurrentHashMap<>();

    /**
     * Static, so one lock guards prices.dat for every PriceStorage instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set while prices.dat could not be read, so that no save writes over it.
     */
    private boolean unreadable = false;

    public PriceStorage(MinecraftServer server){
        this.server = server;

        priceStorageFile = server.method_27050(class_5218.field_24188).resolve("prices.dat").toFile();
        priceStorageCSVFile = server.method_27050(class_5218.field_24188).resolve("prices.csv").toFile();
        wrapperLookup = null;
        // The registries of the first world are used for item serialization
        for (var world : server.method_3738()) {
            wrapperLookup = world.method_30349();
            break;
        }
        load();
    }

    /**
     * Replaces the map with one 0.0/0.0 record for each entry of class_7923.field_41178; it does
     * not save.
     */
    public void generateEmpty(){
        if (!prices.isEmpty())
            prices.clear();
        for (var item : class_7923.field_41178) {
            var itemPriceRecord = new ItemPriceRecord(0.0, 0.0, item.method_7854());
            prices.put(item.method_7854(), itemPriceRecord);
        }
    }

    public void setPrices(class_1799 inStack, double buyPrice, double sellPrice){
        boolean found = false;
        // This changes the caller's stack, not a copy.
        inStack.method_57381(class_9334.field_56400);
        for (var priceStack : prices.keySet()) {
            if (class_1799.method_31577(inStack, priceStack)) {
                // The existing key is kept and only its record is replaced, so a matching stack
                // never adds a second entry.
                prices.put(priceStack, new ItemPriceRecord(buyPrice, sellPrice, priceStack));
                found = true;
                break;
            }
        }
        if (!found) {
            // inStack itself becomes both the key and the record's stack.
            prices.put(inStack, new ItemPriceRecord(buyPrice, sellPrice, inStack));
        }
    }

    public ItemPriceRecord getPrices(class_1799 inStack){
        inStack.method_57381(class_9334.field_56400);
        for (var priceStack : prices.keySet()) {
            if (class_1799.method_31577(inStack, priceStack))
                return prices.get(priceStack);
        }
        // An unmatched stack yields a 0.0/0.0 record that is not stored in the map.
        return new ItemPriceRecord(0.0, 0.0, inStack.method_7972());
    }

    /**
     * The NBT file comes first. If it is missing or has no Prices key, the CSV is loaded and
     * written out as NBT. If reading fails, every item gets zero prices in memory, and the file is
     * left as it is until a load reads it.
     */
    public boolean load(){
        // Without a registry lookup, the map is left untouched.
        if (wrapperLookup == null) return false;
        prices.clear();
        try {
            lock.lock();
            var nbtCompound = class_2507.method_10633(priceStorageFile.toPath());
            unreadable = false;
            // Example: on a first start where only prices.csv is present, the CSV is imported and
            // save then creates prices.dat, so later loads take the NBT path.
            if (nbtCompound == null || !nbtCompound.method_10545("Prices") || !priceStorageFile.exists()) {
                var status = loadLegacy();
                lock.unlock();
                save();
                return status;
            }

            var nbtList = nbtCompound.method_68569("Prices");
            for (var element : nbtList) {
                if (element instanceof class_2487 nbt) {
                    var itemPriceRecord = ItemPriceRecord.fromNbt(nbt, wrapperLookup);
                    // Entries that fromNbt cannot rebuild, or whose stack Util.hasPrices accepts,
                    // are skipped and are left out of the next save.
                    if (itemPriceRecord != null && itemPriceRecord.stack() != null && !Util.hasPrices(itemPriceRecord.stack())) {
                        itemPriceRecord.stack().method_57381(class_9334.field_56400);
                        prices.put(itemPriceRecord.stack(), itemPriceRecord);
                    }
                }
            }
            lock.unlock();
            return true;
        } catch (IOException ignored) {
            unreadable = true;
            generateEmpty();
            lock.unlock();
            // Because unreadable is already set, this save returns false at once.
            save();
        }
        return false;
    }

    /**
     * Writes one compound per non-empty key into a list under Prices, leaving out entries whose
     * toNbt returns null. Returns false when the lookup is null, the last load threw, or the write
     * throws.
     */
    public boolean save(){
        if (wrapperLookup == null || unreadable) return false;
        var nbtList = new class_2499();
        lock.lock();
        for (var stack : prices.keySet()) {
            var itemPriceRecord = prices.get(stack);
            if (!stack.method_7960()) {
                var compound = itemPriceRecord.toNbt(wrapperLookup);
                if (compound != null) {
                    nbtList.add(compound);
                }
            }
        }
        var nbtCompound = new class_2487();
        nbtCompound.method_10566("Prices", nbtList);
        try (var fos = new FileOutputStream(priceStorageFile);
             var dos = new DataOutputStream(fos)) {
            class_2507.method_55324(nbtCompound, dos);
            dos.close();
            lock.unlock();
            return true;
        } catch (IOException ignored) {
            lock.unlock();
        }
        return false;
    }

    // Reads the old "namespace:item,buy,sell" CSV format
    public boolean loadLegacy(){
        if (!prices.isEmpty())
            prices.clear();
        try {
            lock.lock();
            var scanner = new Scanner(priceStorageCSVFile);
            while (scanner.hasNextLine()) {
                var line = scanner.nextLine();
                var lineParts = line.split(",");
                // A line needs exactly three fields and an item name with exactly one colon; for
                // example, "ns:item,10,2" gives buy 10 and sell 2.
                if (lineParts.length == 3) {
                    var itemName = lineParts[0];
                    var itemIdentifierParts = itemName.split(":");
                    if (itemIdentifierParts.length == 2) {
                        try {
                            class_2960 itemIdentifier = class_2960.method_60655(itemIdentifierParts[0], itemIdentifierParts[1]);
                            double buyPrice = Double.parseDouble(lineParts[1]);
                            double sellPrice = Double.parseDouble(lineParts[2]);
                            // The identifier is looked up in class_7923.field_41178, the same
                            // collection that generateEmpty walks.
                            class_1792 item = class_7923.field_41178.method_63535(itemIdentifier);
                            prices.put(item.method_7854(), new ItemPriceRecord(buyPrice, sellPrice, item.method_7854()));
                        } catch (NumberFormatException ignored) {
                            // A line whose prices are not numbers is skipped as well.
                        }
                    }
                }
            }
            scanner.close();
            lock.unlock();
            return true;
        } catch (FileNotFoundException ignored) {
            // With no CSV, every entry in class_7923.field_41178 starts at zero and false is
            // returned; load then saves this table.
            generateEmpty();
            lock.unlock();
        }
        return false;
    }
}
