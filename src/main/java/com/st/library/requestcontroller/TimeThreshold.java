package com.st.library.requestcontroller;

import java.util.concurrent.TimeUnit;

/**
 * How often the saved requests are sent.
 */
public enum TimeThreshold {
    ALWAYS(0), DAILY(1), WEEKLY(7), MONTHLY(30);

    private final long period;

    TimeThreshold(int days) {
        // Days become milliseconds: MONTHLY is 30 × 86,400,000 = 2,592,000,000 ms, and ALWAYS is
        // zero.
        this.period = TimeUnit.DAYS.toMillis(days);
    }

    /**
     * @return the time to wait between two server calls, in milliseconds
     */
    public long getPeriod() {
        return period;
    }
}
