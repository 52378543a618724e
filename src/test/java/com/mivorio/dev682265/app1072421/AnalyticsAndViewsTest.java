/*
 * Robolectric tests run with native graphics, so drawing into a Bitmap produces real pixels. They
 * cover the settings switch reached through the home list, screen reporting on resume, ScrimInsets
 * views painting their insets, SlidingPanel saved state, PaletteTarget callbacks, and SparseCache
 * slot use through the Pool subclass. Analytics results are read from
 * AnalyticsHelper.firebaseAnalytics: its recorded list and collectionEnabled flag are expected to
 * follow events and the switch.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.graphics.Palette;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsAndViewsTest {

    /** The switch that the settings list shows in its first row, once the list has laid itself out. */
    static SwitchCompat shownSwitch(PreferenceFragmentCompat fragment) {
        // Idling the main looper runs pending layout and binding, so the list has children and the
        // switch shows the current value. It is repeated after each click for the same reason.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 holds the analytics switch, the screen's only preference.
        return (SwitchCompat) fragment.getListView().getChildAt(0).findViewById(android.support.v7.preference.R.id.switchWidget);
    }

    @Test
    public void theSettingsSwitchTurnsAnalyticsOffAndOn() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Settings is expected to be the home list's last entry. The click runs MainActivity's
        // listener, and Robolectric records the started intent instead of launching it.
        int position = list.getCount() - 1;
        list.performItemClick(null, position, position);
        // Building the activity from the recorded intent also checks the class name stored in
        // home_screen_classes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        SwitchPreferenceCompat analytics = (SwitchPreferenceCompat) fragment.findPreference("analytics_enabled");

        assertTrue(analytics.isChecked());
        SwitchCompat shown = shownSwitch(fragment);
        assertTrue(shown.isShown() && shown.isChecked());
        // Clicking the row toggles the preference and calls its change listener. The effect is
        // read back through the recorded event and the collection flag.
        fragment.getListView().getChildAt(0).performClick();
        assertFalse(analytics.isChecked() || shownSwitch(fragment).isChecked());
        assertTrue(AnalyticsHelper.firebaseAnalytics.recorded.contains("event Analytics/Disabled in Prefs"));
        assertFalse(AnalyticsHelper.firebaseAnalytics.collectionEnabled);
        fragment.getListView().getChildAt(0).performClick();
        assertTrue(shownSwitch(fragment).isChecked());
        assertTrue(AnalyticsHelper.firebaseAnalytics.collectionEnabled);
    }

    @Test
    public void openingAScreenReportsItsTypeAndTitle() {
        // setupActivity runs through onResume, so the last recorded entry belongs to this screen,
        // in the form "screen Type: Title".
        Robolectric.setupActivity(Website801868.class);
        List<String> recorded = AnalyticsHelper.firebaseAnalytics.recorded;
        assertEquals("screen Website: Website 801868", recorded.get(recorded.size() - 1));
    }

    @Test
    public void scrimInsetsViewsPaintTheirForegroundOverTheInsets() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // An opaque red foreground makes the painted insets red. Unpainted pixels stay 0, because
        // a new bitmap starts transparent.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#ff0000").build();
        Class<?>[] types = {ScrimInsetsFrameLayout.class, ScrimInsetsLinearLayout.class, ScrimInsetsRelativeLayout.class};
        for (Class<?> type : types) {
            ViewGroup view = (ViewGroup) type.getConstructor(android.content.Context.class, AttributeSet.class).newInstance(activity, attrs);
            // With no insets yet the views skip drawing, and fitSystemWindows must turn drawing
            // on.
            assertTrue(view.willNotDraw());
            // The Rect gives insets of left 5, top 10, right 0 and bottom 20; the method is
            // reached by reflection because View declares it protected.
            type.getDeclaredMethod("fitSystemWindows", Rect.class).invoke(view, new Rect(5, 10, 0, 20));
            assertFalse(view.willNotDraw());
            view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 100, 100);
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            String name = type.getSimpleName();
            // (50,5) lies in the 10px top band, (50,90) in the bottom band from 80 to 100, and
            // (2,50) in the 5px left band. The center (50,50) and (98,50), on the side whose inset
            // is 0, stay unpainted.
            assertEquals(name, Color.RED, bitmap.getPixel(50, 5));
            assertEquals(name, Color.RED, bitmap.getPixel(50, 90));
            assertEquals(name, Color.RED, bitmap.getPixel(2, 50));
            assertEquals(name, 0, bitmap.getPixel(50, 50));
            assertEquals(name, 0, bitmap.getPixel(98, 50));
        }
    }

    @Test
    public void aSlidingPanelsSavedStateKeepsItsVisibility() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.panelDuration, "150").build();
        SlidingPanel panel = new SlidingPanel(activity, attrs);
        // An id is needed because saveHierarchyState keeps state only for views that have one.
        panel.setId(7);
        panel.setVisibility(View.GONE);
        SparseArray<Parcelable> saved = new SparseArray<>();
        panel.saveHierarchyState(saved);
        panel.setVisibility(View.VISIBLE);
        // Setting VISIBLE after saving and then seeing GONE again shows the panel's own saved
        // state carries its visibility.
        panel.restoreHierarchyState(saved);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aPaletteTargetHandsOnThePaletteAndRejectsBadSizes() throws Exception {
        final List<Palette> palettes = new ArrayList<>();
        PaletteListener listener = new PaletteListener() {
            @Override
            public void onPaletteReady(Palette palette) {
                palettes.add(palette);
            }
        };
        final int[] size = new int[2];
        SizeReadyCallback callback = new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                size[0] = width;
                size[1] = height;
            }
        };
        PaletteTarget target = new PaletteTarget(listener);
        // The listener-only constructor reports SIZE_ORIGINAL for both sides, asking for the
        // resource at its own size.
        target.getSize(callback);
        assertEquals(Target.SIZE_ORIGINAL, size[0]);
        assertEquals(Target.SIZE_ORIGINAL, size[1]);
        // A blank 4x4 bitmap is enough, since only the identity of the palette passed on is
        // checked.
        Palette palette = Palette.from(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).generate();
        target.onResourceReady(palette, null);
        assertSame(palette, palettes.get(0));

        Constructor<PaletteTarget> sized = PaletteTarget.class.getDeclaredConstructor(PaletteListener.class, int.class, int.class);
        sized.setAccessible(true);
        try {
            // getSize must throw for a zero width without calling the callback, so size still
            // holds the first call's values.
            sized.newInstance(listener, 0, 10).getSize(callback);
            throw new AssertionError("a zero width should be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals(Target.SIZE_ORIGINAL, size[0]);
        }
    }

    /**
     * Counts created elements and keeps recycled ones, so the tests can see when the cache makes
     * or drops an element.
     */
    static final class Pool extends SparseCache<StringBuilder> {
        final List<StringBuilder> recycled = new ArrayList<>();
        int created;

        Pool(int capacityHint, int blockSize) {
            super(capacityHint, blockSize);
        }

        @Override
        protected StringBuilder createElement() {
            created++;
            return new StringBuilder();
        }

        @Override
        protected void recycleElement(StringBuilder element) {
            recycled.add(element);
        }

        @Override
        protected StringBuilder[] newArray(int size) {
            return new StringBuilder[size];
        }
    }

    @Test
    public void aSparseCacheKeepsOneElementPerPositionOrSharesSlots() {
        // Room for every position: each position keeps its own element.
        Pool whole = new Pool(0, 0);
        whole.ensureCapacity(4, 4);
        // Asking twice for the same position creates once; position 3 adds a second, for 2 in
        // total.
        whole.get(0);
        whole.get(0);
        whole.get(3);
        assertEquals(2, whole.created);
        assertTrue(whole.recycled.isEmpty());

        // Fewer slots than positions: positions share slots, and a slot taken over by another
        // position has its element recycled and gets a new one.
        Pool shared = new Pool(0, 0);
        shared.ensureCapacity(2, 10);
        // Repeated gets of 5 reuse one element. get(3) then takes over 5's slot, which recycles
        // 5's element and creates a new one.
        shared.get(5);
        shared.get(5);
        assertEquals(1, shared.created);
        assertTrue(shared.recycled.isEmpty());
        shared.get(3);
        assertEquals(1, shared.recycled.size());
        assertEquals(2, shared.created);
        // Asking 3 again finds its own element, so nothing more is recycled.
        shared.get(3);
        assertEquals(1, shared.recycled.size());
        // Position 4 gets a fresh element without evicting 3, which brings the count to 3.
        shared.get(4);
        assertEquals(3, shared.created);
    }

    @Test
    public void aSparseCacheSizesItselfByItsHintAndBlockSize() {
        // Never sized: the first get allocates a block.
        Pool fresh = new Pool(0, 8);
        // With no ensureCapacity call, the first get still has to allocate before it can create.
        fresh.get(3);
        assertEquals(1, fresh.created);

        // A shared pool grows by whole blocks, from 8 to 16 slots, and keeps the positions it holds.
        Pool shared = new Pool(0, 8);
        // The request for 4 slots becomes one block of 8. After growing to 16, positions 1 and 5
        // keep their elements and only 9 is new, so the total is 3.
        shared.ensureCapacity(4, 100);
        shared.get(1);
        shared.get(5);
        shared.ensureCapacity(12, 100);
        shared.get(1);
        shared.get(5);
        shared.get(9);
        assertEquals(3, shared.created);
        assertTrue(shared.recycled.isEmpty());
        // Position 17 lies past the 16 slots and shares a filled one, so one element is recycled.
        shared.get(17);
        assertEquals(1, shared.recycled.size());

        // Within the hint, every position keeps a slot of its own.
        Pool hinted = new Pool(50, 8);
        // A hint of 50 covers all 40 positions, so 39 and 31 get separate elements even though
        // only 4 slots were requested.
        hinted.ensureCapacity(4, 40);
        hinted.get(39);
        hinted.get(31);
        assertEquals(2, hinted.created);
        assertTrue(hinted.recycled.isEmpty());
    }
}
