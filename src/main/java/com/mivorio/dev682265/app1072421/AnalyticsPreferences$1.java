package com.mivorio.dev682265.app1072421;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

final class AnalyticsPreferences$1 implements Preference.OnPreferenceChangeListener {
        final PreferenceFragmentCompat val$fragment;

        AnalyticsPreferences$1(PreferenceFragmentCompat preferenceFragmentCompat) {
            this.val$fragment = preferenceFragmentCompat;
        }

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null newValue fails on unboxing, and a non-Boolean fails the cast.
            boolean disabled = !((Boolean) newValue).booleanValue();
            this.val$fragment.getActivity();
            // The event is logged before collection is toggled, so a "Disabled" event is still
            // sent.
            AnalyticsHelper.trackEvent("Analytics", disabled ? "Disabled in Prefs" : "Enabled in Prefs");
            // Without an analytics instance, only the event call runs and collection stays
            // unchanged.
            if (AnalyticsHelper.firebaseAnalytics != null) {
                FirebaseAnalytics analytics = AnalyticsHelper.firebaseAnalytics;
                boolean enabled = !disabled;
                // Toggles analytics collection depending on how the instance was created
                if (analytics.c) {
                    analytics.b.setMeasurementEnabled(enabled);
                } else {
                    analytics.a.d().a(enabled);
                }
            }
            return true;
        }
    }
