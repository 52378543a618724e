/*
 * Finds the title, summary, date and image views in an entry's layout, which needs views with
 * those ids. The holder also answers the divider decoration's question for every entry.
 */
package com.mivorio.dev682265.app1072421;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one list entry. Every entry is set apart from the one before by a divider. */
public class EntryHolder extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.DividerProvider {
    final TextView title;
    final TextView summary;
    final TextView date;
    final ImageView image;

    public EntryHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        summary = (TextView) view.findViewById(R.id.summary);
        date = (TextView) view.findViewById(R.id.date);
        image = (ImageView) view.findViewById(R.id.image);
    }

    @Override
    public boolean shouldDraw() {
        // Always true, so a divider is drawn for every entry.
        return true;
    }
}
