package com.st.library.layout;

/**
 * Where the reports go and which report suite they are laid out for.
 */
public enum DataFormat {
    /**
     * Both factories switch on these constants. A new constant gets TestPublisher and the default
     * layout unless it is added to both switches.
     */
    LOG_FILE_ADOBE, TEST_SERVER_ADOBE, TEST_SERVER_AND_LOG_ADOBE, PRODUCTION_ADOBE, PRODUCTION_LOG,
    PRODUCTION_AND_LOG_ADOBE;
}
