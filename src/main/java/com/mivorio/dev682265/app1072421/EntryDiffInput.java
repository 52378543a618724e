/*
 * Drives DiffUtil over two cursors: rows with equal _id are the same entry. Such an entry is
 * unchanged only if every column the entry shows is equal as a string. The sizes are fixed at
 * construction. Each comparison repositions both cursors, so nothing else may read them while the
 * diff runs.
 */
package com.mivorio.dev682265.app1072421;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/** Compares the rows of a list's old and new cursor: the same _id is the same entry. */
public class EntryDiffInput extends DiffUtil.Callback {
    /**
     * Only these columns are compared, so a change to description, content or last_update alone
     * does not redraw the entry.
     */
    private static final String[] SHOWN = {"title", "summary", "pubdate", "thumb", "media_link"};

    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldCount;
    private final int newCount;

    public EntryDiffInput(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    @Override
    public int getOldListSize() {
        return oldCount;
    }

    @Override
    public int getNewListSize() {
        return newCount;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        // getColumnIndexOrThrow throws if a cursor was queried without _id.
        return oldCursor.getLong(oldCursor.getColumnIndexOrThrow("_id"))
                == newCursor.getLong(newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        for (String column : SHOWN) {
            // TextUtils.equals treats two nulls as equal, so a column null in both cursors counts
            // as unchanged.
            if (!TextUtils.equals(oldCursor.getString(oldCursor.getColumnIndexOrThrow(column)),
                    newCursor.getString(newCursor.getColumnIndexOrThrow(column)))) {
                return false;
            }
        }
        return true;
    }
}
