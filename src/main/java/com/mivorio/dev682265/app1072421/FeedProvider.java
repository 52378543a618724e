/*
 * Stores channels and their entries in SQLite and serves them through list and single-row URIs for
 * each table, with "entrieslist" as another list URI for entries. table, select and selectArgs map
 * a URI to its table and, for a row URI, add "_id = ?" bound to the last path segment. The write
 * hooks use the base class's database and pass the table's list URI to addPendingNotification when
 * something changed. Queries read through dbHelper and watch the URI they were asked for.
 */
package com.mivorio.dev682265.app1072421;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The provider behind FeedContract's authority: the feeds' channels and their entries.
 */
public class FeedProvider extends SQLiteContentProvider {
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY = 4;
    /**
     * An unmatched URI makes table throw IllegalArgumentException, which every operation here
     * reaches.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = FeedContract.Channels.CONTENT_URI.getAuthority();
        MATCHER.addURI(authority, "channels", CHANNELS);
        MATCHER.addURI(authority, "channels/#", CHANNEL);
        MATCHER.addURI(authority, "entries", ENTRIES);
        MATCHER.addURI(authority, "entries/#", ENTRY);
        // Maps to ENTRIES, so "entrieslist" reads and writes the entries table exactly like
        // "entries".
        MATCHER.addURI(authority, "entrieslist", ENTRIES);
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The database stays at version 1, and onUpgrade does nothing, so raising the version
            // alone leaves existing tables unchanged.
            super(context, "rssfeed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // channels.link is UNIQUE, and insertInternal returns the stored row for a known link.
            // entries has no such constraint, so ChannelUpdater looks up channel_id and link
            // itself.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, summary TEXT,"
                    + " description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public SQLiteOpenHelper createDbHelper(Context context) {
        return new DatabaseHelper(context);
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL:
                return "channels";
            case ENTRIES:
            case ENTRY:
                return "entries";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isRow(Uri uri) {
        int match = MATCHER.match(uri);
        return match == CHANNEL || match == ENTRY;
    }

    /** The selection narrowed to the row a single-row URI names, whose id is its last argument. */
    private static String select(Uri uri, String selection) {
        // For channels/7 with selection "title IS NULL" the query runs "(title IS NULL) AND (_id =
        // ?)", and selectArgs ends with "7".
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] selectArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    /** Changes to a table are announced on its list URI, which covers its rows too. */
    private static Uri listUri(Uri uri) {
        return "channels".equals(table(uri)) ? FeedContract.Channels.CONTENT_URI : FeedContract.Entries.CONTENT_URI;
    }

    /** A channel whose link is stored already gives back that row's URI. */
    @Override
    public Uri insertInternal(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("channels")) {
            // A channel whose link is already stored is neither inserted nor notified again.
            Cursor cursor = database.query("channels", new String[] {"_id"}, "link = ?",
                    new String[] {values.getAsString("link")}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(FeedContract.Channels.CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        // insert returns -1 on failure, and insertInternal then returns null with no notification.
        long id = database.insert(table, null, values);
        if (id < 0) {
            return null;
        }
        addPendingNotification(listUri(uri));
        // Built on the list URI, so an insert through "entrieslist" returns an "entries/<id>" URI.
        return ContentUris.withAppendedId(listUri(uri), id);
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update(table(uri), values, select(uri, selection), selectArgs(uri, selectionArgs));
        if (count > 0) {
            addPendingNotification(listUri(uri));
        }
        return count;
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete(table(uri), select(uri, selection), selectArgs(uri, selectionArgs));
        if (count > 0) {
            addPendingNotification(listUri(uri));
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // Without a sort order, entries come back by ascending _id, which is the order their rows
        // were inserted.
        if (sortOrder == null && "entries".equals(table(uri))) {
            sortOrder = "_id ASC";
        }
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, select(uri, selection),
                selectArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the URI it was asked for, while writes notify the table's list URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // channels/3 gives "vnd.android.cursor.item/vnd.mivorio.channels", and "entries" gives the
        // dir type for entries.
        return "vnd.android.cursor." + (isRow(uri) ? "item" : "dir")
                + "/vnd.mivorio." + table(uri);
    }
}
