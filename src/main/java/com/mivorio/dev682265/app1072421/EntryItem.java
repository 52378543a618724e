/*
 * Plain data that DefaultItemBindingUtils reads directly. imageIcon shows when a thumbnail fails
 * to load. mediaIcon, tinted with color, stands in when there is only a media URL.
 */
package com.mivorio.dev682265.app1072421;

import com.bumptech.glide.load.Key;

import java.util.Date;

/** What one list entry shows; built by RssItem.Builder. */
public class EntryItem {
    CharSequence title;
    String summary;
    Date date;
    String imageUrl;
    Key imageKey;
    int imageIcon;
    String mediaUrl;
    int mediaIcon;
    OnEntryClickListener clickListener;
    OnEntryLongClickListener longClickListener;
    int color;
}
