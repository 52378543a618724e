/*
 * Shows one web page in a WebView under a toolbar with an ad below it, and sends links with
 * special schemes, downloads and location requests on to other apps or to system permission
 * prompts. onCreate sets up the WebView's settings and clients, then loads an asset page named by
 * an intent extra, the saved state, or a URL from a string resource, in that order. PageClient
 * decides for each navigation whether the WebView loads it, and records the target in
 * lastLoadedUrl so that a later about:blank navigation can replay it. ChromeClient keeps a pending
 * geolocation callback in geoCallback and geoOrigin until onRequestPermissionsResult, with request
 * code 1, answers it. The lifecycle methods pause and resume the WebView and cookie syncing, and
 * the resumed, loading and currentUrl fields tie the page callbacks to the refresh item and to the
 * error dialog.
 */
package com.mivorio.dev682265.app1072421;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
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

public class Website801890 extends MivorioActivity {

    /**
     * Both location permissions are requested together under request code 1, and
     * onRequestPermissionsResult counts the pair as granted only when every result is granted.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * One static instance serves every instance of the activity; isParentReachable passes it the
     * key "material".
     */
    private static MivorioActivity.MaterialChecker reachability = new MivorioActivity.MaterialChecker();

    /**
     * Assigned in onCreate and set back to null by onRenderProcessGone after the renderer dies,
     * which is why later callers check it for null.
     */
    WebView webView;

    int activityIndex = -1;
    /**
     * True between onResume and onPause; handleLoadError shows its dialog only while this is true.
     */
    private boolean resumed;
    /**
     * URL of the last page started other than about:blank; refresh, error detection and the Retry
     * button all reuse it.
     */
    private String currentUrl;
    private int pendingRequestCode = -1;
    /**
     * When false, sms and smsto links go through openExternalUri. When true, those links skip that
     * branch and reach the branch that decides per URI between the WebView and an outside app.
     */
    private boolean externalLinks = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so that a menu
     * built during a load still shows progress.
     */
    private boolean loading = false;
    /**
     * Null until onCreateOptionsMenu inflates the menu, so every use checks it first.
     */
    MenuItem refreshItem;
    /**
     * Gates both the WebView's geolocation setting in onCreate and the answer ChromeClient gives
     * to location prompts.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the four zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    /**
     * Hold the pending location prompt across the asynchronous permission request; both are
     * cleared once onRequestPermissionsResult answers.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    // Calls a no-argument WebView method by name, ignoring it where unavailable.
    private void invokeWebViewMethod(String name) {
        // When the method is missing, inaccessible or throws, nothing happens; an exception thrown
        // inside the WebView method arrives wrapped in InvocationTargetException and is dropped
        // too.
        try {
            if (webView != null) {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Puts the refresh_progress layout in place of the refresh icon as a busy indicator;
     * onPageFinished restores the icon by clearing the action view.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801890_activity_title);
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
        return reachability.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks the index as not yet resolved.
        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801890_activity_title);

        // The sync manager must exist before getInstance() is called in onResume, onPause and
        // onPageFinished, so it is created here before any of those can run.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // The prompt handler in ChromeClient checks the same flag, so with it off every origin is
        // refused.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database path inside the app's private data directory, built from the package name; for
        // example package "a.b" gives "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // The mixed-content and third-party cookie calls exist only from Lollipop (API 21), so
        // older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // ECLAIR_MR1 is API 7, so the plugin state is set on API 8 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // With zoomEnabled true, pinch zoom works without on-screen zoom buttons, and pages open
        // zoomed out to fit a wide viewport.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download goes to whichever app can view that URL with that MIME type; if none
                // can, IntentUtils.openUrl gets the bare URL instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // The intent extra wins over saved state. An empty or absent extra falls back to restored
        // history, and on a first launch to the string-resource URL.
        String assetDocument = "";
        Intent intent = getIntent();
        if (intent != null) {
            assetDocument = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }
        if (assetDocument == null || assetDocument.equals("")) {
            if (savedInstanceState != null) {
                // Restores the back and forward list that onSaveInstanceState wrote into this
                // bundle.
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Website801890_webview_content));
            }
        } else {
            String url = "file:///android_asset/Website801890" + assetDocument;
            webView.loadUrl(url);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // If a page is already loading, onPageStarted called updateRefreshItem while this item was
        // still null, so the progress view is applied here.
        refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only goes to the default handling
        // when there is no history or the WebView has been destroyed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Loading currentUrl instead of calling reload() means that after an error has
                // swapped in about:blank, refresh retries the failed page rather than reloading
                // the blank one.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing the WebView, stopping cookie sync and clearing resumed all happen after the
        // superclass has paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the code ChromeClient uses for its location requests; without a pending
            // callback the result goes to the superclass.
            case 1:
                if (geoCallback != null && geoOrigin != null) {
                    // Starts false for an empty result array, which arrives when the request was
                    // interrupted, so that case denies; for example [GRANTED, DENIED] also gives
                    // false.
                    boolean allGranted = grantResults.length > 0;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    // Passing false for retain means the WebView does not remember the decision.
                    // The pending fields are then cleared so that a later result cannot reuse this
                    // callback.
                    geoCallback.invoke(geoOrigin, allGranted, false);
                    geoCallback = null;
                    geoOrigin = null;
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Writes the WebView history into the bundle that onCreate passes to restoreState on
            // recreation.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    final class ChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time a database exceeds its quota, the new quota is twice the estimated size;
            // an estimate of 5 MB yields 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // When both permissions are already held, the origin is allowed at once and the
                // choice is not retained.
                if (ContextCompat.checkSelfPermission(Website801890.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Website801890.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before any request, because the answer arrives later in
                    // onRequestPermissionsResult, which reads these fields.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When neither permission needs a rationale, the request goes straight to the
                    // system. Otherwise an explanation dialog comes first: OK makes the request,
                    // while Cancel or dismissing the dialog denies the origin.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website801890.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Website801890.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Website801890.this, locationPermissions, 1);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website801890.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog dialog = new AlertDialog.Builder(Website801890.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create();
                        dialog.show();
                    }
                }
            } else {
                // With geolocation off, every origin is denied and the choice is not retained.
                callback.invoke(origin, false, false);
            }
        }
    }

    final class PageClient extends WebViewClient {
        /**
         * Last URL recorded by the navigation handlers; starts empty and is what an about:blank
         * navigation replays.
         */
        String lastLoadedUrl = "";

