// Stand-in for Minecraft's ItemStackArgument (class_2290): the parsed item.
package net.minecraft;

public record class_2290(class_1792 item) {
    public class_1792 method_9785() {
        return item;
    }
}
