/*
 * Keeps the open listings in one list. addAuction adds to it, buyAuction removes a listing or
 * splits it, and each of them then calls save. Serialization uses the registry lookup taken in the
 * constructor; if the server has no world at that point, the lookup stays null and both load and
 * save return false. Money for purchases moves through ServerShop.balanceStorage.
 */
package systems.norvora.servershop.lib.storages;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.Util;
import systems.norvora.servershop.lib.records.AuctionRecord;

/**
 * Open auctions are kept in memory and mirrored to auctions.dat in the world save folder; every
 * change rewrites the whole file, unless it could not be read.
 */
public class AuctionStorage {
    public final MinecraftServer server;
    public final File auctionStorageFile;
    public class_7225.class_7874 wrapperLookup;
    public final ArrayList<AuctionRecord> auctions = new ArrayList<>();

    /**
     * Static, so one lock is shared by every AuctionStorage instance; load and save hold it while
     * they touch the file.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set while auctions.dat could not be read, so that no save writes over it.
     */
    private boolean unreadable = false;


    public AuctionStorage(MinecraftServer server){
        this.server = server;
        this.auctionStorageFile = server.method_27050(class_5218.field_24188).resolve("auctions.dat").toFile();
        wrapperLookup = null;
        // The registries of the first world are used for item serialization
        for (var world : server.method_3738()) {
            wrapperLookup = world.method_30349();
            break;
        }
        load();
    }

    /**
     * Lists itemStack at price per unit. Items taken from the inventory are listed only as far as
     * they could actually be removed, while a cursor sale lists the whole stack and then sets the
     * cursor stack's count to zero.
     */
    public void addAuction(class_3222 seller, double price, class_1799 itemStack, boolean fromCursorStack){
        var playerInventory = seller.method_31548();
        if (itemStack.method_7960()){
            seller.method_7353(class_2561.method_43471("message.servershop.auction.empty"), true);
            return;
        }

        // A zero, negative or NaN price fails this test and is refused with the bad_price message.
        if (price > 0) {
            // Util.removeFromInventory returns how many items could not be removed, and a cursor
            // sale counts as fully removed. Example: listing 64 with only 40 in the inventory
            // gives remaining 24 and soldCount 40.
            int remaining = fromCursorStack ? 0 : Util.removeFromInventory(playerInventory, itemStack.method_7972(), itemStack.method_7947());

            int soldCount = itemStack.method_7947() - remaining;
            var sellingStack = itemStack.method_7972();
            sellingStack.method_7939(soldCount);
            if (soldCount == 0) {
                seller.method_7353(class_2561.method_43471("message.servershop.sell.not_enough"), true);
            } else {
                seller.method_7353(class_2561.method_43469("message.servershop.sell.auction",
                    soldCount, itemStack.method_7964(), price), true);
                if (fromCursorStack) itemStack.method_7939(0);
                auctions.add(new AuctionRecord(price, sellingStack, seller.method_5667()));
                save();
            }
        } else {
            seller.method_7353(class_2561.method_43469("message.servershop.sell.bad_price", price), true);
        }
    }

