/*
 * Builds the parser that reads a tool's values file, after loading a specification map from an XML
 * file with XStream. getToolParser first deserializes the map from the file given at construction,
 * then picks a parser by tool ID, and every branch of the switch builds an IocParser from that
 * same map. If the file is missing or cannot be read, the error is logged and the map handed to
 * the parser is null.
 */
package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.ToolID;
import com.st.library.parser.IocParser;
import com.st.library.parser.ToolValuesFileParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * this is a factory used to get the correct {@link ToolValuesFileParser} to get the data from the current tool.
 *
 */
public class ToolParserFactory {

    private static final Logger logger = LogManager.getLogger("ToolParserFactory");
    private final ToolID toolID;
    private final File toolSpecFile;

    public ToolParserFactory(ToolID toolID, File toolSpecFile) {
        this.toolID = toolID;
        this.toolSpecFile = toolSpecFile;
    }

    /**
     * Reads the specification file again on each call, so each returned parser gets its own
     * freshly deserialized map.
     */
    public ToolValuesFileParser getToolParser() {
        Map<String, List<String>> toolSpecificationMap = getToolSpecificationMap();
        ToolValuesFileParser fileParser = null;
        switch (toolID) {
            case STM32CUBEMX:
                fileParser = new IocParser(toolSpecificationMap);
                break;
            case OTHER_TOOL:
                fileParser = new IocParser(toolSpecificationMap);
                break;
            default:
                fileParser = new IocParser(toolSpecificationMap);
                break;
        }

        return fileParser;
    }

    /**
     * The cast is unchecked because XStream returns whatever object graph the XML describes, so a
     * wrong element type only shows up later as a ClassCastException where the map is used.
     */
    private Map<String, List<String>> getToolSpecificationMap() {
        XStream xStream = new XStream(new DomDriver());
        try (FileReader reader = new FileReader(toolSpecFile)) {
            @SuppressWarnings("unchecked")
            Map<String, List<String>> map = (Map<String, List<String>>) xStream.fromXML(reader);
            return map;
        } catch (FileNotFoundException e) {
            logger.error("Tool Spec map not found or corrupted");
            return null;
        } catch (Exception e) {
            logger.error("Tool Spec map corrupted", e);
            return null;
        }
    }

}
