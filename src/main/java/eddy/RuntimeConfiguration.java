package eddy;

/**
 * Compile-time switches for debug output, log writing and time tracking in this package.
 */
public class RuntimeConfiguration {
    /**
     * In debug mode, some extra information will be shown in the console while the program is running.
     */
    public static final boolean IS_DEBUG_MODE = false;

    /**
     * In debug LV2 mode, more detailed information will be shown in the console while the program is running.
     */
    public static final boolean IS_DEBUG_MODE_LV2 = false;

    /**
     * True: write messages into log file
     * False: write messages to the console
     */
    public static final boolean IS_WRITING_LOG = false;

    /**
     * True: record the time of the execution track of the program if written to log file.
     * False: do not record the time of the execution track of the program even written to log file.
     */
    public static final boolean IS_TIME_TRACK_MODE = false;
}
