package com.st.library.layout;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.Map;

/**
 * Lays collected data out as a report.
 */
public interface IDataLayout {

    /**
     * @return the report, or an empty string when there is nothing to report
     */
    String generateReport(Map<String, DataVariable> userSpec, RawDataHolder parameters,
                          UserProfile userProfile, ToolID toolName);
}
