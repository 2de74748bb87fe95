/*
 * Pairs buy and sell prices with a stack and converts them to and from a compound keyed BuyPrice,
 * SellPrice and ItemStack, encoding the stack through the given registry lookup.
 */
package systems.norvora.servershop;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_7225;

public record ItemPrice(int buyPrice, int sellPrice, class_1799 stack) {
    public class_2487 toNbt(class_7225.class_7874 wrapperLookup) {
        class_2487 nbt = new class_2487();

        nbt.method_10569("BuyPrice", buyPrice);
        nbt.method_10569("SellPrice", sellPrice);
        class_2520 stackNbt = stack.method_57358(wrapperLookup);
        nbt.method_10566("ItemStack", stackNbt);
        return nbt;
    }

    public static ItemPrice fromNbt(class_2487 nbt, class_7225.class_7874 wrapperLookup) {
        int buyPrice = nbt.method_10550("BuyPrice");
        int sellPrice = nbt.method_10550("SellPrice");
        class_2520 stackElement = nbt.method_10580("ItemStack");
        Optional<class_1799> stack = class_1799.method_57360(wrapperLookup, stackElement);

        // Yields null rather than a record when the stored stack element cannot be decoded, so
        // callers must check the result.
        return stack.map(itemStack -> new ItemPrice(buyPrice, sellPrice, itemStack)).orElse(null);
    }
}
