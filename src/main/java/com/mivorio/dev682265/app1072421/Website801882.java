/*
 * Hosts a single WebView screen that shows one of three things: a bundled asset page named by an
 * intent extra, a saved WebView state, or a configured start URL. It adds a refresh spinner in the
 * options menu, cookie syncing tied to the activity lifecycle, and a banner ad. A chrome client
 * asks for location permission when a page requests geolocation, and a view client sends link
 * clicks to other apps according to their URI scheme. Some fields are shared across these parts.
 * currentUrl and pageLoading are written by the page callbacks and read by the menu, refresh and
 * error dialog. geoCallback and geoOrigin hold a pending location prompt until the permission
 * result arrives.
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

public class Website801882 extends MivorioActivity {
    /**
     * Assigned in onCreate and set back to null after the render process dies, so every later use
     * checks for null first.
     */
    WebView webView;
    int activityIndex = -1;
    /**
     * Stays null until onCreateOptionsMenu runs, so the spinner code does nothing while the menu
     * does not yet exist.
     */
    MenuItem refreshItem;
    private int unusedColor = -1;
    private static MivorioActivity.MaterialChecker navHelper = new MivorioActivity.MaterialChecker();
    /**
     * Controls how handleUrl treats sms, smsto and ordinary links. With the false it starts with,
     * sms and smsto go to launchExternalIntent and the branch that opens links in other apps is
     * skipped.
     */
    private boolean externalHandling = false;
    /**
     * True between onResume and onPause. showOfflineDialog reads it so the retry dialog only
     * appears while the activity is in the foreground.
     */
    private boolean resumed;
    /**
     * Set to true by onPageStarted and to false by onPageFinished. onCreateOptionsMenu reads it so
     * a menu built during a load starts the spinner straight away.
     */
    private boolean pageLoading = false;
    /**
     * Controls both the WebView geolocation setting and the prompt handler. While it is false,
     * every page request for location is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Feeds five zoom and viewport settings in onCreate at the same time.
     */
    private boolean zoomEnabled = true;
    /**
     * Holds the last URL whose load started, never about:blank. Refresh reloads it and the offline
     * dialog's Retry button reloads it.
     */
    private String currentUrl;

    /**
     * Keeps a pending geolocation prompt while the runtime permission request is open;
     * onRequestPermissionsResult answers it and then clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    // Invokes a public no-argument WebView method by name, ignoring any failure.
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Swaps the refresh item for a progress layout. onPageFinished clears the action view again to
     * bring the plain refresh icon back.
     */
    protected final void startRefreshAnimation() {
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801882_activity_title);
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
        return navHelper.isParentReachable(this, "material");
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
        // If the intent has no such extra, page becomes null. The check at the branch treats null
        // and an empty string the same way.
        String page = "";

        // -1 marks the index as not yet resolved.
        if (this.activityIndex == -1) {
            this.activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801882_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeWebViewClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Builds the database directory under the app's private data folder from the package name.
        webView.getSettings().setDatabasePath(
                "/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode and the third-party cookie switch only exist from Lollipop on, so
            // these calls are guarded by the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are handed to another app through ACTION_VIEW with the reported MIME type. If
        // no app accepts that pair, IntentUtils.openUrl is tried with the bare URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            page = intent
                    .getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            String url = "file:///android_asset/Website801882" + page;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website801882_webview_content));
        }

        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);

        // A page may have started loading before the menu existed, so the spinner is started here
        // to catch up.
        if (this.pageLoading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onRenderProcessGone has already destroyed the view
        // and cleared the field.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView's history and returns true to consume
        // the key. Only when no history is left does the activity's default back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // The URL is reloaded by address rather than with reload() because after an
                    // error the view shows about:blank, and reload() would only refresh that blank
                    // page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                result = true;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView work through the reflective helper; onResume does the matching call.
        invokeWebViewMethod ("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 1 matches the requests made by the chrome client. An empty result array,
        // for example from an interrupted request, counts as denied. Results of {GRANTED, DENIED}
        // also give false, because both location permissions must be granted.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean granted = true;
            if (grantResults.length > 0) {
                for (int i: grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }
            // The third argument, false, tells WebView not to remember the decision, so the next
            // geolocation request from this origin prompts again. Clearing the fields afterwards
            // stops a later result from reusing this callback.
            geoCallback.invoke(geoOrigin, granted, false);
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod ("onResume");
        // Cookie syncing runs only while the activity is resumed; onPause stops it.
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Writes into the same bundle that onCreate passes to restoreState when there is no
            // page extra.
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

    final class ChromeWebViewClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url,
                String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size. For example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The prompt is granted at once only when both fine and coarse location are already
            // granted. Otherwise the callback is stored and a request is made, either directly or
            // after a rationale dialog.
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website801882.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Website801882.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before the permission request so onRequestPermissionsResult can
                    // answer the right origin.
                    geoCallback = callback;
                    geoOrigin = origin;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website801882.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Website801882.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch(button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website801882.this,
                                                locationPermissions,
                                                1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Choosing Cancel, or dismissing the dialog in the next
                                        // handler, denies the page without asking the system at
                                        // all.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Website801882.this);
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        geoCallback.invoke(geoOrigin, false, false);
                                    }
                                });
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Website801882.this,
                                locationPermissions,
                                1);
                    }
                }
            } else {
                // While geolocationEnabled is false, every geolocation prompt is denied
                // immediately.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult checks for.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    final class UrlWebViewClient extends WebViewClient {
        /**
         * Records the last URL handleUrl dealt with. When an about:blank navigation arrives, this
         * URL is re-opened or reloaded instead.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) {

        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Flushes cookies once a page has fully loaded.
            CookieSyncManager.getInstance().sync();
            // Once the blank page loaded after an error has finished, clearing history makes
            // canGoBack false, so the back key leaves the activity instead of stepping back
            // through the failed navigation.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not stored so that currentUrl keeps the failed page for Retry and
            // refresh.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshAnimation();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks lead to showOfflineDialog. There, comparing against currentUrl
            // ignores failures of other URLs such as subresources.
            showOfflineDialog(view, failingUrl);
       }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view,
                WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            showOfflineDialog(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view,
                String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24 and later overload passes the request's Uri to the same routing as the
            // string overload.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // A null or empty URL is consumed, so nothing is loaded.
            if ((urlString == null) || (urlString.equals(""))) {
                this.lastUrl = urlString;
                return true;
            }
            return handleUrl(view, Uri.parse(urlString));
        }

        /**
         * Returns true when the navigation is consumed (sent to another app or replaced) and false
         * to let the WebView load it. Checks run in order: app links, then the fixed schemes, then
         * the external branch, then the special URLs. Most branches set lastUrl.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();

            if (UriUtils.isAppLink(uri)) {
                // If the app link fails to open, a toast is shown, but the navigation is still
                // consumed.
                if (!IntentUtils.openAppLink(Website801882.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the extracted number already filled in; it
                // does not place the call.
                startIntentForUri(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if ("sms".equals(scheme) && !externalHandling) {
                launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            }
            else if ("smsto".equals(scheme) && !externalHandling) {
                launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                startIntentForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalHandling) {
                String opaqueUrl = null;
                Uri opaqueUri = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUrl = urlString;
                        return false;
                    }
                    opaqueUri = IntentFactory.toExternalUri(uri);
                    opaqueUrl = opaqueUri.toString();

                    try {
                        IntentUtils.openUrl(view.getContext(), opaqueUrl);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    this.lastUrl = opaqueUrl;
                    return true;
                }
                catch (Exception e) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    }
                    else if (opaqueUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(opaqueUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = opaqueUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    }

                    this.lastUrl = urlString;
                    return true;
                }
            }

            // This asset URL is always loaded in the WebView without being recorded in lastUrl.
            if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(urlString)) {
                boolean isAppUrl = false;
                Uri appUrl = null;
                appUrl = Uri.parse(this.lastUrl);
                if (appUrl != null) {
                    String urlToOpen = appUrl.getScheme();
                    if ("mivorio".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("tel".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("mailto".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("geo".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("market".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("vnd.youtube".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("sms".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                    if ("smsto".equals(urlToOpen)) {
                        isAppUrl = true;
                    }
                }
                if (isAppUrl) {
                    handleUrl(view, appUrl);
                } else {
                    view.loadUrl(this.lastUrl);
                }

                return true;
            }

            // Ordinary URLs are recorded and then loaded by the WebView itself.
            this.lastUrl = urlString;
            return false;
        }

        /**
         * lastUrl is set before the attempt so that the about:blank path can retry it. Any failure
         * shows exceptionMsg unless that is 0. The callers in handleUrl return true whatever this
         * method returns.
         */
        private boolean startIntentForUri(String action, Uri uri, int exceptionMsg) {

            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (exceptionMsg != 0) {
                    Toast.makeText(getApplicationContext(), exceptionMsg, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * The scheme string passed in as exceptionMsg goes to IntentUtils.createIntent. If
         * creating or starting the intent throws, a fixed toast is shown instead.
         */
        private boolean launchExternalIntent(Uri uri, String exceptionMsg) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, exceptionMsg);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        private void showOfflineDialog(WebView view, String failingUrl) {
            if (currentUrl != null) {
                if (currentUrl.equals(failingUrl)) {
                    view.loadUrl("about:blank");

                    if (resumed && !isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Website801882.this);
                        builder.setTitle("No Internet connection");
                        builder.setMessage("Please check your connection and try again.");
                        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // currentUrl is read when Retry is clicked. Because about:blank is
                                // never stored there, it still holds the page that failed.
                                if (currentUrl != null) {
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
                        builder.create().show();
                    }
                }
            }
        }
    }
}
