package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.ToolID;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Class RawDataHolder.
 */
public class RawDataHolder implements Serializable {
    /**
     * The Constant UNNAMED_PROJECT.
     */
    static final String UNNAMED_PROJECT = "Unnamed";

    /**
     * collected values, grouped by key
     */
    private Map<String, Collection<String>> valueMap;

    private ToolID toolID;
    private String projectName = UNNAMED_PROJECT;


    /**
     * Instantiates a new raw data holder.
     *
     * @param toolID the tool id
     */
    public RawDataHolder(ToolID toolID) {
        this.toolID = toolID;
        valueMap = new HashMap<>();
    }

    /**
     * this returns a new RawDataHolder with a copy of the current {@link #valueMap}
     * (the value collections themselves are shared)
     *
     * @return a new RawDataHolder with a copy of {@link #valueMap}
     */
    public RawDataHolder deepCopy() {
        RawDataHolder copy = new RawDataHolder(toolID);
        copy.projectName = this.projectName;
        copy.valueMap = new HashMap<>(valueMap);
        return copy;
    }

    /**
     * Used to add values to the map
     *
     * @param type  Key for the new value
     * @param value The value to add
     */
    public void add(String type, String value) {
        // The key must already be present through put, otherwise get returns null and this throws
        // NullPointerException.
        valueMap.get(type).add(value);
    }

    /**
     * Gets the values at the selected key of the map
     *
     * @param key The key
     * @return The values in a Collection<String>
     */
    public Collection<String> get(String key) {
        return valueMap.get(key);
    }

    /**
     * Gets the entries in the map
     *
     * @return The entries
     */
    public Set<Map.Entry<String, Collection<String>>> entrySet() {
        // The returned set is a live view: removing from it removes from this holder.
        return valueMap.entrySet();
    }

    /**
     * Gets the set of keys in the map
     *
     * @return The Set of keys used for the Map
     */
    public Set<String> keySet() {
        return valueMap.keySet();
    }


    /**
     * Builds a readable representation using a StringBuilder.
     *
     * @return The value map, the tool id and the project name.
     */
    @Override
    public String toString() {
        StringBuilder valueMapBuilder = new StringBuilder();

        valueMapBuilder.append("[\n");
        for (Map.Entry<String, Collection<String>> entry : valueMap.entrySet()) {
            valueMapBuilder
                    .append("\t\t\t")
                    .append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("\n");
        }

        valueMapBuilder.append("\t\t]");
        return "\n\t{" +
                "\n\t\tvalueMap=" + valueMapBuilder.toString() +
                ", \n\t\ttoolID=" + toolID +
                ", \n\t\tprojectName=" + projectName +
                "\n\t}\n";
    }

    /**
     * clears the entire map
     */
    void clear() {
        valueMap.clear();
    }

    /**
     * Puts a value in the map.
     *
     * @param key    The key for the value to put
     * @param values The value itself
     */
    public void put(String key, Collection<String> values) {
        valueMap.put(key, values);
    }

    /**
     * verifies the existence of a key in the map.
     *
     * @param key The key to identify in the map
     * @return A boolean that verifies if the key is present in the map
     */
    boolean containsKey(Object key) {
        // The key is matched through its toString, so a ToolID or other object finds the entry
        // stored under its string form; a null key throws NullPointerException.
        return valueMap.containsKey(key.toString());
    }

    /**
     * Gets the tool id.
     *
     * @return the toolID
     */
    public ToolID getToolID() {
        return toolID;
    }

    /**
     * Sets the tool id.
     *
     * @param toolID the toolID to set
     */
    void setToolID(ToolID toolID) {
        this.toolID = toolID;
    }

    /**
     * Gets the value map.
     *
     * @return the valueMap
     */
    Map<String, Collection<String>> getValueMap() {
        // Returns the live map, so changes made by the caller change this holder too.
        return valueMap;
    }

    /**
     * Gets the project name.
     *
     * @return the projectName
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Sets the project name.
     *
     * @param projectName the projectName to set
     */
    void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Checks if is empty.
     *
     * @return true, if is empty
     */
    public boolean isEmpty() {
        // True when there are no keys, even if they would map to empty collections; FilesUtils
        // deletes the stored files only in that case.
        return valueMap.isEmpty();
    }
}
