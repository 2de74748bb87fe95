/*
 * Transfers money between two balances in the shared balance storage: the sender's balance is
 * checked against the amount, then the sender is debited and the recipient credited.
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

/**
 * Moves money from the sender to the recipient. A recipient that can't be found is reported by the
 * dispatcher; any other exception returns 1, with no message.
 */
public class PayCommand {
    public static int run(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        try {
            class_2168 source = ctx.getSource();
            class_3222 sender = ctx.getSource().method_44023();
            class_3222 target = class_2186.method_9315(ctx, "recipient");
            double amount = DoubleArgumentType.getDouble(ctx, "amount");
            // A console sender has no balance, so the command does nothing and returns 0.
            if (sender != null) {
                double senderBalance = ServerShop.balanceStorage.getBalance(sender);
                // For example, with a balance of 10, paying 10 passes and leaves 0, while paying
                // 10.5 sends bad_amount with 10.5 and 10.0; an exactly equal amount is allowed.
                if (senderBalance >= amount && amount > 0) {
                    ServerShop.balanceStorage.removeBalance(sender, amount);
                    ServerShop.balanceStorage.addBalance(target, amount);
                    source.method_9226(
                            () -> class_2561.method_43469("message.servershop.pay.success", amount, target.method_5477(), ServerShop.balanceStorage.getBalance(sender)),
                            false
                    );
                } else {
                    source.method_9226(
                            () -> class_2561.method_43469("message.servershop.pay.bad_amount", amount, senderBalance),
                            false
                    );
                }
            }
        } catch (RuntimeException ignored) { return 1; }
        return 0;
    }
}
