/*
 * Sends each report to the production tracking URL and also appends it to the local test log; the
 * production URL is the one reported.
 */
package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

public class LogAndProductionPublisher implements IPublisher {

    private AdobePublisher adobePublisher;
    private LogPublisher logPublisher;

    public LogAndProductionPublisher() {
        adobePublisher = new AdobePublisher(Utilities.getProductionUrl());
        logPublisher = new LogPublisher();
    }

    @Override
    public boolean publish(String content) {
        // Returns at once, since the upload runs on its own thread, so the log write does not wait
        // for it.
        adobePublisher.publish(content);
        logPublisher.publish(content);

        return true;
    }

    @Override
    public String getTrackingURL() {
        return adobePublisher.getTrackingURL();
    }
}
