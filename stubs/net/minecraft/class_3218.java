package net.minecraft;

/**
 * Stand-in for Minecraft's server world, which no registry here serves: one dimension.
 */
public class class_3218 {
    private final String key;

    public class_3218(String key) {
        this.key = key;
    }

    /** The dimension's key, such as minecraft:the_nether. */
    public String method_27983() {
        return key;
    }
}
