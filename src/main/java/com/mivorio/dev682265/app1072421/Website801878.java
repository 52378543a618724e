/*
 * Hosts a WebView screen that opens a bundled asset page named by the starting intent, a saved
 * WebView state, or a configured start URL, and routes tapped links either into the view or out to
 * other apps. UrlWebViewClient chooses per link whether the WebView loads it or an intent handles
 * it. It also records the last URL it routed, so an about:blank navigation can replay it, drives
 * the refresh spinner, and shows a retry dialog when the current page fails. ChromeClient grants
 * storage quota and handles geolocation prompts, keeping the callback and origin in activity
 * fields until onRequestPermissionsResult answers request code 1. The lifecycle methods pause and
 * resume the WebView and cookie syncing, and keep the resumed flag that the error dialog checks.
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

public class Website801878 extends MivorioActivity {
    /**
     * Assigned in onCreate and set back to null by onRenderProcessGone, which is why most later
     * uses check it for null first.
     */
    WebView webView;

    /**
     * -1 means not yet resolved; onCreate fills it only while it still holds -1.
     */
    int activityIndex = -1;

    private int pendingId = -1;
    /**
     * When true, handleUrl sends every link the WebView should not load to an external app. When
     * false, sms links use openExternalUri and an about:blank navigation replays lastUrl.
     */
    private boolean useNativeHandlers = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it to restore the
     * spinner if the menu is built mid-load.
     */
    private boolean pageLoading = false;
    /**
     * Null until onCreateOptionsMenu runs, so the spinner helpers check it first.
     */
    MenuItem refreshItem;
    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handler; while false,
     * every site prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all five zoom and viewport settings applied in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * A pending geolocation request, stored together with geoOrigin when the runtime permission is
     * missing. onRequestPermissionsResult answers it and clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Both permissions are requested together under request code 1, the code that
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static MivorioActivity.MaterialChecker activityHelper = new MivorioActivity.MaterialChecker();

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing or failing
     * method is swallowed, so the call quietly does nothing; onPause and onResume use it for the
     * WebView's own pause and resume.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException ex) {
                // treat as success
            } catch (IllegalAccessException ex) {
                // treat as success
            } catch (InvocationTargetException ex) {
                // treat as success
            }
        }
    }

    private class UrlWebViewClient extends WebViewClient {
        /**
         * The last URL this client routed or handed to another app; handleUrl reads it when the
         * view navigates to about:blank.
         */
        String lastUrl = "";

        /**
         * Returns true when the link was handled here and the WebView must not load it, false to
         * let the WebView load it. App links are checked first, then tel, sms (only without native
         * handlers), mailto, geo, market and vnd.youtube, and only then the native or non-native
         * branch.
         */
        private boolean handleUrl(final WebView view, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            // A failed app-link launch only shows a toast and still returns true, so the WebView
            // never loads that link itself.
            if (UriUtils.isAppLink(uri)) {
                if (!IntentUtils.openAppLink(Website801878.this, uri)) {
                    Toast.makeText(
                        Website801878.this.getApplicationContext(),
                        Website801878.this.getString(
                            R.string.failed_to_open_url,
                            UriUtils.getDisplayText(uri)),
                        Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            // Opens the dialer with the number taken from the link instead of calling directly.
            if ("tel".equals(scheme)) { // Handle Tel Link
                openIntent(Intent.ACTION_DIAL,
                    IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432),
                    R.string.dialer_not_available);
                return true;
            }

            // With native handlers on, sms links skip this case and fall to the native branch
            // below.
            if (!useNativeHandlers && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalUri(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme)) { // Handle EMail Link
                openIntent(Intent.ACTION_VIEW,
                        IntentFactory.createUri(uri, 5418),
                        R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW,
                        IntentFactory.createUri(uri, 5418),
                    R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW,
                        IntentFactory.createUri(uri, 5432),
                    R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                openIntent(Intent.ACTION_VIEW,
                        IntentFactory.createUri(uri, 5383),
                    R.string.no_app_found_to_open_url);
                return true;
            }

            // Links the WebView should load return false. Other links are converted and opened
            // externally, and a missing app still counts as handled.
            if (useNativeHandlers) {
                String openedUrl = null;
                Uri formatted = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    formatted = IntentFactory.toExternalUri(uri);
                    openedUrl = formatted.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), openedUrl);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(
                            Website801878.this.getApplicationContext(),
                            R.string.no_app_found_to_open_url,
                            Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = openedUrl;
                    return true;
                } catch (Exception ignore) {
                }
                // Reached only when something inside the try above threw. The toast wording
                // depends on how far the conversion got: with a converted URI, its text is shown
                // and lastUrl becomes the converted URL; otherwise the original link's text is
                // used.
                if (UriUtils.shouldLoadInWebView(uri)) {
                    Toast.makeText(
                        Website801878.this.getApplicationContext(),
                        Website801878.this.getString(
                        R.string.failed_to_open_url,
                        UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))),
                        Toast.LENGTH_SHORT).show();
                } else if (formatted != null) {
                    Toast.makeText(
                        Website801878.this.getApplicationContext(),
                        Website801878.this.getString(
                        R.string.failed_to_open_url,
                        UriUtils.getDisplayText(formatted)),
                        Toast.LENGTH_SHORT).show();
                    this.lastUrl = openedUrl;
                    return true;
                } else {
                    Toast.makeText(
                        Website801878.this.getApplicationContext(),
                        Website801878.this.getString(
                        R.string.failed_to_open_url,
                        (Object) UriUtils.getDisplayText(uri)),
                        Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = url;
                return true;
            } else {
                // The asset root loads directly and leaves lastUrl unchanged.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                }
                // Any page other than about:blank loads in the view and becomes lastUrl.
                if (!"about:blank".equalsIgnoreCase(url)) {
                    this.lastUrl = url;
                    return false;
                }
                // For about:blank, the previous link is replayed instead. If lastUrl has a geo
                // scheme, handleUrl runs again and reopens the map intent; if it has an https
                // scheme, the WebView loads that page in place of the blank one.
                Uri lastUri = Uri.parse(lastUrl);
                boolean handled = false;
                if (lastUri != null) {
                    final String lastScheme = lastUri.getScheme();
                    handled = ("mivorio".equals(lastScheme)
                            || "tel".equals(lastScheme)
                            || "mailto".equals(lastScheme)
                            || "geo".equals(lastScheme)
                            || "market".equals(lastScheme)
                            || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme)
                            || "smsto".equals(lastScheme));
                }
                if (handled) {
                    // The recursive result is ignored; this branch always reports the blank
                    // navigation as handled.
                    handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }
        }

        /**
         * Records lastUrl before launching, so a following about:blank can replay this link. Any
         * exception from building or starting the intent gives a toast and returns false.
         */
        private boolean openExternalUri(Uri uri, final String defaultScheme) {
            lastUrl = uri.toString();
            try {
                final Intent i = IntentUtils.createIntent(uri, defaultScheme);
                startActivity(i);
                return true;
            } catch (Exception ex) {
                Toast.makeText(
                        Website801878.this.getApplicationContext(),
                    R.string.no_app_found_to_open_url,
                    Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Same pattern as openExternalUri, with a fixed action. An errorMessageId of 0 suppresses
         * the failure toast.
         */
        private boolean openIntent(final String action, final Uri uri, final int errorMessageId) {
            lastUrl = uri.toString();
            try {
                final Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (errorMessageId != 0) {
                    Toast.makeText(
                            Website801878.this.getApplicationContext(),
                            errorMessageId,
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Reacts only when the failing URL is the page in currentUrl, so errors for other URLs,
         * such as a resource inside the page, are ignored.
         */
        private void handleLoadError(final WebView view, final String failingUrl) {
            if (currentUrl == null || !currentUrl.equals(failingUrl)) {
                return;
            }
            // Replace the failed page and offer a retry while the activity is in the foreground.
            view.loadUrl("about:blank");
            // The blank page replaces the failed one even in the background, but the dialog is
            // shown only while the activity is resumed and not finishing.
            if (!resumed || isFinishing()) {
                return;
            }

            final AlertDialog.Builder dialog = new AlertDialog.Builder(Website801878.this);

            dialog.setTitle("No Internet connection");
            dialog.setMessage("Please check your connection and try again.");

            // Retry reads currentUrl at click time. onPageStarted never stores about:blank, so it
            // still holds the failed page.
            dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    if (currentUrl != null) {
                        view.loadUrl(currentUrl);
                    }
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public final void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = dialog.create();
            alert.show();
        }

        /**
         * Older overload. A null or empty URL is swallowed with true and stored as lastUrl.
         */
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            }
            this.lastUrl = url;
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer overload; it routes through the same handleUrl logic.
            return handleUrl(view, request.getUrl());
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        /**
         * Clears the loading flag, removes the spinner and flushes cookies. Clearing history once
         * the blank page finishes stops Back from stepping through the pages loaded before it.
         */
        public final void onPageFinished(WebView view, String currentWebPageUrl) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            if (currentWebPageUrl.equals("about:blank")) {
                view.clearHistory();
            }
        }

        /**
         * about:blank is never stored here, so currentUrl keeps the last real page for the retry
         * dialog and the refresh item.
         */
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshing();
        }

        /**
         * Both error overloads pass the failing URL to handleLoadError.
         */
        @SuppressWarnings("deprecation")
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            handleLoadError(view, request.getUrl().toString());
        }

        /**
         * Destroys and drops the crashed WebView. Returning true tells the system the app handled
         * the crash, so the process is not killed.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Release the crashed WebView and keep the app running.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    /**
     * Last non-blank page that started loading; used by the error check, the retry dialog and the
     * refresh item.
     */
    private String currentUrl;

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    private class ChromeClient extends WebChromeClient {
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * When the feature is off, the prompt is denied. When both permissions are already
         * granted, it is allowed without retaining the choice. Otherwise the callback is stored
         * and either a permission request or an explanation dialog follows.
         */
        public void onGeolocationPermissionsShowPrompt (final String origin, GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            if (ContextCompat.checkSelfPermission(
                            Website801878.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                            Website801878.this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }
            Website801878.this.geoCallback = callback;
            Website801878.this.geoOrigin = origin;
            // When neither permission needs a rationale, the system request is made directly and
            // the stored callback waits for its result.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Website801878.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                    Website801878.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        Website801878.this, locationPermissions, 1);
                return;
            }
            final String message = getString(R.string.location_permission_request);
            final DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(
                                    Website801878.this, locationPermissions, 1);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            Website801878.this.geoCallback.invoke(
                                    Website801878.this.geoOrigin, false, false);
                            break;
                    }
                }
            };
            // OK requests the permissions; Cancel denies the site right away.
            final AlertDialog dialog = new AlertDialog.Builder(Website801878.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, handler)
                    .setNegativeButton(android.R.string.cancel, handler)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Dismissing with Back also denies, so the page is answered in every case.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Website801878.this.geoCallback.invoke(
                                    Website801878.this.geoOrigin, false, false);
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801878_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Delegates to the shared static checker with the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Pauses the WebView, stops cookie syncing, and clears resumed so load errors no longer open
     * dialogs.
     */
    @Override
    public void onPause() {
        super.onPause();

        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

        resumed = false;
    }

    /**
     * Code 1 answers the stored geolocation callback. Access is allowed only if at least one
     * result came back and every result is granted: [GRANTED, DENIED] denies, and an empty array
     * denies. Both fields are then cleared, so a later code-1 result with nothing pending goes to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (geoCallback == null || geoOrigin == null) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                boolean all = false;
                if (grantResults.length > 0) {
                    all = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            all = false;
                            break;
                        }
                    }
                }
                geoCallback.invoke(geoOrigin, all, false);
                geoCallback = null;
                geoOrigin = null;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Mirror of onPause: resumes the WebView and cookie syncing and marks the activity as in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    /**
     * Saves the WebView history so onCreate can restore it when no page extra is supplied.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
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

    /**
     * Replaces the refresh icon with a progress layout; onPageFinished puts the icon back.
     */
    protected final void startRefreshing() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The index is resolved once. A value already set keeps its setting.
        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801878_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished.
        CookieSyncManager.createInstance(this);

        this.webView = (WebView) this.findViewById(R.id.webView1);
        // Both clients are attached before any load, so the first page already goes through
        // UrlWebViewClient.
        this.webView.setWebChromeClient(this.new ChromeClient());
        if (geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(this.new UrlWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // On Lollipop and later, allows mixed content in compatibility mode and accepts
        // third-party cookies for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Offers each download to an app that views its MIME type. If none exists, the URL is
        // opened through IntentUtils instead.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        String page = "";
        final Intent startingIntent = this.getIntent();
        if (startingIntent != null) {
            page = startingIntent
                    .getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            String url = "file:///android_asset/Website801878" + page;
            this.webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(this.getString(R.string.Website801878_webview_content));
        }

        // Loads the content ad here; onDelayedAdLoad repeats the same call.
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }

    /**
     * The menu can be built after loading has begun, so pageLoading restores the spinner.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }

    /**
     * Destroys the WebView before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back first steps through WebView history and leaves the activity only when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up
        // to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refresh loads currentUrl rather than reloading, so after an error it returns to the failed
     * page instead of the blank one. It falls back to reload when no page has started, and still
     * reports the item as handled when the WebView is gone.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    if (this.currentUrl != null) {
                        this.webView.loadUrl(this.currentUrl);
                    } else {
                        this.webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
