/*
 * Passes each report to a TestPublisher and then to a LogPublisher, and reports the
 * TestPublisher's tracking URL.
 */
package com.st.library.publisher;

public class LogAndTestPublisher implements IPublisher {

    private TestPublisher testPublisher;
    private LogPublisher logPublisher;

    public LogAndTestPublisher() {
        testPublisher = new TestPublisher();
        logPublisher = new LogPublisher();
    }

    @Override
    public boolean publish(String content) {
        // Both results are discarded, so publish returns true even when either call fails.
        testPublisher.publish(content);
        logPublisher.publish(content);

        return true;
    }

    @Override
    public String getTrackingURL() {
        return testPublisher.getTrackingURL();
    }
}
