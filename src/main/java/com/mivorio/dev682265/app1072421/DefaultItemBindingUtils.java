/*
 * Fills an EntryHolder's views from an EntryItem and wires the entry's clicks to the item's
 * listeners. The image view ends in one of three states: a thumbnail loaded by Glide, a tinted
 * media icon, or hidden. Each branch resets what the others set, because holders are recycled
 * between entries.
 */
package com.mivorio.dev682265.app1072421;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.Date;

/** Puts a list entry into its views: title, summary, date and thumbnail. */
public class DefaultItemBindingUtils {

    public void bind(final EntryItem item, final EntryHolder holder, Drawable placeholder) {
        holder.title.setText(item.title);
        holder.summary.setText(item.summary);
        // A null summary hides its view so it takes no space.
        holder.summary.setVisibility(item.summary != null ? View.VISIBLE : View.GONE);
        // The date is made relative to the moment of binding, so its text changes only when the
        // entry is bound again.
        holder.date.setText(item.date != null ? DateParser.getRelativeTimeString(item.date, new Date()) : "");
        if (item.imageUrl != null && item.imageUrl.length() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            // Removes a tint that the media-icon branch may have left on a recycled holder.
            holder.image.clearColorFilter();
            // imageKey is Glide's signature, so the same URL under a different key is loaded again
            // rather than taken from the cache. imageIcon shows if the load fails.
            Glide.with(holder.image.getContext()).load(item.imageUrl).signature(item.imageKey)
                    .placeholder(placeholder).error(item.imageIcon).centerCrop().into(holder.image);
        } else if (item.mediaUrl != null && item.mediaUrl.length() > 0) {
            // Cancels any pending thumbnail load, so a late result cannot replace the icon.
            Glide.clear(holder.image);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.mediaIcon);
            holder.image.setColorFilter(item.color, PorterDuff.Mode.SRC_IN);
        } else {
            Glide.clear(holder.image);
            holder.image.setVisibility(View.GONE);
        }
        // The listeners are read at click time, and a click with no listener does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.clickListener != null) {
                    item.clickListener.onItemClick(view, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false without a listener, so the long click is not consumed.
                return item.longClickListener != null && item.longClickListener.onEntryLongClick(holder);
            }
        });
    }
}
