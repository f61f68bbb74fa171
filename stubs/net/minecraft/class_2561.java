package net.minecraft;

import com.mojang.brigadier.Message;

/**
 * Stand-in for Minecraft's text, which no registry here serves: a message built from translation
 * keys of the loaded mod's English lang file.
 */
public interface class_2561 extends Message {
    static class_5250 method_43471(String key) {
        return new class_5250(key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args);
    }

    /**
     * The text with its appended parts; with clicks, each clickable part is followed by the
     * command it runs.
     */
    String render(boolean clicks);

    @Override
    default String getString() {
        return render(false);
    }
}
