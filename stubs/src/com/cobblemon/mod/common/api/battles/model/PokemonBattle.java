// Stand-in for Cobblemon's battle: its id, and the simulator's output that the service hands back.
package com.cobblemon.mod.common.api.battles.model;

import java.util.UUID;

public class PokemonBattle {
    private final UUID battleId;
    private String showdownOutput = "";

    public PokemonBattle(UUID battleId) {
        this.battleId = battleId;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public String getShowdownOutput() {
        return showdownOutput;
    }

    public void setShowdownOutput(String showdownOutput) {
        this.showdownOutput = showdownOutput;
    }
}
