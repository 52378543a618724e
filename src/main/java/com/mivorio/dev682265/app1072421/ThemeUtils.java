/*
 * Reads color attributes from a context's theme; MivorioActivity uses it for colorPrimaryDark.
 */
package com.mivorio.dev682265.app1072421;

import android.content.Context;
import android.util.TypedValue;

/** Reads the current theme. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The color a theme attribute gives, or 0 when the theme has none. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With the last argument true, references are followed so data holds the final color. The
        // 0 fallback is fully transparent as a color.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }
}
