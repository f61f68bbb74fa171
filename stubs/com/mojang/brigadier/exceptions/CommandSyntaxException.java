package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Stand-in for Brigadier's CommandSyntaxException, which no registry here serves: a line or an
 * argument that cannot be run, with the message that tells why.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
