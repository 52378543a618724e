/*
 * Gathers one channel's entries as the parse callbacks arrive, turns each into an insert or
 * update, and commits them with the channel's refresh stamp in one applyBatch. The call order is
 * begin, then startEntry, setField or setMedia, and endEntry for each entry, then end.
 * setChannelTitle may come at any point before end. endEntry looks up a stored row by channel and
 * link, so an entry read again replaces its feed columns instead of being added twice. The current
 * entry, the queued operations and the title are state shared across these calls.
 */
package com.mivorio.dev682265.app1072421;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parser's user object: collects one channel's entries as the feed is read and writes them
 * through the ContentResolver in one batch, updating the entries already stored (by link)
 * instead of adding them again.
 */
public class ChannelUpdater {
    /** The columns a feed gives an entry; an update writes each of them, null where the feed gave none. */
    private static final String[] FEED_COLUMNS = {"title", "summary", "description", "content", "pubdate", "media_link", "thumb"};
    /**
     * Captures the quoted src of an img tag, case-insensitively: for <img class="a" src='x.jpg'>
     * group 1 is x.jpg, and find in endEntry takes the first such tag.
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean isPinterest;
    /**
     * Queued by endEntry and end, and emptied by end whether the batch succeeds or not.
     */
    private final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    /**
     * Null between entries, so setField and endEntry ignore anything that arrives outside an
     * entry.
     */
    private ContentValues entry;
    private String channelTitle;

    /**
     * With media support, entries keep their media link and thumbnail. Pinterest feeds give their
     * image only inside the description, so it is taken from there.
     */
    public ChannelUpdater(ContentResolver resolver, long channelId, boolean mediaSupport, boolean isPinterest) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.isPinterest = isPinterest;
    }

    /**
     * Drops operations, a half-read entry and the title left from an earlier parse.
     */
    public void begin() {
        operations.clear();
        entry = null;
        channelTitle = null;
    }

    void setChannelTitle(String title) {
        // Only the first non-empty title is kept.
        if (channelTitle == null && title.length() > 0) {
            channelTitle = title;
        }
    }

    void startEntry() {
        entry = new ContentValues();
    }

    /** Sets a column of the current entry; the first value an entry gives for it stays. */
    void setField(String column, String value) {
        // Empty values never count, so an RSS item with both pubDate and dc:date keeps whichever
        // non-empty one came first.
        if (entry != null && value != null && value.length() > 0 && !entry.containsKey(column)) {
            entry.put(column, value);
        }
    }

    /** Media of the current entry, kept only with media support; an image also serves as thumbnail. */
    void setMedia(String url, String type, boolean thumbnail) {
        if (!mediaSupport) {
            return;
        }
        // A thumbnail fills only thumb. Other media fill media_link, and also thumb when typed
        // image/, unless earlier values already set those columns.
        if (thumbnail) {
            setField("thumb", url);
            return;
        }
        setField("media_link", url);
        if (type != null && type.startsWith("image/")) {
            setField("thumb", url);
        }
    }

    void endEntry() {
        // The entry is detached before any early return, so fields until the next startEntry are
        // dropped.
        ContentValues values = entry;
        entry = null;
        // Entries without a link are dropped, because the link is what matches them to stored
        // rows.
        if (values == null || !values.containsKey("link")) {
            return;
        }
        String description = values.getAsString("description");
        // Without a summary, one is made from the description, or else from the content. Tags
        // become spaces, Html.fromHtml decodes entities, and the ends are trimmed, so "<p>Hi &amp;
        // bye</p>" gives "Hi & bye".
        if (!values.containsKey("summary")) {
            String html = description != null ? description : values.getAsString("content");
            if (html != null) {
                values.put("summary", Html.fromHtml(html.replaceAll("<[^>]*>", " ")).toString().trim());
            }
        }
        // Only when no media rule gave a thumbnail: the first img src in the description becomes
        // both thumb and media_link.
        if (isPinterest && mediaSupport && description != null && !values.containsKey("thumb")) {
            Matcher image = IMAGE.matcher(description);
            if (image.find()) {
                values.put("thumb", image.group(1));
                values.put("media_link", image.group(1));
            }
        }
        values.put("channel_id", channelId);
        values.put("last_update", DateParser.getCurrentDateString());

        // -1 stands for no stored row; the AUTOINCREMENT ids in FeedProvider are never negative.
        long storedId = -1;
        Cursor cursor = resolver.query(FeedContract.Entries.CONTENT_URI, new String[] {"_id"},
                "channel_id = ? AND link = ?", new String[] {String.valueOf(channelId), values.getAsString("link")}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                storedId = cursor.getLong(0);
            }
            cursor.close();
        }
        ContentProviderOperation.Builder operation;
        // An update sets the feed columns this read lacks to null, so stale values from an earlier
        // read do not survive. Columns outside FEED_COLUMNS, such as _data, keep their stored
        // values.
        if (storedId >= 0) {
            for (String column : FEED_COLUMNS) {
                if (!values.containsKey(column)) {
                    values.putNull(column);
                }
            }
            operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(FeedContract.Entries.CONTENT_URI, storedId));
        } else {
            operation = ContentProviderOperation.newInsert(FeedContract.Entries.CONTENT_URI);
        }
        // Yield points let the batch hand over the database between entries during a long refresh.
        operations.add(operation.withValues(values).withYieldAllowed(true).build());
    }

    /** Writes the entries read and stamps the channel's refresh date, all in one batch. */
    public void end() {
        // The channel row always gets the refresh time, and gets a title only if the feed gave
        // one.
        ContentValues channel = new ContentValues();
        channel.put("last_update", DateParser.getCurrentDateString());
        if (channelTitle != null) {
            channel.put("title", channelTitle);
        }
        operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(FeedContract.Channels.CONTENT_URI, channelId))
                .withValues(channel).withYieldAllowed(true).build());
        try {
            // Commits every queued operation through the provider of FeedContract's authority. Any
            // exception is caught here, so end returns normally either way.
            resolver.applyBatch(FeedContract.Channels.CONTENT_URI.getAuthority(), operations);
        } catch (Exception e) {
            // The batch is rolled back as a whole; the entries already stored stay as they were.
        } finally {
            // Emptied even after a failure, so a later end does not send these operations again.
            operations.clear();
        }
    }
}
