/*
 * Answers /price by looking up an item's buy and sell prices in the shared price storage and
 * sending one of four messages, chosen by which prices are positive. The item comes from the
 * argument or from the sender's main hand.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.NotNull;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.records.ItemPriceRecord;

public class PriceCommand {
    public static int run(CommandContext<class_2168> ctx) {
        class_1792 item = class_2287.method_9777(ctx, "item").method_9785();
        // Only the item is kept: its default stack is priced, so any components written into the
        // argument are dropped.
        class_1799 stack = item.method_7854();
        return runStack(ctx, stack);
    }

    private static int runStack(CommandContext<class_2168> ctx, class_1799 stack) {
        ItemPriceRecord itemPriceRecord = ServerShop.priceStorage.getPrices(stack);
        class_2168 src = ctx.getSource();
        double buyPrice = itemPriceRecord.buyPrice();
        double sellPrice = itemPriceRecord.sellPrice();
        String itemName = stack.method_7909().toString();
        class_2561 text = getText(buyPrice, sellPrice, itemName);
        src.method_9226(() -> text, false);
        return 0;
    }

    public static int runHand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            // The held stack itself is passed, not a copy, and an empty hand is looked up too.
            class_1799 stack = player.method_6047();
            return runStack(ctx, stack);
        }
        return 1;
    }

    /**
     * A price of zero or less counts as not offered. With buy 5 and sell -1, the price.buy message
     * shows 5.0; with both at 0, price.neither is sent.
     */
    private static @NotNull class_2561 getText(double buyPrice, double sellPrice, String itemName) {
        class_2561 text;
        if (buyPrice > 0 && sellPrice > 0) {
            text = class_2561.method_43469("message.servershop.price.both", itemName, buyPrice, sellPrice);
        } else if (buyPrice > 0) {
            text = class_2561.method_43469("message.servershop.price.buy", itemName, buyPrice);
        } else if (sellPrice > 0) {
            text = class_2561.method_43469("message.servershop.price.sell", itemName, sellPrice);
        } else {
            text = class_2561.method_43469("message.servershop.price.neither", itemName);
        }
        return text;
    }
}
