/*
 * Holds the mod's settings as public fields and keeps a single instance, which init loads from
 * simpletpa.json in the given directory. A missing file is created with the defaults, while an
 * empty file or one that fails to parse yields defaults without being rewritten. Gson builds the
 * object through its no-argument constructor, so any key absent from the JSON keeps the default
 * written on its field.
 */
package com.lorreza.simpletpa.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;

public class SimpleTpaConfig {

    // TPA request timeout in seconds
    public int tpaRequestTimeout = 120;

    // TPA cooldown in seconds (time before you can send another /tpa)
    public int tpaCooldown = 30;

    // Back command cooldown in seconds (time before you can use /back again)
    public int backCooldown = 10;

    // Persist /back position across server restarts and individual disconnects
    public boolean backPersistAcrossDisconnect = true;

    // ---- Singleton ----
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static SimpleTpaConfig INSTANCE = null;
    private static java.nio.file.Path configPath = null;

    public static void init(java.nio.file.Path configDir) {
        configPath = configDir.resolve("simpletpa.json");
        INSTANCE = load();
    }

    /**
     * Before init runs, this returns a fresh default instance that init later replaces, so callers
     * should read get() again rather than keep the reference.
     */
    public static SimpleTpaConfig get() {
        if (INSTANCE == null) INSTANCE = new SimpleTpaConfig();
        return INSTANCE;
    }

    private static SimpleTpaConfig load() {
        if (configPath == null || !java.nio.file.Files.exists(configPath)) {
            SimpleTpaConfig def = new SimpleTpaConfig();
            save(def);
            return def;
        }
        try (Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(configPath.toFile()), java.nio.charset.StandardCharsets.UTF_8)) {
            SimpleTpaConfig cfg = GSON.fromJson(reader, SimpleTpaConfig.class);
            return cfg != null ? cfg : new SimpleTpaConfig();
        } catch (Exception e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Failed to load config, using defaults.", e);
            return new SimpleTpaConfig();
        }
    }

    public static void save(SimpleTpaConfig cfg) {
        // With no path set, as before init, nothing is written.
        if (configPath == null) return;
        try {
            java.nio.file.Files.createDirectories(configPath.getParent());
            try (Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(configPath.toFile()), java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(cfg, writer);
            }
        } catch (Exception e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Failed to save config.", e);
        }
    }
}
