/*
 * Handlers for /buy and /sell. Each builds a stack of the named item, with the given count or a
 * count of 1, and passes it to ShopFunctions for the sending player, which does the trade. They
 * return 0 once the stack is passed and 1 when the sender isn't a player.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2287;
import net.minecraft.class_3222;

import systems.norvora.servershop.lib.ShopFunctions;

public class StoreCommands {
    public static int buyCount(CommandContext<class_2168> ctx) {
        class_1792 item = class_2287.method_9777(ctx, "item").method_9785();
        int count = IntegerArgumentType.getInteger(ctx, "count");
        // The dispatcher holds the count at 1 or more but not at the item's maximum stack size, so
        // a count of 100 gives one stack of 100.
        class_1799 itemStack = new class_1799(item, count);
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            ShopFunctions.buy(itemStack, player, false);
            return 0;
        }
        return 1;
    }

    public static int buyOne(CommandContext<class_2168> ctx) {
        class_1792 item = class_2287.method_9777(ctx, "item").method_9785();
        // With no count, the stack holds one item.
        class_1799 itemStack = new class_1799(item);
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            ShopFunctions.buy(itemStack, player, false);
            return 0;
        }
        return 1;
    }

    public static int sellCount(CommandContext<class_2168> ctx) {
        class_1792 item = class_2287.method_9777(ctx, "item").method_9785();
        int count = IntegerArgumentType.getInteger(ctx, "count");
        class_1799 itemStack = new class_1799(item, count);
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            // sell gets a copy of the new stack, while buy gets the stack itself.
            ShopFunctions.sell(itemStack.method_7972(), player, false, false);
            return 0;
        }
        return 1;
    }

    public static int sellOne(CommandContext<class_2168> ctx) {
        class_1792 item = class_2287.method_9777(ctx, "item").method_9785();
        class_1799 itemStack = new class_1799(item);
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            ShopFunctions.sell(itemStack.method_7972(), player, false, false);
            return 0;
        }
        return 1;
    }
}
