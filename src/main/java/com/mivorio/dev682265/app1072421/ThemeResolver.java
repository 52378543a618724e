/*
 * Links a screen to its position in the home list's parallel arrays. getActivityIndex finds the
 * class name in home_screen_classes, and getActivityTitle turns that index into the matching
 * home_screen_titles entry, so the two can be chained. intentFor builds a return intent on its
 * own.
 */
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Finds a screen's place among the screens the home screen lists.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    /** This screen's index in R.array.home_screen_classes, or -1 when it is not listed. */
    public static int getActivityIndex(Activity activity) {
        // The match uses the fully qualified class name, the same form MainActivity passes to
        // setClassName.
        return Arrays.asList(activity.getResources().getStringArray(R.array.home_screen_classes))
                .indexOf(activity.getClass().getName());
    }

    /** The title of the listed screen at this index, or "" for none. */
    public static String getActivityTitle(Context context, int index) {
        String[] titles = context.getResources().getStringArray(R.array.home_screen_titles);
        // The bounds check lets the -1 of an unlisted screen be passed straight in, giving "".
        return (index >= 0 && index < titles.length) ? titles[index] : "";
    }

    /** The intent that returns to that screen. */
    public static Intent intentFor(Context context, Class<?> activityClass) {
        // CLEAR_TOP closes the screens above an existing instance of the target when it is already
        // in the task.
        return new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
