package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.ToolID;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * stores and retrieves local analytics data.
 */

public final class FilesUtils {
    /**
     * The unix like ".stmcube" folder on the current user
     */
    public static final String USER_HOME_STMCUBE = System.getProperty("user.home") + "/.stmcube/";

    /**
     * Analytics file name
     */
    public static final String LOCAL_SETTINGS_FILE = "Analytics.xml";

    /**
     * Test log file name
     */
    public static final String TESTLOG_FILE = "testLog.txt";

    private static final Logger logger = LogManager.getLogger("FilesUtils");
    /**
     * The Constant DOS_HIDDEN_PROPERTY.
     */
    private static final String DOS_HIDDEN_PROPERTY = "dos:hidden";
    /**
     * Detected once at class load; isWindows checks this cached value.
     */
    private static final String OS = System.getProperty("os.name").toLowerCase();
    private static final XStream xStream = new XStream(new DomDriver());
    private static ToolID toolId;
    private static String toolVersion;

    private FilesUtils() {
        //Prevents external instantiation
    }

    /**
     * Gets the repository from ser file
     *
     * @param path the path
     * @return the repository
     */
    public static RawDataRepository getRepository(String path) {
        RawDataRepository repository = new RawDataRepository();
        // On any read or cast failure the empty repository created above is returned, so callers
        // never get null.
        try (FileInputStream fileInputStream = new FileInputStream(path);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            repository = (RawDataRepository) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            // the file is missing or unreadable: an empty repository is returned
        }

        return repository;
    }

    /**
     * Writes the serialized repository to pathString and, when the local settings
     * validation mode contains "Log", its XML form to pathString.xml.
     * Both files are deleted if the repository is empty.
     *
     * @param repository the repository to write in files
     * @param pathString path for the files that will be written
     */
    static void writeRepositorySerAndXML(RawDataRepository repository, String pathString) {
        String xmlPathString = pathString + ".xml";

        // The aliases are set again on each call; setting the same alias twice leaves the XStream
        // mapping unchanged.
        xStream.alias("AnalyticsData", RawDataRepository.class);
        xStream.alias("Project", RawDataHolder.class);

        // existing files are made visible again so they can be overwritten
        if (isWindows()) {
            try {
                Path path = Paths.get(pathString);
                if (path.toFile().exists()) {
                    Files.setAttribute(path, DOS_HIDDEN_PROPERTY, false);
                }

                Path xmlPath = Paths.get(xmlPathString);
                if (xmlPath.toFile().exists()) {
                    Files.setAttribute(xmlPath, DOS_HIDDEN_PROPERTY, false);
                }
            } catch (IOException exception) {
                logger.error(exception.toString());
            }
        }

        // writing repository.ser
        try (FileOutputStream fileOutputStream = new FileOutputStream(pathString);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(repository);
            objectOutputStream.flush();
            // The file is hidden again only after writing succeeds; on failure it may stay
            // visible.
            if (isWindows()) {
                Files.setAttribute(Paths.get(pathString), DOS_HIDDEN_PROPERTY, true);
            }
        } catch (IOException exception) {
            logger.error(exception.toString());
        }

        // The XML copy is written only when the settings file exists and its first validationMode
        // element contains "Log", for example "TestLog".
        File source = new File(USER_HOME_STMCUBE + LOCAL_SETTINGS_FILE);

        if (source.exists()) {
            boolean generateXMLFile = false;
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // External entities and DTDs are switched off so parsing the settings file never
                // fetches outside content.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                documentBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = documentBuilder.parse(source);
                Node validationModeNode = document.getElementsByTagName("validationMode").item(0);
                String validationMode = validationModeNode != null ? validationModeNode.getTextContent() : null;
                logger.debug(validationMode);
                if (validationMode != null && validationMode.contains("Log")) {
                    generateXMLFile = true;
                }
            } catch (ParserConfigurationException | SAXException | IOException exception) {
                logger.error(exception.toString());
            }
            // the given repository is also written as XML file (this part is optional)
            if (generateXMLFile) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(xmlPathString)) {
                    xStream.toXML(repository, fileOutputStream);
                    if (isWindows()) {
                        Files.setAttribute(Paths.get(xmlPathString), DOS_HIDDEN_PROPERTY, true);
                    }
                } catch (IOException exception) {
                    logger.error(exception.toString());
                }
            }
        }
        try {
            // An empty repository still gets written first and is then deleted, so no file is left
            // for it.
            if (repository.isEmpty()) {
                Files.deleteIfExists(Paths.get(pathString));
                Files.deleteIfExists(Paths.get(xmlPathString));
            }
        } catch (IOException exception) {
            logger.error(exception.toString());
        }
    }

    /**
     * update the repositories file
     *
     * @param newHistory    (copy for History)
     * @param newRepository (copy for Repository)
     */
    public static void updateRepositoryFiles(RawDataRepository newHistory, RawDataRepository newRepository) {
        // The repository is written before the history; each write handles its own errors, so a
        // failure in one does not stop the other.
        FilesUtils.writeRepositorySerAndXML(newRepository, getRepositoryFile());
        FilesUtils.writeRepositorySerAndXML(newHistory, getHistoryFile());
    }

    /**
     * Gets the local repository file name
     *
     * @return the local repository file name
     */
    public static String getRepositoryFile() {
        // setToolId must be called first, or this throws NullPointerException; an unset version
        // shows as "null" in the name. For example, toolId X and version "1.0" give
        // ".X1.0Repository.ser".
        return USER_HOME_STMCUBE + "." + toolId.name() + toolVersion + "Repository.ser";
    }

    /**
     * Gets the local history file name
     *
     * @return the local history file name
     */
    public static String getHistoryFile() {
        return USER_HOME_STMCUBE + "." + toolId.name() + toolVersion + "History.ser";
    }

    private static boolean isWindows() {
        return OS.contains("win");
    }

    /**
     * Sets the tool id used in the local file names
     *
     * @param toolId the tool id of the current app
     */
    public static void setToolId(ToolID toolId) {
        FilesUtils.toolId = toolId;
    }

    /**
     * Gets the tool version.
     *
     * @return the toolVersion
     */
    public static String getToolVersion() {
        return toolVersion;
    }

    /**
     * Sets the tool version.
     *
     * @param toolVersion the toolVersion to set
     */
    public static void setToolVersion(String toolVersion) {
        FilesUtils.toolVersion = toolVersion;
    }

    /**
     * this method creates the '.stmcube' folder if it isn't still created
     */
    public static void createStmcubeFolder() {
        Path path = Paths.get(FilesUtils.USER_HOME_STMCUBE);
        // createDirectories also creates missing parents; the folder is hidden only when it is
        // created here.
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path);
                if (isWindows()) {
                    Files.setAttribute(path, DOS_HIDDEN_PROPERTY, true);
                }
            } catch (IOException exception) {
                logger.error(exception.toString());
            }
        }
    }
}
