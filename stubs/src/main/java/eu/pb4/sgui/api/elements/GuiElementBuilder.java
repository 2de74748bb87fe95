// Stand-in for sgui's GuiElementBuilder: builds a slot's stack (name, lore, hidden tooltip) and its
// callback. Skull skins are for a client to draw; the console draws none, so the skull owner is not kept.
package eu.pb4.sgui.api.elements;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class GuiElementBuilder {
    private final class_1799 stack;
    private GuiElementInterface.ClickCallback callback = (index, type, action) -> {
    };

    public GuiElementBuilder(class_1792 item) {
        this(new class_1799(item));
    }

    public GuiElementBuilder(class_1799 stack) {
        this.stack = stack.method_7972();
    }

    public GuiElementBuilder setName(class_2561 name) {
        stack.method_57379(class_9334.field_49631, name);
        return this;
    }

    public GuiElementBuilder addLoreLine(class_2561 line) {
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        List<class_2561> lines = new ArrayList<>(lore == null ? List.of() : lore.comp_2400());
        lines.add(line);
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
        return this;
    }

    public GuiElementBuilder hideDefaultTooltip() {
        stack.method_57379(class_9334.field_56400, true);
        return this;
    }

    /** The stand-in's stacks carry no default components to drop. */
    public GuiElementBuilder noDefaults() {
        return this;
    }

    public GuiElementBuilder setSkullOwner(String textureValue) {
        return this;
    }

    public GuiElementBuilder setSkullOwner(GameProfile profile, MinecraftServer server) {
        return this;
    }

    public GuiElementBuilder setCallback(GuiElementInterface.ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public GuiElement build() {
        return new GuiElement(stack.method_7972(), callback);
    }
}
