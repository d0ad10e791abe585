/*
 * Holds fixed tracking-server addresses and report suite ids, one test pair and one production
 * pair, behind static getters. TrackTest checks that each request starts with the matching host
 * and carries the matching report suite id.
 */
package com.st.library.utils.serverdata;

/**
 * Addresses and report suite ids of the tracking server.
 */
public final class Utilities {

    private static final String TEST_URL = "https://tracking-test.example/b/ss//6";
    private static final String PRODUCTION_URL = "https://tracking.example/b/ss//6";
    private static final String TEST_REPORT_SUITE_ID = "analyticslibrarytest";
    private static final String PRODUCTION_REPORT_SUITE_ID = "analyticslibraryprod";

    private Utilities() {
        //Prevents external instantiation
    }

    public static String getTestUrl() {
        return TEST_URL;
    }

    public static String getProductionUrl() {
        return PRODUCTION_URL;
    }

    public static String getTestReportSuiteId() {
        return TEST_REPORT_SUITE_ID;
    }

    public static String getProductionReportSuiteId() {
        return PRODUCTION_REPORT_SUITE_ID;
    }
}
