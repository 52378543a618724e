/*
 * Starts one activity under Robolectric with native graphics and lets it load from a local feed
 * server, then prints its visible text and saves a 480x800 PNG. The steps run in order. It starts
 * the feed server, builds the activity and runs any service the activity asked for directly. It
 * then pumps the main looper and stops only a server it started itself. Last, it walks, lays out
 * and draws the window's view tree.
 */
package com.mivorio.dev682265.app1072421;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivorio.dev682265.app1072421.feedserver.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the phone would, with Robolectric as the host: the launcher activity, or the
 * screen named by -Dscreen=ClassName. Prints what the screen shows and saves target/screen.png.
 * Run it with: mvn test -Dtest=StartApp [-Dscreen=ClassName]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen");
        // The name is joined to this test's package, so -Dscreen=MainActivity loads
        // com.mivorio.dev682265.app1072421.MainActivity; asSubclass throws ClassCastException for
        // a class that is not an Activity.
        Class<? extends Activity> screenClass =
                Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
        // The variable stays null when the port is already bound, so the later stop never closes a
        // server this run did not start.
        FeedServer feeds = null;
        try {
            feeds = FeedServer.start(FeedServer.PORT, new File("stubs/feeds"));
        } catch (IOException alreadyRunning) {
            // The feed server started by hand serves the feeds.
        }
        // setup() drives the activity through create, start and resume and makes it visible, so
        // any service it starts on the way is recorded by its shadow.
        Activity activity = Robolectric.buildActivity(screenClass, new Intent()).setup().get();
        // A feed screen's refresh runs as the system would run its service.
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        if (service != null) {
            // Only the first started service is run, and its intent goes to RssService whatever
            // component it names; calling onHandleIntent here runs the refresh on this thread
            // before the looper is pumped.
            Robolectric.buildIntentService(RssService.class, service).create().get().onHandleIntent(service);
        }
        // Twenty rounds of idling with 50 ms sleeps, about one second, let work that other threads
        // post to the main looper run before the screen is captured.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (feeds != null) {
            feeds.stop();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen + ": " + activity.getTitle());
        print(root, "  ");
        // Measuring exactly 480x800 and laying out at the same size makes the view tree fill the
        // bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth first with the same indent at every level, so the output is flat; a
     * view that is not VISIBLE is skipped together with all its children, and empty TextViews
     * print nothing.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println(indent + "[page " + ((WebView) view).getUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
