/*
 * Keeps a balance per player UUID in a concurrent map. The UUID methods change the map and then
 * save; the player overloads call them and then show that player the new balance. At construction,
 * loadBalances reads balances.dat, or, when that file does not exist, loadLegacy imports
 * balances.csv once and writes balances.dat from it.
 */
package systems.norvora.servershop.lib.storages;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.lib.Util;

/**
 * Balances per player UUID, stored in balances.dat. A UUID with no entry reads as 0.0, and every
 * change rewrites the file, unless it could not be read.
 */
public class BalanceStorage {
    public final ConcurrentHashMap<UUID, Double> balances = new ConcurrentHashMap<>();
    public final MinecraftServer server;
    private final File balanceStorageFile;
    private final File balanceStorageCSVFile;
    /**
     * Static, so one lock guards the file for every BalanceStorage instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set while balances.dat exists but could not be read, so that no save writes over it.
     */
    private boolean unreadable = false;

    public BalanceStorage(MinecraftServer server){
        this.server = server;
        balanceStorageFile = server.method_27050(class_5218.field_24188).resolve("balances.dat").toFile();
        balanceStorageCSVFile = server.method_27050(class_5218.field_24188).resolve("balances.csv").toFile();
        loadBalances();
    }

    public double getBalance(UUID uuid){
        return balances.getOrDefault(uuid, 0.0);
    }
    public double getBalance(class_3222 player) {
        return getBalance(player.method_5667());
    }

    /**
     * No sign or bounds check is made here; removeBalance works the same way with the amount
     * subtracted, and it can leave a balance below zero.
     */
    public void addBalance(UUID uuid, double amount){
        balances.put(uuid, getBalance(uuid) + amount);
        saveBalances();
    }
    public void addBalance(class_3222 player, double amount){
        addBalance(player.method_5667(), amount);
        announceBalance(player, true);
    }

    public void removeBalance(UUID uuid, double amount){
        balances.put(uuid, getBalance(uuid) - amount);
        saveBalances();
    }
    public void setBalance(UUID uuid, double amount){
        balances.put(uuid, amount);
        saveBalances();
    }
    public void setBalance(class_3222 player, double amount){
        setBalance(player.method_5667(), amount);
        announceBalance(player, true);
    }
    public void removeBalance(class_3222 player, double amount){
        removeBalance(player.method_5667(), amount);
        announceBalance(player, true);
    }

    /**
     * Writes one compound with UUID and Balance keys per entry into a list under Balances. Because
     * the lock is taken inside the try, a failure to open the file still reaches the unlock in the
     * catch.
     */
    public boolean saveBalances(){
        if (unreadable) return false;
        try {
            lock.lock();
            var nbtList = new class_2499();
            for (var uuid : balances.keySet()) {
                var nbtCompound = new class_2487();
                Util.putUUID(nbtCompound, "UUID", uuid);
                nbtCompound.method_10549("Balance", balances.get(uuid));
                nbtList.add(nbtCompound);
            }
            var root = new class_2487();
            root.method_10566("Balances", nbtList);

            try (
                var fos = new FileOutputStream(balanceStorageFile);
                var dos = new DataOutputStream(fos)) {
                class_2507.method_55324(root, dos);
                dos.close();
                fos.close();
                lock.unlock();
                return true;
            }
        } catch (IOException ignored) {
            lock.unlock();
            return false;
        }
    }

    public boolean loadBalances(){
        // Reset at the start; only an IOException during this read sets it again.
        unreadable = false;
        if (balanceStorageFile.exists()) {
            lock.lock();
            try {
                // Entries are added without clearing the map first. A compound without a readable
                // UUID is skipped, and a missing Balance reads as 0.0.
                var root = class_2507.method_10633(balanceStorageFile.toPath());
                if (root != null) {
                    var nbtList = root.method_68569("Balances");
                    for (var element : nbtList) {
                        if (element instanceof class_2487 nbt) {
                            var uuid = Util.getUUID(nbt, "UUID");
                            if (uuid.isPresent()) {
                                var balance = nbt.method_68563("Balance", 0.0);
                                balances.put(uuid.get(), balance);
                            }
                        }
                    }
                    lock.unlock();
                    return true;
                }
                // A null root leaves the map unchanged and returns false.
                lock.unlock();
                return false;
            } catch (IOException ignored) {
                unreadable = true;
                lock.unlock();
                return false;
            }
        } else {
            // With no balances.dat, the CSV is imported, and its save creates balances.dat, so the
            // CSV is read only on that first start.
            return loadLegacy();
        }
    }

    // Reads the old "uuid,balance" CSV format and converts it to NBT
    public boolean loadLegacy(){
        if (!balances.isEmpty())
            balances.clear();
        try {
            lock.lock();
            var scanner = new Scanner(balanceStorageCSVFile);
            while (scanner.hasNextLine()) {
                var line = scanner.nextLine();
                var lineParts = line.split(",");
                // A line needs exactly one comma, as in "uuid,12.5"; lines with more or fewer
                // fields are skipped.
                if (lineParts.length == 2) {
                    // The catch also covers a bad number, since NumberFormatException is a
                    // subclass of IllegalArgumentException.
                    try {
                        UUID uuid = UUID.fromString(lineParts[0]);
                        double amount = Double.parseDouble(lineParts[1]);
                        balances.put(uuid, amount);
                    } catch (IllegalArgumentException ignored) {
                        // A line that is not a UUID and a number, such as a header, is skipped as well.
                    }
                }
            }
            scanner.close();
            lock.unlock();
            // The result is whether writing balances.dat succeeded.
            return saveBalances();
        } catch (FileNotFoundException ignored) {
            lock.unlock();
            // Even without a CSV, balances.dat is written from the current map, so later starts
            // take the NBT path.
            saveBalances();
            return false;
        }
    }

    /**
     * Reads the map directly, so a UUID with no entry is shown as 0.0.
     */
    public void announceBalance(class_3222 player, boolean overlay){
        var uuid = player.method_5667();
        var balance = balances.getOrDefault(uuid, 0.0);
        player.method_7353(class_2561.method_43469("message.servershop.balance.self", balance), overlay);
    }
}
