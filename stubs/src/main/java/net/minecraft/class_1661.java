// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots; slot 0 is the main hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    private final class_2371<class_1799> main = class_2371.method_10213(36, class_1799.field_8037);

    public class_2371<class_1799> method_67533() {
        return main;
    }

    @Override
    public int method_5439() {
        return main.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return main.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        main.set(slot, stack);
    }

    /** insertStack: tops up stacks of the same item and components, then fills empty slots. */
    public boolean method_7394(class_1799 stack) {
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
                class_1799 slot = main.get(i);
                if (pass == 0 ? slot.method_7960() || !class_1799.method_31577(slot, stack) : !slot.method_7960()) continue;
                int moved = Math.min(stack.method_7947(), stack.method_7914() - slot.method_7947());
                if (pass == 1) main.set(i, slot = stack.method_7972());
                slot.method_7939(pass == 1 ? moved : slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }

    /**
     * Does nothing here; the game's version counts a change.
     */
    @Override
    public void method_5431() {
    }
}
