/*
 * Applies analytics settings from a ConfigurationHolder, read either from a local settings file or
 * from the server, to an AnalyticsContext and to a LocalSettings instance. Each entry point
 * fetches a holder through the ConfigurationRetriever and runs the same sequence of apply steps,
 * and each step acts only when its holder value is non-null. The enable flag and validation mode
 * go to the context itself, while server enable, request and difference limits, report frequency
 * and event slice size are stored in LocalSettings, keyed by the context's tool ID and version.
 */
package com.st.library.analyticscore.initialization.configuration;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.AnalyticsState;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.requestcontroller.LocalSettings;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class takes as input a {@link ConfigurationHolder}, which can be built using a {@link ConfigurationRetriever}
 * from an XML file or from a URL. With a {@link ConfigurationHolder}, it is possible to apply the settings to
 * an {@link AnalyticsContext}
 * @see AnalyticsContext
 * @see com.st.library.requestcontroller.LocalSettings
 * @see ConfigurationHolder
 * @see ConfigurationRetriever
 * 
 */

public class ConfigurationParser {
	
	private final static Logger logger = LogManager.getLogger("ConfigurationParser");
	private ConfigurationRetriever retriever;
	
	private LocalSettings localSettings = new LocalSettings();
	
	public ConfigurationParser(ConfigurationRetriever retriever) {
		this.retriever = retriever;
	}

    /**
     * A missing file yields a freshly constructed holder from the retriever rather than null.
     */
    public void applyLocalConfiguration(AnalyticsContext context) {
        File file = new File(FilesUtils.USER_HOME_STMCUBE + FilesUtils.LOCAL_SETTINGS_FILE);
        ConfigurationHolder holder = retriever.getHolderFromFile(file);
        applyProperties(context, holder);
    }

	/**
	 * The retriever tries the server files in order of priority, and if none can be read it
	 * returns a holder with server enable set to false, which applyServerEnable then stores as
	 * DISABLED.
	 */
	public void applyServerConfiguration(AnalyticsContext context) {
		ConfigurationHolder holder = retriever.getHolderFromServer();
		applyProperties(context, holder);
	}

	private void applyProperties(AnalyticsContext context,
			ConfigurationHolder holder) {
		// A null holder leaves both the context and the local settings unchanged.
		if (holder == null) {
			return;
		}
		applyEnable(context, holder);
		applyServerEnable(context, holder);
		applyValidationMode(context, holder);
		applyMaxRequest(context, holder);
		applyMaxDifference(context, holder);
		applyFrequency(context, holder);
		applyEventSlice(context, holder);
	}

	private void applyValidationMode(AnalyticsContext context,
			ConfigurationHolder holder) {
		logger.trace("Current value: " + context.getValidationMode());
		ValidationMode validationMode = holder.getValidationMode();
		if (validationMode != null) {
			logger.trace("New value: " + validationMode);
			logger.trace("Changing validationMode during the session: why???");
			// The isSTUser check only adds a trace line, and a non-null mode is set on the context
			// either way.
			if (!AnalyticsContext.isSTUser) {
				if (context.getValidationMode() != null) {
					logger.trace("Ask for a change to: " + validationMode);
				}
			}
			logger.trace("Set to: " + validationMode);
			context.setValidationMode(validationMode);
		}
		
	}

	private void applyEventSlice(AnalyticsContext context,
			ConfigurationHolder holder) {
		if (holder.getEventSliceSize() != null) {
			localSettings.setEventSliceSize(context.getToolID(),
					context.getToolVersion(), holder.getEventSliceSize());
		}
	}

	private void applyFrequency(AnalyticsContext context,
			ConfigurationHolder holder) {
		if (holder.getReportFrequency() != null) {
			// The enum constant's name is stored in lower case, so a constant named WEEKLY would
			// be saved as "weekly".
			localSettings.setTimeThreshold(context.getToolID(),
					context.getToolVersion(), holder.getReportFrequency().name().toLowerCase());
		}
	}

	private void applyMaxDifference(AnalyticsContext context,
			ConfigurationHolder holder) {
		if (holder.getMaxDifference() != null) {
			int maxDifferences = holder.getMaxDifference();

			// Limits below one are raised to one, so 0 or -4 becomes 1, while 7 is stored as 7.
			if(maxDifferences <= 0) {
				maxDifferences = 1;
			}

			localSettings.setNumberOfDifferencesThreshold(
					context.getToolID(), context.getToolVersion(),
					maxDifferences);
		}
	}

	private void applyMaxRequest(AnalyticsContext context,
			ConfigurationHolder holder) {
		if (holder.getMaxRequest() != null) {
			localSettings.setMaximumSavedRequest(context.getToolID(),
					context.getToolVersion(), holder.getMaxRequest());
		}
	}

	private void applyServerEnable(AnalyticsContext context,
			ConfigurationHolder holder) {
		if (holder.getServerEnabled() != null) {
			if (holder.getServerEnabled()) {
				localSettings.setServerEnable(context.getToolID(),
						context.getToolVersion(), AnalyticsState.ENABLED);
			} else {
				localSettings.setServerEnable(context.getToolID(),
						context.getToolVersion(), AnalyticsState.DISABLED);
			}

		}
	}

	private void applyEnable(AnalyticsContext context,
			ConfigurationHolder holder) {
		// Only this step and applyValidationMode change the context object, and the other steps
		// write to the LocalSettings held by this parser.
		if (holder.getEnabled() != null) {
			if (holder.getEnabled()) {
				context.enable();
			} else {
				context.disable();
			}
		}
	}
	
}
