/*
 * Command handlers that drive the shared price storage: loading from the binary or CSV file,
 * saving, resetting to zero prices and setting one item's prices. Each handler reports back to the
 * command source through a translation key; the storage handlers return 1 and a successful price
 * set returns 0.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;

public class ShopPricesCommand {
    public static int load(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.priceStorage.load();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.storage.load" : "message.servershop.storage.load_fail"), false);
        return 1;
    }

    public static int loadLegacy(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.priceStorage.loadLegacy();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.storage.load" : "message.servershop.storage.load_fail"), false);
        return 1;
    }

    public static int save(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.priceStorage.save();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.storage.save" : "message.servershop.storage.save_fail"), false);
        return 1;
    }

    /**
     * Resets only the in-memory prices; nothing is written to disk until a save runs.
     */
    public static int reset(CommandContext<class_2168> ctx) {
        ServerShop.priceStorage.generateEmpty();
        ctx.getSource().method_9226(() -> class_2561.method_43471("message.servershop.storage.reset"), false);
        return 1;
    }

    public static int set(CommandContext<class_2168> ctx) {
        class_1799 stack = class_2287.method_9777(ctx, "item").method_9785().method_7854();
        return setStack(ctx, stack);
    }

    /**
     * Takes the stack from the issuing player's hand; with no player or an empty hand it sends no
     * message and returns 1.
     */
    public static int setHand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();

        if (player != null) {
            class_1799 stack = player.method_6047().method_7972();
            if (!stack.method_7960()) {
                return setStack(ctx, stack);
            }
        }

        return 1;
    }

    /**
     * Reads the buyprice and sellprice integer arguments, stores them against the stack and echoes
     * the item, buy price and sell price; the prices are stored exactly as given.
     */
    private static int setStack(CommandContext<class_2168> ctx, class_1799 stack) {
        String itemName = stack.method_7909().toString();
        int buyPrice = IntegerArgumentType.getInteger(ctx, "buyprice");
        int sellPrice = IntegerArgumentType.getInteger(ctx, "sellprice");
        ServerShop.priceStorage.setPrices(stack, buyPrice, sellPrice);
        ctx.getSource().method_9226(() -> class_2561.method_43469("message.servershop.storage.set", itemName, buyPrice, sellPrice), false);
        return 0;
    }
}
