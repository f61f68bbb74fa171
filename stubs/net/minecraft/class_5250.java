package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's mutable text, which no registry here serves: a translation key with its
 * arguments, or plain text when args is null, with a style and appended parts.
 */
public class class_5250 implements class_2561 {
    /** The loaded mod's English lang entries, which the stand-in server reads at start. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String render(boolean clicks) {
        // An unknown key shows as itself; each %s takes the next argument.
        StringBuilder out = new StringBuilder(args == null ? key : String.format(LANGUAGE.getOrDefault(key, key),
                Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray()));
        if (clicks && style.click instanceof class_2558.class_10609 run) out.append('(').append(run.command()).append(')');
        for (class_2561 sibling : siblings) out.append(sibling.render(clicks));
        return out.toString();
    }
}
