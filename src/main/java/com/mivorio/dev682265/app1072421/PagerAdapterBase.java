/*
 * Backs a ViewPager with a Cursor. getCount follows the cursor's row count. getItem moves the
 * shared cursor to the page's row before asking the subclass for that page's fragment. swapCursor
 * replaces the data and, through getItemPosition, forces every existing page to be rebuilt.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

/** Pages through a cursor's rows, one fragment a row. */
public abstract class PagerAdapterBase extends FragmentStatePagerAdapter {
    private Cursor cursor;

    public PagerAdapterBase(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The page of the row the cursor is on. */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null cursor means zero pages, so the pager stays empty until swapCursor supplies rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // createFragment must read its values at once, because the same cursor is moved again for
        // the next page.
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }

    @Override
    public int getItemPosition(Object item) {
        // The rows may have changed with the cursor, so every page is made anew.
        return PagerAdapter.POSITION_NONE;
    }
}
