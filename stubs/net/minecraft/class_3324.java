package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's player list, which no registry here serves: the online players.
 */
public class class_3324 {
    public final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    /** The online player with this name, or null. */
    public class_3222 byName(String name) {
        return players.values().stream().filter(p -> p.method_5477().getString().equals(name)).findFirst().orElse(null);
    }
}
