// Stand-in for Firebase Analytics, which no registry serves: it records what it is told and sends
// nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Whether collection is on. */
    public boolean collectionEnabled = true;
    /** What was logged, one "name category/action" or "screen name" line each. */
    public final List<String> recorded = new ArrayList<String>();

    FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only the category and action params are kept and nothing is sent, unlike Firebase Analytics,
     * which sends the event with all its params.
     */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            recorded.add(name + " " + params.getString("category") + "/" + params.getString("action"));
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        if (collectionEnabled) {
            recorded.add("screen " + screenName);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
