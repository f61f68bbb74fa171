package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's server player, which no registry here serves: a name, a place and a
 * rotation. What the player is told and each teleport print on the stand-in server's console.
 */
public class class_3222 {
    private final MinecraftServer server;
    private final String name;
    private class_3218 world;
    private class_243 pos;
    private float yaw;
    private float pitch;

    public class_3222(MinecraftServer server, String name, class_3218 world, class_243 pos) {
        this.server = server;
        this.name = name;
        this.world = world;
        this.pos = pos;
    }

    /** The offline-mode UUID, so a name is the same player after a restart. */
    public UUID method_5667() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public class_2561 method_5477() {
        return new class_5250(name, null);
    }

    public void method_64398(class_2561 message) {
        server.out.println("[" + name + "] " + message.render(true));
    }

    public class_243 method_73189() {
        return pos;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_3218 method_51469() {
        return world;
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch,
            boolean resetCamera) {
        this.world = world;
        this.pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        server.out.println(name + " teleported to " + world.method_27983() + " " + x + " " + y + " " + z
                + " yaw " + yaw + " pitch " + pitch);
        return true;
    }
}
