/*
 * Builds the home list from two parallel resource arrays. It shows the entries of
 * home_screen_titles and, on a tap, starts the activity whose class name sits at the same index in
 * home_screen_classes. MivorioActivity calls setContentView() from its onCreate, and the other
 * overrides show the toolbar without Up and report the screen as "Home".
 */
package com.mivorio.dev682265.app1072421;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen the launcher opens: lists every screen by its title and opens the one tapped.
 */
public class MainActivity extends MivorioActivity {

    @Override
    protected void setContentView() {
        // Declared final so the listener can read it. Both arrays must keep the same order and
        // length, because a tapped title's position indexes this one directly.
        final String[] classes = getResources().getStringArray(R.array.home_screen_classes);
        ListView list = new ListView(this);
        // The fixed id is how other code and the tests find this list.
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_screen_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent().setClassName(MainActivity.this, classes[position]));
            }
        });
        setContentView(list);
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isParentReachable() { return false; }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    public String[] getParentClassNamesArray() { return new String[0]; }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.app_name); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Home"; }
}
