package com.st.library.parser.stategies;

import java.util.Properties;

/**
 * Adds the board that the project file targets.
 */
public class BoardParser extends PropertyParser {

    /**
     * Reads exactly as PropertyParser does.
     */
    BoardParser(Properties iocProperties) {
        super(iocProperties);
    }
}
