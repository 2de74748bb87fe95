// Stand-in for Minecraft's Item (class_1792): an id and how many stack in one slot. toString is the id.
package net.minecraft;

public class class_1792 {
    private final String id;
    final int maxCount;

    public class_1792(String id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** The English name, from the id: "minecraft:diamond_sword" is "Diamond Sword". */
    public String englishName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.substring(id.indexOf(':') + 1).split("_"))
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return name.toString();
    }

    @Override
    public String toString() {
        return id;
    }
}
