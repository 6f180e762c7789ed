// Stand-in for Fabric Loader's API, with the members the plugin reflects on.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.metadata.version.Version;

public interface ModMetadata {
    Version getVersion();
}
