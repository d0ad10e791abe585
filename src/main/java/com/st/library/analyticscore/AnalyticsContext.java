/*
 * Gathers named values into a DataHolder, persists them and turns them into reports that a
 * publisher chosen from the current DataFormat sends or logs. The constructor sets only the
 * format. initialize must run next: it sets the static isSTUser and isProductionMode flags and
 * selects the format. It then builds the parser, request controller, user profile, layout,
 * publisher, holder, local settings and configuration parser that most other methods dereference.
 * The registerData, addAll, registerEvent and registerFile methods fill dataHolder. save appends
 * system information, persists the data and clears it. trackAnalyticsData saves and then publishes
 * each raw holder the request controller returns. Each format change rebuilds the layout, the
 * publisher and the configuration parser together.
 */
package com.st.library.analyticscore;

import com.st.library.analyticscore.initialization.DataLayoutFactory;
import com.st.library.analyticscore.initialization.PublisherFactory;
import com.st.library.analyticscore.initialization.ToolParserFactory;
import com.st.library.analyticscore.initialization.UserProfileFactory;
import com.st.library.analyticscore.initialization.UserSpecificationFactory;
import com.st.library.analyticscore.initialization.configuration.ConfigurationParser;
import com.st.library.analyticscore.initialization.configuration.ConfigurationRetriever;
import com.st.library.analyticscore.initialization.configuration.ValidationMode;
import com.st.library.dynamicproxy.AbortIfNull;
import com.st.library.layout.DataFormat;
import com.st.library.layout.IDataLayout;
import com.st.library.parser.ToolValuesFileParser;
import com.st.library.publisher.IPublisher;
import com.st.library.publisher.LogPublisher;
import com.st.library.publisher.SafeAdobePublisher;
import com.st.library.rawvaluescontainer.DataHolder;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.LocalSettings;
import com.st.library.requestcontroller.RequestController;
import com.st.library.requestcontroller.TimeThreshold;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Main class handling the API method logic.
 */
public class AnalyticsContext implements Analytics {

    private static final Logger logger = LogManager.getLogger(AnalyticsContext.class.getSimpleName());

    /**
     * Sent as the CubeAnalyticsAPI_version value and passed to every ConfigurationRetriever.
     */
    private static final int ANALYTICS_VERSION = 2;
    
    @AbortIfNull
    private DataHolder dataHolder;

    @AbortIfNull
    private Map<String, DataVariable> userSpec;

    @AbortIfNull
    private ToolValuesFileParser toolValuesFileParser;

    @AbortIfNull
    private UserProfile user;

    @AbortIfNull
    private IDataLayout dataLayout;

    @AbortIfNull
    private RequestController requestController;

    @AbortIfNull
    private LocalSettings localSettings;

    @AbortIfNull
    private IPublisher publisher;

    /**
     * Set by the constructor and replaced on each setValidationMode call. getValidationMode
     * returns it.
     */
    @AbortIfNull
    private DataFormat format;

    @AbortIfNull
    private ToolID toolID;
    
    @AbortIfNull
    private String toolVersion;
    
    /**
     * Not created by the constructor, so checkAnalyticsUpdater needs initialize or
     * setValidationMode to have run first.
     */
    private ConfigurationParser configurationParser;
    
    /**
     * Stays null until initialize runs. save and publishLicense call toString on it, so they
     * depend on that call.
     */
    public static Boolean isSTUser;
    public static boolean isProductionMode;
    
    /**
     * These system properties are read once, when the class loads.
     */
    private static final String SYSTEM_JAVA_VERSION = System.getProperty("java.version");
    public static final String SYSTEM_OS_NAME = System.getProperty("os.name");
    private static final String SYSTEM_OS_VERSION = System.getProperty("os.version");
    private static final String SYSTEM_OS_LOCALE = System.getProperty("user.language");
    public static final String SYSTEM_USER_HOME = System.getProperty("user.home");
    /**
     * The host whose reachability canRunInFullMode probes.
     */
    private static final String ST_INTRANET_UPDATER_SERVER = "updater.intranet.example";
   
    /**
     * Method will construct object with passed parameters
     *
     * @param format data format to be used when sending requests
     */
    public AnalyticsContext(DataFormat format) {
        // Only the format is set here. Every other instance field stays null until initialize
        // runs.
        this.format = format;
        FilesUtils.createStmcubeFolder();
        logger.trace("Initial DataFormat: " + this.format);
        
    }

