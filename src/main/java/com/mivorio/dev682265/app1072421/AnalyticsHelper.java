/*
 * Sends screen views and events to Firebase Analytics through one shared instance, which
 * trackScreen creates from the first activity it gets. trackEvent logs only once that instance
 * exists, so events reported before any screen are dropped.
 */
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Reports the app's screens and events to analytics. */
public final class AnalyticsHelper {
    /** Made when the first screen is reported. */
    public static FirebaseAnalytics firebaseAnalytics;

    private AnalyticsHelper() {
    }

    public static void trackEvent(String category, String action) {
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            firebaseAnalytics.logEvent("event", params);
        }
    }

    /** Reports a screen the user sees, by its type and title. */
    public static void trackScreen(Activity activity, String type, String title) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        }
        // The screen name joins type and title with ": ", and the screen class is the activity's
        // simple class name.
        firebaseAnalytics.setCurrentScreen(activity, type + ": " + title, activity.getClass().getSimpleName());
    }
}
