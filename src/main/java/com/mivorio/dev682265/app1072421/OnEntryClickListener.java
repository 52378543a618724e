/*
 * Callback that gets the tapped view and its EntryHolder; RssItem.Builder stores it on an
 * EntryItem.
 */
package com.mivorio.dev682265.app1072421;

import android.view.View;

/** Hears a tap on a list entry. */
public interface OnEntryClickListener {
    void onItemClick(View view, EntryHolder holder);
}
