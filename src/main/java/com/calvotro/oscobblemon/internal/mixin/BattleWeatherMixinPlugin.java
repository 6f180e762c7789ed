/*
 * Decides whether the battle weather mixins are applied, based on which Cobblemon version is
 * loaded. onLoad runs first: it looks up Cobblemon's version through Fabric Loader by reflection,
 * falls back to NeoForge's FML loader, compares the result with the one pinned version string and
 * stores the outcome in BattleWeatherHookStatus. shouldApplyMixin later reads only that stored
 * status, so onLoad must have run before any mixin is considered. Reflection means neither loader
 * is needed at compile time; a missing class or method gives null, which counts as unsupported.
 */
package com.calvotro.oscobblemon.internal.mixin;

import com.calvotro.oscobblemon.internal.BattleWeatherHookStatus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class BattleWeatherMixinPlugin implements IMixinConfigPlugin {
    /**
     * Exact string the detected version must equal; any difference, including a build suffix,
     * disables the hook.
     */
    private static final String COBBLEMON_VERSION = "1.8.2+1.21.1";

    @Override
    public void onLoad(String mixinPackage) {
        String detectedVersion = findCobblemonVersion();
        // Calling equals on the constant makes a null detection simply false instead of throwing.
        boolean supported = COBBLEMON_VERSION.equals(detectedVersion);
        BattleWeatherHookStatus.configure(supported);
        if (!supported) {
            System.getLogger("os_cobblemon_library").log(System.Logger.Level.WARNING,
                    "Initial battle weather hook disabled; verified Cobblemon version is " + COBBLEMON_VERSION
                            + ", detected " + (detectedVersion == null ? "unknown" : detectedVersion));
        }
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // The answer ignores both names, so every mixin this plugin is asked about gets the same
        // verdict from the status set in onLoad.
        return BattleWeatherHookStatus.isSupportedVersion();
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    private static String findCobblemonVersion() {
        // Fabric is tried first and NeoForge only when Fabric yields null, so the first loader
        // that reports a version wins.
        String fabricVersion = findFabricVersion();
        if (fabricVersion != null) {
            return fabricVersion;
        }
        return findNeoForgeVersion();
    }

    private static String findFabricVersion() {
        try {
            Class<?> loaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = loaderClass.getMethod("getInstance").invoke(null);
            Object result = loaderClass.getMethod("getModContainer", String.class).invoke(loader, "cobblemon");
            // getModContainer returns an Optional; an absent container becomes null and ends the
            // lookup.
            Object container = ((Optional<?>) result).orElse(null);
            if (container == null) {
                return null;
            }
            Class<?> containerApi = Class.forName("net.fabricmc.loader.api.ModContainer");
            Object metadata = containerApi.getMethod("getMetadata").invoke(container);
            Class<?> metadataApi = Class.forName("net.fabricmc.loader.api.metadata.ModMetadata");
            Object version = metadataApi.getMethod("getVersion").invoke(metadata);
            Class<?> versionApi = Class.forName("net.fabricmc.loader.api.metadata.version.Version");
            return String.valueOf(versionApi.getMethod("getFriendlyString").invoke(version));
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return null;
        }
    }

    private static String findNeoForgeVersion() {
        try {
            Class<?> loaderClass = Class.forName("net.neoforged.fml.loading.FMLLoader");
            Object loadingModList = loaderClass.getMethod("getLoadingModList").invoke(null);
            // A null mod list is treated as an unknown version rather than an error.
            if (loadingModList == null) {
                return null;
            }
            Class<?> loadingListApi = Class.forName("net.neoforged.fml.loading.LoadingModList");
            Object mods = loadingListApi.getMethod("getMods").invoke(loadingModList);
            // Anything other than an Iterable cannot be scanned, so the version is reported as
            // unknown.
            if (!(mods instanceof Iterable<?> modInfos)) {
                return null;
            }
            Class<?> modInfoApi = Class.forName("net.neoforged.neoforgespi.language.IModInfo");
            Method getModId = modInfoApi.getMethod("getModId");
            Method getVersion = modInfoApi.getMethod("getVersion");
            for (Object modInfo : modInfos) {
                // Comparing from the literal side keeps a null mod id from throwing.
                if ("cobblemon".equals(getModId.invoke(modInfo))) {
                    // String.valueOf renders the returned version object as text; a null becomes
                    // "null", which never matches the pinned version.
                    return String.valueOf(getVersion.invoke(modInfo));
                }
            }
            return null;
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return null;
        }
    }
}
