/*
 * Checks what AnalyticsAPI.save writes to the repository file. Registered values and events are
 * saved with the tool version and user id, while names and events missing from the specification
 * are left out. Nothing is saved after clear, repeated data is stored once within a bounded count,
 * and log validation mode adds an XML copy. The local settings file is removed after each test.
 */
package com.st.library.rawvaluescontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.library.TestSupport;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.ToolID;
import com.st.library.requestcontroller.LocalSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SaveTest {

    @After
    public void removeLocalSettings() throws Exception {
        Files.deleteIfExists(TestSupport.LOCAL_SETTINGS);
    }

    @Test
    public void savedValuesReachTheRepositoryWithTheSystemInformation() throws Exception {
        String version = TestSupport.initializeEnabled("save");
        AnalyticsAPI.registerData("feature", "code generator");
        // addAll appends after the value already registered under the same name, so the saved list
        // keeps registration order.
        AnalyticsAPI.addAll("feature", Arrays.asList("pinout", "clock tree"));
        AnalyticsAPI.registerEvent("ProjectCreated");
        AnalyticsAPI.save();

        List<RawDataHolder> saved = TestSupport.repository().getProjects();
        assertEquals(1, saved.size());
        RawDataHolder data = saved.get(0);
        assertEquals(Arrays.asList("code generator", "pinout", "clock tree"), data.get("feature"));
        assertEquals(Arrays.asList("ProjectCreated"), data.get("event"));
        // Neither tool version nor VisitorID is registered here; save adds both from the
        // initialized context.
        assertEquals(Arrays.asList(version), data.get("tool version"));
        assertEquals(Arrays.asList(AnalyticsAPI.getUser().getId()), data.get("VisitorID"));
    }

    @Test
    public void namesAndEventsOutsideTheSpecificationAreLeftOut() throws Exception {
        TestSupport.initializeEnabled("unknown-name");
        AnalyticsAPI.registerData("feature", "kept");
        // A name the specification does not list is dropped at save, as is an unknown event, while
        // known names from the same run are kept.
        AnalyticsAPI.registerData("unknown name", "left out");
        AnalyticsAPI.registerEvent("UnknownEvent");
        AnalyticsAPI.save();

        RawDataHolder data = TestSupport.repository().getProjects().get(0);
        assertEquals(Arrays.asList("kept"), data.get("feature"));
        assertNull(data.get("unknown name"));
        assertNull(data.get("event"));
    }

    @Test
    public void clearedOrEmptyDataWritesNothing() throws Exception {
        TestSupport.initializeEnabled("clear");
        AnalyticsAPI.registerData("feature", "dropped");
        // clear drops the registered value, so save has nothing to write and the repository file
        // is not created.
        AnalyticsAPI.clear();
        AnalyticsAPI.save();
        assertFalse(new File(FilesUtils.getRepositoryFile()).exists());
    }

    @Test
    public void sameDataIsStoredOnceAndTheRepositoryIsBounded() throws Exception {
        String version = TestSupport.initializeEnabled("bounded");
        // Limits this version to two saved entries, set before any save so that all four saves are
        // bounded.
        new LocalSettings().setMaximumSavedRequest(ToolID.STM32CUBEMX, version, 2);
        // Saves a, a, b, c in turn. The second a repeats stored data and is not added, giving a,
        // b, c, and with the limit of two the oldest is dropped, leaving b then c.
        for (String value : new String[] {"a", "a", "b", "c"}) {
            AnalyticsAPI.registerData("feature", value);
            AnalyticsAPI.save();
        }

        List<RawDataHolder> saved = TestSupport.repository().getProjects();
        assertEquals(2, saved.size());
        assertEquals(Arrays.asList("b"), saved.get(0).get("feature"));
        assertEquals(Arrays.asList("c"), saved.get(1).get("feature"));
    }

    @Test
    public void logValidationModeWritesTheXmlCopy() throws Exception {
        TestSupport.initializeEnabled("xml-copy");
        // No checkAnalyticsUpdater call follows, so save itself is expected to pick up the log
        // validation mode from this file.
        TestSupport.writeLocalSettings("<validationMode>LogFile</validationMode>");
        AnalyticsAPI.registerData("feature", "logged");
        AnalyticsAPI.save();

        // The copy sits beside the repository file, with .xml appended to its name.
        File xmlCopy = new File(FilesUtils.getRepositoryFile() + ".xml");
        assertTrue(xmlCopy.exists());
        String xml = new String(Files.readAllBytes(xmlCopy.toPath()), "UTF-8");
        assertTrue(xml.startsWith("<AnalyticsData>"));
        assertTrue(xml.contains("<Project>") && xml.contains("logged"));
    }
}
