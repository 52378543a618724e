/*
 * Runs every screen's onCreate in one order: theme, then super.onCreate, then the subclass's
 * content, then the optional status bar color and the action bar, and last a posted call to
 * onDelayedAdLoad. Subclasses answer the abstract questions about toolbar, Up, detail screens,
 * parent class names and analytics labels. onResume reports each screen through AnalyticsHelper.
 * Up either goes back or restarts the first parent in getParentClassNamesArray that is not this
 * class.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the screen's theme, sets its content, shows the action bar with
 * its title and Up, and leads Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen's parent can be reached with Up, for the navigation style given.
     */
    public static class MaterialChecker {
        public boolean isParentReachable(MivorioActivity activity, String style) {
            // Every navigation style leads Up to the first parent that is not the screen itself.
            return activity.getParentIntent() != null;
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    /** Whether the screen colors the status bar with its theme's colorPrimaryDark. */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** The screen's own theme, or 0 for the application's. */
    protected int getThemeResourceId() {
        return 0;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeResId = getThemeResourceId();
        if (themeResId != 0) {
            // setTheme has to run before super.onCreate and before any view is inflated, or the
            // views take the application's theme instead.
            setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
        // The subclass builds its views only after the activity is initialized, and before the
        // action bar below is read.
        setContentView();
        if (getHandleCustomWindowColor()) {
            getWindow().setStatusBarColor(ThemeUtils.resolveColor(this, R.attr.colorPrimaryDark));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // Up is shown for detail screens and for screens that report a reachable parent;
                // onOptionsItemSelected then picks where it leads.
                actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Posting defers onDelayedAdLoad until after onCreate and the current message have
        // finished. The isFinishing check skips it when the screen was closed in the meantime.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.trackScreen(this, getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    /** The intent that opens the first parent screen that is not this one, or null. */
    Intent getParentIntent() {
        for (String className : getParentClassNamesArray()) {
            // Skipping the screen's own class keeps Up from reopening the same screen. For
            // example, parents {this class, Home} give an intent for Home.
            if (!className.equals(getClass().getName())) {
                return new Intent().setClassName(this, className);
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent parent = getParentIntent();
            // Detail screens always go back instead of starting a parent, and so does any screen
            // whose parent list yields nothing.
            if (isDetailActivity() || parent == null) {
                onBackPressed();
            } else {
                // CLEAR_TOP removes the screens above an existing parent instance, and SINGLE_TOP
                // reuses that instance instead of creating a new one. finish() then drops this
                // screen as well.
                startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
