/*
 * Starts the intent from the given activity, adds no flags, and lets ActivityNotFoundException
 * reach the caller.
 */
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen of the app from another. */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
