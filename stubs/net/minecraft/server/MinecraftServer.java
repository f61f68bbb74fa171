/*
 * Unlike a real server, nothing here runs on its own: ticks advance only on a tick line, and
 * players join, leave and run commands only when a console line says so.
 */
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5250;

/**
 * Stand-in for Minecraft's dedicated server, which no registry here serves. It loads the mod the
 * way Fabric does, through fabric.mod.json and a class loader of the mod's own (so no state
 * outlives a restart), holds the three vanilla worlds with the save folder world/ in the game
 * folder, and takes console lines: join NAME [DIMENSION X Y Z], leave NAME, NAME COMMAND...,
 * console COMMAND..., tick N and stop.
 */
public class MinecraftServer {
    private static final Gson GSON = new Gson();

    public final PrintStream out;
    private final Path worldDir;
    private final class_3324 playerList = new class_3324();
    private final List<class_3218> worlds = List.of(new class_3218("minecraft:overworld"),
            new class_3218("minecraft:the_nether"), new class_3218("minecraft:the_end"));
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int ticks;

    public MinecraftServer(Path gameDir, PrintStream out) throws Exception {
        this.out = out;
        this.worldDir = gameDir.resolve("world");
        FabricLoader.getInstance().gameDir = gameDir;
        for (Event<?> event : List.of(CommandRegistrationCallback.EVENT, ServerLifecycleEvents.SERVER_STARTED,
                ServerLifecycleEvents.SERVER_STOPPING, ServerTickEvents.END_SERVER_TICK)) {
            event.listeners.clear();
        }

        URL modJson = MinecraftServer.class.getClassLoader().getResource("fabric.mod.json");
        // A new loader for each server means the mod's classes, their static state and
        // onInitialize start over with every server built, while Fabric initializes a mod once per
        // game process and never clears event listeners.
        URLClassLoader mods = new URLClassLoader(new URL[] {new URL(modJson, ".")}, MinecraftServer.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && !name.matches("(net\\.minecraft|net\\.fabricmc|com\\.mojang)\\..*")) {
                        try {
                            c = findClass(name);
                        } catch (ClassNotFoundException e) {
                            // not the mod's: the host's or a library's
                        }
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        Thread.currentThread().setContextClassLoader(mods);
        JsonObject mod = GSON.fromJson(read(modJson), JsonObject.class);
        URL lang = mods.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        class_5250.LANGUAGE.putAll(GSON.<Map<String, String>>fromJson(read(lang), new TypeToken<Map<String, String>>() {}.getType()));
        for (JsonElement main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) mods.loadClass(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        CommandRegistrationCallback.EVENT.listeners.forEach(l -> l.register(dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(l -> l.accept(this));
    }

    private static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs one console line; false when it is stop.
     */
    public boolean line(String line) {
        String[] words = line.trim().split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "stop" -> {
                return false;
            }
            case "join" -> {
                String[] a = rest.split(" +");
                class_3218 world = a.length > 1 ? worlds.stream().filter(w -> w.method_27983().equals(a[1])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No dimension " + a[1])) : method_30002();
                class_243 pos = a.length > 4 ? new class_243(Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        Double.parseDouble(a[4])) : new class_243(0, 64, 0);
                class_3222 player = new class_3222(this, a[0], world, pos);
                playerList.players.put(player.method_5667(), player);
                out.println(a[0] + " joined the game");
            }
            case "leave" -> playerList.players.values().removeIf(p -> p.method_5477().getString().equals(rest));
            case "tick" -> {
                for (int i = Integer.parseInt(rest); i > 0; i--) {
                    ticks++;
                    ServerTickEvents.END_SERVER_TICK.listeners.forEach(l -> l.accept(this));
                }
            }
            case "console" -> run(new class_2168(this, null), rest);
            default -> {
                class_3222 player = playerList.byName(words[0]);
                if (player == null) throw new IllegalArgumentException("No online player " + words[0]);
                run(new class_2168(this, player), rest);
            }
        }
        return true;
    }

    private void run(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(new class_5250(e.getMessage(), null));
        }
    }

    public void stop() {
        // Only SERVER_STOPPING fires; a real server also saves, disconnects players and fires
        // SERVER_STOPPED, while here the player list is left as it is.
        ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(l -> l.accept(this));
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.path).normalize();
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_3218 method_30002() {
        return worlds.get(0);
    }

    /**
     * Starts in the working directory as the game folder and reads console lines until stop or the
     * end of input.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of("").toAbsolutePath(), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank() && !server.line(line)) break;
            } catch (RuntimeException e) {
                server.out.println("Cannot run '" + line + "': " + e.getMessage());
            }
        }
        server.stop();
    }
}
