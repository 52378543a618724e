/*
 * Adapts a Cursor to a RecyclerView. Each entry view is inflated from itemLayout, the subclass's
 * createItem turns the row into an EntryItem, and DefaultItemBindingUtils puts that item into the
 * holder. swapCursor replaces the shown cursor, with fine-grained updates from calculateDiff when
 * useDiff is set and both cursors are usable, and a full refresh otherwise. swapCursor never
 * closes a cursor; the one it returns is left to the caller.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Shows a cursor's rows as list entries. A new cursor is compared with the old one, when useDiff
 * is set, so that only the entries that changed are redrawn.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<EntryHolder> {
    /**
     * When true, swapCursor diffs the old and new cursor instead of redrawing every entry.
     */
    protected boolean useDiff;
    /** Shown behind a thumbnail while it loads. */
    protected final ColorDrawable tint = new ColorDrawable();
    protected final EntryLayout itemLayout;
    /** The thumbnails' aspect ratio, as "16:9". */
    protected final String itemConfig;
    protected int itemStyle;
    DefaultItemBindingUtils bindingUtils = new DefaultItemBindingUtils();
    private Cursor cursor;

    protected CursorRecyclerAdapter(EntryLayout itemLayout, String itemConfig) {
        this.itemLayout = itemLayout;
        this.itemConfig = itemConfig;
    }

    /**
     * Called while the old cursor is still shown, with both counts taken before the swap, so the
     * diff reads the old rows as they were.
     */
    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount);

    public abstract EntryItem createItem(Context context, Cursor cursor, int position);

    /** The cursor moved to that row, or null when there is none. */
    public Cursor cursorAt(int position) {
        // Moves the one shared cursor, so a returned row is valid only until the next cursorAt or
        // bind.
        return (cursor != null && cursor.moveToPosition(position)) ? cursor : null;
    }

    /** Shows the new cursor's rows and gives back the old cursor. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        if (newCursor == oldCursor) {
            return oldCursor;
        }
        // The old cursor must still be open because calculateDiff reads its rows; otherwise the
        // adapter falls back to notifyDataSetChanged.
        if (useDiff && oldCursor != null && newCursor != null && !oldCursor.isClosed()) {
            DiffUtil.DiffResult diff = calculateDiff(oldCursor, newCursor, oldCursor.getCount(), newCursor.getCount());
            // The new cursor is set before dispatching, so getItemCount and the binds that the
            // updates trigger already see the new rows.
            cursor = newCursor;
            diff.dispatchUpdatesTo(this);
        } else {
            cursor = newCursor;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout.resId, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        bindingUtils.bind(createItem(holder.itemView.getContext(), cursorAt(position), position), holder, tint);
    }
}
