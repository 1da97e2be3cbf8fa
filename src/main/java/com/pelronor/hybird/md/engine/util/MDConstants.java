package com.pelronor.hybird.md.engine.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Build switches and values shared across the engine.
 */
public class MDConstants {
    /** Release build; false in the debug build. */
    public static boolean PATH_REALSE = false;
    /** App-loader build; false in the plain build. */
    public static boolean ISAPPLOADER = false;
    /** The server VersionRequest asks. */
    public static String VERSION_SERVER_URL = "http://127.0.0.1:8080/";
    /** Requested orientation per window name ("root") and as configured ("appOrientation"). */
    public static Map<String, Integer> orientationMap = new HashMap<String, Integer>();
    /** The windows' background colour, from config.json "frameBackground". */
    public static String FRAME_BACKGROUNDCOLOR = "#ffffff";
}
