package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's ModInitializer, which no registry here serves: the "main"
 * entrypoint that the stand-in server calls once the mod is loaded.
 */
public interface ModInitializer {
    void onInitialize();
}
