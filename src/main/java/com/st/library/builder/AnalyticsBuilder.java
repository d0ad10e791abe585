/*
 * Hands out Analytics dynamic proxies whose calls all go to an AnalyticsInvocationHandler.
 */
package com.st.library.builder;

import com.st.library.analyticscore.Analytics;
import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.dynamicproxy.AnalyticsInvocationHandler;

import java.lang.reflect.Proxy;

public final class AnalyticsBuilder {

    private static Analytics ourInstance = null;

    private AnalyticsBuilder() {
    }

    /**
     * Builds the proxy on the first call and returns that same one afterwards, so callers share
     * one handler and context.
     */
    public static Analytics getAnalytics() {
        if (ourInstance == null)
            ourInstance = (Analytics) Proxy.newProxyInstance(
                    Analytics.class.getClassLoader(),
                    new Class[]{Analytics.class},
                    new AnalyticsInvocationHandler()
            );
        return ourInstance;
    }

    /**
     * Returns a fresh proxy and handler on each call, sharing no state with the cached one.
     */
    static Analytics newProxyInstance() {
        return (Analytics) Proxy.newProxyInstance(
                AnalyticsContext.class.getClassLoader(),
                new Class[]{Analytics.class},
                new AnalyticsInvocationHandler()
        );
    }
}
