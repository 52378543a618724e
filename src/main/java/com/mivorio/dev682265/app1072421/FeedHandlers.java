/*
 * Builds the Rule objects that drive a ChannelUpdater while a feed is read, each bound to an
 * element path. Each FeedHandler knows where its format keeps the channel title and the entries.
 * Its addRules adds a title rule and an entry rule whose start and end bracket one entry. It then
 * adds one rule per field, mapping an element to a column, and a rule for link attributes. With
 * media support it also adds rules for media:content, media:thumbnail and, if enabled, enclosure.
 * All paths begin with the prefix that register builds.
 */
package com.mivorio.dev682265.app1072421;

import com.a.a.a.Rule;

import org.xml.sax.Attributes;

import java.util.List;

/**
 * The rules that read each feed format into a ChannelUpdater: RSS 2.0, Atom and RDF (RSS 1.0).
 */
public class FeedHandlers {

    /**
     * Adds a format's rules to the parser's list: its media rules only with media support, and
     * anchored at the document's root, or (unanchored) wherever its elements stand.
     */
    public void register(List<Rule> rules, FeedHandler handler, boolean mediaSupport, boolean anchored) {
        // For RSS, anchored gives the prefix "/rss/", so the entry rule's path is
        // "/rss/channel/item"; unanchored, the path is "channel/item".
        handler.addRules(rules, mediaSupport, anchored ? "/" + handler.root + "/" : "");
    }

    /**
     * One feed format: where its channel title and entries stand, and which element of an entry
     * fills which column.
     */
    public static class FeedHandler {
        final String root;
        final String channelTitle;
        final String item;
        /**
         * Pairs of element name and column. Several elements may fill one column, and setField
         * keeps the first non-empty value.
         */
        final String[][] fields;
        /**
         * Whether enclosure elements count as an entry's media.
         */
        final boolean enclosures;

        FeedHandler(String root, String channelTitle, String item, String[][] fields, boolean enclosures) {
            this.root = root;
            this.channelTitle = channelTitle;
            this.item = item;
            this.fields = fields;
            this.enclosures = enclosures;
        }

        void addRules(List<Rule> rules, boolean mediaSupport, String prefix) {
            // A null channelTitle, as in ItemHandler, adds no title rule.
            if (channelTitle != null) {
                rules.add(new Rule<ChannelUpdater>(prefix + channelTitle) {
                    @Override
                    public void end(String text, ChannelUpdater user) {
                        user.setChannelTitle(text);
                    }
                });
            }
            // A handler without an item path, like RdfHandler, only reads the channel title.
            if (item == null) {
                return;
            }
            final String entry = prefix + item;
            // start opens a fresh entry and end hands it to endEntry, so the field rules below
            // fill that entry between the two.
            rules.add(new Rule<ChannelUpdater>(entry) {
                @Override
                public void start(Attributes attributes, ChannelUpdater user) {
                    user.startEntry();
                }

                @Override
                public void end(String text, ChannelUpdater user) {
                    user.endEntry();
                }
            });
            for (final String[] field : fields) {
                rules.add(new Rule<ChannelUpdater>(entry + "/" + field[0]) {
                    @Override
                    public void end(String text, ChannelUpdater user) {
                        // field[0] is the element and field[1] the column that its text fills.
                        user.setField(field[1], text);
                    }
                });
            }
            // Atom gives links as attributes; rel="enclosure" is the entry's media.
            rules.add(new Rule<ChannelUpdater>(entry + "/link") {
                @Override
                public void start(Attributes attributes, ChannelUpdater user) {
                    String href = attributes.getValue("href");
                    String rel = attributes.getValue("rel");
                    // A link without href, such as RSS's text link, is left to the field rule that
                    // reads its text.
                    if (href == null) {
                        return;
                    }
                    // A missing rel counts as alternate, and rel values other than alternate and
                    // enclosure, such as self, are ignored.
                    if (rel == null || rel.equals("alternate")) {
                        user.setField("link", href);
                    } else if (rel.equals("enclosure")) {
                        user.setMedia(href, attributes.getValue("type"), false);
                    }
                }
            });
            // Only the rules below depend on mediaSupport here; enclosure links above reach
            // setMedia, which drops them itself when media support is off.
            if (!mediaSupport) {
                return;
            }
            rules.add(mediaRule(entry + "/media:content", false));
            rules.add(mediaRule(entry + "/media:thumbnail", true));
            if (enclosures) {
                rules.add(mediaRule(entry + "/enclosure", false));
            }
        }

        private static Rule<ChannelUpdater> mediaRule(String path, final boolean thumbnail) {
            return new Rule<ChannelUpdater>(path) {
                @Override
                public void start(Attributes attributes, ChannelUpdater user) {
                    String type = attributes.getValue("type");
                    if (type == null && "image".equals(attributes.getValue("medium"))) {
                        type = "image/*";
                    }
                    user.setMedia(attributes.getValue("url"), type, thumbnail);
                }
            };
        }
    }

    /** RSS 2.0; with enclosures on, an item's enclosure is its media. */
    public static final class RssHandler extends FeedHandler {
        public RssHandler(boolean enclosures) {
            // pubDate and dc:date both fill pubdate, and whichever comes first in the item wins.
            super("rss", "channel/title", "channel/item", new String[][] {
                    {"title", "title"}, {"link", "link"}, {"description", "description"},
                    {"content:encoded", "content"}, {"pubDate", "pubdate"}, {"dc:date", "pubdate"}},
                    enclosures);
        }
    }

    /** Atom. */
    public static final class AtomHandler extends FeedHandler {
        public AtomHandler() {
            // Atom has no link field: an entry's link comes only from the href rule. published and
            // updated both fill pubdate, and the first of them in the entry wins.
            super("feed", "title", "entry", new String[][] {
                    {"title", "title"}, {"summary", "summary"}, {"content", "content"},
                    {"published", "pubdate"}, {"updated", "pubdate"}},
                    false);
        }
    }

    /** The channel of an RDF (RSS 1.0) feed. */
    public static final class RdfHandler extends FeedHandler {
        public RdfHandler() {
            // RDF keeps its items beside the channel, not inside it, so the channel and its items
            // take separate handlers; this one reads only channel/title.
            super("rdf:RDF", "channel/title", null, null, false);
        }
    }

    /** The items of an RDF (RSS 1.0) feed. */
    public static final class ItemHandler extends FeedHandler {
        public ItemHandler() {
            // Items are direct children of rdf:RDF, so the item path is just "item" after the
            // prefix.
            super("rdf:RDF", null, "item", new String[][] {
                    {"title", "title"}, {"link", "link"}, {"description", "description"},
                    {"content:encoded", "content"}, {"dc:date", "pubdate"}},
                    false);
        }
    }
}
