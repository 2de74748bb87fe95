/*
 * Holds the buy and sell price for one kind of item stack, which PriceStorage saves as an NBT
 * compound with the keys BuyPrice, SellPrice and ItemStack.
 */
package systems.norvora.servershop.lib.records;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

public record ItemPriceRecord(double buyPrice, double sellPrice, class_1799 stack) {
    // Returns null for a missing or empty stack
    public class_2487 toNbt(class_7225.class_7874 wrapperLookup){
        var nbtCompound = new class_2487();
        nbtCompound.method_10549("BuyPrice", buyPrice);
        nbtCompound.method_10549("SellPrice", sellPrice);
        // The prices are written before this check, yet the whole compound is dropped;
        // PriceStorage.save leaves entries with a null result out of prices.dat.
        if (stack == null || stack.method_7960()) return null;
        var stackElement = stack.method_57358(wrapperLookup);
        nbtCompound.method_10566("ItemStack", stackElement);
        return nbtCompound;
    }

    public static ItemPriceRecord fromNbt(class_2487 nbtCompound, class_7225.class_7874 wrapperLookup){
        var buyPrice = nbtCompound.method_68563("BuyPrice", 0.0);
        var sellPrice = nbtCompound.method_68563("SellPrice", 0.0);
        // Buying must never be cheaper than selling
        if (sellPrice > buyPrice && buyPrice != 0) buyPrice = sellPrice;

        var stackElement = nbtCompound.method_10580("ItemStack");
        var stack = class_1799.method_57360(wrapperLookup, stackElement);
        // The lambda below needs an effectively final copy, since buyPrice may be reassigned
        // above.
        double finalBuyPrice = buyPrice;
        return stack.map(itemStack -> new ItemPriceRecord(finalBuyPrice, sellPrice, itemStack)).orElse(null);
    }
}
