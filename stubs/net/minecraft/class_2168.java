package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's command source, which no registry here serves: a player, or the console
 * when player is null.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(() -> "A player is required to run this command here");
        return player;
    }

    public void method_9213(class_2561 message) {
        server.out.println("[" + (player == null ? "console" : player.method_5477().getString()) + "] error: " + message.getString());
    }

    public MinecraftServer method_9211() {
        return server;
    }
}
