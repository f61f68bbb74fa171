package com.mojang.brigadier;

/**
 * Stand-in for Brigadier's Message, which no registry here serves: text that can be shown.
 */
public interface Message {
    String getString();
}
