// Stand-in for NeoForge FML, with the members the plugin reflects on.
package net.neoforged.fml.loading;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FMLLoader {
    /** Mod id to version of the mods this loader has loaded, filled by the start or a test. */
    public static final Map<String, String> LOADED_MODS = new LinkedHashMap<>();

    /**
     * This builds a new list from LOADED_MODS on every call, whereas NeoForge returns the one list
     * it built at startup.
     */
    public static LoadingModList getLoadingModList() {
        return new LoadingModList();
    }
}
