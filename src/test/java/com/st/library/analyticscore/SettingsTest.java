/*
 * Checks how the analytics state and validation mode follow the configuration server, the user's
 * choice and the local settings file. Each test uses its own tool version from TestSupport. The
 * local settings file is deleted after each test, so one test's overrides cannot reach the next.
 */
package com.st.library.analyticscore;

import static org.junit.Assert.assertEquals;

import com.st.library.TestSupport;
import com.st.library.layout.DataFormat;
import com.st.library.requestcontroller.LocalSettings;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

    /**
     * Used only to read the server state stored for a tool and version, apart from what the API
     * reports.
     */
    private final LocalSettings localSettings = new LocalSettings();

    @After
    public void removeLocalSettings() throws Exception {
        Files.deleteIfExists(TestSupport.LOCAL_SETTINGS);
    }

    @Test
    public void serverStateFollowsTheConfigurationServer() throws Exception {
        String version = TestSupport.version("server");
        // With the servers stopped, the updater reaches no configuration server, so the server
        // state stays DISABLED even though the user enabled analytics.
        TestSupport.stopServers();
        try {
            AnalyticsAPI.initialize(ToolID.OTHER_TOOL, version, false, TestSupport.TOOL_SPEC);
            AnalyticsAPI.enable();
            AnalyticsAPI.checkAnalyticsUpdater();
            assertEquals(AnalyticsState.DISABLED, localSettings.getServerEnableState(ToolID.OTHER_TOOL, version));
            // refused calls answer with a value of their own type
            assertEquals("", AnalyticsAPI.getToolVersion());
            assertEquals(DataFormat.TEST_SERVER_ADOBE, AnalyticsAPI.getValidationMode());
        } finally {
            // Restarted in finally so later tests still have servers. Since started was reset,
            // startServers also rewrites the STM32CUBEMX configuration file.
            TestSupport.startServers();
        }

        // A file with no version in its name enables the server for this OTHER_TOOL version, and
        // the API then answers getToolVersion with the real version instead of an empty string.
        TestSupport.writeConfiguration("2.OTHER_TOOL.AnalyticsServer.xml", "<serverEnabled>true</serverEnabled>");
        AnalyticsAPI.checkAnalyticsUpdater();
        assertEquals(AnalyticsState.ENABLED, localSettings.getServerEnableState(ToolID.OTHER_TOOL, version));
        assertEquals(version, AnalyticsAPI.getToolVersion());

        // The version-specific file is expected to win over the tool-wide one, which still says
        // true.
        TestSupport.writeConfiguration("2.OTHER_TOOL." + version + ".AnalyticsServer.xml",
                "<serverEnabled>false</serverEnabled>");
        AnalyticsAPI.checkAnalyticsUpdater();
        assertEquals(AnalyticsState.DISABLED, localSettings.getServerEnableState(ToolID.OTHER_TOOL, version));
    }

    @Test
    public void userStateHoldsForANewContext() throws Exception {
        String version = TestSupport.initializeEnabled("user");
        // A second context built directly for the same tool and version is expected to see the
        // enable done through the API.
        AnalyticsContext other = new AnalyticsContext(DataFormat.TEST_SERVER_ADOBE);
        other.initialize(ToolID.STM32CUBEMX, version, false, TestSupport.TOOL_SPEC);
        assertEquals(AnalyticsState.ENABLED, other.getActivationState());

        // Both contexts report DISABLED afterwards, so the user state is not held separately by
        // each context.
        AnalyticsAPI.disable();
        assertEquals(AnalyticsState.DISABLED, other.getActivationState());
        assertEquals(AnalyticsState.DISABLED, AnalyticsAPI.getActivationState());
    }

    @Test
    public void localSettingsFileOverridesTheServer() throws Exception {
        TestSupport.initializeEnabled("local");
        // The file is written after initialize, so its validation mode takes effect only at the
        // next checkAnalyticsUpdater call.
        TestSupport.writeLocalSettings("<validationMode>LogFile</validationMode>");
        AnalyticsAPI.checkAnalyticsUpdater();
        assertEquals(DataFormat.LOG_FILE_ADOBE, AnalyticsAPI.getValidationMode());

        // Rewriting the file replaces its earlier fields, and enabled false overrides the user's
        // enable.
        TestSupport.writeLocalSettings("<enabled>false</enabled>");
        AnalyticsAPI.checkAnalyticsUpdater();
        assertEquals(AnalyticsState.DISABLED, AnalyticsAPI.getActivationState());
    }

    @Test
    public void testToolVersionAppliesTheLocalFileAtInitialize() throws Exception {
        // Here the file exists before initialize, and for the version "0.01_test" initialize is
        // expected to apply it at once, with no updater call.
        TestSupport.writeLocalSettings("<enabled>true</enabled><serverEnabled>true</serverEnabled>"
                + "<validationMode>TestServerAndLogFile</validationMode>");
        AnalyticsAPI.initialize(ToolID.STM32CUBEMX, "0.01_test", false, TestSupport.TOOL_SPEC);
        assertEquals(DataFormat.TEST_SERVER_AND_LOG_ADOBE, AnalyticsAPI.getValidationMode());
    }
}
