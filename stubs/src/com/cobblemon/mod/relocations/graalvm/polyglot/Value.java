// Stand-in for Cobblemon's relocated copy of GraalVM's Value: hands each call on to the real one.
package com.cobblemon.mod.relocations.graalvm.polyglot;

public final class Value {
    private final org.graalvm.polyglot.Value value;

    public Value(org.graalvm.polyglot.Value value) {
        this.value = value;
    }

    public Value execute(Object... arguments) {
        return new Value(value.execute(arguments));
    }

    public String asString() {
        return value.asString();
    }
}
