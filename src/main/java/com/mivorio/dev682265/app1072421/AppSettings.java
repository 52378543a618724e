/*
 * Holds primaryColor, a static setting that any code can read or change.
 */
package com.mivorio.dev682265.app1072421;

/** Settings the whole app shares. */
public final class AppSettings {
    /** The color of the app's lists; 0 leaves it to the theme's colorPrimary. */
    public static int primaryColor = 0;

    private AppSettings() {
    }
}
