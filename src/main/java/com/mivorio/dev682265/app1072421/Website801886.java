/*
 * Shows a web page inside a WebView screen with a toolbar and a refresh menu item. The page is
 * either a configured URL or a bundled asset page named by an intent extra. The page client
 * decides which links stay in the WebView and which go to dialer, mail, map, store or other apps.
 * The chrome client turns web geolocation requests into Android location permission requests.
 * Loading state, the current URL and the resumed flag are shared between the two clients and the
 * activity callbacks, so the refresh spinner, refresh action and the offline retry dialog all
 * follow the page lifecycle.
 */
package com.mivorio.dev682265.app1072421;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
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

public class Website801886 extends MivorioActivity {
	/**
	 * Static, so every instance shares one checker; isParentReachable asks it about the "material"
	 * parent.
	 */
	private static MivorioActivity.MaterialChecker parentChecker = new MivorioActivity.MaterialChecker();
    WebView webView;
    MenuItem refreshItem;
    int activityIndex = -1;
    private int requestCode = -1;
    /**
     * When true, sms links skip their dedicated branch, and most other links are handed to an
     * external app unless UriUtils says they belong in the WebView.
     */
    private boolean openExternally = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and whether prompts are answered or
     * denied outright.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all five zoom and viewport settings in onCreate, so one flag turns pinch zoom and
     * overview layout on or off together.
     */
    private boolean zoomEnabled = true;
    /**
     * Last non-blank URL whose load started; refresh and retry reload it, and error handling
     * compares failing URLs against it.
     */
    private String currentUrl;
    /**
     * True from onPageStarted until onPageFinished, so a menu built mid-load can still show the
     * spinner.
     */
    private boolean pageLoading = false;
    /**
     * True only between onResume and onPause; the offline dialog is shown only while this holds.
     */
    private boolean resumed;
    /**
     * Holds the pending web geolocation request while a permission dialog is open;
     * onRequestPermissionsResult answers it and clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        /**
         * Grants double the estimated size and ignores the current and total quotas, e.g. an
         * estimate of 5 MB yields a 10 MB quota.
         */
        @Override
        public void onExceededDatabaseQuota(final String url,
                                            final String databaseIdentifier, final long currentQuota,
                                            final long estimatedSize, final long totalQuota,
                                            final WebStorage.QuotaUpdater updater) {
            updater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       GeolocationPermissions.Callback callback) {
            // With geolocation off, control skips to the final deny below.
            if (geolocationEnabled) {

                // Both fine and coarse must already be granted; missing either one starts the
                // permission flow.
                if (ContextCompat.checkSelfPermission(Website801886.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(Website801886.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    geoCallback = callback;
                    geoOrigin = origin;

                    // If no rationale is needed, ask at once; the answer arrives in
                    // onRequestPermissionsResult, which invokes the stored callback.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website801886.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Website801886.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Website801886.this, locationPermissions, PERMISSIONS_REQUEST_LOCATION);
                        return;
                    }

                    // Otherwise explain first, and only request permissions if the user confirms.
                    String message = getString(R.string.location_permission_request);
                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Send the request
                                    ActivityCompat.requestPermissions(Website801886.this, locationPermissions, PERMISSIONS_REQUEST_LOCATION);
                                    return;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Declining the explanation denies the page; OK leaves the
                                    // callback pending until the permission result.
                                    geoCallback.invoke(geoOrigin, false, false);
                            }
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog by back or outside tap counts as a denial.
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    };

                    new AlertDialog.Builder(Website801886.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .setOnCancelListener(cancelListener)
                        .create()
                        .show();

                    return;
                }
                // Both permissions are already held, so allow immediately; retain is false, so the
                // page is asked again next time.
                callback.invoke(origin, true, false);
                return;
            }

            callback.invoke(origin, false, false);
        }
    }

    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Request code matched in onRequestPermissionsResult to tell location results from others.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only handled when a geolocation prompt is waiting; any other result goes to the base
        // class.
        if ((requestCode == PERMISSIONS_REQUEST_LOCATION)
            && (geoCallback != null)
            && (geoOrigin != null)) {
            boolean granted = true;
            // An empty result array, as from an interrupted request, counts as denied; otherwise
            // one denial is enough, e.g. {GRANTED, DENIED} gives false.
            if (grantResults.length > 0) {
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }

            geoCallback.invoke(geoOrigin, granted, false);
            // Clearing the pending prompt makes a later unrelated location result fall through to
            // super.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final class PageClient extends WebViewClient {
        /**
         * Last URL this client handled or let through; an about:blank navigation uses it to decide
         * what to reload or reroute.
         */
        String lastUrl = "";

        /**
         * Newer overload; it forwards the request's Uri to the same routing as the string
         * overload.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlLoad(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and the load is cancelled.
            if ((url != null) && !url.equals(""))
                return handleUrlLoad(view, Uri.parse(url));
            lastUrl = url;
            return true;
        }

        /**
         * Records the URI first, then starts an activity; any failure shows the given message
         * unless it is 0. Callers ignore the boolean and always report the URL as handled.
         */
        private boolean launchIntent(String intentAction, Uri intentUri, int errorMessageId) {
            lastUrl = intentUri.toString();
            try {
                Intent intent = new Intent(intentAction, intentUri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Like launchIntent, but IntentUtils builds the intent from the URI and scheme, and a
         * failure always shows the generic message.
         */
        private boolean launchUriIntent(Uri intentUri, String intentScheme ) {
            lastUrl = intentUri.toString();
            try {
                Intent intent = IntentUtils.createIntent(intentUri, intentScheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Returns true when the WebView must not load the URL itself and false to let it load.
         * Checks run in order: app links, tel, sms, mailto, geo, market, vnd.youtube, external
         * mode, the bundled webkit page, about:blank, then the default.
         */
        private boolean handleUrlLoad(WebView view, Uri uri) {
            String intentScheme = uri.getScheme();
            String url = uri.toString();
            // App links are checked before any scheme, so they never reach the scheme branches.
            if (UriUtils.isAppLink(uri)) {
                if (!IntentUtils.openAppLink(Website801886.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(intentScheme)) {
                // The phone number is extracted and opened with ACTION_DIAL, so the dialer only
                // prefills it and does not place the call.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            // In external mode sms links skip this branch and go through the external handling
            // below.
            if (!openExternally && ("sms".equals(intentScheme) || "smsto".equals(intentScheme))) {
                launchUriIntent(IntentFactory.createUri(uri, 5432), intentScheme);
                return true;
            }

            if ("mailto".equals(intentScheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(intentScheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(intentScheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(intentScheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // In external mode a link is kept in the WebView only if UriUtils allows it; any other
            // link is converted and opened outside. A missing app shows a message but still
            // cancels the in-view load.
            if (openExternally) {
                String link = null;
                Uri intentUri = null;

                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    intentUri = IntentFactory.toExternalUri(uri);
                    link = intentUri.toString();

                    try {
                        IntentUtils.openUrl(view.getContext(), link);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = link;
                    return true;
                }
                catch (Exception e) {
                }

                // Reached only after an exception; the message names the original link, or the
                // converted link when conversion had already succeeded.
                if (UriUtils.shouldLoadInWebView(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                } else if (intentUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = link;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                }
                return true;
            }

            // The bundled webkit asset page always loads inside the WebView.
            if ("file:///android_asset/webkit/".equals(url))
                return false;

            // A blank page replaces the last URL; if that URL used a special scheme it is routed
            // again, otherwise the WebView reloads it so the user does not land on an empty page.
            if ("about:blank".equalsIgnoreCase(url)) {
                uri = Uri.parse(lastUrl);

                boolean handled = false;
                if (uri != null) {
                    intentScheme = uri.getScheme();
                    handled = "mivorio".equals(intentScheme) || "tel".equals(intentScheme) || "mailto".equals(intentScheme)
                            || "geo".equals(intentScheme) || "market".equals(intentScheme)
                            || "vnd.youtube".equals(intentScheme) ||
                            "sms".equals(intentScheme) || "smsto".equals(intentScheme);
                }
                if (handled) {
                    handleUrlLoad(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }

            // Ordinary links are recorded and loaded in place.
            lastUrl = url;
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Only a failure of the main page (failing URL equals currentUrl) reacts, not failing
         * images or scripts. The view is blanked, and the dialog appears only while resumed and
         * not finishing, so it is never built for a backgrounded or closing activity.
         */
        private void showConnectionError(final WebView view, String failedUrl) {
            if ((currentUrl != null) && currentUrl.equals(failedUrl)) {
                view.loadUrl("about:blank");

                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website801886.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // currentUrl never holds about:blank, so Retry reloads the real page,
                            // not the blank error page.
                            if (currentUrl != null)
                                view.loadUrl(currentUrl);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        /**
         * On newer platforms this callback also fires for subresources; the currentUrl match in
         * showConnectionError filters those out.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView webView, WebResourceRequest request, WebResourceError error) {

            error.getErrorCode();
            showConnectionError(webView, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failedUrl) {
            // Legacy callback, reported only for main-frame failures, routed to the same dialog.
            showConnectionError(webView, failedUrl);
        }

        /**
         * Ends the loading state, removes the spinner view so the normal refresh icon returns, and
         * pushes cookies to storage.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null)
                MenuItemCompat.setActionView(refreshItem, null);
            CookieSyncManager.getInstance().sync();
            // After the blank error page, history is cleared so the back key cannot step back onto
            // it.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is excluded so refresh and retry still target the last real page.
            if (!url.equals("about:blank"))
                currentUrl = url;
            pageLoading = true;
            updateRefreshItem();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Destroys and nulls the activity's WebView field; returning true tells the system the
         * crash was handled so the app process is not killed. Later methods check the field for
         * null.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801886_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Swaps the refresh icon for a progress layout; onPageFinished removes it again. It does
     * nothing before the menu exists.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null)
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity classes come from a string array resource rather than code.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection; reflection failures
     * are ignored, and with no WebView (for example after a renderer crash) nothing happens.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView == null)
            return;

        try {
            WebView.class.getMethod(methodName).invoke(webView);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // -1 marks "not yet loaded", so the index is fetched only once per instance.
        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801886_activity_title);

        // Must run before the getInstance calls in onPause, onResume and onPageFinished.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are stored in the app's own databases directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // From Lollipop, mixed HTTP content on HTTPS pages and third-party cookies are allowed,
        // matching older platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom works without the on-screen zoom buttons.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

    	webView.setDownloadListener(new DownloadListener() {
    		@Override
    		public void onDownloadStart(String url, String userAgent, String contentDisposition,
    				String mimetype, long contentLength) {
                // Downloads go to an app that can view the URL and MIME type; if none exists the
                // URL is opened through IntentUtils instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url),mimetype);
                try {
                    startActivity(i);
                }
                catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
    		}
    	});

        String pageToLoad = "";
        Intent intent = getIntent();

        if (intent != null) {
            pageToLoad = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }

        // With no page extra, saved WebView history is restored after recreation; otherwise the
        // configured start URL loads.
        if ((pageToLoad == null) || pageToLoad.equals(""))
        {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Website801886_webview_content));
            }
        } else {
            pageToLoad = "file:///android_asset/Website801886" + pageToLoad;
            webView.loadUrl(pageToLoad);
        }

        // Loads the default ad into the content ad layout.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same ad again when the base class reports a delayed ad load.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // onPageStarted may have run before the menu existed, so the spinner is applied here if a
        // load is still in progress.
        if (pageLoading)
            updateRefreshItem();
    	return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only leaves the screen once there is nothing to
        // go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.refresh:
            if (webView != null) {
                // currentUrl is used rather than reload() because after an error the view shows
                // about:blank, which reload() would just repeat.
                if (currentUrl != null)
                    webView.loadUrl(currentUrl);
                else
                    webView.reload();
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView, stops cookie syncing, and clears resumed so no error dialog is shown
        // while in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses onPause: resumes the WebView, restarts cookie syncing, and allows error dialogs
        // again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saves WebView history into the bundle that onCreate restores when no page extra is
    	// given.
    	if (webView != null)
    		webView.saveState(outState);
    }

    @Override
    public void onStart() {
        // Start and stop add nothing beyond the base class; WebView pausing is handled in onPause
        // and onResume.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