    @Override
    public void initialize(ToolID toolId, String toolVersion, boolean isReleaseVersion, File toolSpecificationFile){
        // If any argument is null, the method logs and returns without touching any field.
        if ((toolSpecificationFile == null) || (toolId == null) || (toolVersion== null)) {
            logger.error("null pointer argument in initialization");
            return;
        }
        // Both probes make network lookups, and canRunInFullMode can wait up to 1000 ms. A user
        // counts as an ST user if either probe succeeds.
        final boolean canRunFullMode = canRunInFullMode();
        final boolean checkUser = checkSTUser();
        logger.trace("canRunFullMode ==> " + canRunFullMode);
        logger.trace("checkUser ==> " + checkUser);
        isSTUser = canRunFullMode || checkUser;
        logger.trace("Is a ST User: ==> " + isSTUser);
        
        AnalyticsContext.isProductionMode = isReleaseVersion;
        // A release build selects the Production format, and any other build selects TestServer.
        // Either way the layout and publisher are rebuilt for that format.
        if(AnalyticsContext.isProductionMode){
            setValidationMode(ValidationMode.Production);
            logger.trace("set to: " + ValidationMode.Production);
        } else {
            setValidationMode(ValidationMode.TestServer);
            logger.trace("set to: " + ValidationMode.TestServer);
        }
        
        FilesUtils.setToolId(toolId);
        FilesUtils.setToolVersion(toolVersion);

        this.toolID = toolId;
        this.toolVersion = toolVersion;
        this.userSpec = new UserSpecificationFactory(toolId).getSpecification();
        this.toolValuesFileParser = new ToolParserFactory(toolId, toolSpecificationFile).getToolParser();
        this.requestController = new RequestController(toolId, toolVersion);
        this.user = new UserProfileFactory().getUserProfile();
        this.dataLayout = new DataLayoutFactory(format).getDataLayout();
        this.publisher = new PublisherFactory(format).getPublisher();
        // The static DataHolder setup takes the specification, tool id and version before the
        // instance holder is created.
        DataHolder.initialize(userSpec, toolId, toolVersion);
        dataHolder = new DataHolder();
        localSettings = new LocalSettings();
        
        // This replaces the configuration parser that setValidationMode built above. On the first
        // call that one was built before toolID and toolVersion were assigned, so they were still
        // null.
        ConfigurationRetriever cr = new ConfigurationRetriever(isProductionMode, ANALYTICS_VERSION, toolId, toolVersion);
        configurationParser = new ConfigurationParser(cr);
        
        //the local configuration is applied right away only for the test tool version
        if("0.01_test".equalsIgnoreCase(toolVersion)){
            configurationParser.applyLocalConfiguration(this);
        }
    }

    @Override
    public DataFormat getValidationMode() {
        return this.format;
    }

    @Override
    public void setValidationMode(ValidationMode validationMode) {
        updateDataFormat(getDataFormat(validationMode));
    }

    /**
     * Get data format depending on the enum constant being used
     * @param validationMode - constant how to validate
     * @return - the format to use the library with
     */
    private DataFormat getDataFormat(ValidationMode validationMode) {
        // Maps each mode to its format; for example, ProductionLogFile gives PRODUCTION_LOG. Any
        // constant without a case falls back to TEST_SERVER_ADOBE, and a null mode throws when the
        // switch runs.
        switch (validationMode) {
            case LogFile:
                return DataFormat.LOG_FILE_ADOBE;
            case TestServer:
                return DataFormat.TEST_SERVER_ADOBE;
            case TestServerAndLogFile:
                return DataFormat.TEST_SERVER_AND_LOG_ADOBE;
            case Production:
                return DataFormat.PRODUCTION_ADOBE;
            case ProductionLogFile:
                return DataFormat.PRODUCTION_LOG;
            case ProductionAndLogFile:
                return DataFormat.PRODUCTION_AND_LOG_ADOBE;
            default:
                return DataFormat.TEST_SERVER_ADOBE;
        }
    }

    /**
     * The format, layout, publisher and configuration parser are replaced together so that they
     * always match.
     */
    private void updateDataFormat(DataFormat dataFormat) {
        format = dataFormat;
        logger.trace("Updated DataFormat: " + format);
        dataLayout = new DataLayoutFactory(format).getDataLayout();
        publisher = new PublisherFactory(format).getPublisher();
        // Only the three production formats count as production here. TEST_SERVER_AND_LOG_ADOBE,
        // for example, gives false, so the retriever targets the test configuration. The static
        // isProductionMode flag is left unchanged.
        boolean production = (format == DataFormat.PRODUCTION_ADOBE || format == DataFormat.PRODUCTION_LOG
                || format == DataFormat.PRODUCTION_AND_LOG_ADOBE);

        ConfigurationRetriever cr = new ConfigurationRetriever(production, ANALYTICS_VERSION, toolID, toolVersion);
        configurationParser = new ConfigurationParser(cr); 
    }

    @Override
    public void checkAnalyticsUpdater() {
        // Server configuration is applied before local configuration, and both act on this
        // context.
        configurationParser.applyServerConfiguration(this);
        configurationParser.applyLocalConfiguration(this);
    }

