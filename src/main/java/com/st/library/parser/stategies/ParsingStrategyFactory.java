/*
 * Maps an algorithm name to a new ParsingStrategy built over the shared IOC properties, passing
 * the IOC file only to the parsers that take it.
 */
package com.st.library.parser.stategies;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ParsingStrategyFactory {

    private final static Logger logger = LogManager.getLogger("ParsingStrategyFactory");
    private final Properties iocProperties;
    private final File iocFile;

    public ParsingStrategyFactory(Properties iocProperties, File iocFile) {
        this.iocProperties = iocProperties;
        this.iocFile = iocFile;
    }

    /**
     * Each call builds a new parser, so no parser state is shared between calls. Unknown names log
     * an error and return null, so callers must check the result; a null name makes the switch
     * throw NullPointerException.
     */
    public ParsingStrategy getStrategy(String algorithmType) {
        switch (algorithmType) {
            case "getProperty":
                return new PropertyParser(iocProperties);
            case "pccNumberStep":
                return new PccNumberStepParser(iocProperties);
            case "loopIP":
                return new PeripheralListParser(iocProperties, iocFile);
            case "regex":
                return new RegexParser(iocProperties, iocFile);
            // The key is "halOrLl" with lower-case l's and must match exactly, since string
            // switches are case-sensitive.
            case "halOrLl":
                return new HalOrLLParser(iocProperties);
            case "project name":
                return new ProjectNameParser(iocProperties, iocFile);
            case "tool version":
                return new ToolVersionParser(iocProperties);
            case "loopThirdParty":
                return new ThirdPartyListParser(iocProperties);
            case "board":
                return new BoardParser(iocProperties);
            default:
                logger.error("No matching parsing strategy found");
                return null;
        }
    }
}
