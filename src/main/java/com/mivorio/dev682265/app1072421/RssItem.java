/*
 * Gathers a feed entry's fields into an EntryItem through the nested Builder. Each setter writes
 * straight into one EntryItem that is created with the builder, and returns the builder so calls
 * can be chained. The private constructor leaves RssItem only as the holder of Builder.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/** A feed entry of a list. */
public final class RssItem {
    private RssItem() {
    }

    public static final class Builder {
        /**
         * A single item is created per builder, and build hands it out without copying. Setters
         * called after build therefore change the item already returned, and two build calls
         * return the same object.
         */
        private final EntryItem item = new EntryItem();

        public Builder title(CharSequence title) {
            item.title = title;
            return this;
        }

        public Builder summary(String summary) {
            item.summary = summary;
            return this;
        }

        public Builder date(Date date) {
            item.date = date;
            return this;
        }

        /** The thumbnail, its cache key, and the icon shown while it loads or when it fails. */
        public Builder image(String url, Key key, int icon) {
            item.imageUrl = url;
            item.imageKey = key;
            item.imageIcon = icon;
            return this;
        }

        /** The entry's media, and the icon that stands for it when there is no thumbnail. */
        public Builder media(String url, Key key, int icon) {
            item.mediaUrl = url;
            item.mediaIcon = icon;
            return this;
        }

        /** The image's aspect ratio, as "16:9"; the list shows square thumbnails. */
        public Builder config(String config) {
            return this;
        }

        public Builder style(int style) {
            return this;
        }

        public Builder layoutRes(int layoutRes) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder position(int position) {
            return this;
        }

        public Builder clickListener(OnEntryClickListener listener) {
            item.clickListener = listener;
            return this;
        }

        public Builder longClickListener(OnEntryLongClickListener listener) {
            item.longClickListener = listener;
            return this;
        }

        /** The color the entry's icon is tinted with. */
        public Builder color(int color) {
            item.color = color;
            return this;
        }

        /**
         * Nothing is checked here: a field that was never set keeps whatever EntryItem starts
         * with.
         */
        public EntryItem build() {
            return item;
        }
    }
}
