/*
 * Checks how a project file is read into named values, both through the tool specification that
 * AnalyticsAPI uses and through an IocParser given its own specification. In each specification
 * entry, a name maps to a strategy followed by its arguments. The tests cover the strategies the
 * example project uses, then missing properties, counts, sequences and lines, an unknown strategy,
 * and a specification file that does not exist.
 */
package com.st.library.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.library.TestSupport;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.rawvaluescontainer.DataHolder;
import com.st.library.rawvaluescontainer.RawDataHolder;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RegisterFileTest {

    @Test
    public void registerFileAddsTheValuesOfEveryStrategy() throws Exception {
        TestSupport.initializeEnabled("register-file");
        AnalyticsAPI.registerFile(TestSupport.PROJECT);
        // save writes the registered values to the repository, which is then read back; without it
        // the assertions would find no project.
        AnalyticsAPI.save();

        RawDataHolder data = TestSupport.repository().getProjects().get(0);
        assertEquals("blinky", data.getProjectName());
        assertEquals(Arrays.asList("blinky"), data.get("project name"));
        assertEquals(Arrays.asList("6.2.0"), data.get("project tool version"));
        assertEquals(Arrays.asList("MCU-F401"), data.get("mcu"));
        assertEquals(Arrays.asList("DEMO-F401"), data.get("board"));
        // Multi-valued names come back as lists in the order shown, and drivers come back as
        // name=value pairs.
        assertEquals(Arrays.asList("GPIO", "RCC", "USART2"), data.get("peripherals"));
        assertEquals(Arrays.asList("RtosPack"), data.get("third parties"));
        assertEquals(Arrays.asList("2"), data.get("sequence steps"));
        assertEquals(Arrays.asList("Makefile"), data.get("toolchain"));
        assertEquals(Arrays.asList("GPIO=HAL", "USART2=LL"), data.get("drivers"));
    }

    @Test
    public void missingPropertiesAndUnknownStrategiesAddNothing() throws Exception {
        TestSupport.initializeEnabled("register-file-missing");
        // A LinkedHashMap keeps the entries in insertion order; each list holds the strategy name
        // first and its arguments after.
        Map<String, List<String>> specification = new LinkedHashMap<>();
        specification.put("mcu", Arrays.asList("getProperty", "No.Such.Property"));
        specification.put("peripherals", Arrays.asList("loopIP", "Mcu.IP", "No.Such.Count"));
        specification.put("sequence steps", Arrays.asList("pccNumberStep", "NoSuchSequence"));
        specification.put("toolchain", Arrays.asList("regex", "^NoSuchLine=(.*)"));
        specification.put("board", Arrays.asList("noSuchStrategy", "Board"));
        specification.put("project name", Arrays.asList("project name", "No.Such.Name"));

        // The parser is run directly on the project file, apart from the API and its enable state.
        DataHolder data = new IocParser(specification).parseToolValuesFile(TestSupport.PROJECT);

        // Of the six names, only the project name yields a value, so each failed strategy adds no
        // entry at all rather than an empty one.
        assertEquals(1, data.entrySet().size());
        // without its property, the project is named after its file
        assertEquals(Arrays.asList("project"), data.get("project name"));

        // a missing tool specification reads no value, and the other calls go on
        TestSupport.initializeEnabled("register-file-no-spec", new File("no-such-spec.xml"));
        AnalyticsAPI.registerFile(TestSupport.PROJECT);
        AnalyticsAPI.registerData("mcu", "MCU-F401");
        AnalyticsAPI.save();

        // mcu comes only from registerData, and board is null because no value was read from the
        // file.
        RawDataHolder saved = TestSupport.repository().getProjects().get(0);
        assertEquals(Arrays.asList("MCU-F401"), saved.get("mcu"));
        assertNull(saved.get("board"));
    }
}
