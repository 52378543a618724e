/*
 * Long-press counterpart of OnEntryClickListener, which RssItem.Builder also stores on the
 * EntryItem.
 */
package com.mivorio.dev682265.app1072421;

/** Hears a long press on a list entry; true when it was taken. */
public interface OnEntryLongClickListener {
    boolean onEntryLongClick(EntryHolder holder);
}
