/*
 * Gives Cobblemon's Graal-hosted Showdown battles a weather that is already active when the battle
 * starts. After boot, a script is evaluated in the service's polyglot context that wraps
 * BattleStream._writeLine so a custom "osclweather" message sets the field weather, and the result
 * is reported to BattleWeatherHookStatus. When a battle is started, the pending weather id for
 * that battle is taken from BattleWeatherRequests and a ">osclweather <id>" line is inserted
 * directly after the ">start" line of the messages sent to Showdown.
 */
package com.calvotro.oscobblemon.internal.mixin;

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;
import com.calvotro.oscobblemon.internal.BattleWeatherHookStatus;
import com.calvotro.oscobblemon.internal.BattleWeatherRequests;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(value = GraalShowdownService.class, remap = false)
public abstract class GraalShowdownServiceMixin {
    /**
     * Returns false when BattleStream or its _writeLine is missing and true once wrapped; a
     * non-enumerable flag makes repeat evaluation a no-op. The handler acts only before the battle
     * starts, with no weather set and an id that resolves to a Weather condition; it restores the
     * previous weather if FieldStart returns falsy or throws, and fires WeatherChange only when
     * every side slot is filled.
     */
    private static final String INSTALL_SCRIPT = """
            (() => {
              const BattleStream = require('./sim/battle-stream').BattleStream;
              if (!BattleStream || !BattleStream.prototype ||
                  typeof BattleStream.prototype._writeLine !== 'function') return false;
              const prototype = BattleStream.prototype;
              if (prototype.__osclInitialWeatherInstalled) return true;
              const originalWriteLine = prototype._writeLine;
              prototype._writeLine = function(type, message) {
                if (type !== 'osclweather') {
                  return originalWriteLine.call(this, type, message);
                }
                const battle = this.battle;
                if (!battle || battle.started || !battle.field || battle.field.weather) return;
                const weatherId = String(message || '').trim().toLowerCase();
                const condition = battle.dex.conditions.get(weatherId);
                if (!condition || condition.effectType !== 'Weather') return;
                const field = battle.field;
                const previousWeather = field.weather;
                const previousState = field.weatherState;
                const state = {id: condition.id, duration: 0};
                field.weather = condition.id;
                field.weatherState = state;
                try {
                  if (!battle.singleEvent('FieldStart', condition, state, field, null, battle.effect)) {
                    field.weather = previousWeather;
                    field.weatherState = previousState;
                    return;
                  }
                  if (battle.sides.every(side => side)) battle.eachEvent('WeatherChange', battle.effect);
                } catch (error) {
                  field.weather = previousWeather;
                  field.weatherState = previousState;
                }
              };
              Object.defineProperty(prototype, '__osclInitialWeatherInstalled', {value: true});
              return true;
            })()
            """;

    /**
     * Runs after boot() finishes; the stored result lets other code see whether the script side is
     * ready.
     */
    @Inject(method = "boot()V", at = @At("TAIL"), remap = false)
    private void oscl$installWeatherCommand(CallbackInfo callbackInfo) {
        boolean installed = installShowdownPatch(this);
        BattleWeatherHookStatus.markBootPatchInstalled(installed);
        System.getLogger("os_cobblemon_library").log(
                installed ? System.Logger.Level.INFO : System.Logger.Level.ERROR,
                installed
                        ? "Installed the Cobblemon 1.8.2 initial battle weather hook"
                        : "Cobblemon 1.8.2 initial battle weather hook is unavailable"
        );
    }

    /**
     * Rewrites the arguments of the Value.execute call inside startBattle; argument 0 is that
     * call's Object[] array.
     */
    @ModifyArgs(
            method = "startBattle(Lcom/cobblemon/mod/common/api/battles/model/PokemonBattle;[Ljava/lang/String;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/relocations/graalvm/polyglot/Value;execute([Ljava/lang/Object;)Lcom/cobblemon/mod/relocations/graalvm/polyglot/Value;",
                    remap = false
            ),
            remap = false
    )
    private void oscl$addInitialWeather(Args call) {
        Object[] invocation = call.get(0);
        // Index 1 must be the battle id string and index 2 the message array; any other shape
        // leaves the call untouched.
        if (invocation == null || invocation.length < 3
                || !(invocation[1] instanceof String battleId)
                || !(invocation[2] instanceof String[] messages)) {
            return;
        }

        // A null result means no weather was requested for this battle, so the messages are sent
        // unchanged.
        String weatherId = BattleWeatherRequests.consume(UUID.fromString(battleId));
        if (weatherId == null) {
            return;
        }

        // Only the first ">start " line counts; if none exists, nothing is inserted.
        int startIndex = -1;
        for (int index = 0; index < messages.length; index++) {
            if (messages[index].startsWith(">start ")) {
                startIndex = index;
                break;
            }
        }
        if (startIndex < 0) {
            return;
        }

        // Example: [a, ">start x", b] with startIndex 1 copies two elements, puts ">osclweather
        // rain" at index 2, then copies the remaining 3-1-1 = 1 element to index 3.
        String[] updatedMessages = new String[messages.length + 1];
        System.arraycopy(messages, 0, updatedMessages, 0, startIndex + 1);
        updatedMessages[startIndex + 1] = ">osclweather " + weatherId;
        System.arraycopy(messages, startIndex + 1, updatedMessages, startIndex + 2, messages.length - startIndex - 1);
        // A copy of the outer array is changed and then swapped in through Args, rather than
        // writing into the captured array.
        Object[] updatedInvocation = Arrays.copyOf(invocation, invocation.length);
        updatedInvocation[2] = updatedMessages;
        call.set(0, updatedInvocation);
    }

    private static boolean installShowdownPatch(Object service) {
        try {
            // Reads the service's private context field and calls eval("js", script) on it by
            // reflection; asBoolean mirrors the script's return value.
            Field contextField = service.getClass().getDeclaredField("context");
            contextField.setAccessible(true);
            Object context = contextField.get(service);
            Method eval = context.getClass().getMethod("eval", String.class, CharSequence.class);
            Object result = eval.invoke(context, "js", INSTALL_SCRIPT);
            Method asBoolean = result.getClass().getMethod("asBoolean");
            // Boolean.TRUE.equals turns any non-true result into false without risking a null
            // unboxing.
            return Boolean.TRUE.equals(asBoolean.invoke(result));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            System.getLogger("os_cobblemon_library").log(
                    System.Logger.Level.ERROR,
                    "Unable to install the Cobblemon 1.8.2 initial battle weather hook",
                    exception
            );
            return false;
        }
    }
}
