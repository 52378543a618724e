package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListsEveryScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        assertEquals(home.getResources().getStringArray(R.array.home_screen_titles).length, list.getCount());
        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());
    }
}