        private void handleLoadError(final WebView view, String failingUrl) {
            // Only a failure of the main page (its URL equals currentUrl) is acted on; failed
            // subresources with other URLs are ignored.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                // Replaces the error page with a blank one. onPageStarted does not copy
                // about:blank into currentUrl, so Retry still loads the failed URL, and
                // onPageFinished clears history for the blank page.
                view.loadUrl("about:blank");
                // Skips the dialog when the activity is in the background or finishing.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Website801890.this);
                    dialogBuilder.setTitle("No Internet connection");
                    dialogBuilder.setMessage("Please check your connection and try again.");
                    dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }
            }
        }

        /**
         * Records the URI before trying, so a later about:blank replay can find it; any failure
         * building or starting the intent shows a toast and returns false.
         */
        private boolean openExternalUri(Uri intentUri, String uriScheme) {
            boolean handled = false;
            lastLoadedUrl = intentUri.toString();
            try {
                Intent intent = IntentUtils.createIntent(intentUri, uriScheme);
                startActivity(intent);
                handled = true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return handled;
        }

        /**
         * Returning true stops the WebView from loading the URI and false lets it load. Checks run
         * in order: app links, tel, sms or smsto when externalLinks is false, mailto, geo, market,
         * vnd.youtube, then the externalLinks branch, then the default.
         */
        private boolean handleUrlScheme(WebView view, Uri intentUri) {
            String uriScheme = intentUri.getScheme();
            String urlString = intentUri.toString();

            // An app link is never loaded in the WebView, whether or not IntentUtils.openAppLink
            // succeeds; a failure only adds a toast.
            if (UriUtils.isAppLink(intentUri)) {
                if (!IntentUtils.openAppLink(Website801890.this, intentUri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                }
                lastLoadedUrl = intentUri.toString();
                return true;
            } else if ("tel".equals(uriScheme)) {
                // This section handles dialer-related links
                String dialUri = UriUtils.getPhoneNumber(intentUri);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing a
                // call.
                String action = Intent.ACTION_DIAL;
                int mode = 5432;
                int failMessage = R.string.dialer_not_available;
                // Like the mailto, geo, market and vnd.youtube branches, this returns true whether
                // or not an app was found; openIntentWithFallback shows the failure toast itself.
                openIntentWithFallback(action, IntentFactory.createUri(dialUri, mode), failMessage);
                return true;
            } else if ((!externalLinks) && ("sms".equals(uriScheme) || "smsto".equals(uriScheme))) {
                // This section handles SMS links when externalLinks is false.
                Uri smsUri = IntentFactory.createUri(intentUri, 5432);
                openExternalUri(smsUri, uriScheme);
                return true;
            } else if ("mailto".equals(uriScheme)) {
                // This section handles email related links.
                String action = Intent.ACTION_VIEW;
                int mode = 5418;
                int failMessage = R.string.no_email_clients_configured;
                openIntentWithFallback(action, IntentFactory.createUri(intentUri, mode), failMessage);
                return true;
            } else if ("geo".equals(uriScheme)) {
                // This section handles map related links.
                String action = Intent.ACTION_VIEW;
                int mode = 5418;
                int failMessage = R.string.no_app_found_to_open_map_location;
                openIntentWithFallback(action, IntentFactory.createUri(intentUri, mode), failMessage);
                return true;
            } else if ("market".equals(uriScheme)) {
                // This section handles market links.
                String action = Intent.ACTION_VIEW;
                int mode = 5432;
                int failMessage = R.string.no_app_found_to_open_market_link;
                openIntentWithFallback(action, IntentFactory.createUri(intentUri, mode), failMessage);
                return true;
            } else if ("vnd.youtube".equals(uriScheme)) {
                // This section handles YouTube links
                String action = Intent.ACTION_VIEW;
                int mode = 5383;
                int failMessage = R.string.no_app_found_to_open_url;
                openIntentWithFallback(action, IntentFactory.createUri(intentUri, mode), failMessage);
                return true;
            } else if (externalLinks) {
                boolean handled = false;
                String newUrl = null;
                Uri externalUri = null;
                try {
                    // Web links are recorded and returned false for the WebView to load. Any other
                    // URI is converted by IntentFactory.toExternalUri and handed to
                    // IntentUtils.openUrl, and a missing app only produces a toast.
                    final boolean webLink = UriUtils.shouldLoadInWebView(intentUri);
                    if (webLink) {
                        lastLoadedUrl = urlString;
                        return false;
                    } else {
                        externalUri = IntentFactory.toExternalUri(intentUri);
                        newUrl = externalUri.toString();
                        try {
                            IntentUtils.openUrl(view.getContext(), newUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastLoadedUrl = newUrl;
                        handled = true;
                    }
                } catch (Exception ex) {
                    // On any other exception, the toast names the converted URI if conversion got
                    // that far, otherwise the original; in every case the WebView is kept from
                    // loading it.
                    if (UriUtils.shouldLoadInWebView(intentUri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(intentUri))), Toast.LENGTH_SHORT).show();
                    } else {
                        if (externalUri != null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(externalUri)), Toast.LENGTH_SHORT).show();
                            lastLoadedUrl = newUrl;
                            handled = true;
                            return handled;
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                    }
                    lastLoadedUrl = urlString;
                    handled = true;
                }
                return handled;
            } else {
                // By default, let WebView handle the URI scheme.
                if ("file:///android_asset/webkit/".equals(urlString)) {
                    return false;
                } else if ("about:blank".equalsIgnoreCase(urlString)) {
                    // Re-handle the last URL when it had one of the schemes handled above.
                    boolean uriRejected = false;
                    // An about:blank navigation is never loaded as such: a last URL with one of
                    // the eight listed schemes is dispatched again through handleUrlScheme, and
                    // any other is loaded in the WebView.
                    Uri lastUri = Uri.parse(lastLoadedUrl);
                    if (lastUri != null) {
                        String lastUriScheme = lastUri.getScheme();
                        if ("mivorio".equals(lastUriScheme) || "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme) ||
                                "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme) || "sms".equals(lastUriScheme) || "smsto".equals(lastUriScheme)) {
                            uriRejected = true;
                        }
                    }
                    if (uriRejected) {
                        handleUrlScheme(view, lastUri);
                    } else {
                        view.loadUrl(lastLoadedUrl);
                    }
                    return true;
                } else {
                    // Any other URL is recorded and left to the WebView.
                    lastLoadedUrl = urlString;
                    return false;
                }
            }
        }

        /**
         * Records the URI before trying, so an about:blank replay can re-dispatch it. A
         * failMessage of 0 suppresses the toast, and the return value tells whether an activity
         * started.
         */
        private boolean openIntentWithFallback(String action, Uri uri, int failMessage) {
            boolean actionTaken = false;
            lastLoadedUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                actionTaken = true;
            } catch (Exception ex) {
                if (failMessage != 0) {
                    Toast.makeText(getApplicationContext(), failMessage, Toast.LENGTH_SHORT).show();
                }
            }
            return actionTaken;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Restores the refresh icon and syncs cookies to storage once the load ends.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank error page leaves back with nothing to step to, so the
            // back key leaves the activity instead of returning to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeping about:blank out of currentUrl preserves the failing URL for refresh and
            // Retry.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            updateRefreshItem();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads send the failing URL to handleLoadError, which compares it with
            // currentUrl.
            handleLoadError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // For a subresource request this URL differs from currentUrl, so handleLoadError
            // ignores it.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The dead WebView is destroyed and the field nulled so that later lifecycle and menu
            // calls skip it. Returning true tells the system the app has handled the crash, so the
            // app process keeps running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request's URL takes the same path as the string overload, without the empty-URL
            // check.
            Uri intentUri = request.getUrl();
            return handleUrlScheme(view, intentUri);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and blocked; the WebView does not navigate.
            if (url != null && !url.equals("")) {
                Uri intentUri = Uri.parse(url);
                return handleUrlScheme(view, intentUri);
            } else {
                lastLoadedUrl = url;
                return true;
            }
        }
    }

}
