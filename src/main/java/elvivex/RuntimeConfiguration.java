package elvivex;

/**
 * Compile-time switches for console output in this package.
 */
public class RuntimeConfiguration {
    /**
     * In debug mode, some extra information will be shown in the console while runtime.
     */
    public static final boolean IS_DEBUG_MODE = false;
}
