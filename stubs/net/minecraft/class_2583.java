package net.minecraft;

/**
 * Stand-in for Minecraft's text style, which no registry here serves: a click event and underline.
 */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false);

    public final class_2558 click;
    public final boolean underline;

    private class_2583(class_2558 click, boolean underline) {
        this.click = click;
        this.underline = underline;
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(click, underline);
    }

    public class_2583 method_30938(Boolean underline) {
        return new class_2583(click, underline);
    }
}
