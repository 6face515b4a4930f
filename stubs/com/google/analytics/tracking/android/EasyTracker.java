/*
 * Stand-in for Google Analytics v3 (a tracking service, not rebuilt): sends nothing anywhere and
 * logs each activity start and stop and each event under the tag "AnalyticsStandIn".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static final String LOGGING_TAG = "AnalyticsStandIn";
    private static EasyTracker sInstance;

    /**
     * The context is ignored here, whereas the library's EasyTracker uses it to configure itself
     * from the app's resources.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.d(LOGGING_TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.d(LOGGING_TAG, "activityStop " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> params) {
        Log.d(LOGGING_TAG, "send " + params);
    }
}
