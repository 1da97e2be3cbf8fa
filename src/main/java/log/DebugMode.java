package log;

/**
 * Debug logging switch: off by default, turned on by config.json "debugMode" in debug builds.
 */
public class DebugMode {
    public static boolean enabled = false;
}
