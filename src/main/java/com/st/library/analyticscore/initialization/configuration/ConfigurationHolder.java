package com.st.library.analyticscore.initialization.configuration;

import com.st.library.requestcontroller.TimeThreshold;

/**
 * The settings of a configuration file, from the server or the local settings file; a null field
 * is not set and is not applied.
 *
 * @see ConfigurationRetriever
 * @see ConfigurationParser
 */
public class ConfigurationHolder {

	/**
	 * Boxed types let a setting that the file leaves out stay null rather than default to false or
	 * 0.
	 */
	private Boolean enabled;
	private Boolean serverEnabled;
	private ValidationMode validationMode;
	private Integer maxRequest;
	private Integer maxDifference;
	private Integer eventSliceSize;
	private TimeThreshold reportFrequency;

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getServerEnabled() {
		return serverEnabled;
	}

	/**
	 * This is the only setter, so serverEnabled is the one setting that can be changed after the
	 * holder is filled.
	 */
	public void setServerEnabled(Boolean serverEnabled) {
		this.serverEnabled = serverEnabled;
	}

	public ValidationMode getValidationMode() {
		return validationMode;
	}

	public Integer getMaxRequest() {
		return maxRequest;
	}

	public Integer getMaxDifference() {
		return maxDifference;
	}

	public Integer getEventSliceSize() {
		return eventSliceSize;
	}

	public TimeThreshold getReportFrequency() {
		return reportFrequency;
	}

	@Override
	public String toString() {
		// Prints every field, nulls included, so a log line shows which settings the file left
		// unset.
		return "ConfigurationHolder [enabled=" + enabled + ", serverEnabled=" + serverEnabled
				+ ", validationMode=" + validationMode + ", maxRequest=" + maxRequest
				+ ", maxDifference=" + maxDifference + ", eventSliceSize=" + eventSliceSize
				+ ", reportFrequency=" + reportFrequency + "]";
	}
}
