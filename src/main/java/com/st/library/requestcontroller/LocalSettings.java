package com.st.library.requestcontroller;

import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;

import java.util.prefs.Preferences;

/**
 * The settings of a tool id and tool version, kept in the user's Java preferences so that every
 * instance and every later run see the same values.
 */
public class LocalSettings {

    /**
     * Saved preferences are found by these keys and the node path, so renaming one loses the
     * stored value.
     */
    private static final String STATE = "state";
    private static final String SERVER_STATE = "serverState";
    private static final String TIME_THRESHOLD = "timeThreshold";
    private static final String MAXIMUM_SAVED_REQUEST = "maximumSavedRequest";
    private static final String NUMBER_OF_DIFFERENCES_THRESHOLD = "numberOfDifferencesThreshold";
    private static final String EVENT_SLICE_SIZE = "eventSliceSize";
    private static final String LAST_SERVER_CALL_DATE = "lastServerCallDate";

    private Preferences getNode(ToolID toolID, String toolVersion) {
        // Gives one node per tool id and version, so settings made for one version are not seen by
        // another. A version containing a slash creates nested nodes, and Preferences rejects a
        // node name longer than 80 characters.
        return Preferences.userNodeForPackage(LocalSettings.class).node(toolID.name()).node(toolVersion);
    }

    public void setEnable(ToolID toolID, String toolVersion, AnalyticsState state) {
        getNode(toolID, toolVersion).put(STATE, state.name());
    }

    /**
     * @return the user's choice, DISABLED until the user enables analytics
     */
    public AnalyticsState getState(ToolID toolID, String toolVersion) {
        // valueOf throws IllegalArgumentException when the stored text is not a constant name.
        return AnalyticsState.valueOf(getNode(toolID, toolVersion).get(STATE, AnalyticsState.DISABLED.name()));
    }

    public void setServerEnable(ToolID toolID, String toolVersion, AnalyticsState state) {
        getNode(toolID, toolVersion).put(SERVER_STATE, state.name());
    }

    /**
     * @return the server's choice, DISABLED until its configuration enables analytics
     */
    public AnalyticsState getServerEnableState(ToolID toolID, String toolVersion) {
        return AnalyticsState.valueOf(getNode(toolID, toolVersion).get(SERVER_STATE, AnalyticsState.DISABLED.name()));
    }

    /**
     * @param timeThreshold the lower-case name of a {@link TimeThreshold}
     */
    public void setTimeThreshold(ToolID toolID, String toolVersion, String timeThreshold) {
        // Stored as given. getTimeThreshold upper-cases it on read, so any letter case reads back,
        // but an unknown name throws then.
        getNode(toolID, toolVersion).put(TIME_THRESHOLD, timeThreshold);
    }

    /**
     * @return the report frequency, DAILY until set
     */
    public TimeThreshold getTimeThreshold(ToolID toolID, String toolVersion) {
        return TimeThreshold.valueOf(getNode(toolID, toolVersion).get(TIME_THRESHOLD, "daily").toUpperCase());
    }

    public void setMaximumSavedRequest(ToolID toolID, String toolVersion, int maximumSavedRequest) {
        getNode(toolID, toolVersion).putInt(MAXIMUM_SAVED_REQUEST, maximumSavedRequest);
    }

    /**
     * @return how many requests the repository keeps, 10 until set
     */
    public int getMaximumSavedRequest(ToolID toolID, String toolVersion) {
        // Preferences.getInt also returns the default when the stored text is not an integer.
        return getNode(toolID, toolVersion).getInt(MAXIMUM_SAVED_REQUEST, 10);
    }

    public void setNumberOfDifferencesThreshold(ToolID toolID, String toolVersion, int numberOfDifferences) {
        getNode(toolID, toolVersion).putInt(NUMBER_OF_DIFFERENCES_THRESHOLD, numberOfDifferences);
    }

    /**
     * @return in how many values new data must differ from the last copy to be saved, 1 until set
     */
    public int getNumberOfDifferencesThreshold(ToolID toolID, String toolVersion) {
        return getNode(toolID, toolVersion).getInt(NUMBER_OF_DIFFERENCES_THRESHOLD, 1);
    }

    public void setEventSliceSize(ToolID toolID, String toolVersion, int eventSliceSize) {
        getNode(toolID, toolVersion).putInt(EVENT_SLICE_SIZE, eventSliceSize);
    }

    /**
     * @return how many events one request carries at most, 10 until set
     */
    public int getEventSliceSize(ToolID toolID, String toolVersion) {
        return getNode(toolID, toolVersion).getInt(EVENT_SLICE_SIZE, 10);
    }

    /**
     * Records now as the date of the last server call.
     */
    public void updateLastServerCallDate(ToolID toolID, String toolVersion) {
        // Milliseconds since the epoch, the same unit that RequestController subtracts from the
        // current time.
        getNode(toolID, toolVersion).putLong(LAST_SERVER_CALL_DATE, System.currentTimeMillis());
    }

    /**
     * @return the date of the last server call in milliseconds, 0 when there was none
     */
    public long getLastServerCallDate(ToolID toolID, String toolVersion) {
        // RequestController treats 0 as no call yet and releases the saved requests at once.
        return getNode(toolID, toolVersion).getLong(LAST_SERVER_CALL_DATE, 0);
    }
}
