/*
 * Chooses the publisher for a DataFormat: the format is fixed at construction, and each
 * getPublisher call builds a new publisher.
 */
package com.st.library.analyticscore.initialization;

import com.st.library.layout.DataFormat;
import com.st.library.publisher.IPublisher;
import com.st.library.publisher.LogAndProductionPublisher;
import com.st.library.publisher.LogAndTestPublisher;
import com.st.library.publisher.LogPublisher;
import com.st.library.publisher.ProductionPublisher;
import com.st.library.publisher.TestPublisher;

/**
 * this is a factory used to get the {@link IPublisher} that sends the reports of a {@link DataFormat}.
 */
public class PublisherFactory {

    private final DataFormat format;

    public PublisherFactory(DataFormat format) {
        this.format = format;
    }

    public IPublisher getPublisher() {
        // A null format throws NullPointerException here.
        switch (format) {
            case LOG_FILE_ADOBE:
            // PRODUCTION_LOG only writes the log file, though DataLayoutFactory still lays its
            // reports out for the production report suite.
            case PRODUCTION_LOG:
                return new LogPublisher();
            case TEST_SERVER_AND_LOG_ADOBE:
                return new LogAndTestPublisher();
            case PRODUCTION_ADOBE:
                return new ProductionPublisher();
            case PRODUCTION_AND_LOG_ADOBE:
                return new LogAndProductionPublisher();
            // Only TEST_SERVER_ADOBE reaches this branch, so it sends to the test URL alone.
            default:
                return new TestPublisher();
        }
    }
}
