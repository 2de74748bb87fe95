/*
 * Command handler that builds a shop screen for the player issuing the command, opens it and
 * returns 0.
 */
package systems.norvora.servershop.commands;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

import systems.norvora.servershop.screens.ShopScreen;

public class ShopCommand {
    public static int run(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        ShopScreen shopScreen = new ShopScreen(player);
        shopScreen.open();
        return 0;
    }
}
