/*
 * Holds all teleport-request state for one running world and carries out the commands. Pending
 * requests are keyed by target UUID, so a target holds at most one request, and a newer request
 * from a different requester replaces the older one. Sending records the requester's cooldown
 * time; accepting removes the request, stores where the requester stood and teleports them to the
 * target; /back then uses that stored position once. TPA cooldowns and back positions are written
 * as JSON under the world's simpletpa folder and read again by init, which must run before saves
 * can take effect.
 */
package com.lorreza.simpletpa.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorreza.simpletpa.config.SimpleTpaConfig;
import com.lorreza.simpletpa.platform.Services;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class TpaManager {

    private static TpaManager INSTANCE;
    public static TpaManager get() {
        if (INSTANCE == null) INSTANCE = new TpaManager();
        return INSTANCE;
    }
    private TpaManager() {}

    // targetUuid -> TpaRequest
    private final Map<UUID, TpaRequest> pendingRequests = new ConcurrentHashMap<>();

    // requesterUuid -> last TPA send time (ms)
    private final Map<UUID, Long> tpaCooldowns = new ConcurrentHashMap<>();

    // /back cooldown: playerUuid -> last /back time (ms)
    private final Map<UUID, Long> backCooldowns = new ConcurrentHashMap<>();

    // position to return to with /back: playerUuid -> SavedPosition
    private final Map<UUID, SavedPosition> backPositions = new ConcurrentHashMap<>();

    /**
     * Null until init runs; the save methods check it and skip writing while it is unset.
     */
    private java.nio.file.Path dataDir;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String COOLDOWNS_FILE = "tpa_cooldowns.json";
    private static final String BACK_FILE = "tpa_back.json";
    private static final String KEY_TPA_SELF = "simpletpa.command.tpa.self";
    private static final String KEY_TPA_COOLDOWN = "simpletpa.command.tpa.cooldown";
    private static final String KEY_TPA_ALREADY = "simpletpa.command.tpa.already_pending";
    private static final String KEY_TPA_SENT = "simpletpa.command.tpa.sent";
    private static final String KEY_TPA_REQ_INFO = "simpletpa.command.tpa.request.info";
    private static final String KEY_TPA_REQ_RESPOND = "simpletpa.command.tpa.request.respond";
    private static final String KEY_TPA_REQ_ACCEPT_BTN = "simpletpa.command.tpa.request.accept_btn";
    private static final String KEY_TPA_REQ_DENY_BTN = "simpletpa.command.tpa.request.deny_btn";
    private static final String KEY_TPA_REQ_HINT = "simpletpa.command.tpa.request.hint";
    private static final String KEY_ACCEPT_NONE = "simpletpa.command.accept.none";
    private static final String KEY_ACCEPT_EXPIRED = "simpletpa.command.accept.expired";
    private static final String KEY_ACCEPT_OFFLINE = "simpletpa.command.accept.offline";
    private static final String KEY_ACCEPT_TELEPORTED = "simpletpa.command.accept.teleported";
    private static final String KEY_ACCEPT_ACCEPTED = "simpletpa.command.accept.accepted";
    private static final String KEY_DENY_REFUSED_SEND = "simpletpa.command.deny.refused_sender";
    private static final String KEY_DENY_REFUSED_TGT = "simpletpa.command.deny.refused_target";
    private static final String KEY_BACK_COOLDOWN = "simpletpa.command.back.cooldown";
    private static final String KEY_BACK_NONE = "simpletpa.command.back.none";
    private static final String KEY_BACK_DIM_LOST = "simpletpa.command.back.dimension_lost";
    private static final String KEY_BACK_SUCCESS = "simpletpa.command.back.success";

    public void init(java.nio.file.Path worldDataDir) {
        // The singleton outlives a server, so a world started later in the same process begins empty.
        pendingRequests.clear();
        tpaCooldowns.clear();
        backCooldowns.clear();
        backPositions.clear();
        this.dataDir = worldDataDir.resolve("simpletpa");
        try {
            java.nio.file.Files.createDirectories(dataDir);
        } catch (IOException e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Cannot create data directory", e);
        }
        loadCooldowns();
        loadBackPositions();
    }

    // ----- TPA Request -----

    public boolean sendRequest(class_3222 requester, class_3222 target) {
        SimpleTpaConfig cfg = SimpleTpaConfig.get();

        // Self-requests are refused before the cooldown check, so they don't start a cooldown.
        if (requester.method_5667().equals(target.method_5667())) {
            requester.method_64398(class_2561.method_43471(KEY_TPA_SELF));
            return false;
        }

        // Check cooldown
        long now = System.currentTimeMillis();
        Long lastTpa = tpaCooldowns.get(requester.method_5667());
        if (lastTpa != null) {
            // Elapsed time is truncated to whole seconds: with tpaCooldown 30 and a last send 12.7
            // s ago, elapsed is 12 and the message reports 18 seconds left.
            long elapsed = (now - lastTpa) / 1000;
            if (elapsed < cfg.tpaCooldown) {
                long remaining = cfg.tpaCooldown - elapsed;
                requester.method_64398(class_2561.method_43469(KEY_TPA_COOLDOWN, remaining));
                return false;
            }
        }

        // Check if already has a pending request to same target
        TpaRequest existing = pendingRequests.get(target.method_5667());
        // Only a live request from the same requester is refused; an expired one, or one from
        // someone else, falls through and is overwritten below.
        if (existing != null && !existing.isExpired(cfg.tpaRequestTimeout)) {
            if (existing.requesterUuid.equals(requester.method_5667())) {
                requester.method_64398(class_2561.method_43469(KEY_TPA_ALREADY, target.method_5477().getString()));
                return false;
            }
        }

        // Create request
        TpaRequest request = new TpaRequest(
            requester.method_5667(), requester.method_5477().getString(),
            target.method_5667(), target.method_5477().getString()
        );
        // Because entries are keyed by target, this drops any earlier requester's request without
        // telling them.
        pendingRequests.put(target.method_5667(), request);

        // Update cooldown
        tpaCooldowns.put(requester.method_5667(), now);
        // The cooldown starts only once a request is actually created, and it is written to disk
        // right away so it survives a restart.
        saveCooldowns();

        // Notify requester
        requester.method_64398(class_2561.method_43469(KEY_TPA_SENT, target.method_5477().getString(), cfg.tpaRequestTimeout));

        // Notify target with accept/deny buttons
        sendRequestNotification(target, request, cfg.tpaRequestTimeout);

        return true;
    }

    /**
     * Sends the request info line with the timeout in seconds, then a response line built by
     * appending the accept part, an "or" text, the deny part and a hint, in that order.
     */
    private void sendRequestNotification(class_3222 target, TpaRequest request, int timeout) {
        target.method_64398(class_2561.method_43469(KEY_TPA_REQ_INFO, request.requesterName, timeout));

        // Build /tpaccept and /tpdeny clickable buttons
        class_5250 acceptBtn = class_2561.method_43471(KEY_TPA_REQ_ACCEPT_BTN)
            .method_27696(class_2583.field_24360
                .method_10958(new class_2558.class_10609("/tpaccept"))
                .method_30938(true));
        class_5250 denyBtn = class_2561.method_43471(KEY_TPA_REQ_DENY_BTN)
            .method_27696(class_2583.field_24360
                .method_10958(new class_2558.class_10609("/tpdeny"))
                .method_30938(true));

        class_5250 line = class_2561.method_43471(KEY_TPA_REQ_RESPOND)
            .method_10852(acceptBtn)
            .method_10852(class_2561.method_43471("simpletpa.command.tpa.request.or"))
            .method_10852(denyBtn)
            .method_10852(class_2561.method_43471(KEY_TPA_REQ_HINT));

        target.method_64398(line);
    }

    // ----- Accept / Deny -----

    public boolean acceptRequest(class_3222 target, net.minecraft.server.MinecraftServer server) {
        // The request is removed before any check, so an expired request, or one whose requester
        // is offline, is also used up, and a repeated accept then finds no request unless a new
        // one has arrived.
        TpaRequest request = pendingRequests.remove(target.method_5667());
        if (request == null) {
            target.method_64398(class_2561.method_43471(KEY_ACCEPT_NONE));
            return false;
        }

        SimpleTpaConfig cfg = SimpleTpaConfig.get();
        // Expiry is checked here as well because the periodic sweep may not have run yet.
        if (request.isExpired(cfg.tpaRequestTimeout)) {
            target.method_64398(class_2561.method_43471(KEY_ACCEPT_EXPIRED));
            return false;
        }

        // The requester is looked up on the server by UUID now, since they may have left after
        // sending.
        class_3222 requester = server.method_3760().method_14602(request.requesterUuid);
        if (requester == null) {
            target.method_64398(class_2561.method_43471(KEY_ACCEPT_OFFLINE));
            return false;
        }

        // Save current position for /back (before teleporting)
        saveBackPosition(requester);

        // Teleport to the target's position and dimension (supports cross-dimension)
        class_243 pos = target.method_73189();
        // The requester takes the target's position, dimension and facing; the /back entry stored
        // just above holds where the requester stood, so /back returns them there.
        String dim = Services.PLATFORM.getDimensionString(target);
        Services.PLATFORM.teleportToDimension(
            server, requester, dim,
            pos.field_1352, pos.field_1351, pos.field_1350,
            target.method_36454(), target.method_36455()
        );

        requester.method_64398(class_2561.method_43469(KEY_ACCEPT_TELEPORTED, target.method_5477().getString()));
        target.method_64398(class_2561.method_43469(KEY_ACCEPT_ACCEPTED, requester.method_5477().getString()));
        return true;
    }

    /**
     * Denial needs no expiry check: any stored request is removed and both sides are told, the
     * requester only if still online.
     */
    public boolean denyRequest(class_3222 target, net.minecraft.server.MinecraftServer server) {
        TpaRequest request = pendingRequests.remove(target.method_5667());
        if (request == null) {
            target.method_64398(class_2561.method_43471(KEY_ACCEPT_NONE));
            return false;
        }

        target.method_64398(class_2561.method_43469(KEY_DENY_REFUSED_TGT, request.requesterName));
        class_3222 requester = server.method_3760().method_14602(request.requesterUuid);
        if (requester != null) {
            requester.method_64398(class_2561.method_43469(KEY_DENY_REFUSED_SEND, target.method_5477().getString()));
        }
        return true;
    }

    // ----- /back -----

    public boolean back(class_3222 player, net.minecraft.server.MinecraftServer server) {
        // /back checks its own cooldown first and then checks that a position exists; with
        // backCooldown 10 and a last /back 4.2 s ago, elapsed is 4 and 6 seconds are reported.
        SimpleTpaConfig cfg = SimpleTpaConfig.get();

        long now = System.currentTimeMillis();
        Long lastBack = backCooldowns.get(player.method_5667());
        if (lastBack != null) {
            long elapsed = (now - lastBack) / 1000;
            if (elapsed < cfg.backCooldown) {
                long remaining = cfg.backCooldown - elapsed;
                player.method_64398(class_2561.method_43469(KEY_BACK_COOLDOWN, remaining));
                return false;
            }
        }

        SavedPosition saved = backPositions.get(player.method_5667());
        if (saved == null) {
            player.method_64398(class_2561.method_43471(KEY_BACK_NONE));
            return false;
        }

        // The cooldown is set and the position removed before the teleport, so each stored
        // position can be used once; /back stores no new position itself, so a second /back right
        // after reports none.
        backCooldowns.put(player.method_5667(), now);
        backPositions.remove(player.method_5667());

        Services.PLATFORM.teleportToDimension(server, player,
            saved.dimension, saved.x, saved.y, saved.z, saved.yaw, saved.pitch);
        player.method_64398(class_2561.method_43471(KEY_BACK_SUCCESS));
        // The setting only affects the file, since the in-memory entry is already gone either way.
        if (cfg.backPersistAcrossDisconnect) saveBackPositions();
        return true;
    }

    /**
     * Overwrites any earlier entry, so only the latest spot before an accepted request is kept.
     */
    private void saveBackPosition(class_3222 player) {
        String dimStr = Services.PLATFORM.getDimensionString(player);
        class_243 pos = player.method_73189();
        SavedPosition sp = new SavedPosition(dimStr, pos.field_1352, pos.field_1351, pos.field_1350, player.method_36454(), player.method_36455());
        backPositions.put(player.method_5667(), sp);
        if (SimpleTpaConfig.get().backPersistAcrossDisconnect) saveBackPositions();
    }

    // ----- Cleanup -----

    public void tickCleanup() {
        // Reads the timeout on each sweep and drops entries with the same expiry test that accept
        // uses.
        int timeout = SimpleTpaConfig.get().tpaRequestTimeout;
        pendingRequests.entrySet().removeIf(e -> e.getValue().isExpired(timeout));
    }

    // ----- Persistence -----

    public void onServerStop() {
        // Both files are written here even when backPersistAcrossDisconnect is off;
        // loadBackPositions ignores that file on the next start.
        saveCooldowns();
        saveBackPositions();
    }

    private void loadCooldowns() {
        java.nio.file.Path f = dataDir.resolve(COOLDOWNS_FILE);
        // A missing file leaves the cooldown map empty. Stored times are absolute milliseconds, so
        // time that passed while the server was down counts toward the cooldown.
        if (!java.nio.file.Files.exists(f)) return;
        try (Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(f.toFile()), java.nio.charset.StandardCharsets.UTF_8)) {
            java.lang.reflect.Type type = new TypeToken<Map<String, Long>>(){}.getType();
            Map<String, Long> raw = GSON.fromJson(r, type);
            // JSON object keys are strings, so each key is turned back into a UUID; a key that
            // fails to parse throws and ends the load, which is logged, and entries read before it
            // stay.
            if (raw != null) raw.forEach((k, v) -> tpaCooldowns.put(UUID.fromString(k), v));
        } catch (Exception e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Failed to load cooldowns", e);
        }
    }

    private void saveCooldowns() {
        if (dataDir == null) return;
        // UUID keys are written in their string form so the map serializes as a plain JSON object,
        // matching what loadCooldowns reads.
        Map<String, Long> raw = new HashMap<>();
        tpaCooldowns.forEach((k, v) -> raw.put(k.toString(), v));
        writeJson(dataDir.resolve(COOLDOWNS_FILE), raw);
    }

    private void loadBackPositions() {
        // With the setting off, positions from a previous run are not loaded, so /back starts
        // empty for every player.
        if (!SimpleTpaConfig.get().backPersistAcrossDisconnect) return;
        java.nio.file.Path f = dataDir.resolve(BACK_FILE);
        if (!java.nio.file.Files.exists(f)) return;
        try (Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(f.toFile()), java.nio.charset.StandardCharsets.UTF_8)) {
            java.lang.reflect.Type type = new TypeToken<Map<String, SavedPosition>>(){}.getType();
            Map<String, SavedPosition> raw = GSON.fromJson(r, type);
            if (raw != null) raw.forEach((k, v) -> backPositions.put(UUID.fromString(k), v));
        } catch (Exception e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Failed to load back positions", e);
        }
    }

    private void saveBackPositions() {
        if (dataDir == null) return;
        Map<String, SavedPosition> raw = new HashMap<>();
        backPositions.forEach((k, v) -> raw.put(k.toString(), v));
        writeJson(dataDir.resolve(BACK_FILE), raw);
    }

    /**
     * Opening the stream truncates the file, and a write error is only logged, so callers carry on
     * with the in-memory state unchanged.
     */
    private void writeJson(java.nio.file.Path path, Object data) {
        try (Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(path.toFile()), java.nio.charset.StandardCharsets.UTF_8)) {
            GSON.toJson(data, w);
        } catch (Exception e) {
            com.lorreza.simpletpa.Constants.LOG.error("[SimpleTPA] Failed to write {}", path, e);
        }
    }
}
