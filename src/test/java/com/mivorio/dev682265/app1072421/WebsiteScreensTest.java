/*
 * Tests every WebView screen by opening it from the home list the way a tap does, then drives its
 * WebViewClient, WebChromeClient, options menu, Back key and lifecycle through Robolectric
 * shadows. Each test checks the intents, toasts, dialogs and page loads that result. Most tests
 * loop over all screens that screenControllersFromHome finds, so a new Website or Custompage entry
 * in the home array is covered without a new test. Two tests build Custompage969239 and
 * Website801891 directly for behaviour only those screens have. The helpers reach each screen's
 * WebView through the shared id webView1.
 */
package com.mivorio.dev682265.app1072421;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The WebView screens, each opened from the home screen as the app does it. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteScreensTest {

    /** Opens every WebView screen the home screen lists by tapping it. */
    static List<AppCompatActivity> openScreensFromHome() {
        // Every activity here is already set up to resumed by screenControllersFromHome; tests
        // that must drive the lifecycle further use the controllers instead.
        List<AppCompatActivity> screens = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screenControllersFromHome()) {
            screens.add((AppCompatActivity) controller.get());
        }
        return screens;
    }

    static List<ActivityController<? extends Activity>> screenControllersFromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // The filter relies on list position i matching entry i of home_screen_classes; if the two
        // orders differ, the wrong rows are tapped.
        String[] classes = home.getResources().getStringArray(R.array.home_screen_classes);
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (int i = 0; i < classes.length; i++) {
            // For example an entry ending in ".Website801869" or ".Custompage969239" is kept, and
            // every other kind of screen is skipped.
            if (!classes[i].contains(".Website") && !classes[i].contains(".Custompage")) {
                continue;
            }
            // The tap is made with a null view and with position and id both i, so the home click
            // handler must not need the row's view.
            list.performItemClick(null, i, i);
            // The started intent is taken off the shadow's queue; if the tap started nothing, it
            // is null and the next line fails the test.
            Intent intent = shadowOf(home).getNextStartedActivity();
            try {
                // The class comes from the intent the app actually built, not from the array, and
                // the same intent is passed on so its extras reach the screen.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return screens;
    }

    static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView1);
    }

    static ShadowWebView shadow(Activity screen) {
        return shadowOf(webView(screen));
    }

    static WebViewClient client(Activity screen) {
        return shadow(screen).getWebViewClient();
    }

    static String startPage(Activity screen) {
        String name = screen.getClass().getSimpleName() + "_webview_content";
        // The start page is the string resource named after the screen, e.g.
        // Website801869_webview_content; getIdentifier gives 0 for a missing name and getString(0)
        // then throws Resources.NotFoundException.
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }

    @Test
    public void eachScreenLoadsItsStartPageAndShowsLoadingOnRefresh() {
        for (AppCompatActivity screen : openScreensFromHome()) {
            String name = screen.getClass().getSimpleName();
            assertEquals(name, startPage(screen), shadow(screen).getLastLoadedUrl());
            MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
            // onPageStarted must put an action view on the refresh item, and onPageFinished must
            // take it away again.
            client(screen).onPageStarted(webView(screen), "https://example.com/a", null);
            assertNotNull(name, refresh.getActionView());
            client(screen).onPageFinished(webView(screen), "https://example.com/a");
            assertNull(name, refresh.getActionView());
            shadowOf(screen).clickMenuItem(R.id.refresh);
            assertEquals(name, "https://example.com/a", shadow(screen).getLastLoadedUrl());
        }
    }

    @Test
    public void schemeLinksStartTheirIntentsAndWebLinksStay() {
        // Each row is the link, the action the started intent must carry and its data; tel gives
        // ACTION_DIAL, and only smsto gives ACTION_SENDTO.
        String[][] links = {
                {"tel:5551234", Intent.ACTION_DIAL, "tel:5551234"},
                {"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com"},
                {"geo:1,2", Intent.ACTION_VIEW, "geo:1,2"},
                {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
                {"smsto:5551234", Intent.ACTION_SENDTO, "smsto:5551234"},
                {"sms:5551234", Intent.ACTION_VIEW, "sms:5551234"},
        };
        for (AppCompatActivity screen : openScreensFromHome()) {
            String name = screen.getClass().getSimpleName();
            // The custom page opens links outside, sms among them (see its own test).
            int count = (screen instanceof Custompage969239) ? links.length - 2 : links.length;
            for (String[] link : java.util.Arrays.copyOf(links, count)) {
                assertTrue(name, client(screen).shouldOverrideUrlLoading(webView(screen), link[0]));
                // Taking the intent off the queue keeps each row's check apart and leaves the
                // queue empty for the check after the web link.
                Intent started = shadowOf(screen).getNextStartedActivity();
                assertEquals(name + " " + link[0], link[1], started.getAction());
                assertEquals(name + " " + link[0], Uri.parse(link[2]), started.getData());
            }
            // False leaves an https link to the WebView itself, with no intent started.
            assertFalse(name, client(screen).shouldOverrideUrlLoading(webView(screen), "https://example.com/b"));
            assertNull(name, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aLinkNoAppTakesShowsTheScreensMessage() {
        // With checkActivities on, a started intent that no registered activity takes throws
        // ActivityNotFoundException, so each screen must catch it and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (AppCompatActivity screen : openScreensFromHome()) {
            client(screen).shouldOverrideUrlLoading(webView(screen), "tel:5551234");
            assertEquals(screen.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
            client(screen).shouldOverrideUrlLoading(webView(screen), "geo:1,2");
            assertEquals(screen.getString(R.string.no_app_found_to_open_map_location), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinksOpenTheirScreenOrShowTheFailure() {
        for (AppCompatActivity screen : openScreensFromHome()) {
            String name = screen.getClass().getSimpleName();
            assertTrue(client(screen).shouldOverrideUrlLoading(webView(screen), "mivorio://Website801869/help.html"));
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, Website801869.class.getName(), started.getComponent().getClassName());
            assertEquals(name, "/help.html", started.getStringExtra(IntentUtils.NAVIGATION_PAGE));

            // A link to an unknown screen is still claimed (true) but starts nothing, and it shows
            // failed_to_open_url filled with the whole link.
            assertTrue(client(screen).shouldOverrideUrlLoading(webView(screen), "mivorio://NoSuchScreen"));
            assertNull(name, shadowOf(screen).getNextStartedActivity());
            assertEquals(name, screen.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen"),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedMainPageOffersRetry() {
        for (AppCompatActivity screen : openScreensFromHome()) {
            String name = screen.getClass().getSimpleName();
            String page = "https://example.com/down";
            client(screen).onPageStarted(webView(screen), page, null);
            // The error is for the same URL that just started, which makes it the main page's
            // failure; -2 is WebViewClient.ERROR_HOST_LOOKUP. The screen must then load
            // about:blank and show a dialog.
            client(screen).onReceivedError(webView(screen), -2, "host lookup", page);
            assertEquals(name, "about:blank", shadow(screen).getLastLoadedUrl());
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(name, dialog.isShowing());
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The AlertDialog sends its button click through a handler, so the main looper must
            // run before Retry's reload of the failed page shows up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, page, shadow(screen).getLastLoadedUrl());
            // Resetting keeps the next screen's check from finding this screen's dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void aDownloadIsHandedToAnApp() {
        for (AppCompatActivity screen : openScreensFromHome()) {
            // The download must be handed on as ACTION_VIEW typed with the given MIME type; the
            // other arguments are not checked.
            shadow(screen).getDownloadListener().onDownloadStart(
                    "https://example.com/f.pdf", "agent", "attachment", "application/pdf", 10);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("application/pdf", started.getType());
        }
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        for (AppCompatActivity screen : openScreensFromHome()) {
            // With history reported, the first Back must call goBack once and keep the activity
            // open.
            shadow(screen).setCanGoBack(true);
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadow(screen).getGoBackInvocations());
            assertFalse(screen.isFinishing());
            // A lost renderer takes the WebView away: Back then goes to the screen itself.
            client(screen).onRenderProcessGone(webView(screen), null);
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // After the renderer is gone, Back must not reach the WebView, so the goBack count
            // stays at 1.
            assertEquals(1, shadow(screen).getGoBackInvocations());
        }
    }

    @Test
    public void aScreenSavesItsViewsWithItsPageAndReleasesItsWebViewAtTheEnd() {
        for (ActivityController<? extends Activity> controller : screenControllersFromHome()) {
            String name = controller.get().getClass().getSimpleName();
            Bundle state = new Bundle();
            // android:viewHierarchyState is the key under which Activity saves its views' states,
            // which include the WebView's.
            controller.saveInstanceState(state);
            assertTrue(name, state.containsKey("android:viewHierarchyState"));
            // The WebView is fetched before the teardown so that destroy() on it can be checked
            // afterwards.
            WebView view = webView(controller.get());
            controller.pause().stop().destroy();
            assertTrue(name, shadowOf(view).wasDestroyCalled());
        }
    }

    @Test
    public void theCustomPageShowsItsOwnPagesAndOpensOtherLinksOutside() {
        Custompage969239 page = Robolectric.setupActivity(Custompage969239.class);
        assertEquals("file:///android_asset/Custompage969239/index.html", shadow(page).getLastLoadedUrl());
        Intent named = new Intent().putExtra(IntentUtils.NAVIGATION_PAGE, "/about.html");
        page = Robolectric.buildActivity(Custompage969239.class, named).setup().get();
        assertEquals("file:///android_asset/Custompage969239/about.html", shadow(page).getLastLoadedUrl());

        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), "file:///android_asset/Custompage969239/index.html"));
        String[][] links = {
                {"smsto:5551234", "smsto:5551234"},
                {"whatsapp://send?text=hi", "whatsapp://send?text=hi"},
                {"intent://scan/#Intent;scheme=zxing;package=com.example.scan;end", "zxing://scan/"},
        };
        for (String[] link : links) {
            assertTrue(client(page).shouldOverrideUrlLoading(webView(page), link[0]));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(link[1]), started.getData());
        }
        // An intent: link with no data is claimed, starts nothing and shows the failure toast.
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "intent:#Intent;end"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.failed_to_open_url, "intent:#Intent;end"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationScreenAsksForLocationAndAnswersThePage() {
        Website801891 screen = Robolectric.setupActivity(Website801891.class);
        final List<Boolean> answers = new ArrayList<>();
        android.webkit.GeolocationPermissions.Callback callback = new android.webkit.GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(allow);
            }
        };
        // Without the location permissions, the prompt must ask for them with request code 1 and
        // leave the page unanswered until the result arrives.
        shadow(screen).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertTrue(answers.isEmpty());
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // With one of the two results denied, the page must get a single false answer.
        screen.onRequestPermissionsResult(1, new String[] {"a", "b"},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(java.util.Collections.singletonList(false), answers);

        // Once both location permissions are granted, a new prompt must answer true at once
        // without asking, giving the list false, then true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadow(screen).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(java.util.Arrays.asList(false, true), answers);
    }
}
