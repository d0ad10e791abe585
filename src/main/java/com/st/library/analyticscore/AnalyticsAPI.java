/*
 * Static facade over the analytics client API, so callers need no instance. Each method calls
 * AnalyticsBuilder.getAnalytics() again and passes its arguments and return value through
 * unchanged. It adds no checks, state or ordering of its own, so any call-order rule of the object
 * the builder returns applies here as it stands. With AnalyticsContext, for example, initialize
 * has to come before the other calls, because it creates the fields they use.
 */
package com.st.library.analyticscore;

import com.st.library.builder.AnalyticsBuilder;
import com.st.library.layout.DataFormat;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.TimeThreshold;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * API that provides access to client API.
 * All request are delegated to object using the Analytics API.
 */
public final class AnalyticsAPI {

    /**
     * No instances are needed, because every member is static.
     */
    private AnalyticsAPI() {
        //hidden contructor
    }

    /**
     * The value is only added to the pending data here. Nothing is sent until save or
     * trackAnalyticsData runs.
     */
    public static void registerData(String name, String value) {
        AnalyticsBuilder.getAnalytics().registerData(name, value);
    }

    /**
     * AnalyticsContext registers each value under the same prefix as its name, so an empty
     * collection registers nothing.
     */
    public static void addAll(String prefix, Collection<String> supportedList) {
            AnalyticsBuilder.getAnalytics().addAll(prefix, supportedList);
    }

    public static void registerEvent(String value) {
        AnalyticsBuilder.getAnalytics().registerEvent(value);
    }

    public static void registerFile(File toolValuesFile) {
        AnalyticsBuilder.getAnalytics().registerFile(toolValuesFile);
    }

    public static void clear() {
        AnalyticsBuilder.getAnalytics().clear();
    }

    public static UserProfile getUser() {
            return AnalyticsBuilder.getAnalytics().getUser();
    }

    public static ToolID getToolID() {
        return AnalyticsBuilder.getAnalytics().getToolID();
    }

    /**
     * With AnalyticsContext, this call sets up the holder, parser, publisher and settings that the
     * other facade methods dereference.
     */
    public static void initialize(ToolID toolId, String toolVersion, boolean isReleaseVersion, File toolSpecificationFile) {
        AnalyticsBuilder.getAnalytics().initialize(toolId, toolVersion, isReleaseVersion, toolSpecificationFile);
    }

    public static void save() {
        AnalyticsBuilder.getAnalytics().save();
    }

    /**
     * With AnalyticsContext, this call saves the pending data first and then publishes whatever
     * the request controller hands back.
     */
    public static void trackAnalyticsData() {
        AnalyticsBuilder.getAnalytics().trackAnalyticsData();
    }

    public static void setReportFrequency(TimeThreshold timeThreshold) {
        AnalyticsBuilder.getAnalytics().setReportFrequency(timeThreshold);
    }

    public static void enable() {
        AnalyticsBuilder.getAnalytics().enable();
    }
    
    public static void disable() {
        AnalyticsBuilder.getAnalytics().disable();
    }
    
    public static AnalyticsState getActivationState(){
        return AnalyticsBuilder.getAnalytics().getActivationState();
    }
    
    public static String getToolVersion(){
        return AnalyticsBuilder.getAnalytics().getToolVersion();
    }
    
    public static DataFormat getValidationMode(){
        return AnalyticsBuilder.getAnalytics().getValidationMode();
    }
    
    public static void checkAnalyticsUpdater(){
        AnalyticsBuilder.getAnalytics().checkAnalyticsUpdater();
    }
    
    /**
     * The boolean comes straight from the implementation. AnalyticsContext returns true for
     * log-only modes and otherwise returns the result of the send.
     */
    public static boolean publishLicense(
                        String candidateForPublication,
                        List<String> licensesInformation, 
                        String toolVersionComplete) {
        return AnalyticsBuilder.getAnalytics().publishLicense(
                candidateForPublication, 
                licensesInformation, 
                toolVersionComplete);
    }
}
