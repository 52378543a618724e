/*
 * Builds the detail pager whose pages are RSSContentFragment instances, one per entry row. Each
 * page gets the entry's title and link, the text chosen by getContentText, and a relative date
 * string derived from pubdate. The options menu resource depends on openLinkInApp and on the link
 * of the entry currently shown.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity
        extends RSSContentActivity {

    public final class ClassicPagerAdapter
            extends PagerAdapterBase {

        public ClassicPagerAdapter(Context context,
                                   FragmentManager fm) {
            super(context, fm);
        }

        /**
         * Reads the row at the cursor's current position. The relative date stays empty when
         * pubdate is null, empty or not parseable by DateParser.
         */
        @Override
        public final Fragment createFragment(Cursor cursor) {
            String contents;
            int columnIndex;

            columnIndex = cursor.getColumnIndexOrThrow("title");
            final String title = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow("link");
            final String link = cursor.getString(columnIndex);

            contents = getContentText(cursor);

            String relativeDateString;
            relativeDateString = "";

            final String pubDateString;
            columnIndex = cursor.getColumnIndexOrThrow("pubdate");
            pubDateString = cursor.getString(columnIndex);
            if ((pubDateString != null) && (!pubDateString.equals(""))) {
                Date lastUpdatedDate, currentDate;

                lastUpdatedDate = DateParser.parse(pubDateString);
                currentDate = new Date();
                if (lastUpdatedDate != null) {
                    relativeDateString = DateParser.getRelativeTimeString(lastUpdatedDate, currentDate);

                }
            }
            return RSSContentFragment
                    .newInstance(title, link, contents, relativeDateString, openLinkInApp);
        }
    }

    @Override
    protected final PagerAdapterBase createPagerAdapter() {
        return new ClassicPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager createViewPager() {
        // The pager in rss_details_main is cast to WebViewPager, so that layout must provide that
        // type.
        return (WebViewPager) findViewById(R.id.pager);
    }

    /**
     * Chooses the no-refresh menu when links are not opened in the app, or when the current
     * entry's link is null or empty. It also chooses that menu when the cursor or pager is not
     * available yet, because link stays "".
     */
    @Override
    protected final int getMenuResId() {
        int result;
        String link;

        result = R.menu.rss_content_options_menu;

        Cursor cursor;
        cursor = pagerAdapter.getCursor();

        link = "";
        if ((cursor != null) && (viewPager != null)) {
            // This moves the adapter's own cursor to the current page, so its position changes for
            // anyone else reading it.
            cursor.moveToPosition(viewPager.getCurrentItem());
            final int columnIndex;
            columnIndex = cursor.getColumnIndexOrThrow("link");
            link = cursor.getString(columnIndex);
        }

        if (!openLinkInApp || link == null || link.equals("")) {
            result = R.menu.rss_content_options_menu_no_refresh;
        }

        return result;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }
}
