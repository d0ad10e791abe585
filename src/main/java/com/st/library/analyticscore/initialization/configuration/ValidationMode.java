package com.st.library.analyticscore.initialization.configuration;

/**
 * The sending modes that a configuration or the client can choose.
 */
public enum ValidationMode {
    LogFile, TestServer, TestServerAndLogFile, Production, ProductionLogFile, ProductionAndLogFile;
}
