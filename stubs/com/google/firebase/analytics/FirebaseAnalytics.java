// Stand-in for Firebase Analytics, which no registry serves: it records what it is told and sends
// nothing. Collection is switched through the measurement client (b) when the instance was made
// over one (c), else through the service's settings (a.d()).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final boolean c;
    public final Client b = new Client();
    public final Service a = new Service();
    /** Whether collection is on. */
    public boolean collectionEnabled = true;
    /** What was logged, one "name category/action" or "screen name" line each. */
    public final List<String> recorded = new ArrayList<String>();

    FirebaseAnalytics(boolean overClient) {
        this.c = overClient;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(true);
        }
        return instance;
    }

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

    public final class Client {
        public void setMeasurementEnabled(boolean enabled) {
            collectionEnabled = enabled;
        }
    }

    public final class Service {
        public Settings d() {
            return new Settings();
        }
    }

    public final class Settings {
        public void a(boolean enabled) {
            collectionEnabled = enabled;
        }
    }
}
