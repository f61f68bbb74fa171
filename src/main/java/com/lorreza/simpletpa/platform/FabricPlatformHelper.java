/*
 * Gives the Fabric loader's config and game directories and a platform name, and teleports a
 * player to the server world whose method_27983 string equals a given dimension id, or to
 * method_30002 when none matches.
 */
package com.lorreza.simpletpa.platform;

import com.lorreza.simpletpa.platform.services.IPlatformHelper;

import java.nio.file.Path;
import java.util.Collections;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Path getGameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public String getDimensionString(class_3222 player) {
        // Gives the same string form that teleportToDimension compares against, so this result can
        // be passed back as dimensionId.
        return player.method_51469().method_27983().toString();
    }

    @Override
    public void teleportToDimension(MinecraftServer server, class_3222 player, String dimensionId,
            double x, double y, double z, float yRot, float xRot) {
        class_3218 destLevel = null;
        // Takes the first world whose string matches exactly, so case differences find nothing.
        for (class_3218 sl : server.method_3738()) {
            if (sl.method_27983().toString().equals(dimensionId)) {
                destLevel = sl;
                break;
            }
        }
        // Unknown dimension: fall back to the overworld
        if (destLevel == null) {
            destLevel = server.method_30002();
        }

        player.method_48105(destLevel, x, y, z, Collections.emptySet(), yRot, xRot, true);
    }
}
