package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Allows to publish an analytics data
 */
public class SafeAdobePublisher extends AdobePublisher {

    private static final Logger logger = LogManager.getLogger("SafePublisher");

    public SafeAdobePublisher() {
        this(Utilities.getTestUrl());
    }

    public SafeAdobePublisher(String trackingURL) {
        super(trackingURL);
    }

    /**
     * Publish analytics data to the tracking url in the calling thread
     *
     * @param content The data to send
     * @return true if data is  published
     */
    @Override
    public boolean publish(final String content) {
        // Unlike the parent, this sends in the calling thread and blocks until the server replies
        // or the connection fails.
        logger.trace(content);
        boolean isSuccess = false;
        try {
            isSuccess = sendData(content);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException exception) {
            logger.error("Exception in safe Publisher " + exception);
        }
        // False on any exception or when the reply lacks the success marker.
        return isSuccess;
    }
}
