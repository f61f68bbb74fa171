package net.minecraft;

/**
 * Stand-in for Minecraft's world save path, which no registry here serves: a path in the world's
 * save folder.
 */
public class class_5218 {
    public static final class_5218 field_24188 = new class_5218(".");

    public final String path;

    private class_5218(String path) {
        this.path = path;
    }
}
