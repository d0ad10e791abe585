/*
 * Holds the key names under which analytics values are stored; AnalyticsContext registers entries
 * using the same literal strings, such as "tool version" and "VisitorID". The class only holds
 * constants and cannot be instantiated.
 */
package com.st.library.analyticscore;

/**
 * Contains all constants used in the library.
 */
public final class Constants {

    public static final String TOOL_VERSION = "tool version";
    public static final String OS = "os";
    public static final String OS_VERSION = "os version";
    public static final String OS_LOCALE = "os locale";
    public static final String JAVA_VERSION = "java version";
    public static final String SCREEN_RESOLUTION_DPI = "screen resolution dpi";
    public static final String VISITOR_ID = "VisitorID";
    public static final String SCREEN_HEIGHT = "Screen height";
    public static final String SCREEN_WIDTH = "Screen width";
    public static final String ST_USER = "ST_User";
    public static final String TOOL_VERSION_COMPLETE = "ReleaseNumber";
    public static final String IOC_CUBEMX_VERSION = "IOC CubeMX version";
    public static final String DISPLAY_RESOLUTION = "DisplayResolution";
    public static final String ANALYTICS_API_VERSION = "CubeAnalyticsAPI_version";
    
    /**
     * Throws even when reached through reflection, so no instance can ever exist.
     */
    private Constants() {
        //call impossible
        throw new AssertionError();
    }
}
