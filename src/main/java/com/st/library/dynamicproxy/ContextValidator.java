package com.st.library.dynamicproxy;

import com.st.library.analyticscore.AnalyticsContext;

import java.lang.reflect.Field;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class ContextValidator {

    private final static Logger logger = LogManager.getLogger("ContextValidator");

    /**
     * Checks the fields of the context annotated with {@link AbortIfNull}.
     *
     * @param context {@link AnalyticsContext context}
     * @return {@code false} if any annotated field is null, {@code true} otherwise
     */

    boolean areAnnotatedFieldsSet(AnalyticsContext context) {
        // Only fields declared directly on AnalyticsContext are checked, not inherited ones.
        Class<AnalyticsContext> clazz = AnalyticsContext.class;

        for (Field field : clazz.getDeclaredFields()) {
            // Stops at the first null annotated field.
            if (isAnnotatedFieldNull(context, field)) {
                return false;
            }
        }
        return true;
    }

    private boolean isAnnotatedFieldNull(AnalyticsContext context, Field field) {
        try {
            field.setAccessible(true);
            // Unannotated fields never block, whatever their value.
            if (field.getAnnotation(AbortIfNull.class) == null) {
                return false;
            }
            return field.get(context) == null;
        } catch (IllegalAccessException e) {
            logger.error("illegal access exception in areAnnotatedFieldsSet method\n" + e);
            // A field that cannot be read is treated as not null, so it does not block actions.
            return false;
        }
    }
}
