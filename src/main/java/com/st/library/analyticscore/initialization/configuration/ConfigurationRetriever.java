package com.st.library.analyticscore.initialization.configuration;

import com.st.library.analyticscore.ToolID;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * this class can read a {@link ConfigurationHolder} from a URL or from local
 * settings in an XML file.
 *
 * @see AnalyticsContext
 */
public class ConfigurationRetriever {

    private static final Logger logger = LogManager.getLogger("ConfigurationRetriever");
    private String urlServer;
    private static final String DEV_SERVER_URL = "http://analytics-dev.example/analytics/";
    private static final String PRODUCTION_SERVER_URL = "http://analytics.example/packs/";
    private static final String SERVER_FILE_NAME = "AnalyticsServer.xml";
    private final XStream xstream;
    private int analyticsVersion;
    private ToolID toolID;
    private String toolVersion;

    /**
     * isProduction only selects which server base URL later file names are appended to.
     */
    public ConfigurationRetriever(boolean isProduction, int analyticsVersion, ToolID toolID, String toolVersion) {
        if (isProduction) {
            this.urlServer = PRODUCTION_SERVER_URL;
        } else {
            this.urlServer = DEV_SERVER_URL;
        }
        this.analyticsVersion = analyticsVersion;
        this.toolID = toolID;
        this.toolVersion = toolVersion;

        xstream = new XStream(new DomDriver());
        // Default security plus the wildcard limits deserialization, for both server and local
        // XML, to XStream's default types and types under com.st.library.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"com.st.library.**"});
        // This lets the root element be named ConfigurationHolder instead of the fully qualified
        // class name.
        xstream.alias("ConfigurationHolder", ConfigurationHolder.class);
    }

    /**
     * @return a string representing the "full header", i.e. the concatenation
     * of the version of analytics, the id of the tool, and the version of
     * the tool
     */
    private String getFullHeader() {
        // For example, analytics version 3, tool STM32CUBEMX and tool version "V" give
        // "3.STM32CUBEMX.V".
        return analyticsVersion + "." + toolID.name() + "." + toolVersion;
    }

    /**
     * @return a string representing the "tool header", i.e. the concatenation
     * of the version of analytics and the id of the tool
     */
    private String getToolHeader() {
        return analyticsVersion + "." + toolID.name();
    }

    private String getVersionHeader() {
        return String.valueOf(analyticsVersion);
    }

    /**
     * This is the method that goes on the server, looks for the file with the
     * maximum priority, and returns its ConfigurationHolder.
     *
     * @return the ConfigurationHolder with the maximum priority
     */
    private ConfigurationHolder getMaxImportanceHolder() {
        ConfigurationHolder holder = null;
        // The candidates go from most to least specific, for example
        // "3.STM32CUBEMX.V.AnalyticsServer.xml", then "3.STM32CUBEMX.AnalyticsServer.xml", then
        // "3.AnalyticsServer.xml". The first one that yields a holder wins.
        String fullHeader = getFullHeader() + "." + SERVER_FILE_NAME;
        String toolHeader = getToolHeader() + "." + SERVER_FILE_NAME;
        String versionHeader = getVersionHeader() + "." + SERVER_FILE_NAME;
        List<String> possibleChoices = Arrays.asList(fullHeader, toolHeader, versionHeader);
        logger.trace("Possible choices: " + possibleChoices);

        for (String filename : possibleChoices) {
            try {
                holder = getHolderFromServer(filename);
                if (holder == null) {
                    continue;
                }
                logger.trace("The one chosen: " + filename);
                break;
            } catch (StreamException e) {
                logger.trace("File name: " + filename + ", (normal) Exception in ConfigurationParser " + e);
                holder = null;
            } catch (MalformedURLException e) {
                logger.debug("MalformedURLException in ConfigurationParser " + e);
            }
        }

        // If no candidate gives a holder, the fallback sets only serverEnabled to false. Its other
        // fields stay null, so applying it changes nothing else.
        if (holder == null) {
            holder = new ConfigurationHolder();
            holder.setServerEnabled(false);
        }

        return holder;
    }

    /**
     * Reads a {@link ConfigurationHolder} from the file with the given name on
     * the configured server.
     *
     * @param fullFileName the final name of the file: any substitution of HEADER
     * has to be done at the moment this parameter is passed
     * @return the ConfigurationHolder
     * @throws MalformedURLException if the server URL and the file name do not form a valid URL
     */
    private ConfigurationHolder getHolderFromServer(String fullFileName) throws MalformedURLException {
        // The file name is appended directly to the base URL, which already ends with a slash.
        URL url = new URL(urlServer + fullFileName);

        logger.trace("URL used: " + url);
        ConfigurationHolder holder = (ConfigurationHolder) xstream.fromXML(url);
        logger.trace("Found a config file in server:\n\t" + holder);
        return holder;
    }

    ConfigurationHolder getHolderFromServer() {
        return getMaxImportanceHolder();
    }

    /**
     * Returns a ConfigurationHolder from the local settings saved to file.
     *
     * @param source the file from where to read the ConfigurationHolder
     * @return a ConfigurationHolder; an empty one if the file does not exist
     */
    ConfigurationHolder getHolderFromFile(File source) {
        // A missing file gives an empty holder. Parse errors in an existing file are not caught
        // and leave the method.
        if (!source.exists()) {
            logger.trace("No local settings found: keep server ones");
            return new ConfigurationHolder();
        } else {
            logger.trace("Local settings found: override server ones");
            return (ConfigurationHolder) xstream.fromXML(source);
        }
    }
}
