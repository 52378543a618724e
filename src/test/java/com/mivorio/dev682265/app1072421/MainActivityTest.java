/*
 * Checks the home screen and one screen reached from it under Robolectric. The home list must hold
 * one row per class named in home_screen_classes, with the Website801868 title first, and tapping
 * each row must start that class. Up on Website801868 must start MainActivity and finish the
 * screen.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListsEveryScreenAndOpensTheOneTapped() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        String[] classes = home.getResources().getStringArray(R.array.home_screen_classes);
        // There must be one row per class name, so an array entry without a matching row, or a row
        // without one, fails here.
        assertEquals(classes.length, list.getCount());
        assertEquals(home.getString(R.string.Website801868_activity_title), list.getItemAtPosition(0));
        for (int i = 0; i < classes.length; i++) {
            // Each click queues one started activity and getNextStartedActivity takes them in
            // order, so row i must start classes[i].
            list.performItemClick(null, i, i);
            assertEquals(classes[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void upFromAScreenReturnsHome() {
        Website801868 screen = Robolectric.setupActivity(Website801868.class);
        assertTrue(screen.isParentReachable());
        MenuItem up = new RoboMenuItem(android.R.id.home);
        // Up is sent as an options item with the android.R.id.home id.
        screen.onOptionsItemSelected(up);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
