/*
 * Creates a UserProfile whose identifier is kept in the user's Java Preferences node for the
 * AnalyticsContext package, so the same identifier comes back across runs on the same account.
 */
package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.UUID;
import java.util.prefs.Preferences;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UserProfileFactory {

    private static final Logger logger = LogManager.getLogger("UserProfileFactory");

    private static String getOrCreateUserId() {
        Preferences preferences = Preferences.userNodeForPackage(AnalyticsContext.class);
        logger.trace(preferences.absolutePath());
        String uid = preferences.get("uid", "Not Found");

        logger.trace(uid);

        // "Not Found" is the default for a missing key; a random UUID is then stored with its four
        // hyphens turned into underscores, and later calls read it back.
        if ("Not Found".equals(uid)) {
            // this was never set
            uid = UUID.randomUUID().toString().replace("-", "_");
            logger.trace(uid);
            preferences.put("uid", uid);
        }

        return uid;
    }

    public UserProfile getUserProfile() {
        return new UserProfile(getOrCreateUserId());
    }
}
