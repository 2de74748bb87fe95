package systems.norvora.servershop.lib;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.storages.AuctionStorage;
import systems.norvora.servershop.lib.storages.BalanceStorage;
import systems.norvora.servershop.lib.storages.PriceStorage;

/**
 * The storages live from server start to server stop; each loads its files from the world folder
 * when it is made.
 */
public class EventHandler {
    public static void onServerStarted(MinecraftServer server) {
        ServerShop.priceStorage = new PriceStorage(server);
        ServerShop.balanceStorage = new BalanceStorage(server);
        ServerShop.auctionStorage = new AuctionStorage(server);
    }

    public static void onServerStopped(MinecraftServer server) {
        ServerShop.priceStorage.save();
        ServerShop.balanceStorage.saveBalances();
        ServerShop.auctionStorage.save();
    }

    /**
     * The joining player is told their balance in chat.
     */
    public static void onPlayerJoin(class_3244 handler, PacketSender sender, MinecraftServer server) {
        ServerShop.balanceStorage.announceBalance(handler.field_14140, false);
    }
}
