// Stand-in for sgui's AnvilInputGui: an anvil whose text field holds the input; the default input is
// also the name of the paper in its first slot.
package eu.pb4.sgui.api.gui;

import eu.pb4.sgui.api.elements.GuiElementBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class AnvilInputGui extends SimpleGui {
    private String input = "";

    public AnvilInputGui(class_3222 player, boolean manipulatePlayerSlots) {
        super(new class_3917(3), player, manipulatePlayerSlots);
    }

    public void setDefaultInputValue(String input) {
        this.input = input;
        setSlot(0, new GuiElementBuilder(class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "paper")))
                .setName(class_2561.method_43470(input)));
    }

    public String getInput() {
        return input;
    }

    /** What the player types into the text field. */
    public void setInput(String input) {
        this.input = input;
    }
}
