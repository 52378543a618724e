/*
 * Turns rows of a feed entry cursor into list items built with RssItem.Builder, choosing an image
 * URL, a cleaned summary, a parsed date and a tint color for each row. The adapter sets itself as
 * each item's click and long-click listener. It then maps a holder's adapter position back to a
 * cursor row and passes it to the listeners the caller supplied. When the cursor is swapped, the
 * rows are diffed through EntryDiffInput.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.util.DiffUtil;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.StringSignature;

import java.util.Date;

public final class EntryCursorAdapter extends CursorRecyclerAdapter implements OnEntryClickListener, OnEntryLongClickListener {
    /**
     * Color 0 is fully transparent. imageGetter returns this one shared drawable for every source,
     * so inline images in HTML titles load nothing and render invisibly.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(0);
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return EntryCursorAdapter.placeholder;
        }
    };
    protected boolean preferMedia;
    protected boolean showSummary;
    protected boolean showThumbnail;
    private int iconRes;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private int themeColor;

    public EntryCursorAdapter(Context context, ItemClickListener clickListener, ItemLongClickListener longClickListener, boolean showThumbnail, String itemConfig) {
        super(new EntryLayout(R.layout.list_square_title_desc_date_01), itemConfig);
        useDiff = true;
        tint.setColor(AppSettings.primaryColor);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showThumbnail = showThumbnail;
        this.showSummary = false;
        this.themeColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        this.iconRes = R.drawable.ic_rss_feed_black_48dp;
    }

    // The publication date serves as image signature; without one an empty signature is used
    private static Key buildGlideKey(String pubDate) {
        // Null and "" both give the empty signature. A date such as "Mon" gives a string
        // signature, so Glide caches images of entries with different dates under different keys.
        if ((pubDate != null) && (!pubDate.equals(""))) {
            return new StringSignature(pubDate);
        }
        return EmptySignature.obtain();
    }

    @Override
    protected final DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        // Move detection is off, so reordered rows show up as removals and insertions.
        return DiffUtil.calculateDiff(new EntryDiffInput(oldCursor, newCursor, oldCount, newCount), false);
    }

    @Override
    public final EntryItem createItem(Context context, Cursor cursor, int position) {
        if (cursor == null) {
            return null;
        }
        String mediaLink;
        String imageUrl;
        // The link columns are read only when thumbnails are shown; otherwise both stay null. With
        // preferMedia true and media_link "a.jpg", the image is "a.jpg". When media_link is null
        // or "", the thumb column is used instead.
        if (this.showThumbnail) {
            mediaLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            if ((!this.preferMedia) || (mediaLink == null) || (mediaLink.equals(""))) {
                imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            } else {
                imageUrl = mediaLink;
            }
        } else {
            mediaLink = null;
            imageUrl = null;
        }
        int mediaIcon = this.iconRes;
        int imageIcon = this.iconRes;
        Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
        String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (summary != null) {
            // A summary that repeats the title or is empty is not shown
            if (!summary.equals(title.toString()) && !summary.equals("")) {
                // Only leading whitespace is removed, and the check above runs on the untrimmed
                // text. So a summary of "  Title" under the title "Title" is kept and shown as
                // "Title".
                summary = summary.replaceAll("^\\s+", "");
            } else {
                summary = null;
            }
        }
        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // DateParser is called only for non-empty text; a null or "" date leaves the item without
        // a date.
        Date parsedDate = pubDate != null && !pubDate.equals("") ? DateParser.parse(pubDate) : null;
        // Image and media get the same date signature and the same icon. The row color is
        // AppSettings.primaryColor, falling back to themeColor when that is 0.
        return new RssItem.Builder().title(title).summary(summary).date(parsedDate).image(imageUrl, buildGlideKey(pubDate), imageIcon).media(mediaLink, buildGlideKey(pubDate), mediaIcon).config(this.itemConfig).style(this.itemStyle).layoutRes(this.itemLayout.resId).context(context).position(position).clickListener(this).longClickListener(this).color(AppSettings.primaryColor != 0 ? AppSettings.primaryColor : this.themeColor).build();
    }

    @Override
    public final boolean onEntryLongClick(EntryHolder holder) {
        int i = holder.getAdapterPosition();
        Cursor c = cursorAt(i);
        // Reports the long click as handled only when a listener is set, though the cursor is
        // looked up either way.
        if (this.longClickListener != null) {
            this.longClickListener.onItemLongClick(c, i);
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(View view, EntryHolder rssHolder) {
        int i = rssHolder.getAdapterPosition();
        Cursor c = cursorAt(i);
        if (this.clickListener != null) {
            this.clickListener.onRowClick(c, i);
        }
    }

    public interface ItemClickListener {
        void onRowClick(Cursor cursor, int position);
    }
    public interface ItemLongClickListener {
        void onItemLongClick(Cursor cursor, int position);
    }
}
