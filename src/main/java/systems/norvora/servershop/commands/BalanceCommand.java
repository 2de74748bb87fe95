/*
 * Reads, overwrites, saves and reloads balances in the shared balance storage for /balance,
 * reporting to the sender through translatable messages; list opens a screen instead. Each balance
 * read or write also needs the sender to be a player, so from the console the try-wrapped handlers
 * do nothing and still return 0.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.screens.BalanceScreen;

/**
 * Handlers for /balance. The try-wrapped handlers return 0 when they finish and 1 when any other
 * exception is thrown, with no message to the sender; a player that can't be found is reported by
 * the dispatcher. load and save always return 1.
 */
public class BalanceCommand {
    public static int getOthers(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        try {
            class_2168 source = ctx.getSource();
            class_3222 player = ctx.getSource().method_44023();
            // method_9315 throws CommandSyntaxException when no player matches. That is a checked
            // exception, not a RuntimeException, so it passes the catch and leaves through the
            // throws clause.
            class_3222 target = class_2186.method_9315(ctx, "target");
            if (player != null && target != null) {
                // The balance is read before the message lambda is built, so the value shown is
                // the one at the time of the command.
                double targetBalance = ServerShop.balanceStorage.getBalance(target);
                source.method_9226(
                        () -> class_2561.method_43469("message.servershop.balance.other",
                                target.method_5477(),
                                targetBalance),
                        false
                );
            }
        } catch (RuntimeException ignored) { return 1; }
        return 0;
    }

    /**
     * Opens the balance screen and returns 0; a non-player sender gets nothing and 1.
     */
    public static int list(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player != null) {
            BalanceScreen balanceScreen = new BalanceScreen(player);
            balanceScreen.open();
            return 0;
        }
        return 1;
    }

    /**
     * Shows the sender's own balance; a console sender is sent nothing.
     */
    public static int self(CommandContext<class_2168> ctx) {
        try {
            class_2168 source = ctx.getSource();
            class_3222 player = ctx.getSource().method_44023();
            if (player != null) {
                double senderBalance = ServerShop.balanceStorage.getBalance(player);
                source.method_9226(
                        () -> class_2561.method_43469("message.servershop.balance.self",
                                senderBalance),
                        false
                );
            }
        } catch (Exception ignored) { return 1; }
        return 0;
    }

    /**
     * Sets the sender's own balance without any feedback message; the dispatcher keeps the value
     * at 0 or above.
     */
    public static int selfSet(CommandContext<class_2168> ctx) {
        try {
            class_3222 player = ctx.getSource().method_44023();
            double balance = DoubleArgumentType.getDouble(ctx, "balance");
            if (player != null) {
                ServerShop.balanceStorage.setBalance(player, balance);
            }
        } catch (Exception ignored) { return 1; }
        return 0;
    }

    /**
     * Runs for /balance set <balance> <recipient>, with the amount before the player. So /balance
     * set 50 <player> sets that player to 50 and tells the sender the name and 50.0. The sender
     * must also be a player.
     */
    public static int othersSet(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        try {
            class_2168 source = ctx.getSource();
            class_3222 player = ctx.getSource().method_44023();
            double balance = DoubleArgumentType.getDouble(ctx, "balance");
            class_3222 target = class_2186.method_9315(ctx, "recipient");
            if (player != null && target != null) {
                ServerShop.balanceStorage.setBalance(target, balance);
                source.method_9226(
                        () -> class_2561.method_43469("message.servershop.balance.set_other",
                                target.method_5477(),
                                balance),
                        false
                );
            }
        } catch (RuntimeException ignored) { return 1; }
        return 0;
    }

    /**
     * The storage's boolean picks the load or load_fail message; save below does the same with its
     * own keys.
     */
    public static int load(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.balanceStorage.loadBalances();
        ctx.getSource().method_9226(() -> class_2561.method_43471(
                success ? "message.servershop.balance.load" : "message.servershop.balance.load_fail"), false);
        return 1;
    }

    public static int save(CommandContext<class_2168> ctx) {
        boolean success = ServerShop.balanceStorage.saveBalances();
        ctx.getSource().method_9226(() -> class_2561.method_43471(
                success ? "message.servershop.balance.save" : "message.servershop.balance.save_fail"), false);
        return 1;
    }
}
