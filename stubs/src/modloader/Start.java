// The start, playing the mod loader and Cobblemon: says which Cobblemon version the loader has,
// starts the real Mixin library with the mod's config, boots the Showdown service stand-in through
// the transforming class loader and runs a one-turn battle per weather argument.
package modloader;

import com.calvotro.oscobblemon.internal.BattleWeatherHookStatus;
import com.calvotro.oscobblemon.internal.BattleWeatherRequests;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.loading.FMLLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Start {
    private static final String SERVICE = "com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService";
    private static final String PLAYER = ">player p%d {\"name\":\"%s\",\"team\":\"Magikarp|||SwiftSwim|Splash||||||50|\"}";

    /** Arguments: fabric|neoforge COBBLEMON_VERSION [WEATHER_ID|none]... */
    public static void main(String[] args) throws ReflectiveOperationException {
        Object service = launch(args[0], args[1]);
        System.out.println("Supported Cobblemon version: " + BattleWeatherHookStatus.isSupportedVersion()
                + "; boot patch installed: " + BattleWeatherHookStatus.isBootPatchInstalled());
        for (int index = 2; index < args.length; index++) {
            UUID battleId = UUID.randomUUID();
            if (!args[index].equals("none")) {
                BattleWeatherRequests.request(battleId, args[index]);
            }
            System.out.println("== Battle " + battleId + ", requested weather: " + args[index]);
            System.out.println(startBattle(service, battleId));
        }
    }

    /** Runs once per JVM, as Mixin bootstraps once. Returns the booted service. */
    public static Object launch(String loaderName, String cobblemonVersion) throws ReflectiveOperationException {
        (loaderName.equals("fabric") ? FabricLoader.LOADED_MODS : FMLLoader.LOADED_MODS).put("cobblemon", cobblemonVersion);
        MixinBootstrap.init();
        // The config is added directly here; Fabric and NeoForge find mixin configs through each
        // mod's metadata file.
        Mixins.addConfiguration("os_cobblemon_library.mixins.json");
        StandInMixinService mixinService = (StandInMixinService) MixinService.getService();
        mixinService.enterDefaultPhase();
        ClassLoader classLoader = new MixinClassLoader(Start.class.getClassLoader(),
                mixinService.createTransformer(), Set.of(SERVICE));
        Object service = classLoader.loadClass(SERVICE).getConstructor().newInstance();
        service.getClass().getMethod("boot").invoke(service);
        return service;
    }

    /** Starts a one-turn battle under this id and returns the simulator's output. */
    public static String startBattle(Object service, UUID battleId) throws ReflectiveOperationException {
        PokemonBattle battle = new PokemonBattle(battleId);
        String[] messages = {">start {\"formatid\":\"gen9customgame\"}", PLAYER.formatted(1, "Alice"),
                PLAYER.formatted(2, "Bob"), ">p1 team 1", ">p2 team 1", ">p1 move 1", ">p2 move 1"};
        service.getClass().getMethod("startBattle", PokemonBattle.class, String[].class).invoke(service, battle, messages);
        return battle.getShowdownOutput();
    }
}
