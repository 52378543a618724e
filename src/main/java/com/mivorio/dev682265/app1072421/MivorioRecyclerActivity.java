/*
 * Sets up the RecyclerView with id android.R.id.list, so the subclass's layout must contain that
 * view. The span count and entry width come from the abstract layout getters, the divider from
 * getDecorationType, and the adapter from createAdapter. A CursorRecyclerAdapter is also given the
 * binding utils and item style, and swapCursor later supplies its rows.
 */
package com.mivorio.dev682265.app1072421;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is a list (android.R.id.list in its layout), laid out on a grid of
 * spans: as many spans as the screen's width holds at the least span size, within the screen's
 * bounds for the orientation, and each entry as wide as the layout's columns.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract DefaultItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    /** The least width of a span, in dp. */
    protected abstract float getLayoutMinSpanSize();

    /** How many spans an entry takes. */
    protected abstract int getLayoutColumns();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getLayoutStyle();

    /** 1: a divider between entries. */
    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls setContentView(), so the list can be found only after this line.
        super.onCreate(savedInstanceState);
        RecyclerView list = (RecyclerView) findViewById(android.R.id.list);
        Configuration configuration = getResources().getConfiguration();
        int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // The width is divided in float and truncated, then capped by the orientation's maximum
        // and raised to the minimum last, so the minimum wins if it exceeds the maximum. For
        // example, 400dp at 150dp per span gives 2; 600dp gives 4, capped to 3 when the maximum is
        // 3.
        int spans = Math.max(getLayoutMinSpans(),
                Math.min(maxSpans, (int) (configuration.screenWidthDp / getLayoutMinSpanSize())));
        // The cap at spans matters because GridLayoutManager refuses an item wider than its span
        // count. With 3 spans and 2 columns, each row holds one entry and leaves one span empty.
        final int entrySpans = Math.min(spans, getLayoutColumns());
        GridLayoutManager layoutManager = new GridLayoutManager(this, spans);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return entrySpans;
            }
        });
        list.setLayoutManager(layoutManager);
        if (getDecorationType() == 1) {
            list.addItemDecoration(new SelectiveDividerItemDecoration(this, null, RecyclerView.VERTICAL));
        }
        adapter = createAdapter();
        // These fields are set before setAdapter, so the first bind already sees them.
        if (adapter instanceof CursorRecyclerAdapter) {
            ((CursorRecyclerAdapter) adapter).bindingUtils = getItemBindingUtils();
            ((CursorRecyclerAdapter) adapter).itemStyle = getLayoutStyle();
        }
        list.setAdapter(adapter);
    }

    /** Shows the rows of a new cursor in the list. */
    public void swapCursor(Cursor cursor) {
        // Adapters of other types leave the cursor unused.
        if (adapter instanceof CursorRecyclerAdapter) {
            ((CursorRecyclerAdapter) adapter).swapCursor(cursor);
        }
    }
}
