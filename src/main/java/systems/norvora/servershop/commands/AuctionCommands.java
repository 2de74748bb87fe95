/*
 * Handlers for /auction. load and save hand off to the shared auction storage and tell the sender
 * whether it succeeded. browse and create open screens for the sending player, and createHand
 * lists the held stack at the given price. Every handler returns 1, whatever happened.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.screens.AuctionBrowserScreen;
import systems.norvora.servershop.screens.AuctionCreateScreen;

public class AuctionCommands {
    public static int load(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.auctionStorage.load();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.auction.load" : "message.servershop.auction.load_fail"), false);
        return 1;
    }

    public static int save(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.auctionStorage.save();
        ctx.getSource().method_9226(() -> class_2561.method_43471(success ? "message.servershop.auction.save" : "message.servershop.auction.save_fail"), false);
        return 1;
    }

    public static int browse(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        AuctionBrowserScreen auctionBrowserScreen = new AuctionBrowserScreen(player);
        auctionBrowserScreen.open();
        return 1;
    }

    /**
     * Without a price, the sender gets a screen to build the auction; a non-player sender gets
     * nothing and the command still returns 1.
     */
    public static int create(CommandContext<class_2168> ctx) {
        class_3222 player= ctx.getSource().method_44023();
        if (player != null) {
            AuctionCreateScreen auctionCreateScreen = new AuctionCreateScreen(null, player);
            auctionCreateScreen.open();
        }
        return 1;
    }

    public static int createHand(CommandContext<class_2168> ctx) {
        // The dispatcher already rejects prices below 1.
        double sellPrice = DoubleArgumentType.getDouble(ctx, "sellprice");
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            class_1799 itemStack = player.method_6047();
            if (!itemStack.method_7960()) {
                // A copy of the held stack is listed, so this line doesn't alter the stack in
                // hand; an empty hand is reported instead of listed.
                ServerShop.auctionStorage.addAuction(player, sellPrice, itemStack.method_7972(), false);
            } else {
                ctx.getSource().method_9226(() -> class_2561.method_43471("message.servershop.auction.empty"), false);
            }
        }
        return 1;
    }
}
