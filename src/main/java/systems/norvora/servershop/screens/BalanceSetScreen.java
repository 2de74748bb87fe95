/*
 * Anvil editor for one player's balance. It opens pre-filled with the stored value. On close it
 * writes the parsed input back through ServerShop.balanceStorage.setBalance, then reopens and
 * refreshes the parent.
 */
package systems.norvora.servershop.screens;

import com.mojang.authlib.GameProfile;

import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import systems.norvora.servershop.ServerShop;
import systems.norvora.servershop.lib.PagedGui;
import systems.norvora.servershop.lib.Util;

public class BalanceSetScreen extends AnvilInputGui {
    private final SimpleGui parentScreen;
    private final UUID targetUUID;
    private double balance;

    public BalanceSetScreen(SimpleGui parentScreen, UUID targetUUID) {
        // parentScreen is dereferenced here, so callers must pass a non-null parent.
        super(parentScreen.getPlayer(), false);
        this.parentScreen = parentScreen;
        this.targetUUID = targetUUID;
        this.balance = ServerShop.balanceStorage.getBalance(targetUUID);

        MinecraftServer server = this.getPlayer().method_5682();
        GameProfile targetProfile = server == null ? null : Util.getGameProfile(targetUUID, server);
        // The title shows the profile name, or the raw UUID when no server or profile is
        // available.
        this.setTitle(class_2561.method_43469("gui.servershop.balance.editor.title", targetProfile == null ? targetUUID : targetProfile.getName()));
        this.setDefaultInputValue(String.valueOf(balance));
        parentScreen.close();
    }

    @Override
    public void onClose() {
        super.onClose();

        if (this.parentScreen != null) {
            this.parentScreen.open();

            try {
                // Every close parses the text, so closing without editing writes the unchanged
                // value back. Text such as "abc" throws and leaves the stored balance as it was.
                this.balance = Double.parseDouble(this.getInput());
                ServerShop.balanceStorage.setBalance(this.targetUUID, this.balance);
            } catch (NumberFormatException ignored) {

            }

            if (this.parentScreen instanceof PagedGui pagedGui) {
                pagedGui.updateDisplay();
            }
        }
    }
}
