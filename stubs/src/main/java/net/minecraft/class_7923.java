// Stand-in for Minecraft's Registries (class_7923): an item registry of common vanilla items, each
// "path" or "path/max stack size".
package net.minecraft;

/**
 * Registers just the listed items, stack size 64 unless a slash sets it, where the game's item
 * registry holds every vanilla item.
 */
public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>("minecraft:air");

    static {
        String items = "air stone granite diorite andesite grass_block dirt cobblestone oak_planks spruce_planks birch_planks"
                + " sand gravel gold_ore iron_ore coal_ore oak_log spruce_log birch_log glass sandstone white_wool obsidian torch"
                + " chest crafting_table furnace coal charcoal diamond emerald iron_ingot gold_ingot copper_ingot netherite_ingot"
                + " redstone lapis_lazuli quartz stick string feather gunpowder wheat bread apple golden_apple carrot potato"
                + " baked_potato cooked_beef cooked_chicken egg/16 snowball/16 ender_pearl/16 bucket/16 water_bucket/1"
                + " diamond_sword/1 diamond_pickaxe/1 iron_sword/1 bow/1 arrow shield/1 book paper bone leather slime_ball"
                + " blaze_rod player_head";
        for (String item : items.split(" ")) {
            String[] parts = item.split("/");
            String id = "minecraft:" + parts[0];
            field_41178.add(id, new class_1792(id, parts.length > 1 ? Integer.parseInt(parts[1]) : 64));
        }
    }
}
