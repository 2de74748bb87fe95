/*
 * Builds the Brigadier trees for seven root commands, /shop, /auction, /pay, /balance, /buy, /sell
 * and /price, binding each literal or argument path to a static handler in the sibling command
 * classes. A root's own executes runs when no subcommand follows. So bare /shop, /auction,
 * /balance and /price open the shop, browse auctions, show the sender's balance and price the held
 * item. Admin branches are gated with requires(method_9259(2)), which also hides them from lower
 * senders' suggestions.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2287;
import net.minecraft.class_7157;

/**
 * Holds no state; commandRegister is passed as a method reference to CommandRegistrationCallback
 * and registers all seven roots each time that event fires. The argument bounds set here are the
 * numeric limits the handlers receive: shop buy and sell prices from -1, an auction price from 1,
 * a pay amount from 1.0, a set balance from 0.0 and a buy or sell count from 1. The dispatcher
 * rejects anything lower with a syntax error before a handler runs.
 */
public class CommandRegistry {
    /**
     * Optional trailing arguments pick the handler: /balance set <balance> runs selfSet, while
     * /balance set <balance> <recipient> runs othersSet. /buy and /sell without a count run the
     * One handlers and with a count the Count handlers. /auction create with a price lists the
     * held item, while without one it opens the create screen. Under /balance, the bare player
     * argument target needs level 2, but the root's default executes does not. /pay, /buy, /sell
     * and /price have no permission check.
     */
    public static void commandRegister(CommandDispatcher<class_2168> dispatcher, class_7157 commandRegistryAccess, class_2170.class_5364 registrationEnvironment) {
        // /shop ...
        dispatcher.register(
                class_2170.method_9247("shop")
                        .then(class_2170.method_9247("edit").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(ShopCommands::edit))
                        .then(class_2170.method_9247("load").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(ShopCommands::load))
                        .then(class_2170.method_9247("save").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(ShopCommands::save))
                        .then(class_2170.method_9247("set").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .then(class_2170.method_9244("item", class_2287.method_9776(commandRegistryAccess))
                                        .then(class_2170.method_9244("buyprice", DoubleArgumentType.doubleArg(-1))
                                                .then(class_2170.method_9244("sellprice", DoubleArgumentType.doubleArg(-1))
                                                        .executes(ShopCommands::set)))))
                        .then(class_2170.method_9247("setHand").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .then(class_2170.method_9244("buyprice", DoubleArgumentType.doubleArg(-1))
                                        .then(class_2170.method_9244("sellprice", DoubleArgumentType.doubleArg(-1))
                                                .executes(ShopCommands::setHand))))
                .executes(ShopCommands::shop));

        // /auction ...
        dispatcher.register(
                class_2170.method_9247("auction")
                        .then(class_2170.method_9247("load").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(AuctionCommands::load))
                        .then(class_2170.method_9247("save").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(AuctionCommands::save))
                        .then(
                                class_2170.method_9247("create")
                                        .then(class_2170.method_9244("sellprice", DoubleArgumentType.doubleArg(1))
                                                .executes(AuctionCommands::createHand))
                                        .executes(AuctionCommands::create)
                        )
                        .executes(AuctionCommands::browse)
        );

        // /pay ...
        dispatcher.register(
                class_2170.method_9247("pay")
                        .then(class_2170.method_9244("recipient", class_2186.method_9305())
                                .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg(1.0))
                                        .executes(PayCommand::run))));

        // /balance ...
        dispatcher.register(
                class_2170.method_9247("balance")
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(BalanceCommand::getOthers))
                        .then(class_2170.method_9247("load").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(BalanceCommand::load))
                        .then(class_2170.method_9247("save").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(BalanceCommand::save))
                        .then(class_2170.method_9247("list").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .executes(BalanceCommand::list))
                        .then(class_2170.method_9247("set").requires(serverCommandSource -> serverCommandSource.method_9259(2))
                                .then(class_2170.method_9244("balance", DoubleArgumentType.doubleArg(0.0))
                                        .executes(BalanceCommand::selfSet)
                                        .then(class_2170.method_9244("recipient", class_2186.method_9305())
                                                .executes(BalanceCommand::othersSet))))
                        .executes(BalanceCommand::self));

        // /buy ...
        dispatcher.register(
                class_2170.method_9247("buy")
                        .then(class_2170.method_9244("item", class_2287.method_9776(commandRegistryAccess))
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(StoreCommands::buyCount))
                                .executes(StoreCommands::buyOne)));

        // /sell ...
        dispatcher.register(
                class_2170.method_9247("sell")
                        .then(class_2170.method_9244("item", class_2287.method_9776(commandRegistryAccess))
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(StoreCommands::sellCount))
                                .executes(StoreCommands::sellOne)));

        // /price ...
        dispatcher.register(
                class_2170.method_9247("price")
                        .then(class_2170.method_9244("item", class_2287.method_9776(commandRegistryAccess))
                                .executes(PriceCommand::run))
                        .executes(PriceCommand::runHand));

    }
}
