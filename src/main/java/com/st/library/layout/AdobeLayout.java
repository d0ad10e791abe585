package com.st.library.layout;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.utils.serverdata.Utilities;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AdobeLayout implements IDataLayout {

    private static final Logger logger = LogManager.getLogger("AdobeLayout");
    private String reportID;
    private final String EMPTY = "";
    /**
     * Constructor to be initialized if the report id has to be readed
     * from a resource file and not from {@link Utilities} class
     *
     * @param reportID
     * @see {@link Utilities}
     */
    public AdobeLayout(String reportID) {
        this.reportID = reportID;
    }

    public AdobeLayout() {
        this(Utilities.getTestReportSuiteId());
    }

    /**
     * The method taking definition of analytics method and creating xml
     * string.After creating proper xml string method return it to be ready
     * for later sending operations.
     *
     * @param iocCodeObject
     * @param parameters
     * @param userProfile
     * @return properly generated xml report for Adobe server
     * @see IDataLayout
     */
    @Override
    public String generateReport(Map<String, DataVariable> iocCodeObject,
                                 RawDataHolder parameters, UserProfile userProfile, ToolID toolName) {
        // The IP is always sent as an empty value.
        String ip = EMPTY;
        String core = buildCore(iocCodeObject, parameters);
        // An empty core means nothing to report or an unmapped key, and the whole report is
        // dropped.
        if (core.isEmpty()) return EMPTY;
        return buildHeader(userProfile.getId(), toolName.name(), ip) + core + "</request>";
    }

    private String buildCore(Map<String, DataVariable> iocCodeObject, RawDataHolder parameters) {
        StringBuilder builder = new StringBuilder();
        // Each key becomes one tag whose value is its entries joined with commas, for example
        // entries a and b give "a,b".
        for (Map.Entry<String, Collection<String>> entry : parameters.entrySet()) {
            StringBuilder listBuilder = new StringBuilder();
            for (String var : entry.getValue()) {
                if (!listBuilder.toString().isEmpty())
                    listBuilder.append(",");
                // Event entries are replaced by their variable ids, so every event name must be in
                // the map or this throws.
                if ("event".equals(entry.getKey()))
                    listBuilder.append(iocCodeObject.get(var).getVariableId());
                else
                    listBuilder.append(var);
            }
            if (!listBuilder.toString().isEmpty()) {
                DataVariable dataVariable = iocCodeObject.get(entry.getKey());
                // The tag name is the variable id mapped to the key, not the key itself.
                if (dataVariable != null)
                    builder.append(tokenize(String.valueOf(dataVariable.getVariableId()), listBuilder.toString()))
                            .append("\n");
                else {
                    logger.trace("Datavariable empty for: " + entry.getKey());
                    // One unmapped key with values discards the whole core, not just that entry.
                    return EMPTY;
                }
            }
        }
        return builder.toString();
    }

    private String buildHeader(String userId, String toolName, String ip) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<request>\n" +
                        "<sc_xml_ver>1.0</sc_xml_ver>\n" +
                        tokenize("reportsuiteid", reportID) + "\n" +
                        tokenize("visitorID", userId.replace("-", "_")) + "\n" +
                        "<pagename>None</pagename>\n" +
                        tokenize("evar1", toolName) + "\n";

    }
    private String tokenize(String tag, String value) {
        return "<" + tag + ">" + escapeXml(value) + "</" + tag + ">";
    }

    // Escapes markup characters so values cannot alter the XML structure
    private String escapeXml(String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing; ampersand is
        // replaced first so later entities are not escaped twice.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
