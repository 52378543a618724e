/*
 * Shows one web page in a WebView inside the app's toolbar activity, starting from a bundled asset
 * path passed in the launch intent, from saved WebView state, or from a default URL resource.
 * PageClient routes each navigation: phone, SMS, mail, map, store and app links go to other apps
 * through intents, ordinary URLs load in place, and a failed load of the current page is replaced
 * by about:blank and a retry dialog. ChromeClient answers geolocation prompts and, when runtime
 * permission is missing, keeps the callback in fields until onRequestPermissionsResult settles it.
 * The fields currentUrl, loading and resumed are shared between the page callbacks, the refresh
 * menu item and the lifecycle methods.
 */
package com.mivorio.dev682265.app1072421;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev682265.app1072421.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website801889 extends MivorioActivity {

    /**
     * Request code that onRequestPermissionsResult matches to tell a location answer apart from
     * results it passes to the superclass.
     */
    private static final int GEOLOCATION_PERMISSION_REQUEST = 1;
    /**
     * Both location permissions are requested together, and the grant counts only if every
     * returned result is granted.
     */
    private static String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * True between onResume and onPause; handleLoadError checks it so no dialog is shown while the
     * activity is not in the foreground.
     */
    private boolean resumed;

    /**
     * Shared by all instances; isParentReachable queries it with the "material" key.
     */
    private static MivorioActivity.MaterialChecker reachabilityChecker = new MivorioActivity.MaterialChecker();

    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it still holds
     * -1.
     */
    int activityIndex = -1;
    private int requestCode = -1;
    /**
     * Selects the routing in handleUrlScheme: when true, SMS links skip their own branch and, like
     * every other non-special uri, go through the external-intent branch.
     */
    private boolean useIntentHandling = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so onCreateOptionsMenu can show the
     * progress view if the menu is built in the middle of a load.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView setting in onCreate and ChromeClient's answer; while false, every
     * geolocation request is denied without asking.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the zoom, overview and wide-viewport settings together in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Last page started other than about:blank; used by Refresh and Retry, and to decide whether a
     * load error concerns the current page.
     */
    private String currentUrl;
    /**
     * Held from the geolocation prompt until the dialog or onRequestPermissionsResult answers it;
     * a second prompt before that replaces the stored pair.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801889_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Decides for each navigation whether the WebView loads it or an intent handles it, and keeps
     * the loading flag and refresh item in step with page events.
     */
    final class PageClient extends WebViewClient {

        /**
         * Last uri handled, whether loaded in place or sent to another app; the about:blank branch
         * of handleUrlScheme replays or reloads it.
         */
        String lastUrl = "";

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and true is returned, so the WebView loads nothing.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrlScheme(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest wrr) {
            // Newer overload; the request's uri goes through the same routing as the string
            // overload.
            Uri uri = wrr.getUrl();
            return handleUrlScheme(view, uri);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is the error placeholder, so it must not overwrite currentUrl, or Retry
            // and Refresh would reload the blank page instead of the failed one.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            // Swaps the refresh item for a progress view until onPageFinished removes it.
            updateRefreshItem();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Flushes cookies to storage each time a page finishes.
            CookieSyncManager.getInstance().sync();
            //Hack to make the About:Blank page not part of the history
            if (url.equals("about:blank")) {
                // Clearing the history also drops pages visited before the error, so Back then
                // finds no history and the key falls through to the superclass.
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest wrr, WebResourceError wre) {
            wre.getErrorCode();
            // Both error overloads funnel into handleLoadError with the failing URL.
            handleLoadError(view, wrr.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The WebView rendering process crashed! We destroy the webview here so the activity doesn't crash as well.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            // Return true so the host application does not crash
            return true;
        }

        private void handleLoadError(final WebView view, final String host) {
            if (currentUrl == null || !currentUrl.equals(host)) {
                return;
            }
            view.loadUrl("about:blank");
            if (!resumed || isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Website801889.this);
            builder.setTitle("No Internet connection");
            builder.setMessage("Please check your connection and try again.");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry reloads currentUrl, which onPageStarted keeps free of about:blank.
                    if (currentUrl != null){
                        view.loadUrl(currentUrl);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        }

        // Routes special uri schemes to other apps; returns false when the WebView should load the uri itself
        private boolean handleUrlScheme(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriStr = uri.toString();

            //Open outside of the WebView
            if (UriUtils.isAppLink(uri)) {
                // A failed launch shows a toast naming the link; either way true is returned so
                // the WebView never loads the app link itself.
                if (!IntentUtils.openAppLink(Website801889.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                // Recorded so reaching about:blank later replays this link.
                lastUrl = uri.toString();
                return true;
            }

            //Dial
            if ("tel".equals(scheme)) {
                // The phone number is extracted and rebuilt into a uri; ACTION_DIAL opens the
                // dialer with the number filled in rather than placing the call.
                launchActionIntent(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            //SMS - there are 2 protocols
            if (!useIntentHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Reached only while useIntentHandling is false; launchUriIntent lets IntentUtils
                // build the intent from the uri and its scheme.
                Uri intentUri = IntentFactory.createUri(uri, 5432);
                launchUriIntent(intentUri, scheme);
                return true;
            }

            //Email
            if ("mailto".equals(scheme)) {
                // true is returned whether or not an app was found; launchActionIntent reports a
                // failure with the given toast text.
                launchActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            //Launch maps
            if ("geo".equals(scheme)) {
                launchActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            //Launch marketplace
            if ("market".equals(scheme)) {
                launchActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            //Youtube
            if ("vnd.youtube".equals(scheme)) {
                launchActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            //Hand the uri to another app
            if (useIntentHandling) {
                // URIs that UriUtils says belong in the WebView return false here; all others are
                // converted and opened in another app.
                Uri intentUri = null;
                String intentUriStr = null;
                boolean uriHandled = false;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        lastUrl = uriStr;
                        return false;
                    }
                    intentUri = IntentFactory.toExternalUri(uri);
                    intentUriStr = intentUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), intentUriStr);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    // Also set when no app was found, since that case already showed its own
                    // toast; only other exceptions, including those from the conversion, reach the
                    // fallback below.
                    uriHandled = true;
                } catch (Exception e) {
                    uriHandled = false;
                }
                // The toast uses the most specific uri available: the original if it belongs in
                // the WebView, the converted one if conversion got that far, else the original.
                if (!uriHandled) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = uriStr;
                    } else if (intentUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = intentUriStr;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = uriStr;
                    }
                } else {
                    lastUrl = intentUriStr;
                }
                // Every outcome of this branch consumes the navigation except the early false
                // above.
                return true;
            }

            // The WebView loads this internal asset address itself, and lastUrl is left unchanged.
            if ("file:///android_asset/webkit/".equals(uriStr)) {
                return false;
            }

            //On about:blank, replay the last special uri or reload the last page
            if ("about:blank".equalsIgnoreCase(uriStr)) {
                // Example: after a tel link, lastUrl holds the rebuilt tel uri, so reaching
                // about:blank dispatches it again; an http lastUrl is instead reloaded with
                // loadUrl.
                Uri intentUri = Uri.parse(lastUrl);
                boolean useIntent = intentUri != null;
                if (useIntent) {
                    scheme = intentUri.getScheme();
                    useIntent = "mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
                }
                if (useIntent) {
                    // The replayed uri has one of the listed schemes and so is not about:blank,
                    // which keeps this recursive call from re-entering this branch.
                    handleUrlScheme(view, intentUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }

            // An ordinary page: remembered for the about:blank replay, and false lets the WebView
            // load it.
            lastUrl = uriStr;
            return false;
        }

        /**
         * Records the uri before launching so about:blank can replay it; any exception shows the
         * given message unless errorResource is 0, and false is returned.
         */
        private boolean launchActionIntent(String action, Uri uri, int errorResource) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorResource != 0) {
                    Toast.makeText(getApplicationContext(), errorResource, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Same pattern as launchActionIntent, but a failure always shows the generic no-app
         * message.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Answers storage quota requests and geolocation prompts from pages.
     */
    final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each overflow grants twice the page's estimated size; an estimate of 5 MB yields a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both permissions already granted: allow at once; the false argument means the
                // WebView does not remember the choice for this origin.
                if ((ContextCompat.checkSelfPermission(Website801889.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Website801889.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                } else {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // When the system asks for a rationale, a dialog explains the need first; OK
                    // requests the permissions and Cancel denies.
                    if ((ActivityCompat.shouldShowRequestPermissionRationale(Website801889.this, Manifest.permission.ACCESS_FINE_LOCATION)) || (ActivityCompat.shouldShowRequestPermissionRationale(Website801889.this, Manifest.permission.ACCESS_COARSE_LOCATION))){
                        String rationale = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener callbackClicked = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:     //YES
                                        ActivityCompat.requestPermissions(Website801889.this, locationPermissions, GEOLOCATION_PERMISSION_REQUEST);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:   //NO
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;

                                    case DialogInterface.BUTTON_NEUTRAL:    // Cancelled
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener callbackCancelled = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog denies the request, so the page is not
                                // left waiting for an answer.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder b = new AlertDialog.Builder(Website801889.this);
                        b.setMessage(rationale).setPositiveButton(android.R.string.ok, callbackClicked).setNegativeButton(android.R.string.cancel, callbackClicked).setOnCancelListener(callbackCancelled);
                        b.create().show();

                    } else {
                        // No rationale needed: ask directly; the answer arrives in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Website801889.this, locationPermissions, GEOLOCATION_PERMISSION_REQUEST);
                    }
                }
            } else {
                // Geolocation is off in this activity, so every origin is refused.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Finds the public no-argument WebView method with that name by reflection and calls it; a
     * missing method, an access failure or an exception thrown inside is swallowed, and nothing
     * happens while webView is null, such as after the renderer is lost.
     */
    private void callWebViewMethod(String name) {
        if (webView != null) {
            try {
                Class<?> webViewClass = WebView.class;
                Method method = webViewClass.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException ex) {
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the superclass tears down the activity; skipped when
        // onRenderProcessGone has already destroyed it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only with no history, or no WebView, does the key
        // reach the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Puts the progress layout in place of the refresh icon; before the menu exists this does
     * nothing, and onCreateOptionsMenu catches up by checking loading.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The index is resolved only once, on the first create.
        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801889_activity_title);

        Context context = this;
        // Must run before CookieSyncManager.getInstance is used in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(context);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Enable database
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go in the app's own databases directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        // Enable Web Storage - html5
        webView.getSettings().setDomStorageEnabled(true);
        // Enable cookies
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();
        // Static setting that lets pages loaded from file URLs, such as the bundled assets, use
        // cookies.
        CookieManager.setAcceptFileSchemeCookies(true);

        // This turns on mixed content and third party cookies in Android 5 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(2);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is offered to an app that views its MIME type; when none exists the URL is
        // opened through IntentUtils instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Context webContext = webView.getContext();
                    IntentUtils.openUrl(webContext, url);
                }
            }
        });

        // Start page priority: an asset path from the intent extra, then saved WebView state, then
        // the default URL resource.
        String passedUrl = "";
        Intent intent = getIntent();
        if (intent != null) {
            passedUrl = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }
        if (passedUrl != null && !passedUrl.equals("") && isInsideAssetFolder(passedUrl)) {
            webView.loadUrl("file:///android_asset/Website801889" + passedUrl);
        } else if (savedInstanceState != null) {
            // restoreState brings back the back/forward list that onSaveInstanceState stored.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website801889_webview_content));
        }

        // Load the ad if necessary
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);

    }

    /**
     * Rejects a path if any of its decoded segments, also split on backslashes, is "..": "/a/../b"
     * and "/a\\..\\b" both give false, while "/a/b.html" gives true.
     */
    private static boolean isInsideAssetFolder(String path) {
        Uri uri = Uri.parse("file:///android_asset/Website801889" + path);
        for (String segment : uri.getPathSegments()) {
            for (String part : segment.split("\\\\")) {
                if ("..".equals(part)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so page callbacks can swap its action view; if a load is already running, the
        // progress view is applied right away.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load the ad if necessary
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                // Loading currentUrl rather than calling reload means that after an error replaced
                // the page with about:blank, the failed page is requested again instead of the
                // blank one.
                if (webView != null) {
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection and stops cookie syncing; clearing resumed keeps
        // load errors from opening dialogs while paused.
        callWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int intent, String[] permissions, int[] results) {
        // Handled here only while a geolocation prompt is waiting; other request codes go to the
        // superclass.
        if (intent==GEOLOCATION_PERMISSION_REQUEST && pendingGeoCallback != null && pendingGeoOrigin != null) {
            boolean permitted = false;
            // An empty result array counts as denied; otherwise every entry must be granted, so
            // [GRANTED, DENIED] gives false.
            if ((results.length>0)) {
                permitted = true;
                for (int result:results) {
                    if (result != PackageManager.PERMISSION_GRANTED)
                        permitted = false;
                }
            }
            // The callback is answered once and then cleared, so a later result cannot reuse it.
            pendingGeoCallback.invoke(pendingGeoOrigin, permitted, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(intent, permissions, results);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and allows error dialogs
        // again.
        callWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Writes the WebView history into the bundle that onCreate later passes to
            // restoreState.
            webView.saveState(outState);
        }
    }

    @Override
    protected void setContentView() {
        // The layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }
}
