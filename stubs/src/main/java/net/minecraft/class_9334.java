// Stand-in for Minecraft's DataComponentTypes (class_9334): the components the mod and sgui touch.
package net.minecraft;

import java.util.List;

public class class_9334 {
    /** LORE: an empty lore counts as unset. */
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore", new class_9290(List.of()));
    /** TOOLTIP_DISPLAY: here only whether the default tooltip is hidden. */
    public static final class_9331<Boolean> field_56400 = new class_9331<>("tooltip_display", false);
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name", null);
}
