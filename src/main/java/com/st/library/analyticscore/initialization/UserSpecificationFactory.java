/*
 * Loads the analytics user specification from a classpath XML resource and returns the variable
 * map for one tool. The constructor opens the resource stream and keeps it, then getSpecification
 * deserializes it with XStream into a UserSpecification and asks that object for the map of the
 * stored tool ID.
 */
package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.analyticscore.UserSpecification;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UserSpecificationFactory {
	
	private InputStream specificationInputStream;
	private final ToolID toolID;
	private static final Logger logger = LogManager.getLogger("UserSpecificationFactory");

	public UserSpecificationFactory(ToolID toolID) {
		this.toolID = toolID;
		InputStream inputStream = getClass().getResourceAsStream("/" + getUserSpecFile(toolID));
		// When the resource is absent the stream field stays null, so getSpecification then fails
		// inside its try block, logs the error and returns null.
		if (inputStream == null) {
			logger.error(getUserSpecFile(toolID) + " does not exist!");
			return;
		}
		specificationInputStream = inputStream;
	}

	public Map<String, DataVariable> getSpecification() {
		
		XStream xStream = new XStream(new DomDriver());
		// Try-with-resources closes the stored stream once this read ends.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				specificationInputStream))) {
			xStream.alias("UserSpecification", UserSpecification.class);
			xStream.alias("ToolID", ToolID.class);
			xStream.alias("Variable", DataVariable.class);
			xStream.alias("variableName", String.class);

			UserSpecification userSpecification = (UserSpecification) xStream
					.fromXML(reader);

			return userSpecification.getMap(toolID);

		} catch (Exception e) {
			logger.error("User Specification File corrupted", e);
			return null;
		}

	}

	/**
	 * With no cases in the switch, every tool ID resolves to the same resource name.
	 */
	private String getUserSpecFile(ToolID toolID) {
		switch(toolID) {

		}

		return "AnalyticsSpec.xml";
	}
	
}
