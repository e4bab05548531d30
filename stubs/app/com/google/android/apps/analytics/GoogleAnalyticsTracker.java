// Stand-in (stubs/) for the analytics tracker library, which no registry serves.
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics tracker library, which no registry serves: it keeps the members
 * MainActivity calls and sends nothing anywhere.
 */
public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The account id and context are ignored and no session starts, unlike the real tracker.
     */
    public void start(String accountId, Context context) {
    }

    public void trackPageView(String pageUrl) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    public boolean dispatch() {
        return false;
    }

    public void stop() {
    }
}
