/*
 * Extends ViewPager only to change how it asks a child whether it can still scroll sideways.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/** A ViewPager whose pages hold web content: a page's WebView scrolls sideways before the pager turns. */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context) {
        super(context);
    }

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
        if (view instanceof WebView) {
            // The drag distance is negated, as ViewPager itself does: a rightward drag asks
            // whether the view can scroll toward its left edge. A WebView that can still scroll
            // keeps the gesture.
            return view.canScrollHorizontally(-dx);
        }
        return super.canScroll(view, checkView, dx, x, y);
    }
}
