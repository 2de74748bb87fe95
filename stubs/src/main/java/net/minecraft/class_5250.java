// Stand-in for Minecraft's MutableText (class_5250): a content with a style. Equal texts have equal
// content and style, as in the game.
package net.minecraft;

import java.util.Objects;

public class class_5250 implements class_2561 {
    private final class_7417 content;
    private class_2583 style = class_2583.field_24360;

    public class_5250(class_7417 content) {
        this.content = content;
    }

    public class_7417 method_10851() {
        return content;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_10977(formatting));
    }

    /** Writes a text as NBT, for stacks with lore or a custom name. */
    static class_2520 toNbt(class_2561 text) {
        class_5250 mutable = (class_5250) text;
        class_2487 nbt = new class_2487();
        if (mutable.content instanceof class_2588 translatable) {
            nbt.putString("translate", translatable.key());
            class_2499 args = new class_2499();
            for (Object arg : translatable.args())
                args.add(arg instanceof class_2561 argText ? toNbt(argText) : arg instanceof Integer i ? new class_2520.Value(class_2520.INT, i)
                        : arg instanceof Double d ? new class_2520.Value(class_2520.DOUBLE, d) : new class_2520.Value(class_2520.STRING, String.valueOf(arg)));
            nbt.method_10566("with", args);
        } else {
            nbt.putString("text", ((class_8828) mutable.content).string());
        }
        // The colour is written as the enum constant's name and italic as an int tag; the game's
        // text codec writes a colour name such as "yellow" and a boolean.
        if (mutable.style.color() != null) nbt.putString("color", mutable.style.color().name());
        if (mutable.style.italic() != null) nbt.method_10569("italic", mutable.style.italic() ? 1 : 0);
        return nbt;
    }

    static class_2561 fromNbt(class_2520 element) {
        class_2487 nbt = (class_2487) element;
        class_5250 text = nbt.method_10545("translate")
                ? class_2561.method_43469(nbt.getString("translate"), nbt.method_68569("with").stream()
                        .map(arg -> arg instanceof class_2520.Value value ? value.value() : fromNbt(arg)).toArray())
                : class_2561.method_43470(nbt.getString("text"));
        class_2583 style = class_2583.field_24360;
        if (nbt.method_10545("color")) style = style.method_10977(class_124.valueOf(nbt.getString("color")));
        if (nbt.method_10545("italic")) style = style.method_10978(nbt.method_10550("italic") == 1);
        return text.method_10862(style);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && content.equals(other.content) && style.equals(other.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style);
    }
}
