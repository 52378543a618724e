/*
 * Configures a base RSS list screen for one feed. It supplies the feed URL from a string resource,
 * the adapter, grid span values, divider settings, theme, detail screen and up navigation.
 * onCreate looks up the swipe container and sends each pull to refreshFeed(true). onRefreshStarted
 * and onRefreshStopped only move the spinner and do nothing when the layout has no such container.
 * Most overrides return fixed values and hold no state.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1610000740_ac74d9c886 extends RSSActivityBase
{
    /**
     * Static, so getItemBindingUtils creates one instance lazily and every instance of this
     * activity shares it for the life of the process.
     */
    private static DefaultItemBindingUtils bindingUtils;
    /**
     * Shared by all instances and used only by isParentReachable with the "material" key.
     */
    private static MivorioActivity.MaterialChecker reachabilityChecker = new MivorioActivity.MaterialChecker();
    /**
     * Null until onCreate finds the container, and it stays null if the layout has no
     * swipe_container, so every use checks for null first.
     */
    private SwipeRefreshLayout swipeRefresh;

    private boolean mediaSupport = true;
    /**
     * Read on each call to getItemAction and starts as DEFAULT; it is package-private and not
     * final.
     */
    int itemAction = RSSActivityBase.ItemAction.DEFAULT;

    @Override
    protected final int getItemAction()
    {
        return itemAction;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1610000740_ac74d9c886_rss_feed_url);
    }

    @Override
    protected final boolean supportsMedia() {
        return mediaSupport;
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        // mediaSupport is passed by value. Changing the field after the adapter exists does not
        // reach the adapter.
        return new EntryCursorAdapter(this, this, this, mediaSupport, "16:9");
    }

    @Override
    protected final String getAnalyticsType()
    {
        return "RSS";
    }

    @Override
    protected final String getAnalyticsTitle()
    {
        return getString(R.string.Rss_1610000740_ac74d9c886_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void onRefreshStarted()
    {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    @Override
    protected float getDecorationSize()
    {
        return 4;
    }

    @Override
    protected int getDecorationType()
    {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public DefaultItemBindingUtils getItemBindingUtils()
    {
        // The first call creates the instance, and later calls from any instance of this activity
        // reuse it.
        if (bindingUtils == null)
            bindingUtils = new DefaultItemBindingUtils();
        return bindingUtils;
    }

    @Override
    protected int getLayoutColumns()
    {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize()
    {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize()
    {
        return 0.0F;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()
    {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait()
    {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize()
    {
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans()
    {
        return 4;
    }

    @Override
    protected int getLayoutStyle()
    {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent class names come from a shared array resource rather than from this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass()
    {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent()
    {
        // The up intent targets this same activity class, built through ThemeResolver.
        return ThemeResolver.intentFor(this, Rss_1610000740_ac74d9c886.class);
    }

    @Override
    protected boolean isParentReachable()
    {
        return reachabilityChecker.isParentReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId()
    {
        return R.style.ActivityTheme_Rss_1610000740_ac74d9c886;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1610000740_ac74d9c886_activity_title);
        // findViewById can only find the container once a layout is set. The null check covers a
        // layout that lacks it, and then pull-to-refresh is simply not wired.
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        if (swipeRefresh != null)
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public final void onRefresh()
                {
                    // Each pull asks for a forced refresh. Within this class, only
                    // onRefreshStopped turns the spinner off again.
                    Rss_1610000740_ac74d9c886.this.refreshFeed(true);
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The rss_list_options_menu items are added before super runs, so the base implementation
        // sees them in the menu, and its return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        super.onRestoreInstanceState(inState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView()
    {
        // This layout must contain swipe_container for pull-to-refresh to work on this screen.
        setContentView(R.layout.rss_main);
    }
}
