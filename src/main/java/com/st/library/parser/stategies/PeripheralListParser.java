package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Adds the values of the properties whose names are the first argument followed by an index
 * below the count that the second argument names.
 */
public class PeripheralListParser extends AbstractParser {

    PeripheralListParser(Properties iocProperties, File iocFile) {
        super(iocProperties);
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        // Needs the prefix and the count property name, in that order. Repeated values are kept.
        dataHolder.addAll(analyticsValueType, getIndexedProperties(arguments.get(0), arguments.get(1)));
        return dataHolder;
    }
}
