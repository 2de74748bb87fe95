/*
 * Shows a paged list of setting items that another screen supplies through addSetting and
 * clearSettings, and returns to that screen when closed. getItem gives the parent a button that
 * opens this screen. Before each redraw it asks a ShopEditorScreen parent to rebuild its settings,
 * so the toggle labels match the current state. On close it redraws a PagedGui parent and reopens
 * the parent.
 */
package systems.norvora.servershop.screens;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.elements.GuiElementInterface;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.util.ArrayList;

import net.minecraft.class_124;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

import systems.norvora.servershop.lib.PagedGui;

public class SettingsScreen extends PagedGui {
    /**
     * May be null; then closing neither refreshes nor reopens any other screen.
     */
    private final SimpleGui parentScreen;
    private final ArrayList<DisplayElement> settingsList;

    public SettingsScreen(@Nullable SimpleGui parentScreen, class_3222 player) {
        super(player, null);
        this.parentScreen = parentScreen;
        this.settingsList = new ArrayList<>();
        setTitle(class_2561.method_43471("mco.configure.world.buttons.settings"));
    }

    @Override
    public void onOpen() {
        updateDisplay();
        super.onOpen();
    }

    @Override
    public void updateDisplay() {
        // Lets the editor refill settingsList before the base redraw reads it through getElement
        // and getPageAmount.
        if(parentScreen != null && (parentScreen instanceof ShopEditorScreen shopEditorScreen)){
            shopEditorScreen.updateSettings();
        }
        super.updateDisplay();
    }

    @Override
    public boolean onClick(int index, ClickType type, class_1713 action, GuiElementInterface element) {
        // Only clicks on slots below the settings count refresh first; the element's handling
        // still goes through super.onClick.
        if(index < settingsList.size()){
            updateDisplay();
        }
        return super.onClick(index, type, action, element);
    }

    /**
     * Reads the player from the parent, so parentScreen must not be null here, unlike the other
     * constructor.
     */
    public SettingsScreen(SimpleGui parentScreen){
        this(parentScreen, parentScreen.getPlayer());
    }

    public void addSetting(DisplayElement setting){
        settingsList.add(setting);
    }

    @Override
    public void onClose() {
        super.onClose();
        if (parentScreen != null){
            if(parentScreen instanceof PagedGui pagedGui){
                pagedGui.updateDisplay();
            }
            parentScreen.open();
        }
    }

    @Override
    protected int getPageAmount() {
        // Rounds up: 6 settings with a page size of 5 give 2 pages, and an empty list gives 0.
        return Math.ceilDivExact(settingsList.size(), PAGE_SIZE);
    }

    @Override
    protected DisplayElement getElement(int id) {
        if(id >= 0 && id < settingsList.size()) {
            return settingsList.get(id);
        }
        return DisplayElement.empty();
    }

    public DisplayElement getItem(){
        // With no settings, a filler takes the button's place, so the parent shows no way into
        // this screen.
        if(settingsList.isEmpty()) return DisplayElement.filler();

        return DisplayElement.of(new GuiElementBuilder(class_1802.field_8575)
                .setName(class_2561.method_43471("mco.configure.world.settings.title").method_27692(class_124.field_1068))
                .hideDefaultTooltip()
                .noDefaults()
                .setSkullOwner("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTRkNDliYWU5NWM3OTBjM2IxZmY1YjJmMDEwNTJhNzE0ZDYxODU0ODFkNWIxYzg1OTMwYjNmOTlkMjMyMTY3NCJ9fX0=" )
                .setCallback((index, clickType, slotActionType) -> {
                    playClickSound(getPlayer());
                    open();
                }));
    }

    public void clearSettings() {
        settingsList.clear();
    }
}
