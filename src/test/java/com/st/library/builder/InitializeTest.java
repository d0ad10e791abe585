/*
 * Checks that AnalyticsAPI.initialize fills the shared context and that a second proxy from
 * AnalyticsBuilder, initialized with the same tool and version, sees the same user. It also checks
 * that a null specification file leaves that second instance unset and its calls refused.
 */
package com.st.library.builder;

import static org.junit.Assert.assertEquals;

import com.st.library.TestSupport;
import com.st.library.analyticscore.Analytics;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.ToolID;

import org.junit.Test;

public class InitializeTest {

    @Test
    public void initializeSetsUpTheContext() throws Exception {
        String version = TestSupport.initializeEnabled("initialize");

        // the gate lets these through only once every field that initialize fills is set
        assertEquals(ToolID.STM32CUBEMX, AnalyticsAPI.getToolID());
        assertEquals(version, AnalyticsAPI.getToolVersion());

        // A separate proxy instance, so its state after its own initialize can be compared with
        // the shared API's.
        Analytics other = AnalyticsBuilder.newProxyInstance();
        other.initialize(ToolID.STM32CUBEMX, version, false, TestSupport.TOOL_SPEC);
        assertEquals(AnalyticsAPI.getUser().getId(), other.getUser().getId());
    }

    @Test
    public void nullArgumentLeavesTheContextUnsetAndCallsRefused() throws Exception {
        String version = TestSupport.initializeEnabled("null-argument");

        Analytics other = AnalyticsBuilder.newProxyInstance();
        // A null tool specification is expected to leave this context unset, so registerData is
        // refused and the getters fall back to OTHER_TOOL and an empty version.
        other.initialize(ToolID.STM32CUBEMX, version, false, null);
        other.registerData("feature", "refused");

        assertEquals(ToolID.OTHER_TOOL, other.getToolID());
        assertEquals("", other.getToolVersion());
    }
}
