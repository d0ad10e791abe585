package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.requestcontroller.LocalSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The pending data: the values registered under the names that the user specification maps.
 */
public class DataHolder {

    private static final Logger logger = LogManager.getLogger("DataHolder");
    private static final String EVENT = "event";
    /**
     * These static fields are shared by every holder. initialize must run before the first add, or
     * userSpec is null and add throws NullPointerException.
     */
    private static Map<String, DataVariable> userSpec;
    private static ToolID toolID;
    private static String toolVersion;

    /**
     * Reads the static toolID when the holder is built, so a holder built before initialize keeps
     * a null tool id.
     */
    private final RawDataHolder rawDataHolder = new RawDataHolder(toolID);

    /**
     * Sets the user specification, tool id and tool version of every DataHolder built after it.
     *
     * @param userSpec    the variables by registered name
     * @param toolID      the tool id
     * @param toolVersion the tool version
     */
    public static void initialize(Map<String, DataVariable> userSpec, ToolID toolID, String toolVersion) {
        DataHolder.userSpec = userSpec;
        DataHolder.toolID = toolID;
        DataHolder.toolVersion = toolVersion;
    }

    /**
     * Adds a value; a name, or under "event" an event, that the user specification does not map
     * is left out.
     *
     * @param name  the registered name
     * @param value the value
     */
    public void add(String name, String value) {
        // An event passes two checks. The name "event" must be mapped, and so must the event
        // itself: event=ProjectCreated is kept only if ProjectCreated is also a key.
        if (!userSpec.containsKey(name) || (EVENT.equals(name) && !userSpec.containsKey(value))) {
            logger.debug("Not in the user specification, left out: " + name + "=" + value);
            return;
        }
        // The list is created on first use, so a name appears only once it has a value.
        if (rawDataHolder.get(name) == null) {
            rawDataHolder.put(name, new ArrayList<String>());
        }
        rawDataHolder.add(name, value);
    }

    /**
     * Merges the values of another holder, and its project name when it has one.
     *
     * @param other the holder to merge
     */
    public void add(DataHolder other) {
        for (Map.Entry<String, Collection<String>> entry : other.entrySet()) {
            addAll(entry.getKey(), entry.getValue());
        }
        String projectName = other.rawDataHolder.getProjectName();
        // Merging an unnamed holder leaves this holder's name as it is.
        if (!RawDataHolder.UNNAMED_PROJECT.equals(projectName)) {
            setProjectName(projectName);
        }
    }

    public void addAll(String name, Collection<String> values) {
        for (String value : values) {
            add(name, value);
        }
    }

    public Collection<String> get(String name) {
        return rawDataHolder.get(name);
    }

    public Set<Map.Entry<String, Collection<String>>> entrySet() {
        return rawDataHolder.entrySet();
    }

    public boolean isEmpty() {
        return rawDataHolder.isEmpty();
    }

    public void clear() {
        rawDataHolder.clear();
    }

    public RawDataHolder getRawDataHolder() {
        return rawDataHolder;
    }

    /**
     * Sets the name of the project that the data comes from.
     *
     * @param projectName the project name
     */
    public void setProjectName(String projectName) {
        rawDataHolder.setProjectName(projectName);
    }

    /**
     * Moves the pending data into the repository file, unless it differs in fewer values than the
     * threshold from the newest copy of the same project, pending or sent; the oldest pending
     * entries beyond the maximum number of saved requests are dropped.
     */
    public void save() {
        LocalSettings localSettings = new LocalSettings();
        RawDataRepository repository = FilesUtils.getRepository(FilesUtils.getRepositoryFile());
        RawDataRepository history = FilesUtils.getRepository(FilesUtils.getHistoryFile());
        // Pending copies are newer than sent ones, so the repository is searched before the
        // history.
        RawDataHolder newest = findNewest(repository);
        if (newest == null) {
            newest = findNewest(history);
        }
        // With the default threshold of 1, data equal under every name is skipped, and one
        // differing name is enough to save it.
        if (newest != null && countDifferences(newest)
                < localSettings.getNumberOfDifferencesThreshold(toolID, toolVersion)) {
            logger.trace("Same data already saved");
            return;
        }
        // getProjects returns the live list, so the add and removals below change the repository
        // itself.
        List<RawDataHolder> projects = repository.getProjects();
        projects.add(rawDataHolder);
        int maximum = localSettings.getMaximumSavedRequest(toolID, toolVersion);
        // Removes from the front, where the oldest entries are. With the default maximum of 10, an
        // eleventh entry drops the first. A maximum of 0 or less empties the list, this data
        // included.
        while (projects.size() > maximum) {
            projects.remove(0);
        }
        // The history is written back as it was read; only the repository changes here.
        FilesUtils.updateRepositoryFiles(history, repository);
    }

    private RawDataHolder findNewest(RawDataRepository repository) {
        List<RawDataHolder> projects = repository.getProjects();
        // Searches from the end because the lists are kept oldest first.
        for (int i = projects.size() - 1; i >= 0; i--) {
            if (projects.get(i).getProjectName().equals(rawDataHolder.getProjectName())) {
                return projects.get(i);
            }
        }
        return null;
    }

    /**
     * @return the number of names whose values differ between the saved copy and this data
     */
    private int countDifferences(RawDataHolder saved) {
        Set<String> names = new HashSet<>(saved.keySet());
        // Uses the union of both key sets, so a name present in only one copy counts as one
        // difference.
        names.addAll(rawDataHolder.keySet());
        int differences = 0;
        for (String name : names) {
            // Value collections are compared with equals, so for lists the order matters: [a, b]
            // and [b, a] differ.
            if (!Objects.equals(saved.get(name), rawDataHolder.get(name))) {
                differences++;
            }
        }
        return differences;
    }
}
