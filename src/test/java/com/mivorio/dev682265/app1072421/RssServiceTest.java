/*
 * Runs RssService directly against a local server for the files under stubs/feeds and reads back
 * what it stored through the app's content provider. feedServer builds the ClassRule that all the
 * RSS test classes share. fetch inserts a channel row as a list screen would, builds the service
 * intent with URL, CHANNEL_ID and any boolean flags, calls onHandleIntent on the test thread and
 * then drains the main looper. entries and processedBroadcast read back the provider rows and the
 * application's recorded broadcasts. fetchStoppedMidway runs the service on its own thread against
 * a socket server it controls, so it can destroy the service while parsing is under way.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.mivorio.dev682265.app1072421.feedserver.FeedServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

/** RssService fetching the sample feeds from the local feed server into the provider. */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * Base URL of the feed server; FeedServer.PORT is also the port that feedServer binds.
     */
    static final String SERVER = "http://localhost:" + FeedServer.PORT + "/";
    /** Serves the sample feeds while a test class runs. */
    static ExternalResource feedServer() {
        // As a ClassRule, before runs once ahead of the class's tests and after runs once when
        // they are done.
        return new ExternalResource() {
            private FeedServer server;

            @Override
            protected void before() throws Throwable {
                // The path is relative to the test run's working directory, so stubs/feeds must be
                // found from there.
                server = FeedServer.start(FeedServer.PORT, new File("stubs/feeds"));
            }

            @Override
            protected void after() {
                try {
                    server.stop();
                } catch (java.io.IOException e) {
                    // after() cannot throw checked exceptions, so an IOException from stop is
                    // rethrown as an AssertionError.
                    throw new AssertionError(e);
                }
            }
        };
    }

    @ClassRule
    public static final ExternalResource FEEDS = feedServer();

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Stores the channel as the list screen does, and fetches it through the service. */
    static long fetch(String url, String... flags) {
        // Title and link both start as the URL; the RDF check below shows the fetch replacing the
        // title with the feed's own.
        ContentValues channel = new ContentValues();
        channel.put("title", url);
        channel.put("link", url);
        // insert returns the new row's URI, and parseId reads the id at its end.
        return fetch(ContentUris.parseId(resolver().insert(FeedContract.Channels.CONTENT_URI, channel)), url, flags);
    }

    /** Fetches the feed into a channel already stored. */
    static long fetch(long channelId, String url, String... flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class)
                .putExtra("URL", url).putExtra("CHANNEL_ID", channelId);
        // Each named flag becomes a boolean extra set to true.
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        // create() runs the service's onCreate; onHandleIntent is then called directly, so the
        // fetch runs to its end on this thread.
        RssService service = Robolectric.buildIntentService(RssService.class, intent).create().get();
        // A collection while the feed is fetched, as on a phone, must not lose the error toast.
        System.gc();
        service.onHandleIntent(intent);
        // Delivers the toasts and broadcasts posted to the main looper before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return channelId;
    }

    static List<ContentValues> entries(long channelId) {
        List<ContentValues> rows = new ArrayList<>();
        // Filtering on channel_id keeps channels apart; the null projection returns every column,
        // and each row is copied into its own ContentValues.
        Cursor cursor = resolver().query(FeedContract.Entries.CONTENT_URI, null, "channel_id = ?",
                new String[] {String.valueOf(channelId)}, null);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * Scans every broadcast the application has recorded since start, or since the last
     * clearBroadcastIntents, for the feed-processed action.
     */
    static boolean processedBroadcast() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.mivorio.dev682265.app1072421.intent.action.FEED_PROCESSED".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachFeedKindFillsItsChannel() {
        // With MEDIA_SUPPORT, the image enclosure fills both media_link and thumb, while the audio
        // one fills only media_link.
        List<ContentValues> rss = entries(fetch(SERVER + "rss.xml", "MEDIA_SUPPORT"));
        assertEquals(2, rss.size());
        ContentValues first = rss.get(0);
        assertEquals("First story", first.getAsString("title"));
        assertEquals("http://localhost:8089/stories/1", first.getAsString("link"));
        assertEquals("The first story's summary.", first.getAsString("summary"));
        assertEquals("<p>The first story in full.</p>", first.getAsString("content"));
        assertEquals("Mon, 14 Dec 2026 09:30:00 +0000", first.getAsString("pubdate"));
        assertEquals("http://localhost:8089/media/1.jpg", first.getAsString("media_link"));
        assertEquals("http://localhost:8089/media/1.jpg", first.getAsString("thumb"));
        assertEquals("http://localhost:8089/media/2.mp3", rss.get(1).getAsString("media_link"));
        assertNull(rss.get(1).getAsString("thumb"));

        ContentValues atom = entries(fetch(SERVER + "atom.xml", "MEDIA_SUPPORT")).get(0);
        assertEquals("Atom entry", atom.getAsString("title"));
        assertEquals("http://localhost:8089/atom/1", atom.getAsString("link"));
        assertEquals("An Atom entry's summary.", atom.getAsString("summary"));
        assertEquals("<p>An Atom entry in full.</p>", atom.getAsString("content"));
        // pubdate keeps the feed's own text in each format; DateParser reads it when needed.
        assertEquals("2026-12-14T10:00:00Z", atom.getAsString("pubdate"));
        assertEquals("http://localhost:8089/media/a1.png", atom.getAsString("thumb"));

        // RDF is fetched without flags; the check is that the channel's title is replaced by the
        // feed's and that its last_update parses.
        long rdfChannel = fetch(SERVER + "rdf.xml");
        ContentValues rdf = entries(rdfChannel).get(0);
        assertEquals("RDF item", rdf.getAsString("title"));
        assertEquals("http://localhost:8089/rdf/1", rdf.getAsString("link"));
        assertEquals("2026-12-12T08:15:00+01:00", rdf.getAsString("pubdate"));
        Cursor channel = resolver().query(ContentUris.withAppendedId(FeedContract.Channels.CONTENT_URI, rdfChannel), null, null, null, null);
        assertTrue(channel.moveToFirst());
        assertEquals("Sample RDF feed", channel.getString(channel.getColumnIndexOrThrow("title")));
        assertNotNull(DateParser.parse(channel.getString(channel.getColumnIndexOrThrow("last_update"))));
        channel.close();
        assertTrue(processedBroadcast());
    }

    @Test
    public void withoutMediaSupportNoMediaIsKept() {
        // The same feed without MEDIA_SUPPORT stores no media columns.
        ContentValues first = entries(fetch(SERVER + "rss.xml")).get(0);
        assertNull(first.getAsString("media_link"));
        assertNull(first.getAsString("thumb"));
    }

    @Test
    public void aRefetchOfAGzipBodyUpdatesTheStoredEntries() {
        long channelId = fetch(SERVER + "rss.xml.gz");
        assertEquals(2, entries(channelId).size());
        // Inserting a channel with the same link returns the existing channel's id, so the second
        // fetch updates the same two rows instead of adding two more.
        assertEquals(channelId, fetch(SERVER + "rss.xml.gz"));
        assertEquals(2, entries(channelId).size());
        assertEquals("First story", entries(channelId).get(0).getAsString("title"));
    }

    @Test
    public void aRefetchClearsWhatTheFeedNoLongerGives() throws Exception {
        long channelId = fetch(SERVER + "rss.xml", "MEDIA_SUPPORT");
        // The edited feed leaves out the first story's content and thumbnail, and the refetch must
        // clear those columns rather than keep the old values.
        fetch(channelId, SERVER + "rss-edited.xml", "MEDIA_SUPPORT");
        ContentValues first = entries(channelId).get(0);
        assertEquals("First story, edited", first.getAsString("title"));
        assertNull(first.getAsString("content"));
        assertNull(first.getAsString("thumb"));

        // Opened straight on the channel id, without POSITION or UP_INTENT, the detail shows the
        // edited row; with no content left, its WebView is loaded with the new summary.
        RSSClassicContentActivity detail = RssDetailTest.open(new Intent(RuntimeEnvironment.getApplication(),
                RSSClassicContentActivity.class).putExtra("CHANNELID", channelId), 2);
        assertEquals("First story, edited", RssDetailTest.shownTitle(detail));
        WebView content = (WebView) detail.findViewById(R.id.content);
        assertEquals("The first story's new summary.", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aFlickrFeedIsReadByTheRssHandlerWithMedia() {
        // FLICKR_ACTIVITY keeps media even though MEDIA_SUPPORT is not set.
        List<ContentValues> flickr = entries(fetch(SERVER + "rss.xml", "FLICKR_ACTIVITY"));
        assertEquals(2, flickr.size());
        assertEquals("http://localhost:8089/media/1.jpg", flickr.get(0).getAsString("media_link"));
        // Only the RSS handler reads a Flickr feed: an Atom document gives nothing.
        assertEquals(0, entries(fetch(SERVER + "atom.xml", "FLICKR_ACTIVITY")).size());
    }

    @Test
    public void removingItemsNotInTheFeedKeepsOtherChannels() throws Exception {
        long channelId = fetch(SERVER + "rss.xml");
        long otherId = fetch(SERVER + "rdf.xml");
        // Adds one stale row per channel with an old last_update, so channelId then holds three
        // rows and otherId two.
        for (long id : new long[] {channelId, otherId}) {
            ContentValues old = new ContentValues();
            old.put("channel_id", id);
            old.put("link", "http://localhost:8089/gone");
            old.put("last_update", "2000-01-01 00:00:00");
            resolver().insert(FeedContract.Entries.CONTENT_URI, old);
        }
        assertEquals(3, entries(channelId).size());
        // A feed that could not be read removes nothing.
        fetch(channelId, SERVER + "broken.xml", "REMOVE_ITEMS_NOT_IN_FEED");
        assertEquals(3, entries(channelId).size());
        // Nor does a read stopped when the list pauses and stops the service.
        fetchStoppedMidway(channelId);
        assertEquals(3, entries(channelId).size());
        // This has the same link as channelId, so it refetches that channel with the flag: the
        // stale row goes and the feed's two remain, while otherId keeps its own stale row.
        fetch(SERVER + "rss.xml", "REMOVE_ITEMS_NOT_IN_FEED");
        assertEquals(2, entries(channelId).size());
        assertEquals(2, entries(otherId).size());
    }

    /**
     * Fetches rss.xml with REMOVE_ITEMS_NOT_IN_FEED from a server that sends its first story, then
     * waits until the service has been destroyed before it sends the rest.
     */
    static void fetchStoppedMidway(long channelId) throws Exception {
        // This is the same file that feedServer serves as rss.xml.
        final byte[] body = Files.readAllBytes(new File("stubs/feeds/rss.xml").toPath());
        // ISO-8859-1 gives one char a byte, so the index is the byte offset.
        final int cut = new String(body, StandardCharsets.ISO_8859_1).indexOf("</item>") + "</item>".length();
        // Released once the service is destroyed; the serving thread waits on it before it writes
        // the rest of the body.
        final CountDownLatch destroyed = new CountDownLatch(1);
        // Port 0 takes a free loopback port, with a backlog of 1 for the single request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads up to the blank line that ends the request headers before answering.
                while (!request.readLine().isEmpty()) {
                    // The request's lines are not needed.
                }
                OutputStream out = client.getOutputStream();
                // No Content-Length is sent, so the body runs until the socket closes at the end
                // of the try block.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: application/xml\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(body, 0, cut);
                out.flush();
                destroyed.await();
                out.write(body, cut, body.length - cut);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        serving.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class)
                .putExtra("URL", "http://localhost:" + server.getLocalPort() + "/rss.xml")
                .putExtra("CHANNEL_ID", channelId).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
        IntentServiceController<RssService> controller = Robolectric.buildIntentService(RssService.class, intent).create();
        // onHandleIntent runs on its own thread so this thread can destroy the service while the
        // read waits for the held-back bytes.
        Thread handling = new Thread(() -> controller.get().onHandleIntent(intent));
        handling.start();
        // parser is a static field of RssService, read with get(null); this polls every 10 ms
        // until it is set and its running flag is true, so the destroy lands while parsing is
        // under way.
        Field parser = RssService.class.getDeclaredField("parser");
        parser.setAccessible(true);
        while (parser.get(null) == null || !((com.a.a.Parser<?>) parser.get(null)).running) {
            Thread.sleep(10);
        }
        // onDestroy runs before the remaining bytes are released, and the caller then checks that
        // REMOVE_ITEMS_NOT_IN_FEED removed nothing.
        controller.destroy();
        destroyed.countDown();
        // Joins both threads and closes the socket before draining the looper, so nothing from
        // this fetch is still running when the caller asserts.
        handling.join();
        serving.join();
        server.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBrokenFeedOrUnknownHostShowsItsErrorAndStillEnds() {
        // broken.xml stores nothing and shows the parse error toast, yet the processed broadcast
        // is still sent.
        assertEquals(0, entries(fetch(SERVER + "broken.xml")).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        assertTrue(processedBroadcast());
        // Clearing the recorded broadcasts makes the next check see only the one from the
        // unknown-host fetch; names under .invalid never resolve.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        fetch("http://no-such-host.invalid/feed.xml");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
        assertTrue(processedBroadcast());
    }

    @Test
    public void batchesRunInOneTransactionAndNotifyAfterIt() throws Exception {
        final List<Uri> changes = new ArrayList<>();
        // notifyForDescendants is true and there is no handler; every change notification's URI is
        // recorded.
        resolver().registerContentObserver(FeedContract.Entries.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues[] rows = new ContentValues[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("channel_id", 99);
            rows[i].put("link", "http://localhost:8089/bulk/" + i);
        }
        // A bulk insert of three rows must give a single notification, not three.
        assertEquals(3, resolver().bulkInsert(FeedContract.Entries.CONTENT_URI, rows));
        assertEquals(3, entries(99).size());
        assertEquals(1, changes.size());

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newDelete(FeedContract.Entries.CONTENT_URI).withSelection("channel_id = ?", new String[] {"99"}).build());
        // Uses the same authority with a path the provider does not match, so the batch's delete
        // succeeds and this insert throws.
        batch.add(ContentProviderOperation.newInsert(Uri.parse("content://com.mivorio.dev682265.app1072421.provider.RSSFeed/unknown")).build());
        try {
            resolver().applyBatch(FeedContract.Entries.CONTENT_URI.getAuthority(), batch);
            throw new AssertionError("the batch should fail");
        } catch (IllegalArgumentException expected) {
            // The failed batch is rolled back whole: the delete before the failure is undone.
        }
        assertEquals(3, entries(99).size());
    }

    @Test
    public void datesOfEveryKnownFormatParse() {
        // Every text below stands for the one instant set here; clear() zeroes the milliseconds so
        // getTimeInMillis matches exactly.
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        expected.clear();
        expected.set(2026, Calendar.DECEMBER, 14, 9, 30, 0);
        long time = expected.getTimeInMillis();
        // Covers the app's own format, weekday-day-month forms with a numeric offset, with GMT,
        // without a weekday and without seconds, and ISO forms with Z, an offset, milliseconds and
        // surrounding spaces; the +0100 and +01:00 texts show a clock one hour later, so they give
        // the same instant.
        String[] texts = {
                "2026-12-14 09:30:00",
                "Mon, 14 Dec 2026 09:30:00 +0000",
                "Mon, 14 Dec 2026 09:30:00 GMT",
                "14 Dec 2026 10:30:00 +0100",
                "Mon, 14 Dec 2026 09:30 GMT",
                "2026-12-14T09:30:00Z",
                "2026-12-14T10:30:00+01:00",
                "2026-12-14T09:30:00.000Z",
                " 2026-12-14T09:30:00Z ",
        };
        for (String text : texts) {
            assertEquals(text, time, DateParser.parse(text).getTime());
        }
        // Unknown words, trailing text and null all give null.
        assertNull(DateParser.parse("yesterday"));
        assertNull(DateParser.parse("2026-12-14 09:30:00 trailing"));
        assertNull(DateParser.parse(null));
        // The own format sorts as text in the order of the times it gives.
        assertTrue("2026-12-14 09:30:00".compareTo(DateParser.getCurrentDateString()) < 0);
        // The current date string has the same fixed length as the own format, which the text
        // comparison above needs.
        assertEquals(DateParser.getCurrentDateString().length(), "2026-12-14 09:30:00".length());
        // Two times five minutes apart give "5 minutes ago".
        assertEquals("5 minutes ago", DateParser.getRelativeTimeString(new Date(time), new Date(time + 5 * 60000)));
    }
}
