package com.st.library.publisher;

/**
 * Sends a report to its destination.
 */
public interface IPublisher {

    /**
     * @param content the report
     * @return true if the report was handed on
     */
    boolean publish(String content);

    String getTrackingURL();
}
