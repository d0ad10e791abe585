/*
 * Checks how trackAnalyticsData sends saved data to the tracking server and what it leaves behind.
 * The tests cover the request's host, report suite id, visitor id, values and numbered events, the
 * move of sent data into the history, data held back by the daily frequency, event slices,
 * log-file mode, production mode set from a version-specific configuration file, and
 * publishLicense's answer. Requests are matched by the evar2 element holding each test's own tool
 * version, because the tracking server records the requests of every test.
 */
package com.st.library.requestcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.library.TestSupport;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.ToolID;
import com.st.library.analyticscore.initialization.configuration.ValidationMode;
import com.st.library.builder.AnalyticsBuilder;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.utils.serverdata.Utilities;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TrackTest {

    /**
     * Path of the log file that LogFile validation mode writes to; logContains reads it whole as
     * UTF-8.
     */
    private static final String LOG_FILE = FilesUtils.USER_HOME_STMCUBE + FilesUtils.TESTLOG_FILE;

    @Test
    public void trackSendsTheSavedDataToTheTestServer() throws Exception {
        String version = TestSupport.initializeEnabled("track");
        // ALWAYS has a period of zero milliseconds, so the time since the last send never holds
        // this one back.
        AnalyticsAPI.setReportFrequency(TimeThreshold.ALWAYS);
        // a value outside ASCII reaches the server as the UTF-8 that the report declares
        AnalyticsAPI.registerData("feature", "générateur de code");
        AnalyticsAPI.registerEvent("ProjectCreated");
        AnalyticsAPI.registerEvent("CodeGenerated");
        AnalyticsAPI.trackAnalyticsData();

        // awaitRequests polls up to a hundred times, 100 ms apart, because the request may reach
        // the server after trackAnalyticsData returns.
        List<String> requests = TestSupport.awaitRequests("<evar2>" + version + "</evar2>", 1);
        assertEquals(1, requests.size());
        String request = requests.get(0);
        // Each recorded request begins with its Host header, so this tells which tracking host
        // received it.
        assertTrue(request.startsWith("tracking-test.example"));
        assertTrue(request.contains("<reportsuiteid>" + Utilities.getTestReportSuiteId() + "</reportsuiteid>"));
        assertTrue(request.contains("<visitorID>" + AnalyticsAPI.getUser().getId() + "</visitorID>"));
        assertTrue(request.contains("<prop11>générateur de code</prop11>"));
        // Events are sent by number rather than by name: ProjectCreated and CodeGenerated are
        // expected as event1 and event2, in registration order.
        assertTrue(request.contains("<events>event1,event2</events>"));
        // A successful send leaves the repository empty and puts the sent data into the history
        // file.
        assertTrue(TestSupport.repository().isEmpty());
        assertEquals(Arrays.asList("générateur de code"), TestSupport.history().getProjects().get(0).get("feature"));

        // data already sent is not stored again
        AnalyticsAPI.registerData("feature", "générateur de code");
        AnalyticsAPI.registerEvent("ProjectCreated");
        AnalyticsAPI.registerEvent("CodeGenerated");
        AnalyticsAPI.save();
        assertTrue(TestSupport.repository().isEmpty());
    }

    @Test
    public void dailyFrequencyKeepsTheDataPending() throws Exception {
        String version = TestSupport.initializeEnabled("daily");
        AnalyticsAPI.registerData("feature", "first");
        // No frequency is set here, and this first call is still expected to send, because nothing
        // has yet been sent for this fresh version.
        AnalyticsAPI.trackAnalyticsData();
        assertEquals(1, TestSupport.awaitRequests("<evar2>" + version + "</evar2>", 1).size());

        AnalyticsAPI.registerData("feature", "second");
        // The second call comes well within a day of the first, so it keeps the data instead of
        // sending, and the repository holds only the new value.
        AnalyticsAPI.trackAnalyticsData();
        List<RawDataHolder> pending = TestSupport.repository().getProjects();
        assertEquals(1, pending.size());
        assertEquals(Arrays.asList("second"), pending.get(0).get("feature"));
    }

    @Test
    public void eventsBeyondTheSliceSizeGoInSeveralRequests() throws Exception {
        String version = TestSupport.initializeEnabled("slices");
        // A slice size of two splits three events into two requests: ProjectCreated and
        // CodeGenerated as event1,event2 in the first, and ProjectSaved alone as event3 in the
        // second.
        new LocalSettings().setEventSliceSize(ToolID.STM32CUBEMX, version, 2);
        AnalyticsAPI.setReportFrequency(TimeThreshold.ALWAYS);
        for (String event : new String[] {"ProjectCreated", "CodeGenerated", "ProjectSaved"}) {
            AnalyticsAPI.registerEvent(event);
        }
        AnalyticsAPI.trackAnalyticsData();

        List<String> requests = TestSupport.awaitRequests("<evar2>" + version + "</evar2>", 1);
        // awaitRequests stops as soon as one request matches, and the event3 request is then
        // awaited on its own by its events element.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).contains("<events>event1,event2</events>"));
        assertEquals(1, TestSupport.awaitRequests("<events>event3</events>", 1).size());
    }

    @Test
    public void logFileModeAppendsToTheLogAndSendsNothing() throws Exception {
        String version = TestSupport.initializeEnabled("log-file");
        // The validation mode is set on the builder's instance directly, with no configuration or
        // local file.
        AnalyticsBuilder.getAnalytics().setValidationMode(ValidationMode.LogFile);
        AnalyticsAPI.setReportFrequency(TimeThreshold.ALWAYS);
        AnalyticsAPI.registerData("feature", "logged");
        AnalyticsAPI.trackAnalyticsData();

        assertTrue(logContains("<evar2>" + version + "</evar2>"));
        // In LogFile mode publishLicense still answers true, and the license value goes into the
        // log as prop10.
        assertTrue(AnalyticsAPI.publishLicense("license", Arrays.asList("PACK-" + version), version));
        assertTrue(logContains("<prop10>PACK-" + version + "</prop10>"));
        // A count of zero makes awaitRequests return on its first pass, so this checks that no
        // request with the version had reached the server by then.
        assertTrue(TestSupport.awaitRequests(version, 0).isEmpty());
    }

    @Test
    public void productionModeFromTheConfigurationSendsToProduction() throws Exception {
        String version = TestSupport.version("production");
        // The version is computed before initializeEnabled so that this version-specific file
        // already exists when the updater first reads it; initializeEnabled builds the same
        // name-RUN string.
        TestSupport.writeConfiguration("2.STM32CUBEMX." + version + ".AnalyticsServer.xml",
                "<serverEnabled>true</serverEnabled><validationMode>Production</validationMode>"
                + "<reportFrequency>ALWAYS</reportFrequency>");
        TestSupport.initializeEnabled("production");
        AnalyticsAPI.registerData("feature", "released");
        AnalyticsAPI.trackAnalyticsData();

        List<String> requests = TestSupport.awaitRequests("<evar2>" + version + "</evar2>", 1);
        assertEquals(1, requests.size());
        // The production host together with the production report suite id shows that the
        // Production mode from the file took effect.
        assertTrue(requests.get(0).startsWith("tracking.example"));
        // The trailing < makes the match end exactly at the id.
        assertTrue(requests.get(0).contains("<reportsuiteid>" + Utilities.getProductionReportSuiteId() + "<"));
    }

    @Test
    public void publishLicenseSaysWhetherTheServerAccepted() throws Exception {
        String version = TestSupport.initializeEnabled("license");
        assertTrue(AnalyticsAPI.publishLicense("license", Arrays.asList("PACK-A"), version));

        // With the servers stopped the license request fails and publishLicense answers false; the
        // servers are restarted in finally for later tests.
        TestSupport.stopServers();
        try {
            assertFalse(AnalyticsAPI.publishLicense("license", Arrays.asList("PACK-A"), version));
        } finally {
            TestSupport.startServers();
        }
    }

    private static boolean logContains(String text) throws Exception {
        return new String(Files.readAllBytes(Paths.get(LOG_FILE)), "UTF-8").contains(text);
    }
}
