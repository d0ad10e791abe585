package com.st.library.parser.stategies;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A strategy reading the properties of a project file.
 */
public abstract class AbstractParser implements ParsingStrategy {

    private final Properties properties;

    AbstractParser(Properties properties) {
        this.properties = properties;
    }

    protected String getProperty(String key) {
        // Null when the key is missing.
        return properties.getProperty(key);
    }

    /**
     * @param prefix    the name of the properties before their index
     * @param countName the name of the property holding their count
     * @return the values of the properties prefix0 to prefix(count - 1) that exist
     */
    protected List<String> getIndexedProperties(String prefix, String countName) {
        List<String> values = new ArrayList<>();
        String count = getProperty(countName);
        if (count == null) {
            return values;
        }
        // A count that is not an integer throws NumberFormatException. Zero or a negative count
        // gives an empty list.
        int number = Integer.parseInt(count.trim());
        for (int i = 0; i < number; i++) {
            // Gaps are skipped: with a count of 3 and only prefix0 and prefix2 set, two values are
            // returned.
            String value = getProperty(prefix + i);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }
}
