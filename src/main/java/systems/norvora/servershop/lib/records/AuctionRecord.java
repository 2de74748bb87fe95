/*
 * An auction listing made of a per-unit price, the offered stack and the seller's UUID, turned to
 * and from an NBT compound under the keys BuyPrice, SellerUUID and ItemStack. AuctionStorage
 * writes each listing with toNbt and reads it back with fromNbt, passing the same registry lookup
 * both ways.
 */
package systems.norvora.servershop.lib.records;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.lib.Util;

public record AuctionRecord(double buyPrice, class_1799 stack, UUID sellerUUID) {
    public class_2487 toNbt(class_7225.class_7874 wrapperLookup){
        var nbtCompound = new class_2487();
        nbtCompound.method_10549("BuyPrice", buyPrice);
        Util.putUUID(nbtCompound, "SellerUUID", sellerUUID);
        var stackElement = stack.method_57358(wrapperLookup);
        nbtCompound.method_10566("ItemStack", stackElement);
        return nbtCompound;
    }

    public GameProfile getProfile(MinecraftServer server){
        return Util.getGameProfile(sellerUUID, server);
    }

    // Returns null when the seller or the item stack can't be read
    public static AuctionRecord fromNbt(class_2487 nbtCompound, class_7225.class_7874 wrapperLookup){
        // A missing BuyPrice falls back to 0.0, and AuctionStorage.buyAuction then reports such a
        // listing as not available because its total is not above zero.
        var buyPrice = nbtCompound.method_68563("BuyPrice", 0.0);
        var sellerUUID = Util.getUUID(nbtCompound, "SellerUUID");
        var stackElement = nbtCompound.method_10580("ItemStack");
        var stack = class_1799.method_57360(wrapperLookup, stackElement);
        return sellerUUID.flatMap(uuid -> stack.map(
            itemStack -> new AuctionRecord(buyPrice, itemStack, uuid))).orElse(null);
    }
}
