/*
 * Anvil text prompt that replaces its parent while open. The constructor closes the parent, and
 * closing this screen reopens it and passes the typed text to the parent's doSearch when the
 * parent implements SearchableInterface.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;

import net.minecraft.class_2561;

import systems.norvora.servershop.lib.SearchableInterface;

public class SearchScreen extends AnvilInputGui {
    private final SimpleGui parentScreen;

    public SearchScreen(SimpleGui parentScreen, String defaultText) {
        super(parentScreen.getPlayer(), parentScreen.getLockPlayerInventory());
        this.parentScreen = parentScreen;

        this.setTitle(class_2561.method_43471("gui.servershop.search.title"));

        parentScreen.close();

        this.setDefaultInputValue(defaultText);
    }

    @Override
    public void onClose() {
        super.onClose();
        this.parentScreen.open();
        String query = this.getInput();

        if (this.parentScreen instanceof SearchableInterface searchableInterface) {
            searchableInterface.doSearch(query);
        }
    }
}
