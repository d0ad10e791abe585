package com.st.library.parser.stategies;

import java.util.Properties;

/**
 * Adds the tool version that the project file was saved with.
 */
public class ToolVersionParser extends PropertyParser {

    /**
     * Reads exactly as PropertyParser does.
     */
    ToolVersionParser(Properties iocProperties) {
        super(iocProperties);
    }
}
