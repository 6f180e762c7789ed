/*
 * Passes a weather id from whoever requests it to the code that starts that battle. It does this
 * through one concurrent map keyed by battle id and shared by all threads.
 */
package com.calvotro.oscobblemon.internal;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Weather ids waiting for the battle with the same id to start. Each request is used once. */
public final class BattleWeatherRequests {
    private static final Map<UUID, String> PENDING = new ConcurrentHashMap<>();

    private BattleWeatherRequests() {
    }

    /** Asks for this battle to begin with a Showdown weather id, such as raindance. */
    public static void request(UUID battleId, String weatherId) {
        // A second request for the same battle, made before the first is consumed, replaces it.
        // ConcurrentHashMap takes no nulls, so a null id or weather throws NullPointerException.
        PENDING.put(battleId, weatherId);
    }

    /** Returns and removes the weather id pending for this battle, or null. */
    public static String consume(UUID battleId) {
        // Removing on read is what makes each request single-use: a second consume for the same id
        // gives null.
        return PENDING.remove(battleId);
    }
}
