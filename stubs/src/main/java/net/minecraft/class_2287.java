// Stand-in for Minecraft's ItemStackArgumentType (class_2287): an item id, with or without "minecraft:".
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2287 implements ArgumentType<class_2290> {
    public static class_2287 method_9776(class_7157 registryAccess) {
        return new class_2287();
    }

    @Override
    public class_2290 parse(String token) throws CommandSyntaxException {
        // Only an item id is read; the game's parser also takes components in square brackets.
        String[] id = (token.contains(":") ? token : "minecraft:" + token).split(":", 2);
        class_2960 identifier = class_2960.method_60655(id[0], id[1]);
        if (!class_7923.field_41178.contains(identifier)) throw new CommandSyntaxException("Unknown item '" + identifier + "'");
        return new class_2290(class_7923.field_41178.method_63535(identifier));
    }

    public static class_2290 method_9777(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2290.class);
    }
}
