package com.lorreza.simpletpa.platform.services;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Plugin 로더(Fabric)에 따라 다르게 구현되어야 하는 메서드를 모아놓은 플랫폼 도우미
 */
public interface IPlatformHelper {
    String getPlatformName();

    Path getConfigDir();

    Path getGameDir();

    /**
     * The returned string is meant to be passed back unchanged as dimensionId to
     * teleportToDimension.
     */
    String getDimensionString(class_3222 player);

    void teleportToDimension(MinecraftServer server, class_3222 player, String dimensionId,
            double x, double y, double z, float yRot, float xRot);
}
