/*
 * Registers the mod's server hooks once at load: server start and stop, player join and command
 * registration are routed to EventHandler and CommandRegistry. It also adds a balance placeholder
 * and puts the mod's assets into the Polymer resource pack. The three static storages are the
 * shared state that every command handler reads.
 */
package systems.norvora.servershop;

import eu.pb4.placeholders.api.Placeholders;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;

import systems.norvora.servershop.commands.CommandRegistry;
import systems.norvora.servershop.lib.BalancePlaceholder;
import systems.norvora.servershop.lib.EventHandler;
import systems.norvora.servershop.lib.storages.AuctionStorage;
import systems.norvora.servershop.lib.storages.BalanceStorage;
import systems.norvora.servershop.lib.storages.PriceStorage;

public class ServerShop implements ModInitializer {
    /**
     * Nothing in this class assigns the storages, and handlers dereference them without null
     * checks, so they must be set before any command runs.
     */
    public static PriceStorage priceStorage = null;
    public static BalanceStorage balanceStorage = null;
    public static AuctionStorage auctionStorage = null;
    public static final String MOD_ID = "servershop";

    @Override
    public void onInitialize() {
        // configs
        ServerLifecycleEvents.SERVER_STARTED.register(EventHandler::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPED.register(EventHandler::onServerStopped);

        // other event handlers
        ServerPlayConnectionEvents.JOIN.register(EventHandler::onPlayerJoin);
        // command registry
        CommandRegistrationCallback.EVENT.register(CommandRegistry::commandRegister);

        // Placeholder API
        BalancePlaceholder balancePlaceholder = new BalancePlaceholder();
        // Exposes the balance placeholder under the id servershop:balance.
        Placeholders.register(class_2960.method_60655("servershop", "balance"), balancePlaceholder);

        // resourcepack stuff
        PolymerResourcePackUtils.addModAssets("servershop");
        // Clients must accept the pack, since the mod's assets are marked required.
        PolymerResourcePackUtils.markAsRequired();
    }

}