    /**
     * The total is the unit price times the count of the stack from Util.removePrices. The listing
     * must still be in the list, so one that was already bought or replaced is reported as not
     * available. A seller buying their own listing skips the balance check, and no money moves.
     */
    public void buyAuction(class_3222 buyer, AuctionRecord auction){
        var playerInventory = buyer.method_31548();
        var itemStack = Util.removePrices(auction.stack());
        var buyPrice = auction.buyPrice() * itemStack.method_7947();
        var playerBalance = ServerShop.balanceStorage.getBalance(buyer);
        if (buyPrice > 0 && auctions.contains(auction)) {
            // Example: a unit price of 2.5 times 10 items is 25; with a balance of 20, the message
            // shows 25, 20 and the shortfall of 5.
            if (!(playerBalance >= buyPrice) && !buyer.method_5667().equals(auction.sellerUUID())) buyer.method_7353(class_2561.method_43469("message.servershop.buy.not_enough",
                buyPrice, playerBalance, buyPrice - playerBalance), true);
            else {
                // Only what fits into the inventory is charged. Continuing the example, if 6 of
                // the 10 items fit, 15 moves from buyer to seller and the other 4 items stay
                // listed at 2.5.
                var remaining = Util.insertStackIntoInventory(playerInventory, itemStack.method_7972());
                int boughtCount = itemStack.method_7947() - remaining.method_7947();
                if (boughtCount > 0) {
                    double toDeduct = auction.buyPrice() * boughtCount;
                    if (!buyer.method_5667().equals(auction.sellerUUID())) {
                        ServerShop.balanceStorage.removeBalance(buyer, toDeduct);
                        ServerShop.balanceStorage.addBalance(auction.sellerUUID(), toDeduct);
                        playerBalance = ServerShop.balanceStorage.getBalance(buyer);
                        buyer.method_7353(class_2561.method_43469("message.servershop.buy.success",
                                boughtCount, itemStack.method_7964(), toDeduct, playerBalance), true);
                        var seller = server.method_3760().method_14602(auction.sellerUUID());
                        // The seller is told only when the player lookup finds them and
                        // method_14239 is false; the money is credited either way.
                        if (seller != null && !seller.method_14239()){
                            var sellerBalance = ServerShop.balanceStorage.getBalance(seller);
                            seller.method_7353(class_2561.method_43469("message.servershop.buy.other",
                                buyer.method_5477(), boughtCount, itemStack.method_7964(), toDeduct, sellerBalance), true);
                        }
                    } else {
                        buyer.method_7353(class_2561.method_43469("message.servershop.buy.own",
                                boughtCount, itemStack.method_7964(), toDeduct, playerBalance), true);
                    }
                    // The old record is removed rather than edited because record components are
                    // final, and any remainder is re-added at the end of the list.
                    auctions.remove(auction);
                    // Items that didn't fit stay on auction at the same unit price
                    if (!remaining.method_7960()) auctions.add(new AuctionRecord(auction.buyPrice(), remaining, auction.sellerUUID()));
                    save();
                } else {
                    buyer.method_7353(class_2561.method_43471("message.servershop.buy.inventory"), true);
                }
            }
        } else {
            buyer.method_7353(class_2561.method_43469("message.servershop.buy.not_available",
                itemStack.method_7964()), true);
        }
    }

    /**
     * The list is cleared before the read, so a missing file or one without an Auctions key leaves
     * it empty and returns false.
     */
    public boolean load(){
        if (wrapperLookup == null) return false;
        auctions.clear();
        lock.lock();
        try {
            var nbtCompound = class_2507.method_10633(auctionStorageFile.toPath());
            unreadable = false;
            if (nbtCompound == null || !nbtCompound.method_10545("Auctions") || !auctionStorageFile.exists()) {
                lock.unlock();
                return false;
            }
            var nbtList = nbtCompound.method_68569("Auctions");
            for (var element : nbtList) {
                if(element instanceof class_2487 nbt) {
                    var auctionRecord = AuctionRecord.fromNbt(nbt, wrapperLookup);
                    // Listings that fromNbt cannot rebuild are dropped here and are missing from
                    // the file after the next save.
                    if (auctionRecord != null && auctionRecord.stack() != null)
                        auctions.add(auctionRecord);
                    }
            }

            lock.unlock();
            return true;
        } catch (IOException ignored){
            // The list stays empty, and save refuses to write until a later load reads the file
            // without throwing.
            unreadable = true;
        }
        lock.unlock();
        return false;
    }

    /**
     * Writes every listing with a non-empty stack into a list under the Auctions key. Returns
     * false when the lookup is null, the last load threw, or the write throws.
     */
    public boolean save(){
        if (wrapperLookup == null || unreadable) return false;
        var nbtList = new class_2499();
        lock.lock();
        for (var auction : auctions) {
            if (!auction.stack().method_7960()) {
                nbtList.add(auction.toNbt(wrapperLookup));
            }
        }
        var nbtCompound = new class_2487();
        nbtCompound.method_10566("Auctions", nbtList);
        try (var fos = new FileOutputStream(auctionStorageFile);
             var dos = new DataOutputStream(fos)) {
            class_2507.method_55324(nbtCompound, dos);
            dos.close();
            fos.close();
            lock.unlock();
            return true;
        } catch (IOException ignored) {}
        lock.unlock();
        return false;
    }
}
