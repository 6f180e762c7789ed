/*
 * Checks that the mixin plugin turns the Showdown-service mixin on only when the loader reports
 * the verified Cobblemon version, on both Fabric and NeoForge. Otherwise onLoad must log one
 * warning naming the detected version, or "unknown" when Cobblemon is not listed. Each case fills
 * a loader's mod list, captures the plugin's logger and calls onLoad, in that order, before asking
 * shouldApplyMixin.
 */
package com.calvotro.oscobblemon.internal.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.loading.FMLLoader;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class BattleWeatherMixinPluginTest {
    @ParameterizedTest
    @CsvSource(nullValues = "-", value = {
            "fabric, 1.8.2+1.21.1, true, -",
            "neoforge, 1.8.2+1.21.1, true, -",
            "fabric, 1.8.2+1.21.4, false, 1.8.2+1.21.4",
            "neoforge, -, false, unknown"})
    void appliesOnlyToTheVerifiedCobblemonVersion(String loader, String version, boolean applies, String detected) {
        // Both lists are static and outlive a case, so they are cleared first; otherwise a version
        // left by an earlier case would still be found.
        FabricLoader.LOADED_MODS.clear();
        FMLLoader.LOADED_MODS.clear();
        // A null version, written "-" in the table, leaves both lists empty, which is the case
        // where no Cobblemon is detected.
        if (version != null) {
            (loader.equals("fabric") ? FabricLoader.LOADED_MODS : FMLLoader.LOADED_MODS).put("cobblemon", version);
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Handler handler = new StreamHandler(log, new SimpleFormatter());
        Logger logger = Logger.getLogger("os_cobblemon_library");
        logger.addHandler(handler);

        BattleWeatherMixinPlugin plugin = new BattleWeatherMixinPlugin();
        plugin.onLoad("com.calvotro.oscobblemon.internal.mixin");

        // StreamHandler buffers its output, so it is flushed before the captured text is read.
        logger.removeHandler(handler);
        handler.flush();
        assertEquals(applies, plugin.shouldApplyMixin("com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService",
                "com.calvotro.oscobblemon.internal.mixin.GraalShowdownServiceMixin"));
        // SimpleFormatter writes a header line with the time and source before "LEVEL: message",
        // so skip(1) takes the message line of the first record. An empty string stands for "no
        // warning logged".
        assertEquals(detected == null ? "" : "WARNING: Initial battle weather hook disabled; verified Cobblemon version"
                + " is 1.8.2+1.21.1, detected " + detected, log.toString().lines().skip(1).findFirst().orElse(""));
    }
}
