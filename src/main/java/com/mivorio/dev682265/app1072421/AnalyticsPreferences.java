/*
 * Reacts to the user flipping the analytics switch by logging the change as an event, then turning
 * Firebase collection on or off to match.
 */
package com.mivorio.dev682265.app1072421;

import android.support.v7.preference.Preference;

/**
 * Holds the listener of the analytics switch on the settings screen.
 */
final class AnalyticsPreferences {

    static final class AnalyticsSwitchListener implements Preference.OnPreferenceChangeListener {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean disabled = !(Boolean) newValue;
            AnalyticsHelper.trackEvent("Analytics", disabled ? "Disabled in Prefs" : "Enabled in Prefs");
            // When the Firebase instance is unset, only the event is logged and collection stays
            // as it was.
            if (AnalyticsHelper.firebaseAnalytics != null) {
                AnalyticsHelper.firebaseAnalytics.setAnalyticsCollectionEnabled(!disabled);
            }
            return true;
        }
    }
}
