/*
 * Takes any word as a name; Minecraft's player argument also reads selectors such as @p.
 */
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Minecraft's player argument, which no registry here serves: a player's name.
 */
public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9211().method_3760().byName(ctx.getArgument(name, String.class));
        if (player == null) throw new CommandSyntaxException(() -> "No player was found");
        return player;
    }
}
