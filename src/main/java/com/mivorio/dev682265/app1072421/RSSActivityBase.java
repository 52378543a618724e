/*
 * Shows the entries of one feed channel as a list, keeps that channel's row in the content
 * provider current, and starts RssService to fetch the feed again when a refresh is due. onCreate
 * reads the feed URL from the subclass, registers the start receiver, calls refreshFeed(false) to
 * resolve channelId, and then starts loader 1 for that channel's entries. refreshFeed uses
 * responseReceiver as its "refresh running" flag and clears last_update while the service works.
 * RSSResponseReceiver later clears that flag and writes the finish time. The refresh animation and
 * the options menu are linked through animationPending, because a broadcast can arrive before the
 * menu exists. onPause tears all of this down and onResume sets it up again.
 */
package com.mivorio.dev682265.app1072421;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev682265.app1072421.ads.AdConfig;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase
        extends MivorioRecyclerActivity
        implements LoaderManager.LoaderCallbacks, EntryCursorAdapter.ItemClickListener,
        EntryCursorAdapter.ItemLongClickListener {
    /**
     * The choices of what a tap on a list row does; getItemAction returns one of them. DEFAULT is
     * the same value as DETAIL.
     */
    public static final class ItemAction {
        public static final int DETAIL = 1;
        public static final int DETAIL_LINK_IN_APP = 2;
        public static final int BROWSER = 3;
        public static final int DEFAULT = DETAIL;

        /**
         * Returns a copy, so callers cannot change the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        private static final int[] VALUES = new int[]{DETAIL, DETAIL_LINK_IN_APP, BROWSER};

        protected ItemAction() {
            // empty
        }
    }

    /**
     * Starts the refresh animation only when the broadcast's URL matches this activity's feedUrl.
     */
    public class RSSStartReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feedUrl;
            feedUrl = intent.getStringExtra("URL");
            if ((feedUrl != null) && (feedUrl.equals(RSSActivityBase.this.feedUrl))) {
                startRefreshAnimation();
            }
        }
    }

    /**
     * Registered only by refreshFeed, with a filter for FEED_PROCESSED. The same instance also
     * acts as the in-progress flag that refreshFeed checks.
     */
    public class RSSResponseReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feedUrl;
            boolean started;

            feedUrl = intent.getStringExtra("URL");
            started = intent.getBooleanExtra("STARTING", false);
            // A broadcast with the FEED_STARTING action skips the URL check and goes straight to
            // the animation. Any other action must carry this activity's URL, and its STARTING
            // flag tells a progress report from a finished one.
            if (!intent
                    .getAction()
                    .equals("com.mivorio.dev682265.app1072421.intent.action.FEED_STARTING")) {
                if ((feedUrl == null) || (!feedUrl.equals(RSSActivityBase.this.feedUrl))) {
                    return;
                }
                // The feed is finished. Unregistering here nulls responseReceiver, which lets the
                // next refreshFeed call run. Writing the current date into last_update feeds the
                // five-minute check in refreshFeed.
                if (!started) {
                    stopRefreshAnimation();
                    unregisterResponseReceiver();
                    String refreshDate;
                    refreshDate = DateParser.getCurrentDateString();
                    final ContentResolver contentResolver;

                    contentResolver = getContentResolver();
                    final ContentValues values;
                    values = new ContentValues();
                    values.put("last_update", refreshDate);
                    contentResolver.update(FeedContract.Channels.CONTENT_URI, values,
                            "_id=?",
                            new String[] {channelId + ""});
                    return;
                }
            }
            startRefreshAnimation();
        }
    }

    /**
     * Must return one of the ItemAction values. For any other value onRowClick builds no intent
     * and does nothing.
     */
    abstract protected int getItemAction();

    @Override
    public final void onRowClick(Cursor cursor,
                                 int position) {
        // The cursor is expected to sit on the tapped row. A negative position is ignored.
        if (position >= 0) {
            final String link;

            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

            Intent intent = null;
            switch (getItemAction()) {

                // Opens the link outside the detail screen. If no app can handle it, a toast is
                // shown and no detail intent is built.
                case ItemAction.BROWSER:
                    try {
                        IntentUtils.openUrl(this, link);
                    }
                    catch (ActivityNotFoundException exception) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // DETAIL and DETAIL_LINK_IN_APP differ only in OPEN_LINK_IN_APP, which
                // RSSContentActivity reads into openLinkInApp.
                case ItemAction.DETAIL: {
                    intent = new Intent(this, getDetailActivityClass());
                    intent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    break;
                }
                case ItemAction.DETAIL_LINK_IN_APP: {
                    intent = new Intent(this, getDetailActivityClass());
                    intent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    break;
                }
            }
            // These keys are read back in RSSContentActivity.onCreate. POSITION chooses the first
            // page shown, and CHANNELID limits its loader to this channel.
            if (intent != null) {
                intent.putExtra("POSITION", position);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE",
                        ThemeResolver.getActivityTitle(this, activityIndex));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", getThemeResourceId());
                // If no activity matches the intent, the tap quietly does nothing.
                try {
                    IntentLauncher.launch(this, intent);
                }
                catch (ActivityNotFoundException exception) {
                    // empty
                }
            }
        }
    }

    /**
     * Does nothing while a refresh is running (responseReceiver is non-null) or when feedUrl is
     * null or empty. Otherwise it inserts a channel row whose title and link are both the URL,
     * queries the returned Uri back, and takes the id from that Uri as channelId. It then decides
     * whether to start RssService.
     */
    public final void refreshFeed(boolean forceRefresh) {
        final ContentResolver contentResolver;
        Uri channelUri;
        boolean startRefresh;

        if ((responseReceiver == null) && (feedUrl != null) && (!feedUrl.equals(""))) {
            ContentValues values;

            contentResolver = getContentResolver();

            values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);

            channelUri = contentResolver.insert(FeedContract.Channels.CONTENT_URI, values);

            startRefresh = false;
            final String currentDate;

            currentDate = DateParser.getCurrentDateString();
            Cursor cursor;
            cursor = contentResolver.query(channelUri, null, null, null, null);
            // If the query returns no row, startRefresh stays false and channelId keeps its old
            // value.
            if ((cursor != null) && (cursor.moveToFirst())) {
                channelId = ContentUris.parseId(channelUri);

                if (forceRefresh) {
                    startRefresh = true;
                }
                else {
                    final int index;

                    index = cursor.getColumnIndexOrThrow("last_update");
                    final String lastRefreshDate;

                    lastRefreshDate = cursor.getString(index);
                    // An empty last_update is what this method writes when a refresh starts. A
                    // refresh that never reported back, for example because onPause unregistered
                    // the receiver, is therefore started again on the next call.
                    if ((lastRefreshDate == null) || (lastRefreshDate.equals(""))) {
                        startRefresh = true;
                    }
                    else {
                        final Date lastRefreshDateObject;

                        lastRefreshDateObject = DateParser.parse(lastRefreshDate);
                        // An unparseable stored date also forces a refresh.
                        if (lastRefreshDateObject == null) {
                            startRefresh = true;
                        }
                        else {
                            Calendar calendar;
                            Date refreshDueDate;
                            int dateCompare;

                            // unless forced, a feed is refreshed at most every five minutes
                            calendar = Calendar.getInstance();
                            calendar.setTime(lastRefreshDateObject);
                            calendar.add(Calendar.MINUTE, 5);
                            refreshDueDate = calendar.getTime();
                            final Date currentDateObject;

                            currentDateObject = DateParser.parse(currentDate);
                            // The current time is formatted and parsed again, so both dates go
                            // through the same DateParser format. dateCompare starts at -1, so if
                            // either date is null the feed refreshes. Example: last update at
                            // 10:00 gives a due time of 10:05; at 10:03 the compare is positive
                            // and nothing happens, while at 10:06 it is negative and a refresh
                            // starts.
                            dateCompare = -1;
                            if ((refreshDueDate != null) && (currentDateObject != null)) {
                                dateCompare = refreshDueDate.compareTo(currentDateObject);
                            }
                            if (dateCompare >= 0) {
                                startRefresh = false;
                            }
                            else {
                                startRefresh = true;
                            }
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Only automatic refreshes call onRefreshStarted; the forced one from the refresh menu
            // item does not.
            if (startRefresh) {
                if (!forceRefresh) {
                    onRefreshStarted();
                }
                final IntentFilter filter;

                filter = new IntentFilter("com.mivorio.dev682265.app1072421.intent.action.FEED_PROCESSED");
                filter.addCategory(Intent.CATEGORY_DEFAULT);

                // The receiver is registered before the service starts, so the finishing broadcast
                // cannot be missed. A non-null value also blocks further calls until that
                // broadcast arrives.
                responseReceiver = new RSSResponseReceiver();
                registerReceiver(responseReceiver, filter);

                final ContentValues values2;
                values2 = new ContentValues();
                // Clearing last_update marks the refresh as unfinished until RSSResponseReceiver
                // writes the finish time.
                values2.put("last_update", "");

                contentResolver.update(FeedContract.Channels.CONTENT_URI, values2,
                        "_id=?",
                        new String[] {channelId + ""});
                final Intent intent;

                // The service is told which URL to fetch and which channel row to fill.
                // MEDIA_SUPPORT comes from the subclass.
                intent = new Intent(this, RssService.class);
                intent.putExtra("URL", feedUrl);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("MEDIA_SUPPORT", supportsMedia());
                intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
                startService(intent);
            }
            else {
                unregisterResponseReceiver();
            }
        }

    }

    abstract protected String getFeedUrl();

    /**
     * Shares the entry through a chooser. The text is "title: link", or only the link when the
     * title is null or empty. For example, title "News" and link "x" give "News: x".
     */
    @Override
    public final void onItemLongClick(Cursor cursor,
                                      int position) {
        if (position >= 0) {
            final String link;
            final Intent intent;

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            intent.putExtra(Intent.EXTRA_TEXT, (title == null || title.equals("")) ? link : title + ": " + link);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        }
    }

    /**
     * Passed to RssService as MEDIA_SUPPORT.
     */
    abstract protected boolean supportsMedia();

    abstract protected String getAnalyticsType();

    abstract protected String getAnalyticsTitle();

    /**
     * Called on every stopRefreshAnimation, including the one in onPause, even when no refresh was
     * running.
     */
    abstract protected void onRefreshStopped();

    /**
     * Called only from refreshFeed(false) when a refresh actually starts.
     */
    abstract protected void onRefreshStarted();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getAnalyticsTitle();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return getAnalyticsType();
    }

    abstract protected Class<?> getDetailActivityClass();

    /**
     * Sent to the detail screen as UP_INTENT; its home button launches it.
     */
    abstract protected Intent getUpIntent();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Sent to the detail screen, which returns the same value from its own getThemeResourceId.
     */
    abstract protected int getThemeResourceId();

    /**
     * Set in onCreate. Both receivers compare against it.
     */
    private String feedUrl;

    /**
     * Stays -1 until refreshFeed reads a channel row. onCreateLoader filters entries by this
     * value.
     */
    private long channelId = -1;

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Records a start request made before the menu existed; onCreateOptionsMenu replays it once
     * refreshItem is known.
     */
    private boolean animationPending;
    private MenuItem refreshItem;

    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
            animationPending = false;
        }
        else {
            animationPending = true;
        }
    }

    /**
     * Calls onRefreshStopped and clears any pending start, whether or not the menu exists.
     */
    protected final void stopRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, null);
        }
        onRefreshStopped();
        animationPending = false;
    }

    /**
     * The null check keeps onCreate and onResume from registering a second receiver.
     */
    private void registerStartReceiver() {
        final IntentFilter intentFilter;

        if (startReceiver == null) {
            intentFilter = new IntentFilter("com.mivorio.dev682265.app1072421.intent.action.FEED_STARTING");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, intentFilter);
        }

    }

    private RSSStartReceiver startReceiver;
    private RSSResponseReceiver responseReceiver;
    /**
     * -1 means the index has not been resolved yet.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedUrl = getFeedUrl();

        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }
        registerStartReceiver();
        // Must run before initLoader, because onCreateLoader builds its selection from the
        // channelId that refreshFeed sets.
        refreshFeed(false);

        if ((feedUrl != null) && (!feedUrl.equals(""))) {
            getSupportLoaderManager().initLoader(1, null, this);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    /**
     * Loader 1 selects this channel's entries in the provider's default order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle arguments) {
        final String selection;
        final String[] selectionArgs;
        final String[] projection;

        projection = new String[] {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb"
        };

        selection = "channel_id = ?";
        selectionArgs = new String[] {Long.toString(channelId)};

        return new CursorLoader(this, FeedContract.Entries.CONTENT_URI, projection,
                selection, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        refreshItem = menu.findItem(R.id.refresh);

        if (animationPending) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader,
                               Object data) {
        // Only loader 1 feeds the list.
        if (loader.getId() == 1) {
            swapCursor((Cursor) data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Listing default first does not change which label matches. The refresh case forces a
        // refresh, which skips the five-minute check.
        switch (item.getItemId()) {
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
            case R.id.refresh: {
                refreshFeed(true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Both receivers are dropped and the service is stopped. An unfinished refresh therefore
     * leaves last_update empty, and the refreshFeed(false) call in onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();

        stopRefreshAnimation();

        final Intent stopIntent;

        stopIntent = new Intent(this, RssService.class);
        stopService(stopIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerStartReceiver();
        refreshFeed(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
