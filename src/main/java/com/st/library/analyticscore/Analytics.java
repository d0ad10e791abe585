package com.st.library.analyticscore;

import com.st.library.analyticscore.initialization.configuration.ValidationMode;
import com.st.library.layout.DataFormat;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.TimeThreshold;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Client API interface.
 */
public interface Analytics {

    /**
     * Stores one name/value pair in the pending data until the next save or clear.
     */
    void registerData(String name, String value);
    
    /**
     * Registers every element of values under the same prefix name, one entry per element.
     */
    void addAll(String prefix, Collection<String> values);
    
    /**
     * Records an event as a value under the fixed name "event".
     */
    void registerEvent(String value);
    
    void registerFile(File toolValuesFile);
    
    void clear();
    
    UserProfile getUser();
    
    ToolID getToolID();

    /**
     * Must run before any other call; implementations may reject null arguments and leave the
     * object unset.
     */
    void initialize(ToolID toolId, String toolVersion, boolean isReleaseVersion, File toolSpecificationFile);

    void save();
    
    /**
     * Saves pending data, then sends whatever the request controller releases.
     */
    void trackAnalyticsData();

    void setReportFrequency(TimeThreshold timeThreshold);

    void enable();
    
    void disable();
    
    AnalyticsState getActivationState();
    
    String getToolVersion();
    
    /**
     * Sets the sending mode of the analytics. This method can also be used, if
     * the user does not want to send publishing Adobe requests or other.
     *
     * @param mode Validation Mode (Production/Validation...)
     */
    void setValidationMode(ValidationMode mode);    
    
    DataFormat getValidationMode();
    
    void checkAnalyticsUpdater();
    
    /**
     * Returns whether the report was accepted by the chosen destination.
     */
    boolean publishLicense(
                        String candidateForPublication,
                        List<String> licensesInformation, 
                        String toolVersionComplete);
}
