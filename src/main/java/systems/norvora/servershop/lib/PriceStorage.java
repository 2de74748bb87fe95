/*
 * Holds buy and sell prices for stacks in a map and persists the map to prices.dat, falling back
 * to prices.csv, or to zero prices from generateEmpty, when that file is missing or has no Prices
 * list. Loading and saving both need the registry lookup taken from the first world at
 * construction. A read error sets a flag that blocks every later save until a load reads the file,
 * so that file is not overwritten. Lookups and updates scan the map's keys with a stack comparison
 * instead of relying on hashing.
 */
package systems.norvora.servershop.lib;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Optional;
import java.util.Scanner;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.ItemPrice;

public class PriceStorage {
    public final MinecraftServer server;
    public final File priceStorageFile;
    public final File priceStorageCSVFile;
    public class_7225.class_7874 wrapperLookup;
    /**
     * Set while prices.dat could not be read, so that no save writes over it.
     */
    private boolean unreadable = false;

    public PriceStorage(MinecraftServer server) {
        this.server = server;

        priceStorageFile = server.method_27050(class_5218.field_24188).resolve("prices.dat").toFile();
        priceStorageCSVFile = server.method_27050(class_5218.field_24188).resolve("prices.csv").toFile();

        // Stays null when the server has no worlds yet, which turns load into a no-op and makes
        // save return false.
        wrapperLookup = null;
        // Use the registry manager of the first world
        for (class_3218 world : server.method_3738()) {
            wrapperLookup = world.method_30349();
            break;
        }

        load();
    }

    /**
     * Declared after the constructor but initialised before its body runs, so the load call there
     * can fill it.
     */
    public final HashMap<class_1799, ItemPrice> prices = new HashMap<>();

    public void generateEmpty() {
        if (!prices.isEmpty()) {
            prices.clear();
        }

        // default values
        for (class_1792 item : class_7923.field_41178) {
            ItemPrice itemPrice = new ItemPrice(0, 0, item.method_7854());
            prices.put(item.method_7854(), itemPrice);
        }
    }

    public void setPrices(class_1799 inStack, int buyPrice, int sellPrice) {
        boolean found = false;
        // Matches by comparison rather than key equality; on a match the existing key stack is
        // kept and its record replaced, otherwise the incoming stack becomes a new key. Example:
        // setting 5/2 and then 7/3 for matching stacks leaves one entry priced 7/3.
        for (class_1799 priceStack : prices.keySet()) {
            if (class_1799.method_31577(inStack, priceStack)) {
                prices.put(priceStack, new ItemPrice(buyPrice, sellPrice, priceStack));
                found = true;
                break;
            }
        }

        if (!found) {
            prices.put(inStack, new ItemPrice(buyPrice, sellPrice, inStack));
        }
    }

    public ItemPrice getPrices(class_1799 inStack) {
        for (class_1799 priceStack : prices.keySet()) {
            if (class_1799.method_31577(inStack, priceStack)) {
                return prices.get(priceStack);
            }
        }
        // An unpriced stack gets a zero record built around method_7972 of the input; it is not
        // added to the map.
        return new ItemPrice(0, 0, inStack.method_7972());
    }

    public void load() {
        if (wrapperLookup == null) {
            return;
        }
        prices.clear();

        try {
            class_2487 nbtCompound = class_2507.method_10633(priceStorageFile.toPath());
            unreadable = false;
            // A null read, a root without a Prices list or a missing file all fall back to the CSV
            // and then try to write the result to prices.dat; unreadable was cleared just above,
            // so this save may write.
            if (nbtCompound == null || !nbtCompound.method_10545("Prices") || !priceStorageFile.exists()) {
                loadLegacy();
                save();
                return;
            }

            // 10 is the compound tag type
            class_2499 nbtList = nbtCompound.method_10554("Prices", 10);
            for (class_2520 element : nbtList) {
                if (element instanceof class_2487 nbt) {
                    class_2487 stackNbt = nbt.method_10562("ItemStack");
                    Optional<class_1799> stackTemp = class_1799.method_57360(this.wrapperLookup, stackNbt);

                    if (stackTemp.isEmpty()) {
                        continue;
                    }

                    class_1799 stack = stackTemp.get();

                    int buyPrice = nbt.method_10550("BuyPrice");
                    int sellPrice = nbt.method_10550("SellPrice");
                    // Raises a buy price that is below the sell price up to it, unless the buy
                    // price is zero: buy 5 / sell 8 loads as 8/8, while buy 0 / sell 8 stays 0/8.
                    if (sellPrice > buyPrice && buyPrice != 0) {
                        buyPrice = sellPrice;
                    }
                    prices.put(stack, new ItemPrice(buyPrice, sellPrice, stack));
                }
            }
        } catch (IOException e) {
            // An unreadable file resets every price to zero in memory, and is left as it is until a
            // load reads it.
            unreadable = true;
            // Because unreadable is set first, the save that follows returns false without
            // touching the file.
            generateEmpty();
            save();
        }
    }

    public boolean save() {
        if (wrapperLookup == null || unreadable) {
            return false;
        }
        class_2499 nbtList = new class_2499();
        for (class_1799 stack : prices.keySet()) {
            ItemPrice itemPrice = prices.get(stack);
            // Stacks for which method_7960 holds, the same test setHand uses to reject an empty
            // hand, are left out of the file.
            if (!stack.method_7960()) {
                nbtList.add(itemPrice.toNbt(wrapperLookup));
            }
        }

        class_2487 nbtCompound = new class_2487();
        nbtCompound.method_10566("Prices", nbtList);

        try {
            try (FileOutputStream fos = new FileOutputStream(priceStorageFile)) {
                DataOutputStream dos = new DataOutputStream(fos);
                class_2507.method_55324(nbtCompound, dos);
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public void loadLegacy() {
        if (!prices.isEmpty()) {
            prices.clear();
        }

        try {
            Scanner scanner = new Scanner(priceStorageCSVFile);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] lineParts = line.split(",");
                // Accepts only lines of exactly three comma-separated fields whose first field has
                // exactly one colon; for example "ns:name,10,4" stores buy 10 and sell 4. Unlike
                // load, no buy and sell adjustment is applied here.
                if (lineParts.length == 3) {
                    String itemName = lineParts[0];
                    String[] itemIdentifierParts = itemName.split(":");
                    if (itemIdentifierParts.length == 2) {
                        try {
                            class_2960 itemIdentifier = class_2960.method_60655(itemIdentifierParts[0], itemIdentifierParts[1]);
                            int buyPrice = Integer.parseInt(lineParts[1]);
                            int sellPrice = Integer.parseInt(lineParts[2]);

                            class_1792 item = class_7923.field_41178.method_10223(itemIdentifier);
                            prices.put(item.method_7854(), new ItemPrice(buyPrice, sellPrice, item.method_7854()));
                        } catch (NumberFormatException ignored) {
                            // A line whose prices are not numbers is skipped as well.
                        }
                    }
                }
            }
            scanner.close();
        } catch (FileNotFoundException ignored) {
            // If the file does not exist, fall back to zero prices for every item
            generateEmpty();
        }
    }
}
