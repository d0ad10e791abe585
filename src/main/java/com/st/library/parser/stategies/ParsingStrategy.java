package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.util.List;

/**
 * Finds one value of a project file.
 */
public interface ParsingStrategy {

    /**
     * @param analyticsValueType name that the values found are added under
     * @param arguments          arguments from the tool specification
     * @return the values found, empty where nothing is found
     */
    DataHolder parse(String analyticsValueType, List<String> arguments);
}
