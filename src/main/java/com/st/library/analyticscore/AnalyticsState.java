package com.st.library.analyticscore;

/**
 * Whether analytics is switched on, by the user or by the configuration server.
 */
public enum AnalyticsState {
    /**
     * LocalSettings stores these constants by name, so renaming one makes saved values unreadable.
     */
    ENABLED, DISABLED;
}
