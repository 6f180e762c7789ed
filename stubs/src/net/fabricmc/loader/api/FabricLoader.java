// Stand-in for Fabric Loader's API, with the members the plugin reflects on.
package net.fabricmc.loader.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.version.Version;

public final class FabricLoader {
    /** Mod id to version of the mods this loader has loaded, filled by the start or a test. */
    public static final Map<String, String> LOADED_MODS = new LinkedHashMap<>();

    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(LOADED_MODS.get(id)).map(friendlyString -> {
            Version version = () -> friendlyString;
            ModMetadata metadata = () -> version;
            return () -> metadata;
        });
    }
}
