package com.st.library.analyticscore;

/**
 * One variable of the user specification: the report variable that a registered name is written
 * under, or, for an event, the event's id.
 */
public class DataVariable {

    private String variableId;

    public String getVariableId() {
        return variableId;
    }
}
