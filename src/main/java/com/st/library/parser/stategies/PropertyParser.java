/*
 * Adds the value of the property named by the first specification argument under the given name; a
 * missing property leaves the holder empty.
 */
package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.util.List;
import java.util.Properties;

/**
 * Adds the value of the property that the first argument names.
 */
public class PropertyParser extends AbstractParser {

    PropertyParser(Properties iocProperties) {
        super(iocProperties);
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        String value = getProperty(arguments.get(0));
        if (value != null) {
            // DataHolder.add still drops it when the user specification does not map this name.
            dataHolder.add(analyticsValueType, value);
        }
        return dataHolder;
    }
}
