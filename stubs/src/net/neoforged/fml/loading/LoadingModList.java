// Stand-in for NeoForge FML, with the members the plugin reflects on.
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class LoadingModList {
    private record ModInfo(String getModId, String getVersion) implements IModInfo {
    }

    public List<IModInfo> getMods() {
        return FMLLoader.LOADED_MODS.entrySet().stream()
                .<IModInfo>map(mod -> new ModInfo(mod.getKey(), mod.getValue())).toList();
    }
}
