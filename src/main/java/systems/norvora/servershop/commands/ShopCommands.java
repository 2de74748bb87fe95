/*
 * Handlers for /shop. The bare command and edit open screens for the sender, while load and save
 * reload or write the shared price storage and report success. set and setHand store buy and sell
 * prices for a named or held item through setStack.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.screens.ShopEditorScreen;
import systems.norvora.servershop.screens.ShopScreen;

public class ShopCommands {
    public static int shop(CommandContext<class_2168> ctx) {
        class_3222 player= ctx.getSource().method_44023();
        ShopScreen shopScreen = new ShopScreen(player);
        shopScreen.open();
        return 0;
    }

    public static int edit(CommandContext<class_2168> ctx) {
        class_3222 player= ctx.getSource().method_44023();
        ShopEditorScreen shopEditorScreen = new ShopEditorScreen(player);
        shopEditorScreen.open();
        return 0;
    }

    /**
     * Returns 1 whatever the storage reports, unlike the screen and set handlers, which return 0
     * on success.
     */
    public static int load(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.priceStorage.load();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.prices.load" : "message.servershop.prices.load_fail"), false);
        return 1;
    }

    public static int save(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.priceStorage.save();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.prices.save" : "message.servershop.prices.save_fail"), false);
        return 1;
    }

    public static int set(CommandContext<class_2168> ctx) {
        // As in PriceCommand, only the item is kept and its default stack is priced.
        class_1799 stack = class_2287.method_9777(ctx, "item").method_9785().method_7854();
        return setStack(ctx, stack);
    }

    public static int setHand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            // A copy is stored, so later changes to the stack in hand don't reach what setPrices
            // received; an empty hand returns 1 with no message.
            class_1799 stack = player.method_6047().method_7972();
            if (!stack.method_7960()) {
                return setStack(ctx, stack);
            }
        }
        return 1;
    }

    /**
     * The dispatcher allows prices down to -1, and /price shows those as not offered, so /shop set
     * <item> 100 -1 makes /price report only the buy price of 100.0.
     */
    private static int setStack(CommandContext<class_2168> ctx, class_1799 stack) {
        String itemName = stack.method_7909().toString();
        double buyPrice = DoubleArgumentType.getDouble(ctx, "buyprice");
        double sellPrice = DoubleArgumentType.getDouble(ctx, "sellprice");
        ServerShop.priceStorage.setPrices(stack, buyPrice, sellPrice);
        ctx.getSource().method_9226(
                () -> class_2561.method_43469("message.servershop.prices.set", itemName, buyPrice, sellPrice),
                false
        );
        return 0;
    }
}
