/*
 * Exercises the three RSS list screens as opened from the home screen. openFromHome finds the
 * screen's class in home_screen_classes, taps that row and builds the activity from the intent
 * that was started, so each screen gets exactly the extras the home screen supplies. runRefresh
 * takes the service intent the screen queued and runs RssService's onHandleIntent on the test
 * thread against the local feed server. showEntries then polls, measures and lays out the
 * RecyclerView until the loader has delivered the expected rows. Tests rewrite provider rows
 * through RssServiceTest.resolver() between these steps, and lastRefreshedSecondsAgo rewrites
 * every channel's last_update to test the automatic refresh interval.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The RSS list screens, opened from the home screen, against the local feed server. */
@RunWith(RobolectricTestRunner.class)
public class RssListScreensTest {
    /**
     * Keeps the feed server up across all tests of this class.
     */
    @ClassRule
    public static final ExternalResource FEEDS = RssServiceTest.feedServer();

    /** Opens the list screen the home screen lists under that class. */
    static ActivityController<? extends RSSActivityBase> openFromHome(Class<? extends RSSActivityBase> type) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // The row position is the index of the class's full name in the array, the same mapping
        // MainActivityTest checks.
        int position = java.util.Arrays.asList(home.getResources().getStringArray(R.array.home_screen_classes)).indexOf(type.getName());
        list.performItemClick(null, position, position);
        // setup() takes the screen through create, start and resume, and by then it has queued its
        // refresh service, which callers read next.
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Runs the fetch the screen started, as the system would run the service. */
    static void runRefresh(Activity screen) {
        // getNextStartedService consumes the queued intent, so every runRefresh call needs a new
        // start from the screen.
        Intent intent = shadowOf(screen).getNextStartedService();
        assertNotNull("a refresh was started", intent);
        // onHandleIntent is called directly on this thread, so the fetch has finished when it
        // returns; idling the main looper then delivers what the service posted, such as toasts
        // and broadcasts.
        RssService service = Robolectric.buildIntentService(RssService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen's loader to show that many entries. */
    static RecyclerView showEntries(Activity screen, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // The i == 0 term forces one pass, so the looper is drained and the list laid out even
        // when the count already matches. After that it loops up to 100 times until the adapter
        // has count items and at least count children are laid out.
        for (int i = 0; i == 0 || (i < 100 && (list.getAdapter().getItemCount() != count || list.getChildCount() < count)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exact 480 by 1600 pixel measure and layout makes the RecyclerView bind its rows
            // as children, which getChildAt and the decoration checks below need.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachListScreenFetchesAndShowsItsFeed() throws Exception {
        // Pairs each screen by index with the first title and the entry count its sample feed
        // gives: two for the RSS feed and one each for Atom and RDF.
        Class<?>[] screens = {Rss_1602561232_e3b313eaee.class, Rss_1610000469_6b6f8bb4bd.class, Rss_1610000740_ac74d9c886.class};
        String[] firstTitles = {"First story", "Atom entry", "RDF item"};
        int[] counts = {2, 1, 1};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            RSSActivityBase screen = openFromHome((Class<? extends RSSActivityBase>) screens[i]).get();
            runRefresh(screen);
            RecyclerView list = showEntries(screen, counts[i]);
            View row = list.getChildAt(0);
            assertEquals(firstTitles[i], text(row, R.id.title));
            assertFalse(text(row, R.id.date).isEmpty());
            assertEquals(View.VISIBLE, row.findViewById(R.id.summary).getVisibility());
        }
        // This opens the first screen again without runRefresh and still expects two entries,
        // because the rows fetched in the loop stay in the provider for the whole test.
        RSSActivityBase rss = openFromHome(Rss_1602561232_e3b313eaee.class).get();
        RecyclerView list = showEntries(rss, 2);
        assertEquals("The first story's summary.", text(list.getChildAt(0), R.id.summary));
        // The first entry has a thumbnail; the second only audio, shown by the feed icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image).getVisibility());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());

        // Spacing before the first entry and after the last, and a divider in the gap above the second.
        int spacing = rss.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        // The first child's top decoration and the last child's bottom decoration both equal
        // material_padding.
        assertEquals(spacing, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)));
        assertEquals(spacing, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
        SelectiveDividerItemDecoration decoration = (SelectiveDividerItemDecoration) list.getItemDecorationAt(0);
        decoration.onDraw(new Canvas(), list, new RecyclerView.State());
        // The divider drawable is a private field, read by reflection after onDraw has set its
        // bounds; its bottom edge must meet the top of the second row.
        Field divider = SelectiveDividerItemDecoration.class.getDeclaredField("divider");
        divider.setAccessible(true);
        assertEquals(list.getChildAt(1).getTop(), ((Drawable) divider.get(decoration)).getBounds().bottom);
    }

    @Test
    public void aSummaryThatRepeatsTheTitleIsNotShown() throws Exception {
        RSSActivityBase screen = openFromHome(Rss_1610000469_6b6f8bb4bd.class).get();
        ContentValues repeat = new ContentValues();
        repeat.put("summary", "Atom entry");
        runRefresh(screen);
        // The summary is rewritten to equal the title only after the fetch, so the row binding
        // alone must hide it.
        RssServiceTest.resolver().update(FeedContract.Entries.CONTENT_URI, repeat, "link = ?", new String[] {"http://localhost:8089/atom/1"});
        RecyclerView list = showEntries(screen, 1);
        // The loader reloads after the provider change on its own schedule, so this retries up to
        // 50 times, repeating the layout passes, until the summary is hidden.
        for (int i = 0; i < 50 && list.getChildAt(0).findViewById(R.id.summary).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            showEntries(screen, 1);
        }
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void refreshItemAndPullToRefreshForceARefetch() throws Exception {
        Rss_1602561232_e3b313eaee screen = (Rss_1602561232_e3b313eaee) openFromHome(Rss_1602561232_e3b313eaee.class).get();
        runRefresh(screen);
        // Both the menu's refresh item and the swipe listener must queue another service intent,
        // since runRefresh asserts that one was started.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        runRefresh(screen);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly triggers what a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        runRefresh(screen);
        // Once the refetch has run and the looper is drained, the spinner must be off again.
        assertFalse(swipe.isRefreshing());
    }

    /** Sets the channel's last refresh that many seconds back, in the app's own date format. */
    static void lastRefreshedSecondsAgo(long seconds) {
        // Builds the time in UTC with the pattern the app stores, so the text compares the way the
        // screen's own dates do.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar.add takes an int, so seconds is narrowed; the callers pass at most a few
        // hundred.
        time.add(Calendar.SECOND, (int) -seconds);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues values = new ContentValues();
        // A negative count stores an empty last_update instead of a time.
        values.put("last_update", seconds < 0 ? "" : format.format(time.getTime()));
        RssServiceTest.resolver().update(FeedContract.Channels.CONTENT_URI, values, null, null);
    }

    @Test
    public void anAutomaticRefreshWaitsFiveMinutesAfterTheLast() {
        ActivityController<? extends RSSActivityBase> controller = openFromHome(Rss_1602561232_e3b313eaee.class);
        runRefresh(controller.get());
        // Read with due by index: 0 s, 4 minutes and 2 s short of 5 minutes give no refresh, while
        // 2 s past 5 minutes and an empty last_update give one. The 2 s margins absorb the time
        // that passes while the test runs.
        long[] secondsAgo = {0, 4 * 60, 5 * 60 - 2, 5 * 60 + 2, -1};
        boolean[] due = {false, false, false, true, true};
        for (int i = 0; i < secondsAgo.length; i++) {
            lastRefreshedSecondsAgo(secondsAgo[i]);
            // Each pause must stop the service, so the stopped-service queue is never empty, and
            // each resume decides again whether to start a fetch.
            controller.pause().resume();
            assertNotNull(shadowOf(controller.get()).getNextStoppedService());
            Intent started = shadowOf(controller.get()).getNextStartedService();
            assertEquals("last refresh " + secondsAgo[i] + " s ago", due[i], started != null);
        }
        ContentValues junk = new ContentValues();
        junk.put("last_update", "not a date");
        // A last_update that does not parse as a date also counts as due.
        RssServiceTest.resolver().update(FeedContract.Channels.CONTENT_URI, junk, null, null);
        controller.pause().resume();
        assertNotNull(shadowOf(controller.get()).getNextStartedService());
    }

    @Test
    public void aListRefreshesItsOwnFeedAfterAnotherListWasOpened() {
        ActivityController<? extends RSSActivityBase> rss = openFromHome(Rss_1602561232_e3b313eaee.class);
        openFromHome(Rss_1610000469_6b6f8bb4bd.class);
        // Clearing drops the intents from both opens, so the one read next comes from the resume
        // alone; its URL must be the first screen's rss.xml even though the Atom screen was opened
        // in between.
        shadowOf(rss.get()).clearStartedServices();
        rss.pause().resume();
        assertEquals(RssServiceTest.SERVER + "rss.xml", shadowOf(rss.get()).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void tappingAnEntryOpensTheDetailAndALongPressSharesIt() throws Exception {
        Rss_1602561232_e3b313eaee screen = (Rss_1602561232_e3b313eaee) openFromHome(Rss_1602561232_e3b313eaee.class).get();
        runRefresh(screen);
        RecyclerView list = showEntries(screen, 2);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // POSITION is the tapped row's adapter index; CHANNELID is the stored channel's row id,
        // which is positive once the row is inserted.
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertTrue(detail.getLongExtra("CHANNELID", -1) > 0);
        assertEquals(screen.getString(R.string.Rss_1602561232_e3b313eaee_activity_title), detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        Intent up = detail.getParcelableExtra("UP_INTENT");
        assertEquals(Rss_1602561232_e3b313eaee.class.getName(), up.getComponent().getClassName());
        // The default passed to getBooleanExtra is true, so this proves the extra was put as false
        // rather than left out.
        assertFalse(detail.getBooleanExtra("OPEN_LINK_IN_APP", true));

        // A long press starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying "title:
        // link".
        list.getChildAt(0).performLongClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("First story: http://localhost:8089/stories/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // With itemAction set to BROWSER, a tap starts ACTION_VIEW on the entry's link instead of
        // the detail.
        screen.itemAction = RSSActivityBase.ItemAction.BROWSER;
        list.getChildAt(0).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8089/stories/1", browser.getDataString());
    }

    @Test
    public void leavingTheScreenStopsARunningRefresh() {
        // The RDF screen queues its fetch on setup and runRefresh is never called, so pause stops
        // a service that is still pending; afterwards the application must hold no registered
        // receivers.
        ActivityController<? extends RSSActivityBase> controller = openFromHome(Rss_1610000740_ac74d9c886.class);
        assertNotNull(shadowOf(controller.get()).getNextStartedService());
        controller.pause();
        Intent stopped = shadowOf(controller.get()).getNextStoppedService();
        assertEquals(RssService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
