package com.st.library.parser;

import com.st.library.parser.stategies.ParsingStrategy;
import com.st.library.parser.stategies.ParsingStrategyFactory;
import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads a project file saved as properties, with the strategies that the tool specification
 * names for each value.
 */
public class IocParser implements ToolValuesFileParser {

    private static final Logger logger = LogManager.getLogger("IocParser");
    private final Map<String, List<String>> toolSpecificationMap;

    /**
     * @param toolSpecificationMap for each value name, a strategy name followed by its arguments;
     *        null, for a missing or corrupted specification, reads no value
     */
    public IocParser(Map<String, List<String>> toolSpecificationMap) {
        this.toolSpecificationMap = toolSpecificationMap == null ? Collections.emptyMap() : toolSpecificationMap;
    }

    @Override
    public DataHolder parseToolValuesFile(File toolValuesFile) {
        DataHolder dataHolder = new DataHolder();
        Properties properties = new Properties();
        // try-with-resources closes the stream whether load succeeds or throws.
        try (InputStream inputStream = new FileInputStream(toolValuesFile)) {
            properties.load(inputStream);
        } catch (IOException exception) {
            logger.error("Tool values file not read: " + exception);
            return dataHolder;
        }

        // One factory per file, so every strategy reads the same loaded properties and file.
        ParsingStrategyFactory factory = new ParsingStrategyFactory(properties, toolValuesFile);
        for (Map.Entry<String, List<String>> entry : toolSpecificationMap.entrySet()) {
            List<String> specification = entry.getValue();
            // The first element names the strategy and the rest are its arguments. An empty list
            // throws IndexOutOfBoundsException, and a null strategy skips the value.
            ParsingStrategy strategy = factory.getStrategy(specification.get(0));
            if (strategy != null) {
                // Merged through DataHolder.add, so values under names that the user specification
                // does not map are dropped.
                dataHolder.add(strategy.parse(entry.getKey(), specification.subList(1, specification.size())));
            }
        }
        return dataHolder;
    }
}
