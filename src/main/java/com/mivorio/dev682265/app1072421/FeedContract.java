/*
 * Defines content URIs for the RSS feed provider: one for channels and two for entries, the second
 * pointing at an entries list path. Each class also inherits the _ID and _COUNT column names from
 * BaseColumns.
 */
package com.mivorio.dev682265.app1072421;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {
    public static final class Channels implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev682265.app1072421.provider.RSSFeed/channels");
    }
    public static final class Entries implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev682265.app1072421.provider.RSSFeed/entries");
        public static final Uri LIST_CONTENT_URI = Uri.parse("content://com.mivorio.dev682265.app1072421.provider.RSSFeed/entrieslist");
    }
}