    @Override
    public void addAll(String prefix, Collection<String> values) {
        // Each value is registered with the prefix as its name. For example, prefix "board" with
        // values [a, b] makes two adds: ("board", "a") and ("board", "b").
        for(String sName: values){
            registerData(prefix, sName);
        }
    }

    @Override
    public void registerData(String name, String value) {
        dataHolder.add(name, value);
    }

    @Override
    public void registerEvent(String value) {
        // Events are stored under the name "event", which save logs separately.
        registerData("event", value);
    }

    @Override
    public void registerFile(File toolValuesFile) {
        registerFileWithoutSave(toolValuesFile);
    }

    /**
     * A null file is ignored. Otherwise the parsed values are merged into the current holder
     * without saving it.
     */
    void registerFileWithoutSave(File toolValuesFile){
        if (toolValuesFile == null) {
            return;
        }
        DataHolder otherMap = toolValuesFileParser.parseToolValuesFile(toolValuesFile);
        dataHolder.add(otherMap);
    }

    @Override
    public void trackAnalyticsData() {
        // Saving first persists the pending data and empties the holder before the request
        // controller chooses what to send.
        save();

        List<RawDataHolder> toSend = requestController.notifyRequestController();
        publishAll(toSend);

        dataHolder.clear();
    }

    /**
     * Publishes one report per raw data holder, skipping empty reports.
     *
     * @param rawDataHolderList the collected data to publish
     */
    private void publishAll(List<RawDataHolder> rawDataHolderList) {
        // A holder whose report comes out empty is skipped, and the last server call date is then
        // left unchanged. The date is updated after each non-empty publish.
        for (RawDataHolder rawDataHolder : rawDataHolderList) {
            logger.trace(rawDataHolder.toString());
            String candidateForPublication = dataLayout.generateReport(this.userSpec, rawDataHolder, getUser(), getToolID());
            if (candidateForPublication.isEmpty()) {
                logger.debug("Part of the request not published: empty!!!");
            } else {
                publisher.publish(candidateForPublication);
                localSettings.updateLastServerCallDate(this.toolID, this.toolVersion);
            }
        }
    }

    @Override
    public boolean publishLicense(
                        String candidateForPublication,
                        List<String> licensesInformation, 
                        String toolVersionComplete) {        
        logger.trace("publishLicense");
        // A separate holder is used here, so the data pending in dataHolder is neither included
        // nor cleared.
        DataHolder dh = new DataHolder();
        //if we have license: publish it together with general info, if not - just publish general info
        logger.trace(licensesInformation);
        logger.trace(candidateForPublication);
        //the analytics general info:
            dh.add("java version", SYSTEM_JAVA_VERSION);
            dh.add("os",SYSTEM_OS_NAME);
            dh.add("os version",SYSTEM_OS_VERSION);
            dh.add("os locale", SYSTEM_OS_LOCALE);
            dh.add("VisitorID", getUser().getId());
            dh.add("tool version", this.toolVersion);
            dh.add("CubeAnalyticsAPI_version", Integer.toString(ANALYTICS_VERSION));
            dh.add("ST_User", isSTUser.toString());
            dh.add("ReleaseNumber", toolVersionComplete);
            
            // Screen queries need a display, so headless runs omit both screen keys. The casts
            // truncate the size; for example, 1920.0 by 1080.0 becomes "1920x1080".
            if (!GraphicsEnvironment.isHeadless()) {
              final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              final double screenHeight = screenSize.getHeight(); 
              final double screenWidth = screenSize.getWidth();
              logger.trace(String.valueOf(screenHeight) + " " +  String.valueOf(screenWidth));
              final int h = (int)screenHeight; 
              final int w = (int)screenWidth;
              dh.add("DisplayResolution", String.valueOf(w) + "x" + String.valueOf(h));
              dh.add("screen resolution dpi", String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()));
        }            
            dh.addAll(candidateForPublication, licensesInformation);
            
