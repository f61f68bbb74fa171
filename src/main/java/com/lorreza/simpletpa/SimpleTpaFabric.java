/*
 * Wires the shared code into Fabric. On mod initialization it loads the config and registers the
 * commands. It hooks server start and stop so TpaManager state is loaded and saved, and at the end
 * of server ticks it runs a periodic sweep of expired requests.
 */
package com.lorreza.simpletpa;

import com.lorreza.simpletpa.command.TpaCommands;
import com.lorreza.simpletpa.manager.TpaManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class SimpleTpaFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        CommonClass.init();

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TpaCommands.register(dispatcher);
        });

        // On server started – init TpaManager
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            CommonClass.onServerStarted(
                server.method_27050(
                    net.minecraft.class_5218.field_24188
                )
            );
        });

        // On server stopping – save data
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            CommonClass.onServerStopping();
        });

        // Tick: clean up expired TPA requests every 100 ticks
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The sweep only frees memory, because accepting already rejects an expired request on
            // its own, so a request left over between sweeps still can't be used.
            if (server.method_3780() % 100 == 0) {
                TpaManager.get().tickCleanup();
            }
        });
    }
}
