/*
 * Answers %servershop:balance% with the number ServerShop.balanceStorage holds for the player the
 * text is parsed for, or with an invalid result when the context has no player.
 */
package systems.norvora.servershop.lib;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.PlaceholderHandler;
import eu.pb4.placeholders.api.PlaceholderResult;

import org.jetbrains.annotations.Nullable;

import systems.norvora.servershop.ServerShop;

/**
 * %servershop:balance%: the balance of the player the text is parsed for.
 */
public class BalancePlaceholder implements PlaceholderHandler {
    @Override
    public PlaceholderResult onPlaceholderRequest(PlaceholderContext context, @Nullable String argument) {
        // Without a player there is no balance to read, so the result is invalid and the
        // placeholder text stays as written.
        if (!context.hasPlayer()) {
            return PlaceholderResult.invalid("No player!");
        }
        return PlaceholderResult.value(String.valueOf(ServerShop.balanceStorage.getBalance(context.player())));
    }
}
