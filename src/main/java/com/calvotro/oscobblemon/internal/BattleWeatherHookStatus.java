/*
 * Holds two process-wide flags: configure and markBootPatchInstalled write them, and the getters
 * read them. Both start false, so until they are set the version counts as unsupported and the
 * patch as absent. Because they are volatile, a write on one thread is seen by readers on any
 * other.
 */
package com.calvotro.oscobblemon.internal;

/** Whether the detected Cobblemon version is supported, and whether the boot patch was installed. */
public final class BattleWeatherHookStatus {
    private static volatile boolean supportedVersion;
    private static volatile boolean bootPatchInstalled;

    private BattleWeatherHookStatus() {
    }

    public static void configure(boolean supported) {
        supportedVersion = supported;
    }

    public static boolean isSupportedVersion() {
        return supportedVersion;
    }

    public static void markBootPatchInstalled(boolean installed) {
        bootPatchInstalled = installed;
    }

    public static boolean isBootPatchInstalled() {
        return bootPatchInstalled;
    }
}
