package architectury_inject_OSCobblemonLibrary_common_7a9d822171a14e9593a58f8b7316301a_0662bb80f2b08f7a28615a2407ba016df8c115ddc6ca2e58669a561bf7a2c65acommon131devjar;

/**
 * Platform-specific methods implementation.
 */
public final class PlatformMethods {

    /**
     * Gets the current target platform name.
     *
     * @return The platform name (e.g. "fabric", "neoforge")
     */
    public static String getCurrentTarget() {
        // This build always reports the NeoForge target, whatever loader is actually running.
        return "neoforge";
    }
}