            String report = dataLayout.generateReport(this.userSpec, dh.getRawDataHolder(), getUser(), getToolID());
            // The route comes from the format of the object AnalyticsBuilder returns, read through
            // the facade, not from this.format.
            logger.trace(AnalyticsAPI.getValidationMode());
            LogPublisher lp = new LogPublisher();
            //based on a validation mode: check where to send the data
            switch(AnalyticsAPI.getValidationMode()){
                case TEST_SERVER_AND_LOG_ADOBE:
                case PRODUCTION_AND_LOG_ADOBE:
                    lp.publish(report);                    
                    // The send uses the tracking URL of the current publisher, so it follows the
                    // format that was set last.
                    return new SafeAdobePublisher(publisher.getTrackingURL()).publish(report);
                case LOG_FILE_ADOBE:                    
                case PRODUCTION_LOG:
                    logger.info("Accepted License(s) without sending the request: " + licensesInformation);
                    lp.publish(report); 
                    return true;
                case TEST_SERVER_ADOBE:
                case PRODUCTION_ADOBE:
                    return new SafeAdobePublisher(publisher.getTrackingURL()).publish(report);
                default:
                    return false;
            }
    }

    @Override
    public void setReportFrequency(TimeThreshold timeThreshold) {
        requestController.setTimeThreshold(timeThreshold);
    }

    @Override
    public void clear() {
        dataHolder.clear();
    }

    @Override
    public UserProfile getUser() {
        return user;
    }
    
    @Override
    public ToolID getToolID() {
        return this.toolID;
    }

    @Override
    public void save() {
        // Any Exception is caught and logged, so callers never see it. When one is thrown, clear()
        // is skipped and the registered data stays for a later attempt.
        try {
            logger.trace(dataHolder.entrySet());
            logger.trace(dataHolder.get("event"));

            // System information is added only when something was registered, so an empty holder
            // stays empty and nothing is saved.
            if (!dataHolder.isEmpty()) {
                addInitialUserSystemInformation();
                dataHolder.save();
                logger.trace("saved");
            } else {
                logger.trace("Empty dataHolder");
            }
            
            clear();
        } catch (NullPointerException exc) {
            logger.error("NullPointerException caught while saving in the analytics library");
            logger.debug(exc.getStackTrace());
        } catch (Exception e) {
            logger.error("Exception caught while saving in the analytics library");
            logger.debug(e.getStackTrace());
        }
    }

    /**
     * Uses the same key strings as Constants, and getUser() must already be set for the VisitorID.
     */
    private void addInitialUserSystemInformation() {
        registerData("java version", SYSTEM_JAVA_VERSION);
        registerData("os", SYSTEM_OS_NAME);
        registerData("os version", SYSTEM_OS_VERSION);
        registerData("os locale", SYSTEM_OS_LOCALE);
        registerData("VisitorID", getUser().getId());
        registerData("CubeAnalyticsAPI_version", Integer.toString(ANALYTICS_VERSION));
        registerData("tool version", this.toolVersion);
        registerData("ST_User", isSTUser.toString());
        if (!GraphicsEnvironment.isHeadless()) {
           final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           final double screenHeight = screenSize.getHeight(); 
           final double screenWidth = screenSize.getWidth();
           logger.trace(String.valueOf(screenHeight) + " " +  String.valueOf(screenWidth));
           final int h = (int)screenHeight; 
           final int w = (int)screenWidth;
           registerData("DisplayResolution", String.valueOf(w) + "x" + String.valueOf(h));
            
           registerData("screen resolution dpi", String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()));
        }
    }

    @Override
    public void enable() {
        // The state is stored per tool id and version, and getActivationState reads it back from
        // LocalSettings.
        localSettings.setEnable(toolID, this.toolVersion, AnalyticsState.ENABLED);
    }

    @Override
    public void disable() {
        localSettings.setEnable(toolID, this.toolVersion, AnalyticsState.DISABLED);
    }

    @Override
    public AnalyticsState getActivationState() {
        return localSettings.getState(toolID, this.toolVersion);
    }
    
    @Override
    public String getToolVersion(){
        return this.toolVersion;
    }
    
    /**
     * Package-private access to the live holder, not a copy.
     */
    DataHolder getDataHolder() {
        return dataHolder;
    }
 
    /**
     * Returns true when the lower-cased canonical host name contains ".intranet.example"; for
     * example, "pc1.site.intranet.example" gives true. Any Exception during the lookup gives
     * false.
     */
    private boolean checkSTUser(){
    boolean result = false;
        try {
            String hostname =  InetAddress.getLocalHost().getCanonicalHostName();
            result= hostname.toLowerCase().contains(".intranet.example");
        }catch (java.net.UnknownHostException e){
            logger.trace("UnknownHostException: could not check the user is st or not!");
        } catch (Exception e) {
            logger.trace("could not check the user is st or not!");
        }
       
        return result;
    }
    
    /**
     * Returns true only if the host resolves and answers within 1000 ms. An unknown host, an I/O
     * error or a SecurityException all give false.
     */
    private boolean canRunInFullMode(){
        try {
            InetAddress address = InetAddress.getByName(ST_INTRANET_UPDATER_SERVER);
            if(address.isReachable(1000)){
                return true;
            }
        } catch (java.net.UnknownHostException ex) {
            logger.trace("The ST intranet updater server is unknown: " + ST_INTRANET_UPDATER_SERVER);
        } catch (IOException ex) {
            logger.trace("The ST intranet updater server is unreachable");
        }catch(SecurityException ex){
            logger.trace("SecurityException faced!!!");
        }
        return false;
    }
    
}
