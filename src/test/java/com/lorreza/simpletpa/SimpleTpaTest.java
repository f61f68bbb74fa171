/*
 * Each test builds a server in a JUnit temporary game folder with start, sends it console lines
 * with run, and checks the printed output: "[Name] text" for what a player is told and "Name
 * teleported to DIMENSION X Y Z" for each teleport. start writes the config before building the
 * server, because the server loads and starts the mod inside its constructor. A later start in the
 * same test reuses the folder, so config and save files carry over as they would across a restart.
 */
package com.lorreza.simpletpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod as the stand-in server loads it, and reads what players are told.
 */
class SimpleTpaTest {
    /**
     * A fresh folder for each test method, used as the game folder with config/ and world/ made
     * under it.
     */
    @TempDir
    Path dir;
    /**
     * One buffer for every server a test starts; start wraps it in an autoflushing print stream,
     * so each println lands in it at once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private MinecraftServer server;

    /** Starts a server, with this config file when it is not null, and Alice, Bob and Carol online. */
    private void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/simpletpa.json"), config);
        }
        server = new MinecraftServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // These positions are what the teleport checks rest on: Bob's 1 70 2 in the nether is the
        // target, Alice's 10 64 10 is where /back should return, and Carol, given only a name,
        // starts at 0 64 0 in the overworld.
        run("join Alice minecraft:overworld 10 64 10", "join Bob minecraft:the_nether 1 70 2", "join Carol");
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        // Cleared first, so a result holds only the output of these lines and not, for example,
        // the join messages from start.
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }

    @Test
    void configIsCreatedWithDefaultsOrReadOrLeftWhenBroken() throws Exception {
        // The folder is new and start(null) writes no file, so the default file with a timeout of
        // 120 must come from the mod.
        start(null);
        assertTrue(read("config/simpletpa.json").contains("\"tpaRequestTimeout\": 120"));
        start("{\"tpaRequestTimeout\": 7}");
        assertTrue(run("Alice /tpa Bob").contains("[Alice] Teleport request sent to Bob. It expires in 7 seconds."));
        // Unreadable JSON is expected to fall back to the defaults and to stay on disk unchanged.
        start("{not json");
        assertTrue(run("Carol /tpa Bob").contains("expires in 120 seconds"));
        assertEquals("{not json", read("config/simpletpa.json"));
    }

    @Test
    void tpaSendsTheRequestWithAcceptAndDenyParts() throws Exception {
        start(null);
        String said = run("Alice /tpa Bob");
        assertTrue(said.contains("[Alice] Teleport request sent to Bob. It expires in 120 seconds."));
        assertTrue(said.contains("[Bob] Alice wants to teleport to you. The request expires in 120 seconds."));
        // Clickable text prints with its command in parentheses after it, so this line shows both
        // buttons and what each runs.
        assertTrue(said.contains("[Bob] Click [Accept](/tpaccept) or [Deny](/tpdeny)"));
    }

    @Test
    void tpacceptAndTpyesMoveTheRequesterIntoTheTargetsDimension() throws Exception {
        start(null);
        String said = run("Alice /tpa Bob", "Bob /tpaccept");
        // The requester lands at Bob's join spot, printed as doubles, in Bob's dimension rather
        // than in Alice's.
        assertTrue(said.contains("Alice teleported to minecraft:the_nether 1.0 70.0 2.0"));
        assertTrue(said.contains("[Alice] Teleported to Bob."));
        assertTrue(said.contains("[Bob] You accepted the teleport request from Alice."));
        assertTrue(run("Carol /tpa Bob", "Bob /tpyes").contains("Carol teleported to minecraft:the_nether 1.0 70.0 2.0"));
    }

    @Test
    void tpdenyAndTpnoRefuseAndConsumeTheRequest() throws Exception {
        start(null);
        String said = run("Alice /tpa Bob", "Bob /tpdeny");
        assertTrue(said.contains("[Bob] You denied the teleport request from Alice."));
        assertTrue(said.contains("[Alice] Bob denied your teleport request."));
        // The /tpaccept after /tpno shows that denying removed the request.
        said = run("Carol /tpa Bob", "Bob /tpno", "Bob /tpaccept");
        assertTrue(said.contains("[Carol] Bob denied your teleport request."));
        assertTrue(said.contains("[Bob] You have no pending teleport request."));
    }

    @Test
    void backReturnsToTheSpotBeforeTheTeleportThenCoolsDown() throws Exception {
        start(null);
        run("Alice /tpa Bob", "Bob /tpaccept");
        String said = run("Alice /back");
        assertTrue(said.contains("Alice teleported to minecraft:overworld 10.0 64.0 10.0"));
        assertTrue(said.contains("[Alice] Returned to your previous position."));
        assertTrue(run("Alice /back").contains("[Alice] Please wait 10 more seconds before using /back again."));
    }

    @Test
    void cooldownsAndBackPositionsAreSavedAtStopAndReadAtTheNextStart() throws Exception {
        start(null);
        run("Alice /tpa Bob", "Bob /tpaccept");
        // The save files are written on stop; they are keyed by UUIDs the player class makes from
        // the name, so the keys match again after a restart.
        server.stop();
        String back = read("world/simpletpa/tpa_back.json");
        assertTrue(back.contains("10920508-d5d8-3eed-93d2-92f193afe7d7") && back.contains("\"dimension\": \"minecraft:overworld\""));
        assertTrue(read("world/simpletpa/tpa_cooldowns.json").contains("10920508-d5d8-3eed-93d2-92f193afe7d7"));
        // A second world started in the same process, as a client's single-player worlds are.
        CommonClass.onServerStarted(dir.resolve("world"));
        // Switching to a second world with no stop in between must not carry the first world's
        // data over, so its files are expected to hold empty maps.
        CommonClass.onServerStarted(dir.resolve("other"));
        CommonClass.onServerStopping();
        assertEquals("{}", read("other/simpletpa/tpa_back.json"));
        assertEquals("{}", read("other/simpletpa/tpa_cooldowns.json"));
        start(null);
        // After the restart the 30-second request cooldown from the first server still applies and
        // the /back position is still there.
        assertTrue(run("Alice /tpa Carol").contains("[Alice] Please wait"));
        assertTrue(run("Alice /back").contains("Alice teleported to minecraft:overworld 10.0 64.0 10.0"));
    }

    @Test
    void everyHundredthTickSweepsExpiredRequests() throws Exception {
        // A timeout of 0 expires a request at once, and the 5 ms sleeps make sure time has passed.
        // After tick 99 the expected sweep has not run, so accepting reports the request as
        // expired; one more tick brings the count to 100, the sweep removes it, and nothing is
        // pending.
        start("{\"tpaRequestTimeout\": 0}");
        run("Alice /tpa Bob");
        Thread.sleep(5);
        assertTrue(run("tick 99", "Bob /tpaccept").contains("[Bob] That teleport request has expired."));
        run("Carol /tpa Bob");
        Thread.sleep(5);
        assertTrue(run("tick 1", "Bob /tpaccept").contains("[Bob] You have no pending teleport request."));
    }

    @Test
    void tpaRefusals() throws Exception {
        start(null);
        assertTrue(run("Alice /tpa Alice").contains("[Alice] You cannot send a teleport request to yourself."));
        assertTrue(run("Alice /tpa Nobody").contains("[Alice] error: Player not found."));
        // The console source has no player; "[console] error:" is how an error sent to a source is
        // printed, so these check error messages.
        assertTrue(run("console tpa Bob").contains("[console] error: Only players can use this command."));
        assertTrue(run("Alice /tpa Bob", "Alice /tpa Carol").contains("[Alice] Please wait 30 more seconds before sending another request."));
        start("{\"tpaCooldown\": 0}");
        // With the cooldown off, a second request to the same player gets past it and reaches the
        // duplicate check.
        assertTrue(run("Alice /tpa Bob", "Alice /tpa Bob").contains("[Alice] You already have a pending request to Bob."));
    }

    @Test
    void acceptAndBackRefusals() throws Exception {
        // backCooldown 0 keeps the cooldown from answering the repeated /back calls below.
        start("{\"backCooldown\": 0}");
        assertTrue(run("Bob /tpaccept").contains("[Bob] You have no pending teleport request."));
        // leave drops Alice from the player list between her request and its acceptance.
        assertTrue(run("Alice /tpa Bob", "leave Alice", "Bob /tpaccept").contains("[Bob] The player who sent the request is no longer online."));
        assertTrue(run("console back").contains("[console] error: Only players can use this command."));
        assertTrue(run("Carol /back").contains("[Carol] You have no position to return to."));
        // The first /back uses up the position, so the second, printed last, finds none.
        assertTrue(run("Carol /tpa Bob", "Bob /tpaccept", "Carol /back", "Carol /back").endsWith("[Carol] You have no position to return to.\n"));
    }

    @Test
    void backPositionsAreNotReadAtStartWhenPersistenceIsOff() throws Exception {
        start("{\"backPersistAcrossDisconnect\": false}");
        run("Alice /tpa Bob", "Bob /tpaccept");
        // Checked before stop: with persistence off, no back file exists even after a teleport.
        assertFalse(Files.exists(dir.resolve("world/simpletpa/tpa_back.json")));
        server.stop();
        // start(null) leaves the earlier config file in place, so this server also runs with
        // persistence off.
        start(null);
        assertTrue(run("Alice /back").contains("[Alice] You have no position to return to."));
    }
}
