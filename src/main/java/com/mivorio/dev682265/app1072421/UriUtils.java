/*
 * Static helpers for android.net.Uri. They recognize app links by scheme, pick the schemes a
 * WebView keeps, and give a readable quoted form of a link and the number in a tel: link.
 */
package com.mivorio.dev682265.app1072421;

import android.net.Uri;

/**
 * Reads the links the WebView screens route.
 */
public final class UriUtils {
    /** The scheme of the app's own links, as mivorio://ScreenClass/page. */
    static final String APP_SCHEME = "mivorio";

    private UriUtils() {
    }

    public static boolean isAppLink(Uri uri) {
        // Calling equals on the constant makes a null scheme, as in a relative uri, give false
        // instead of throwing. The match is case-sensitive.
        return APP_SCHEME.equals(uri.getScheme());
    }

    /** Whether the link is one the WebView itself loads, even when links open outside. */
    public static boolean shouldLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme);
    }

    /** The link as the user reads it in a message. */
    public static String getDisplayText(Uri uri) {
        // Percent escapes become characters, so "a%20b" reads as "a b".
        return Uri.decode(uri.toString());
    }

    /** Sets a link's text apart from the message around it. */
    public static String formatDisplayText(String text) {
        return "\"" + text + "\"";
    }

    /** The number of a tel: link. */
    public static String getPhoneNumber(Uri uri) {
        // The part after "tel:" is returned already decoded, so "tel:123" gives "123".
        return uri.getSchemeSpecificPart();
    }
}
