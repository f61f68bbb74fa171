/*
 * Connects the platform entry point to the shared logic. init loads the config once at startup and
 * logs the values in effect. onServerStarted points the TpaManager singleton at the given world
 * data directory and loads its saved state, and onServerStopping writes that state back.
 */
package com.lorreza.simpletpa;

import com.lorreza.simpletpa.config.SimpleTpaConfig;
import com.lorreza.simpletpa.manager.TpaManager;
import com.lorreza.simpletpa.platform.Services;

import java.nio.file.Path;

public class CommonClass {

    public static void init() {
        Constants.LOG.info("[SimpleTPA] Initializing on {}!", Services.PLATFORM.getPlatformName());
        SimpleTpaConfig.init(Services.PLATFORM.getConfigDir());
        Constants.LOG.info("[SimpleTPA] Config loaded. TPA timeout={}s, TPA cooldown={}s, Back cooldown={}s",
                SimpleTpaConfig.get().tpaRequestTimeout,
                SimpleTpaConfig.get().tpaCooldown,
                SimpleTpaConfig.get().backCooldown);
    }

    public static void onServerStarted(Path worldDataDir) {
        TpaManager.get().init(worldDataDir);
        Constants.LOG.info("[SimpleTPA] TpaManager initialized.");
    }

    public static void onServerStopping() {
        TpaManager.get().onServerStop();
    }
}
