// Stand-in for NeoForge's SPI, with the members the plugin reflects on.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    /**
     * NeoForge's IModInfo returns an ArtifactVersion here, not a String.
     */
    String getVersion();
}
