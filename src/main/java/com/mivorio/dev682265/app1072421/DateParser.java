/*
 * Formats the current time as text in UTC, and parses feed dates by trying a fixed list of
 * patterns in order. The first pattern that consumes the whole trimmed text gives the result. Each
 * formatter is built fresh, in Locale.US and UTC and with strict parsing, so month and day names
 * are read in English. No SimpleDateFormat instance is ever shared between calls.
 */
package com.mivorio.dev682265.app1072421;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's own date format, which sorts as text (refresh dates are compared in SQL), and the
 * dates feeds carry: RFC 822 (RSS) and ISO 8601 (Atom, Dublin Core).
 */
public final class DateParser {
    /**
     * Fixed width with the largest unit first, so comparing two of these strings as text orders
     * them by time.
     */
    private static final String OWN_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A match must consume the whole text, so an ISO text ending in Z fails the own format at the
     * T and is taken by a pattern whose XXX reads Z as UTC.
     */
    private static final String[] FORMATS = {
            OWN_FORMAT,
            // RFC 822, with or without the day name and seconds, zone as offset or name.
            "EEE, d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm:ss zzz",
            "d MMM yyyy HH:mm:ss Z",
            "d MMM yyyy HH:mm:ss zzz",
            "EEE, d MMM yyyy HH:mm Z",
            "EEE, d MMM yyyy HH:mm zzz",
            // ISO 8601, with or without fractions of a second and zone.
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
    };

    private DateParser() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        return format;
    }

    /** The current time in the app's own format. */
    public static String getCurrentDateString() {
        return format(OWN_FORMAT).format(new Date());
    }

    /** The date a text gives in any of the known formats, or null. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String pattern : FORMATS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(trimmed, position);
            // Parsing with a ParsePosition stops at the first unreadable character without an
            // error. The index check rejects a pattern that matched only a prefix, such as
            // "yyyy-MM-dd" against a full timestamp.
            if (date != null && position.getIndex() == trimmed.length()) {
                return date;
            }
        }
        return null;
    }

    /** How long before now the date was, as "5 minutes ago". */
    public static String getRelativeTimeString(Date date, Date now) {
        // The smallest unit shown is the minute.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
