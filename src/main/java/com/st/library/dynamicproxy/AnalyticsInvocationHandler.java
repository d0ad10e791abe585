package com.st.library.dynamicproxy;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;
import com.st.library.layout.DataFormat;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.LocalSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AnalyticsInvocationHandler implements InvocationHandler {

    private final static Logger logger = LogManager.getLogger("AnalyticsInvocationHandler");

    private static final String INITIALIZE_METHOD = "initialize";
    private static final String ENABLE_METHOD = "enable";
    private static final String DISABLE_METHOD = "disable";
    private static final String CHECK_ANALYTICS_UPDATE_METHOD = "checkAnalyticsUpdater";
    private static final String GET_ANALYTICS_ACTIVATION_STATE_METHOD = "getActivationState";

    private final AnalyticsContext context = new AnalyticsContext(DataFormat.TEST_SERVER_ADOBE);
    private LocalSettings localSettings = new LocalSettings();

    /**
     * @param proxy  the proxyObject
     * @param method the method to invoke
     * @param args   the arguments of this method
     * @return the result of the method invoked on the context, or a default value of its return type
     * @throws Throwable throws exception when method is invoked
     */

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        logger.trace(method.getName());
        boolean allowAction = new ContextValidator().areAnnotatedFieldsSet(context);
        Object returnObj = null;

        // Initialize always reaches the context, even while annotated fields are still null, since
        // it is the call that fills them.
        if (INITIALIZE_METHOD.equals(method.getName())) {
            try {
                return method.invoke(context, args);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Rethrows the underlying exception so proxy callers see what the context threw
                // rather than a reflection wrapper.
                throw e.getCause();
            }
        }

        // Needs a fully set context, and then either both server and user enablement or a method
        // in the always-allowed list.
        if (allowAction && (isServerEnabled() && isUserEnabled() || isMethodAlwaysAllowed(method))) {

            try {
                returnObj = method.invoke(context, args);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw e.getCause();
            }
        } else {
            printDebugTrace(allowAction);
        }

        // A null result, whether skipped or returned by the context, becomes a type default so
        // primitive return types never receive null.
        if (returnObj == null) {
            returnObj = getObjectOfType(method);
        }

        return returnObj;
    }

    private void printDebugTrace(boolean allowAction) {
        StringBuilder builder = new StringBuilder();
        builder.append("DON'T ALLOW ANALYTICS ACTION => ");
        // Reasons are checked in order, so only the first failing condition is logged.
        if (!allowAction) {
            builder.append("Analytics contains null fields (no initialization or something went wrong)");
        } else if (!isUserEnabled()) {
            builder.append("The user has deactivated Analytics");
        } else if (!isServerEnabled()) {
            builder.append("Analytics can't access the server or it is deactivated from the server");
        }
        logger.debug(builder.toString());
    }

    private boolean isServerEnabled() {
        // Server state is looked up per tool id and version of the context.
        return AnalyticsState.ENABLED.equals(
                localSettings.getServerEnableState(context.getToolID(), context.getToolVersion()));
    }

    private boolean isUserEnabled() {
        return AnalyticsState.ENABLED.equals(context.getActivationState());
    }

    /**
     * These calls stay usable while disabled, so a user can turn analytics back on and query its
     * state.
     */
    private boolean isMethodAlwaysAllowed(Method method) {
        return ENABLE_METHOD.equals(method.getName())
                || DISABLE_METHOD.equals(method.getName())
                || CHECK_ANALYTICS_UPDATE_METHOD.equals(method.getName())
                || GET_ANALYTICS_ACTIVATION_STATE_METHOD.equals(method.getName());

    }

    /**
     * When the call was not forwarded to the context, or the context returned {@code null},
     * a {@code null} result would reach the caller of the proxy. To avoid exceptions on the
     * developer side, an object matching the method's return type is returned instead.
     * This method only checks the types used by the current Analytics API.
     *
     * @param method which you want to know the type
     * @return object of that type
     */
    private Object getObjectOfType(Method method) {

        // Compares by binary name; primitives report "boolean" and "void", which is why those are
        // matched as plain words.
        String methodType = method.getReturnType().getName();
        Object returnObj = null;

        if (methodType.equals(ToolID.class.getCanonicalName()))
            returnObj = ToolID.OTHER_TOOL;
        else if (methodType.equals(UserProfile.class.getCanonicalName()))
            returnObj = new UserProfile();
        else if (methodType.equals(AnalyticsState.class.getCanonicalName()))
            returnObj = AnalyticsState.DISABLED;
        else if (methodType.equals("boolean"))
            returnObj = new Boolean(false);
        else if (methodType.equals(String.class.getName()))
            returnObj = "";
        else if (methodType.equals(DataFormat.class.getName()))
            returnObj = DataFormat.TEST_SERVER_ADOBE;
        else if (!methodType.equals("void"))
            returnObj = new Object();

        logger.trace(method.getName() + " " + methodType + " " + returnObj);
        return returnObj;
    }
}
