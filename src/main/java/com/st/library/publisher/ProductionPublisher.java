package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

/**
 * Publishes to the production tracking URL.
 */
public class ProductionPublisher extends AdobePublisher {

    public ProductionPublisher() {
        // Each new instance asks Utilities for the URL again.
        super(Utilities.getProductionUrl());
    }
}
