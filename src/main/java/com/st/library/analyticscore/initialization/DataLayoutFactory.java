package com.st.library.analyticscore.initialization;

import com.st.library.layout.AdobeLayout;
import com.st.library.layout.DataFormat;
import com.st.library.layout.IDataLayout;
import com.st.library.utils.serverdata.Utilities;

/**
 * this is a factory used to get the {@link IDataLayout} that lays the reports out for a {@link DataFormat}.
 */
public class DataLayoutFactory {

    private final DataFormat format;

    public DataLayoutFactory(DataFormat format) {
        this.format = format;
    }

    public IDataLayout getDataLayout() {
        // Only the three production formats get the production report suite. The test and log-only
        // formats, and any constant added later, get the layout's default suite. A null format
        // throws NullPointerException.
        switch (format) {
            case PRODUCTION_ADOBE:
            case PRODUCTION_LOG:
            case PRODUCTION_AND_LOG_ADOBE:
                return new AdobeLayout(Utilities.getProductionReportSuiteId());
            default:
                return new AdobeLayout();
        }
    }
}
