package com.st.library.parser;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;

/**
 * Reads the values of a tool's project file.
 */
public interface ToolValuesFileParser {

    /**
     * IocParser returns an empty holder, never null, when the file cannot be read.
     */
    DataHolder parseToolValuesFile(File toolValuesFile);
}
