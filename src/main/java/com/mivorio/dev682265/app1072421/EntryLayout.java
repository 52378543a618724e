/*
 * Wraps the layout resource id that CursorRecyclerAdapter inflates for each entry.
 */
package com.mivorio.dev682265.app1072421;

/** The layout a list's entries are shown with. */
public final class EntryLayout {
    public final int resId;

    public EntryLayout(int resId) {
        this.resId = resId;
    }
}
