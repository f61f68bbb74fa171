package net.minecraft;

/**
 * Stand-in for Minecraft's click event, which no registry here serves.
 */
public interface class_2558 {
    /** Runs a command when clicked. */
    record class_10609(String command) implements class_2558 {
    }
}
