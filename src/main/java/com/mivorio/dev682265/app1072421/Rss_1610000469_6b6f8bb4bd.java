/*
 * Shows one fixed feed by supplying the hooks RSSActivityBase asks for. The feed URL, title and
 * theme are read from resources carrying this screen's name, and the layout and decoration
 * settings are constants. onCreate connects the pull-to-refresh gesture to refreshFeed, and
 * onRefreshStarted and onRefreshStopped turn the spinner on and off when they are called. The
 * detail class is RSSClassicContentActivity, and media support comes from one field.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1610000469_6b6f8bb4bd extends RSSActivityBase {
    /**
     * Never changed in this class, so getItemAction always returns ItemAction.DEFAULT.
     */
    int itemAction = RSSActivityBase.ItemAction.DEFAULT;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Static, so all instances of this screen share one checker.
     */
    private static MivorioActivity.MaterialChecker navigationChecker = new MivorioActivity.MaterialChecker();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1610000469_6b6f8bb4bd_activity_title);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The layout may lack swipe_container. Then pull to refresh is not offered, and
        // onRefreshStarted and onRefreshStopped do nothing.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed(true);
                }
            });
        }
    }

    /**
     * The next three overrides only delegate to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Used both as supportsMedia() and as the adapter's thumbnail flag, so changing it affects both.
     */
    private boolean mediaSupport = true;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected final int getThemeResourceId()
    {
        return R.style.ActivityTheme_Rss_1610000469_6b6f8bb4bd;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Constant layout settings read by the base class: minimum spans 4, portrait maximum 4,
     * landscape maximum 5, minimum span size 180 and maximum span size 0.
     */
    @Override
    protected int getLayoutMinSpans() { return 4; }

    @Override
    protected int getLayoutMaxSpansPortrait() { return 4; }

    @Override
    protected int getLayoutMaxSpansLandscape() { return 5; }

    @Override
    protected float getLayoutMinSpanSize() { return 180; }

    @Override
    protected int getLayoutColumns() { return 4; }

    @Override
    protected float getLayoutMaxSpanSize() {return 0; }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() { return true; }

    /**
     * Style 0, decoration type 1 and decoration size 4.0 are likewise fixed values for the base
     * class.
     */
    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4.0F;
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }

    @Override
    protected final int getItemAction()
    {
        return itemAction;
    }

    @Override protected final String getAnalyticsTitle() {
        return getResources().getString(R.string.Rss_1610000469_6b6f8bb4bd_activity_title);
    }

    @Override
    protected final String getFeedUrl() {
        // The feed address comes from a string resource, so no code here changes when the feed
        // does.
        return getResources().getString(R.string.Rss_1610000469_6b6f8bb4bd_rss_feed_url);
    }

    @Override
    protected final boolean supportsMedia() {
        return mediaSupport;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets the same mediaSupport flag that supportsMedia reports, plus a fixed
        // "16:9" ratio string.
        return new EntryCursorAdapter(this, this, this, mediaSupport, "16:9");
    }

    /**
     * Static: made on the first call to getItemBindingUtils and then reused by every instance of
     * this class.
     */
    private static DefaultItemBindingUtils bindingUtils;

    @Override
    public DefaultItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new DefaultItemBindingUtils();
        }
        return bindingUtils;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names are read from the shared activity_000_classes array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final void onRefreshStopped() {
        // The null check covers layouts without the swipe container, where swipeRefresh stays
        // null.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void onRefreshStarted() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    @Override
    protected final Intent getUpIntent()	{
        // The up intent points at this same class through ThemeResolver.
        return ThemeResolver.intentFor(this, Rss_1610000469_6b6f8bb4bd.class);
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is checked under the "material" key by the shared static checker.
        return navigationChecker.isParentReachable(this, "material");
    }
}
