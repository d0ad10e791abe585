package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

/**
 * Publishes to the test tracking URL.
 */
public class TestPublisher extends AdobePublisher {

    public TestPublisher() {
        // Each new instance asks Utilities for the URL again.
        super(Utilities.getTestUrl());
    }
}
