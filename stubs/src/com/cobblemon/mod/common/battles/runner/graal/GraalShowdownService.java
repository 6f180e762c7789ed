// Stand-in for Cobblemon's Showdown service: runs the real simulator, in the folder that the
// showdown.dir property names, in a real GraalJS context, one BattleStream per battle.
package com.cobblemon.mod.common.battles.runner.graal;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.relocations.graalvm.polyglot.Value;

import java.nio.file.Path;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.HostAccess;
import org.graalvm.polyglot.io.FileSystem;
import org.graalvm.polyglot.io.IOAccess;

public class GraalShowdownService {
    private static final String START_BATTLE_SCRIPT = """
            (() => {
              const BattleStream = require('./sim/battle-stream').BattleStream;
              return (service, battleId, messages) => {
                const stream = new BattleStream();
                const output = [];
                stream.push = chunk => output.push(chunk);
                for (let index = 0; index < messages.length; index++) stream.write(messages[index]);
                return output.join('\\n');
              };
            })()
            """;

    private Context context;
    private Value startBattleFunction;

    public void boot() {
        context = Context.newBuilder("js")
                .allowExperimentalOptions(true)
                .allowHostAccess(HostAccess.ALL)
                .allowIO(IOAccess.newBuilder()
                        .fileSystem(FileSystem.newReadOnlyFileSystem(FileSystem.newDefaultFileSystem())).build())
                .option("engine.WarnInterpreterOnly", "false")
                .option("js.commonjs-require", "true")
                .option("js.commonjs-require-cwd", Path.of(System.getProperty("showdown.dir",
                        "stubs/node_modules/@pkmn/sim/build/cjs")).toAbsolutePath().toString())
                .build();
        startBattleFunction = new Value(context.eval("js", START_BATTLE_SCRIPT));
    }

    public void startBattle(PokemonBattle battle, String[] messages) {
        battle.setShowdownOutput(startBattleFunction.execute(this, battle.getBattleId().toString(), messages).asString());
    }
}
