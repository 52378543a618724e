/*
 * Maps a link to the Uri its intent is started with. A Uri passes through unchanged, a phone
 * number becomes a tel: Uri, and an intent: link is reduced to its data, so an outside app gets a
 * plain link.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Makes the Uri that a link's intent is started with.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    /** The Uri an intent for this link is started with; the code is the caller's tag for it. */
    public static Uri createUri(Uri uri, int code) {
        // The code has no effect on the result.
        return uri;
    }

    /** The dial Uri of a phone number. */
    public static Uri createUri(String number, int code) {
        // fromParts encodes the number as the scheme-specific part, so characters such as # are
        // escaped.
        return Uri.fromParts("tel", number, null);
    }

    /**
     * The link an outside app opens for a link the WebView does not load: the data of an
     * intent: link, any other link as it is.
     */
    public static Uri toExternalUri(Uri uri) {
        // Links with another scheme or no scheme at all are returned as they are.
        if (!"intent".equals(uri.getScheme())) {
            return uri;
        }
        try {
            // A parse failure and an intent without data both end as IllegalArgumentException, so
            // callers need to catch only one type.
            Uri data = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
            if (data == null) {
                throw new IllegalArgumentException("No data in " + uri);
            }
            return data;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
