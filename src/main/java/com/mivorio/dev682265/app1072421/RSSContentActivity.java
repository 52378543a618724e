/*
 * Shows one feed channel's entries as pages in a ViewPager, opened from the list screen with
 * extras that name the channel, the starting page and the link mode. onCreate reads those extras,
 * asks the subclass for the pager and adapter, and starts loader 1. Each load swaps the cursor
 * into the adapter and jumps back to the starting position. The options menu combines the
 * subclass's resource with a share item. Share reads the current page's row, and home launches the
 * stored UP_INTENT when there is one.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev682265.app1072421.ads.AdConfig;

public abstract class RSSContentActivity
        extends MivorioActivity
        implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {

    /**
     * Falls back from content to description to summary, moving on when a value is null or empty.
     * For example, content "" with description null and summary "x" gives "x". Only a null summary
     * becomes "", so the result is never null.
     */
    static protected String getContentText(Cursor cursor) {
        int columnIndex;
        String contents;

        // try to display full content
        columnIndex = cursor.getColumnIndexOrThrow("content");
        contents = cursor.getString(columnIndex);
        if ((contents == null) || (contents.equals(""))) {
            columnIndex = cursor.getColumnIndexOrThrow("description");
            contents = cursor.getString(columnIndex);
        }
        if ((contents == null) || (contents.equals(""))) {
            columnIndex = cursor.getColumnIndexOrThrow("summary");
            contents = cursor.getString(columnIndex);
            if (contents == null) {
                contents = "";
            }
        }

        return contents;
    }

    protected abstract PagerAdapterBase createPagerAdapter();

    protected abstract ViewPager createViewPager();

    protected abstract int getMenuResId();

    /** The theme of the list screen that opened this one. */
    @Override
    protected int getThemeResourceId() {
        // Returns 0 when the launching intent has no theme extra.
        return getIntent().getIntExtra("ThemeResourceId", 0);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return activityTitle;
    }

    /**
     * Shown in the toolbar and reported as the analytics title.
     */
    String activityTitle = "";

    /**
     * Read by subclasses when building pages and choosing the menu.
     */
    boolean openLinkInApp = false;

    int initialPosition = -1;

    /**
     * Keeps 0 when the intent has no extras; becomes -1 when extras exist but lack CHANNELID.
     */
    private long channelId = 0;
    private int position = -1;

    private boolean suppressAdmob;
    private boolean suppressAds;
    private Intent upIntent;
    private boolean onlyShowFeedItems = false;

    @Override
    public final void onPageSelected(int page) {
        // empty
    }

    @Override
    public final void onPageScrolled(int page,
                        float offset, int offsetPixels) {
        // empty
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
        // empty
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
        // empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras;
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without POSITION the first page is shown.
            position = extras.getInt("POSITION", 0);
            channelId = extras.getLong("CHANNELID", -1);
            activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
            openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
            suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
            suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
            upIntent = extras.getParcelable("UP_INTENT");
            onlyShowFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
        }

        // Bundle.getString returns null for a missing key, so the title is normalised before use.
        if (activityTitle == null) {
            activityTitle = "";
        }

        setToolbarTitle(activityTitle);

        viewPager = createViewPager();
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

        getSupportLoaderManager().initLoader(1, null, this);

        if (!suppressAds) {
            AdLoader
                    .loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                            AdConfig.DEFAULT, suppressAdmob);
        }
    }

    /**
     * The channel id string serves both as the query argument and as the preferences key. For
     * channel 7, the key "7" is looked up in the RssRefreshDates preferences. If a date is stored
     * there and ONLY_SHOW_ITEMS_IN_FEED was set, only entries whose last_update is on or after
     * that date are shown.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String selection;
        String[] selectionArgs;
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

        final String channelIdString;
        channelIdString = Long.toString(channelId);

        selection = "channel_id = ?";
        selectionArgs = new String[] {channelIdString};
        if (onlyShowFeedItems) {
            final SharedPreferences prefs;

            prefs = getSharedPreferences("com.mivorio.dev682265.app1072421.RssRefreshDates",
                    MODE_PRIVATE);

            String lastUpdateDate = null;
            if (prefs != null) {
                lastUpdateDate = prefs.getString(channelIdString, null);
            }

            if (lastUpdateDate != null) {
                selection += " AND last_update >= ?";
                selectionArgs = new String[] {channelIdString, lastUpdateDate};
            }
        }
        return new CursorLoader(this, FeedContract.Entries.CONTENT_URI, projection,
                selection, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;

        getMenuInflater().inflate(getMenuResId(), menu);

        menuItem = menu
                .add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        if (!suppressAds) {
            AdLoader
                    .loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                            AdConfig.DEFAULT, suppressAdmob);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every delivery, including a reload after the data changes, moves the pager back to the
     * starting position without animation.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == 1) {
            if (pagerAdapter != null) {
                pagerAdapter.swapCursor((Cursor) data);
            }

            if (viewPager != null) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();
        int currentIndex;
        Cursor itemCursor;
        String title, link;
        Intent intent;

        switch (menuItemId) {
            // The up intent from the list screen is used when present; otherwise the parent class
            // handles home.
            case android.R.id.home:
                if (upIntent != null) {
                    IntentLauncher.launch(this, upIntent);
                    return true;
                }
                return super.onOptionsItemSelected(item);
            // Shares "title: link", or only the link when the title is empty, without a chooser.
            // An empty cursor or a negative index shares nothing, but the item still counts as
            // handled.
            case R.id.share:
                currentIndex = viewPager.getCurrentItem();
                itemCursor = pagerAdapter.getCursor();
                intent = null;
                if ((currentIndex >= 0) && (itemCursor != null) && (itemCursor.getCount() > 0)) {
                    int columnIndex;

                    itemCursor.moveToPosition(currentIndex);
                    columnIndex = itemCursor.getColumnIndexOrThrow("title");
                    title = itemCursor.getString(columnIndex);
                    columnIndex = itemCursor.getColumnIndexOrThrow("link");
                    link = itemCursor.getString(columnIndex);
                    if (title == null) {
                        title = "";
                    }

                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, (!title.equals("") ? title + ": " : title) +
                            link);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected PagerAdapterBase pagerAdapter;

    protected ViewPager viewPager;
}
