// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.modules;

/**
 * Gives access to the registry of the client's native modules.
 */
public class RegistryManager {
    private static final RegistryManager INSTANCE = new RegistryManager();

    private final ModuleRegistry nativeModuleRegistry = new ModuleRegistry();

    public static RegistryManager getInstance() {
        return INSTANCE;
    }

    public ModuleRegistry getNativeModuleRegistry() {
        return nativeModuleRegistry;
    }
}
