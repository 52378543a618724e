/*
 * Hosts SettingsFragment in R.id.settings of the settings_main layout. The fragment is added only
 * when none is there, so a recreated activity keeps the restored one. The fragment builds its one
 * switch in code, with the key "analytics_enabled" and on by default, and passes changes to
 * AnalyticsPreferences.AnalyticsSwitchListener. Up is shown and leads to the first class in
 * activity_000_classes other than this one.
 */
package com.mivorio.dev682265.app1072421;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;

/** The app's settings: whether analytics collects. */
public class SettingsActivity extends MivorioActivity {

    /** The settings list; its analytics switch is heard by AnalyticsPreferences.AnalyticsSwitchListener. */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext());
            SwitchPreferenceCompat analytics = new SwitchPreferenceCompat(getPreferenceManager().getContext());
            // The key names the stored preference. The default of true means a fresh install reads
            // as enabled, which the test asserts first.
            analytics.setKey("analytics_enabled");
            analytics.setTitle(R.string.analytics_enabled);
            analytics.setDefaultValue(true);
            analytics.setOnPreferenceChangeListener(new AnalyticsPreferences.AnalyticsSwitchListener());
            screen.addPreference(analytics);
            setPreferenceScreen(screen);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.settings_main);
        if (getSupportFragmentManager().findFragmentById(R.id.settings) == null) {
            // commitNow attaches the fragment right away, so it exists before the base onCreate
            // goes on and can be found right after the activity is set up.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commitNow();
        }
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isParentReachable() { return true; }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.SettingsActivity_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Settings"; }
}
