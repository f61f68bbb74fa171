/*
 * Registers the player commands and turns each one into a call on the TpaManager singleton. Every
 * handler first resolves the calling player, and if the source has none it reports a player-only
 * message and returns 0. The manager then sends its own feedback, and its boolean becomes the
 * command result: 1 for success and 0 for refusal. tpyes and tpno are aliases that reuse the
 * accept and deny handlers.
 */
package com.lorreza.simpletpa.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.lorreza.simpletpa.manager.TpaManager;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class TpaCommands {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // /tpa <player>
        dispatcher.register(class_2170.method_9247("tpa")
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(TpaCommands::executeTpa))
        );

        // /tpaccept & /tpyes - accept TPA request
        dispatcher.register(class_2170.method_9247("tpaccept")
            .executes(TpaCommands::executeAccept)
        );
        dispatcher.register(class_2170.method_9247("tpyes")
            .executes(TpaCommands::executeAccept)
        );

        // /tpdeny & /tpno - deny TPA request
        dispatcher.register(class_2170.method_9247("tpdeny")
            .executes(TpaCommands::executeDeny)
        );
        dispatcher.register(class_2170.method_9247("tpno")
            .executes(TpaCommands::executeDeny)
        );

        // /back - return to last position
        dispatcher.register(class_2170.method_9247("back")
            .executes(TpaCommands::executeBack)
        );
    }

    /**
     * Unlike the other handlers, this one also resolves the player argument, so a failure there
     * gets its own not_found message rather than the player-only one.
     */
    private static int executeTpa(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 requester;
        try {
            requester = src.method_9207();
        } catch (Exception e) {
            src.method_9213(class_2561.method_43471("simpletpa.command.tpa.player_only"));
            return 0;
        }

        class_3222 target;
        try {
            target = class_2186.method_9315(ctx, "player");
        } catch (Exception e) {
            src.method_9213(class_2561.method_43471("simpletpa.command.tpa.not_found"));
            return 0;
        }

        return TpaManager.get().sendRequest(requester, target) ? 1 : 0;
    }

    /**
     * The server is passed on so the manager can look the requester up by UUID. The request itself
     * is found by the caller's own UUID, since requests are keyed by target.
     */
    private static int executeAccept(CommandContext<class_2168> ctx) {
        class_3222 player = getPlayer(ctx);
        if (player == null) return 0;
        net.minecraft.server.MinecraftServer server = ctx.getSource().method_9211();
        return TpaManager.get().acceptRequest(player, server) ? 1 : 0;
    }

    private static int executeDeny(CommandContext<class_2168> ctx) {
        class_3222 player = getPlayer(ctx);
        if (player == null) return 0;
        net.minecraft.server.MinecraftServer server = ctx.getSource().method_9211();
        return TpaManager.get().denyRequest(player, server) ? 1 : 0;
    }

    private static int executeBack(CommandContext<class_2168> ctx) {
        class_3222 player = getPlayer(ctx);
        if (player == null) return 0;
        net.minecraft.server.MinecraftServer server = ctx.getSource().method_9211();
        return TpaManager.get().back(player, server) ? 1 : 0;
    }

    /**
     * Shared by the commands that take no argument; any failure to get the player is reported and
     * mapped to null, which callers turn into a result of 0.
     */
    private static class_3222 getPlayer(CommandContext<class_2168> ctx) {
        try {
            return ctx.getSource().method_9207();
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43471("simpletpa.command.tpa.player_only"));
            return null;
        }
    }
}
