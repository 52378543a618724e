/*
 * Starts intents for the links that WebView screens hand on. App links open a screen of this
 * package by class name, other URLs go to an outside app, and sms links get the intent action that
 * matches their scheme.
 */
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts the intents of the links the WebView screens hand on.
 */
public final class IntentUtils {
    /**
     * Extra key under which openAppLink passes the page path that a link names.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev682265.app1072421.NAVIGATION_PAGE";

    private IntentUtils() {
    }

    /**
     * Opens an app link, mivorio://ScreenClass/page: the screen of this app with that class name,
     * at the page its path names. Returns false when there is no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        String screen = uri.getHost();
        // The host is the screen's class name, so a link without a host names no screen.
        if (screen == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + screen);
        try {
            // Checks that the activity is declared before starting it, so a link to an unknown
            // class returns false instead of throwing.
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String page = uri.getPath();
        // A path of "/" or empty names no page, so the extra is set only for longer paths such as
        // "/about".
        if (page != null && page.length() > 1) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens a URL in an outside app; throws ActivityNotFoundException when none takes it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent for an sms: or smsto: link: smsto sends to the number, sms views it. */
    public static Intent createIntent(Uri uri, String scheme) {
        // Any scheme other than "smsto" gets ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
