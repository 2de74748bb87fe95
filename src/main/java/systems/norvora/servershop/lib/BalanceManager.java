package systems.norvora.servershop.lib;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps one balance per UUID in memory and rewrites balances.dat after every change. A UUID with
 * no entry reads as 0.
 */
public class BalanceManager {
    private final HashMap<UUID, Long> balances;
    public final MinecraftServer server;

    private final File balanceStorageFile;
    private final File balanceStorageCSVFile;

    /**
     * The lock is static, so all instances share it. It has to be reentrant because loadBalances
     * calls loadLegacy, which calls saveBalances, all while the lock is held.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Set while balances.dat exists but could not be read, so that no save writes over it.
     */
    private boolean unreadable = false;


    public BalanceManager(MinecraftServer server) {
        this.balances = new HashMap<>();
        this.server = server;

        balanceStorageFile = server.method_27050(class_5218.field_24188).resolve("balances.dat").toFile();
        balanceStorageCSVFile = server.method_27050(class_5218.field_24188).resolve("balances.csv").toFile();

        loadBalances();
    }

    public long getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 0L);
    }

    public long getBalance(class_3222 player) {
        return getBalance(player.method_5667());
    }

    public void addBalance(UUID uuid, long amount) {
        balances.put(uuid, getBalance(uuid) + amount);
        saveBalances();
    }

    public void addBalance(class_3222 player, long amount) {
        addBalance(player.method_5667(), amount);
        // The player overloads also show the new balance to that player. The UUID overloads stay
        // silent.
        announceBalance(player, true);
    }

    public void removeBalance(UUID uuid, long amount) {
        // No lower bound is applied here, so removing more than the balance leaves it negative.
        balances.put(uuid, getBalance(uuid) - amount);
        saveBalances();
    }

    public void setBalance(UUID uuid, long amount) {
        balances.put(uuid, amount);
        saveBalances();
    }

    public void setBalance(class_3222 player, long amount) {
        setBalance(player.method_5667(), amount);
        announceBalance(player, true);
    }

    public void removeBalance(class_3222 player, long amount) {
        removeBalance(player.method_5667(), amount);
        announceBalance(player, true);
    }

    /**
     * Writes the whole map on every call. Returns false when the write fails or balances.dat could
     * not be read, as BalanceStorage.saveBalances does.
     */
    public boolean saveBalances() {
        if (unreadable) return false;
        lock.lock();
        try {
            // Create an NBT list for the balances
            class_2499 nbtList = new class_2499();
            for (UUID uuid : balances.keySet()) {
                // Create an NBT compound for each balance entry
                class_2487 nbtCompound = new class_2487();
                nbtCompound.method_25927("UUID", uuid);
                nbtCompound.method_10544("Balance", balances.get(uuid));
                nbtList.add(nbtCompound);
            }
            // Write the NBT list to the file
            class_2487 root = new class_2487();
            root.method_10566("Balances", nbtList);
            try (FileOutputStream fos = new FileOutputStream(balanceStorageFile);
                 DataOutputStream dos = new DataOutputStream(fos)) {
                class_2507.method_55324(root, dos);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    public void loadBalances() {
        lock.lock();
        unreadable = false;
        // If balances.dat is missing, the CSV import runs and writes balances.dat. Later loads
        // therefore take this branch.
        if (balanceStorageFile.exists()) {
            try {
                // Read the NBT list from the file
                class_2487 root = class_2507.method_10633(balanceStorageFile.toPath());
                if (root != null) {
                    // 10 is the compound tag type
                    class_2499 nbtList = root.method_10554("Balances", 10);
                    for (class_2520 element : nbtList) {
                        if (element instanceof class_2487 nbt) {
                            UUID uuid = nbt.method_25926("UUID");
                            long balance = nbt.method_10537("Balance");
                            // Entries are merged into the current map. A UUID that is absent from
                            // the file keeps its in-memory value.
                            balances.put(uuid, balance);
                        }
                    }
                }
            } catch (IOException e) {
                unreadable = true;
            } finally {
                lock.unlock();
            }
        } else {
            loadLegacy();
            lock.unlock();
        }
    }

    public void loadLegacy() {
        lock.lock();
        // Clearing first means the CSV contents replace every balance held in memory.
        if (!balances.isEmpty()) {
            balances.clear();
        }

        try {
            Scanner scanner = new Scanner(balanceStorageCSVFile);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                String[] lineParts = line.split(",");
                // Lines without exactly two comma-separated fields are skipped. For example,
                // "<uuid>,150" sets that UUID to 150.
                if (lineParts.length == 2) {
                    try {
                        UUID uuid = UUID.fromString(lineParts[0]);
                        Long amount = Long.parseLong(lineParts[1]);
                        balances.put(uuid, amount);
                    } catch (IllegalArgumentException ignored) {
                        // A line that is not a UUID and a number, such as a header, is skipped as well.
                    }
                }
            }
            scanner.close();

            // Save the balances in the new format
            saveBalances();
        } catch (FileNotFoundException ignored) {
            // If the file does not exist, set all balances to zero
            // This is done by simply saving the current balances, which are all zero by default
            saveBalances();
        }

        lock.unlock();
    }

    public void announceBalance(class_3222 player, boolean overlay) {
        UUID uuid = player.method_5667();
        long balance = balances.getOrDefault(uuid, 0L);

        player.method_7353(class_2561.method_43469("message.servershop.balance.self", balance), overlay);
    }
}
