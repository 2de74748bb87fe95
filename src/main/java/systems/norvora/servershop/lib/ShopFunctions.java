package systems.norvora.servershop.lib;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import systems.norvora.servershop.ServerShop;

/**
 * Trades with the shop at the prices of ServerShop.priceStorage, which are per item; a price of 0 or
 * below means that side is not offered. With overlay the messages go to the action bar (screens),
 * otherwise to chat (commands).
 */
public class ShopFunctions {
    /**
     * Buys as many of the stack's count as fit into the inventory, for the buy price times that count.
     */
    public static void buy(class_1799 stack, class_3222 player, boolean overlay) {
        double price = ServerShop.priceStorage.getPrices(stack).buyPrice();
        if (price <= 0) {
            player.method_7353(class_2561.method_43469("message.servershop.buy.not_available", stack.method_7964()), overlay);
            return;
        }
        int count = Util.maxInsertionAmount(player.method_31548(), stack);
        if (count <= 0) {
            player.method_7353(class_2561.method_43471("message.servershop.buy.inventory"), overlay);
            return;
        }
        double cost = price * count;
        double balance = ServerShop.balanceStorage.getBalance(player);
        if (balance < cost) {
            player.method_7353(class_2561.method_43469("message.servershop.buy.not_enough", cost, balance, cost - balance), overlay);
            return;
        }
        class_1799 boughtStack = stack.method_7972();
        boughtStack.method_7939(count);
        Util.insertStackIntoInventory(player.method_31548(), boughtStack);
        ServerShop.balanceStorage.removeBalance(player.method_5667(), cost);
        player.method_7353(class_2561.method_43469("message.servershop.buy.success",
                count, stack.method_7964(), cost, ServerShop.balanceStorage.getBalance(player)), overlay);
    }

    /**
     * Sells the stack's count for the sell price times the count sold. With fromCursorStack the given
     * stack itself is sold and emptied; otherwise the count is taken from the inventory and only what
     * was there is paid.
     */
    public static void sell(class_1799 stack, class_3222 player, boolean fromCursorStack, boolean overlay) {
        class_2561 name = stack.method_7964();
        double price = ServerShop.priceStorage.getPrices(stack).sellPrice();
        if (price <= 0) {
            player.method_7353(class_2561.method_43469("message.servershop.sell.not_available", name), overlay);
            return;
        }
        int count = stack.method_7947();
        if (fromCursorStack) {
            stack.method_7939(0);
        } else {
            count -= Util.removeFromInventory(player.method_31548(), stack, count);
        }
        if (count <= 0) {
            player.method_7353(class_2561.method_43471("message.servershop.sell.not_enough"), overlay);
            return;
        }
        double money = price * count;
        ServerShop.balanceStorage.addBalance(player.method_5667(), money);
        player.method_7353(class_2561.method_43469("message.servershop.sell.success",
                count, name, money, ServerShop.balanceStorage.getBalance(player)), overlay);
    }
}
