/*
 * Tests the entry detail pager reached from the RSS list screen. tapEntry reuses the list-screen
 * helpers: it opens the list from home, runs its fetch against the class-wide feed server, clicks
 * a row and returns the intent the list started. open builds the detail from such an intent and
 * polls until its pager adapter holds the expected page count, because the entries arrive
 * asynchronously. shownTitle reads the title view of the current page's fragment. Between opens,
 * tests rewrite provider rows through RssServiceTest.resolver() to check filtering, share text and
 * which menu items appear.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The detail pager, opened from a list screen's entry. */
@RunWith(RobolectricTestRunner.class)
public class RssDetailTest {
    /**
     * Starts the feed server once before this class's tests and stops it after them; every fetch
     * here goes to it.
     */
    @ClassRule
    public static final ExternalResource FEEDS = RssServiceTest.feedServer();

    /** Opens the RSS list from home, fetches it and taps the entry at that position. */
    static Intent tapEntry(int position) throws Exception {
        Rss_1602561232_e3b313eaee list = (Rss_1602561232_e3b313eaee) RssListScreensTest.openFromHome(Rss_1602561232_e3b313eaee.class).get();
        RssListScreensTest.runRefresh(list);
        // Waits until both entries of the sample feed are laid out, so getChildAt(position)
        // returns a real row only for positions 0 and 1.
        RecyclerView entries = RssListScreensTest.showEntries(list, 2);
        entries.getChildAt(position).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    static RSSClassicContentActivity open(Intent intent, int pages) throws InterruptedException {
        RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        // Polls up to 100 times with a 20 ms sleep, about two seconds in all, and drains the main
        // looper on each pass so loader results reach the adapter; the assert below reports a
        // count that never arrived.
        for (int i = 0; i < 100 && detail.pagerAdapter.getCount() != pages; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages, detail.pagerAdapter.getCount());
        return detail;
    }

    static String shownTitle(RSSClassicContentActivity detail) {
        ViewPager pager = detail.viewPager;
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The page is cast to a support Fragment, so the adapter must hand out fragments whose
        // view holds R.id.title.
        View view = ((android.support.v4.app.Fragment) page).getView();
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theDetailOpensOnTheTappedEntryAndSwipesToItsNeighbours() throws Exception {
        RSSClassicContentActivity detail = open(tapEntry(1), 2);
        // The pager starts at the POSITION the list put in the intent, here 1, the second story.
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals("Second story", shownTitle(detail));
        assertEquals(detail.getString(R.string.Rss_1602561232_e3b313eaee_activity_title), detail.getSupportActionBar().getTitle());
        // With smoothScroll false the page switches at once; idling the looper lets the new page's
        // view exist before its title is read.
        detail.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First story", shownTitle(detail));
    }

    @Test
    public void onlyTheEntriesOfTheLastRefreshAreKeptWhenAsked() throws Exception {
        Intent intent = tapEntry(0);
        // Adds a stale entry to the same channel, whose id comes from CHANNELID, with a
        // last_update long before the refresh, so the last fetch did not give it.
        ContentValues old = new ContentValues();
        old.put("channel_id", intent.getLongExtra("CHANNELID", -1));
        old.put("title", "Old story");
        old.put("link", "http://localhost:8089/old");
        old.put("last_update", "2000-01-01 00:00:00");
        RssServiceTest.resolver().insert(FeedContract.Entries.CONTENT_URI, old);
        // Without the flag the detail pages through all three rows of the channel;
        // ONLY_SHOW_ITEMS_IN_FEED leaves the two from the last refresh. Each open copies the
        // intent, so the flag stays out of the first one.
        open(new Intent(intent), 3);
        open(new Intent(intent).putExtra("ONLY_SHOW_ITEMS_IN_FEED", true), 2);
    }

    @Test
    public void shareSendsTitleAndLinkAndUpReturnsToTheList() throws Exception {
        Intent intent = tapEntry(0);
        RSSClassicContentActivity detail = open(intent, 2);
        shadowOf(detail).clickMenuItem(R.id.share);
        // The share text is the title, a colon and a space, then the link.
        assertEquals("First story: http://localhost:8089/stories/1",
                shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ContentValues untitled = new ContentValues();
        untitled.put("title", "");
        // With the stored title blanked, reopening shows the share text falling back to the link
        // alone.
        RssServiceTest.resolver().update(FeedContract.Entries.CONTENT_URI, untitled, "link = ?", new String[] {"http://localhost:8089/stories/1"});
        detail = open(intent, 2);
        shadowOf(detail).clickMenuItem(R.id.share);
        assertEquals("http://localhost:8089/stories/1", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Up follows the UP_INTENT the list put in the extras and starts the list screen again.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Rss_1602561232_e3b313eaee.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Without a list to return to, Up leaves the detail and shares nothing.
        intent.removeExtra("UP_INTENT");
        detail = open(intent, 2);
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theRefreshItemShowsOnlyForLinksOpenedInTheApp() throws Exception {
        Intent intent = tapEntry(0);
        // Opened as from the list, the detail has no refresh item; OPEN_LINK_IN_APP adds it next
        // to share.
        Menu outside = shadowOf(open(intent, 2)).getOptionsMenu();
        assertNull(outside.findItem(R.id.refresh));
        Menu inApp = shadowOf(open(new Intent(intent).putExtra("OPEN_LINK_IN_APP", true), 2)).getOptionsMenu();
        assertNotNull(inApp.findItem(R.id.refresh));
        assertNotNull(inApp.findItem(R.id.share));

        ContentValues noLink = new ContentValues();
        noLink.putNull("link");
        // With the first story's stored link set to null, refresh stays hidden even when
        // OPEN_LINK_IN_APP is set.
        RssServiceTest.resolver().update(FeedContract.Entries.CONTENT_URI, noLink, "link = ?", new String[] {"http://localhost:8089/stories/1"});
        assertNull(shadowOf(open(new Intent(intent).putExtra("OPEN_LINK_IN_APP", true), 2)).getOptionsMenu().findItem(R.id.refresh));
    }
}
