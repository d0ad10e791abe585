package com.st.library.rawvaluescontainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved data, oldest first, as it is kept in the repository and history files.
 */
public class RawDataRepository implements Serializable {

    private final List<RawDataHolder> projects = new ArrayList<>();

    /**
     * Gets the saved data.
     *
     * @return the live list, oldest first
     */
    public List<RawDataHolder> getProjects() {
        return projects;
    }

    /**
     * Checks if is empty.
     *
     * @return true, if no data is saved
     */
    public boolean isEmpty() {
        return projects.isEmpty();
    }
}
