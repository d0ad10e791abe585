package com.st.library.rawvaluescontainer;

import java.io.Serializable;

/**
 * The user the analytics data is reported for.
 */
public class UserProfile implements Serializable {

    /**
     * The id of a profile whose user is not known.
     */
    private static final String UNKNOWN_USER = "Unknown";

    private final String id;

    public UserProfile() {
        this(UNKNOWN_USER);
    }

    public UserProfile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
