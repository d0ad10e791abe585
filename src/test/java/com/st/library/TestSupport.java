package com.st.library;

import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import stubs.StubServers;

/**
 * What the tests share: the stand-in servers, the example's files, and a fresh tool version for
 * each test, so that its settings and repository files are its own.
 */
public final class TestSupport {

    public static final File TOOL_SPEC = new File("examples/toolspec.xml");
    public static final File PROJECT = new File("examples/project.ioc");
    public static final Path CONFIG = Paths.get("target/config-server");
    public static final Path LOCAL_SETTINGS = Paths.get(FilesUtils.USER_HOME_STMCUBE, FilesUtils.LOCAL_SETTINGS_FILE);
    /**
     * Suffixing each version with this run's start time keeps tool versions, and so their settings
     * and repository files, apart from those of earlier runs.
     */
    private static final long RUN = System.currentTimeMillis();
    private static boolean started;

    private TestSupport() {
    }

    public static String version(String name) {
        return name + "-" + RUN;
    }

    /**
     * StubServers.start binds fixed ports, so a second start while running would fail to bind. The
     * flag keeps repeated calls harmless.
     */
    public static synchronized void startServers() throws Exception {
        if (!started) {
            // Written before the servers start, so that the first configuration fetch already
            // finds the server enabled for STM32CUBEMX.
            writeConfiguration("2.STM32CUBEMX.AnalyticsServer.xml", "<serverEnabled>true</serverEnabled>");
            StubServers.start(CONFIG);
            started = true;
        }
    }

    public static synchronized void stopServers() {
        if (started) {
            StubServers.stop();
            started = false;
        }
    }

    /**
     * Initializes the shared API for a new tool version, with the server and the user enabling
     * analytics.
     *
     * @return the tool version
     */
    public static String initializeEnabled(String name) throws Exception {
        return initializeEnabled(name, TOOL_SPEC);
    }

    public static String initializeEnabled(String name, File toolSpecificationFile) throws Exception {
        startServers();
        String version = version(name);
        AnalyticsAPI.initialize(ToolID.STM32CUBEMX, version, false, toolSpecificationFile);
        // checkAnalyticsUpdater reads the configuration server and turns the server-side state on.
        // enable then sets the user's choice.
        AnalyticsAPI.checkAnalyticsUpdater();
        AnalyticsAPI.enable();
        return version;
    }

    public static void writeConfiguration(String fileName, String fields) throws IOException {
        Files.createDirectories(CONFIG);
        Files.write(CONFIG.resolve(fileName), configuration(fields));
    }

    public static void writeLocalSettings(String fields) throws IOException {
        // Unlike writeConfiguration, this does not create the folder. Files.write throws if the
        // folder under the user home is missing.
        Files.write(LOCAL_SETTINGS, configuration(fields));
    }

    private static byte[] configuration(String fields) {
        // For example, "<enabled>false</enabled>" becomes
        // "<ConfigurationHolder><enabled>false</enabled></ConfigurationHolder>", encoded in UTF-8.
        return ("<ConfigurationHolder>" + fields + "</ConfigurationHolder>").getBytes(StandardCharsets.UTF_8);
    }

    public static RawDataRepository repository() {
        return FilesUtils.getRepository(FilesUtils.getRepositoryFile());
    }

    public static RawDataRepository history() {
        return FilesUtils.getRepository(FilesUtils.getHistoryFile());
    }

    /**
     * Waits up to ten seconds for the tracking stand-in to accept the given number of requests
     * that contain the marker.
     *
     * @return those requests
     */
    public static List<String> awaitRequests(String marker, int count) throws InterruptedException {
        List<String> requests = null;
        // 100 polls 100 ms apart give the ten-second bound. If the count is never reached, the
        // last shorter list is returned, so the caller's size check fails. With a count of 0 the
        // first poll returns at once.
        for (int i = 0; i < 100; i++) {
            requests = StubServers.accepted().stream().filter(r -> r.contains(marker)).collect(Collectors.toList());
            if (requests.size() >= count) {
                break;
            }
            Thread.sleep(100);
        }
        return requests;
    }
}
