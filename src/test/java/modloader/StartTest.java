/*
 * Launches once for the whole class as NeoForge with the verified version, then runs real one-turn
 * battles through the transformed Showdown service. It checks the simulator's output for weather
 * lines.
 */
package modloader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.oscobblemon.internal.BattleWeatherHookStatus;
import com.calvotro.oscobblemon.internal.BattleWeatherRequests;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    private static Object service;

    /**
     * BeforeAll is used because launch bootstraps Mixin, which happens once per JVM, so both tests
     * share the one booted service.
     */
    @BeforeAll
    static void launch() throws ReflectiveOperationException {
        service = Start.launch("neoforge", "1.8.2+1.21.1");
    }

    @Test
    void bootPatchMakesARequestedWeatherBeginTheBattleOnceAndLast() throws ReflectiveOperationException {
        assertTrue(BattleWeatherHookStatus.isBootPatchInstalled());
        UUID battleId = UUID.randomUUID();
        BattleWeatherRequests.request(battleId, "raindance");
        String output = Start.startBattle(service, battleId);
        assertTrue(output.contains("|-weather|RainDance\n"));
        // The upkeep message must come after turn 1 starts, so the weather set at the start is
        // still in effect when the first turn ends.
        assertTrue(output.indexOf("|-weather|RainDance|[upkeep]") > output.indexOf("|turn|1"));
        // Starting again under the same id finds no request, because the first start consumed it.
        assertFalse(Start.startBattle(service, battleId).contains("|-weather|"));
    }

    @Test
    void noWeatherWithoutARequestOrForAnIdThatIsNotAWeather() throws ReflectiveOperationException {
        UUID battleId = UUID.randomUUID();
        assertFalse(Start.startBattle(service, battleId).contains("|-weather|"));
        // This id names a terrain, not a weather, so it must produce neither a weather line nor a
        // field start.
        BattleWeatherRequests.request(battleId, "electricterrain");
        String output = Start.startBattle(service, battleId);
        assertFalse(output.contains("|-weather|") || output.contains("|-fieldstart|"));
    }
}
