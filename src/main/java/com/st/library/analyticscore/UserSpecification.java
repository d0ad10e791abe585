package com.st.library.analyticscore;

import java.util.Map;

/**
 * The user specification read from AnalyticsSpec.xml: for each tool, the variables that the
 * registered names map to.
 */
public class UserSpecification {

    private Map<ToolID, Map<String, DataVariable>> map;

    /**
     * Gets the variables of a tool.
     *
     * @param toolID the tool
     * @return the variables by registered name, or null when the tool has none
     */
    public Map<String, DataVariable> getMap(ToolID toolID) {
        // A tool missing from the map gives null, and a map that was never filled throws
        // NullPointerException.
        return map.get(toolID);
    }
}
