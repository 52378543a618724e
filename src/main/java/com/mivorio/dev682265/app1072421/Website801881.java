/*
 * Hosts a WebView screen that loads a bundled asset page named in the launching intent, a restored
 * back stack, or a configured start URL, and keeps the WebView and cookie sync in step with the
 * activity lifecycle. ChromeClient answers storage-quota and geolocation prompts. When a runtime
 * permission is still needed, it parks the geolocation callback and origin in fields that
 * onRequestPermissionsResult later resolves. PageClient decides for each navigation whether the
 * WebView loads the URL itself or hands it to another app, and it keeps lastUrl so an about:blank
 * navigation can be rerouted. Page start and finish toggle pageLoading and the refresh item's
 * progress view, and a load error on currentUrl blanks the page and offers a retry dialog.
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

public class Website801881 extends MivorioActivity {
    /**
     * Read in onCreate and by ChromeClient; while false, every geolocation prompt is refused and
     * no runtime permission is requested.
     */
    private boolean geolocationEnabled = false;
    /**
     * Switches handleUrl between two routes: when true, sms/smsto links skip their own branch, and
     * ordinary links go out through IntentFactory.toExternalUri unless
     * UriUtils.shouldLoadInWebView keeps them in the WebView.
     */
    private boolean openExternally = false;
    /**
     * Drives five zoom and viewport settings together in onCreate; the on-screen zoom buttons stay
     * hidden either way.
     */
    private boolean zoomEnabled = true;
    /**
     * Always requested together under request code 1, which is the code onRequestPermissionsResult
     * matches to resolve a pending geolocation prompt.
     */
    private static String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    WebView webView;
    MenuItem refreshItem;
    int activityIndex = -1;

    private static MivorioActivity.MaterialChecker themeHelper = new MivorioActivity.MaterialChecker();

    private int savedFlags = -1;
    /**
     * Set on page start and cleared on page finish, so onCreateOptionsMenu can show the spinner
     * when the menu is built after a load has already begun.
     */
    private boolean pageLoading = false;
    /**
     * The last non-blank URL whose load started. Refresh reloads it, and handleLoadError reacts
     * only to failures of this URL, so errors reported for any other URL are ignored.
     */
    private String currentUrl;
    /**
     * Mirrors onResume/onPause so the error dialog is only built while the activity is in the
     * foreground.
     */
    private boolean isResumed;
    /**
     * Filled when a geolocation prompt must wait for the permission result or the rationale
     * dialog; onRequestPermissionsResult clears both fields after answering.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;

    // Invokes a no-argument WebView method by name, ignoring it if unavailable
    private void callWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    /**
     * Swaps the refresh action for the progress layout. It does nothing until onCreateOptionsMenu
     * stores refreshItem, which is why that method rechecks pageLoading.
     */
    protected final void showLoadingIndicator() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801881_activity_title);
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
        return Website801881.themeHelper.isParentReachable(this, "material");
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
        // -1 marks an index that has not been resolved yet.
        if (activityIndex == -1) {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }
        setToolbarTitle(R.string.Website801881_activity_title);
        // The sync manager must exist before onResume and onPause call
        // CookieSyncManager.getInstance(), so it is created here first.
        CookieSyncManager.createInstance(this);
        // Every setting below is applied before any URL is loaded, so the first page already gets
        // JavaScript, storage, cookie and zoom behaviour.
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name under the app's private data directory.
        webView.getSettings()
                .setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();
        CookieManager.setAcceptFileSchemeCookies(true);
        // Mixed-content mode and per-WebView third-party cookies exist only from API 21, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is offered to any app that can view the URL with its MIME type; if no app
        // matches, IntentUtils.openUrl is tried with the bare URL instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Website801881.this.startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    IntentUtils.openUrl(Website801881.this.webView.getContext(), url);
                }
            }
        });
        String uri = "";
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }
        // getStringExtra yields null when the extra is absent, so both null and empty fall through
        // to the other sources.
        if (uri != null && !uri.equals("")) {
            webView.loadUrl("file:///android_asset/Website801881" + uri);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website801881_webview_content));
        }
        // The same ad slot is loaded again from onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.DEFAULT, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            showLoadingIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdConfig.DEFAULT, false);
    }

    @Override
    public void onDestroy() {
        // webView can already be null here if onRenderProcessGone destroyed it.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the activity handles it only when there is no
        // WebView or nothing to go back to.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        // Refresh prefers currentUrl over reload(). After an error has replaced the page with
        // about:blank, this requests the failed page again instead of reloading the blank one.
        if (this.webView != null) {
            if (this.currentUrl != null) {
                this.webView.loadUrl(this.currentUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection and stops cookie sync; onResume reverses both in
        // the same order.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
        // Only request code 1 with a pending prompt is handled here. Any other code, or a result
        // that arrives after the pending fields were cleared, goes to the superclass.
        if (requestCode != 1 || pendingLocationCallback == null || pendingLocationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // granted ends true only when the array is non-empty and every entry is
        // PERMISSION_GRANTED. For example, {GRANTED, DENIED} breaks at the second entry with
        // false, and an empty array from an interrupted request stays false.
        boolean granted = false;
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
                granted = true;
            }
        }
        // The final false tells WebView not to retain the decision, so the origin prompts again on
        // its next location request.
        pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
        pendingLocationCallback = null;
        pendingLocationOrigin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.isResumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Paired with restoreState in onCreate, which is used only when no asset path came
            // with the intent.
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

    /**
     * Handles the WebView's browser-level callbacks; it reads geolocationEnabled and writes the
     * pending geolocation fields of the enclosing activity.
     */
    final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
                long currentQuota, long estimatedSize, long totalUsed,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Each quota request is granted twice the estimated size, whatever currentQuota or
            // totalUsed are; e.g. an estimate of 5 MB raises the quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Three outcomes: if both permissions are already held, the origin is allowed at once.
            // Otherwise the callback is stored, followed by either a rationale dialog or a direct
            // permission request. With geolocation disabled, the origin is refused.
            if (Website801881.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website801881.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Website801881.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    Website801881.this.pendingLocationCallback = callback;
                    Website801881.this.pendingLocationOrigin = origin;

                    // The rationale dialog appears if the system says either permission warrants
                    // an explanation; its OK button starts the same request as the else branch.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website801881.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Website801881.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = Website801881.this.getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // If the Cancel button was selected, tell the callback that
                                        // permission was not granted.
                                        pendingLocationCallback.invoke(pendingLocationOrigin,
                                                false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request the location permissions
                                        ActivityCompat
                                                .requestPermissions(Website801881.this,
                                                        LOCATION_PERMISSIONS,
                                                        1);
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog without pressing a button counts as a denial, the
                        // same as Cancel.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Website801881.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler)
                                .setOnCancelListener(cancelListener);
                        dialogBuilder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(Website801881.this, LOCATION_PERMISSIONS, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Routes navigations and tracks page state; lastUrl remembers the latest navigation target or
     * external launch so an about:blank navigation can be redirected to it.
     */
    final class PageClient extends WebViewClient {
        String lastUrl = "";

        private PageClient() {
        }

        /**
         * Acts only when the failure is for currentUrl. The page is replaced with about:blank,
         * which onPageStarted does not record and onPageFinished follows by clearing history. If
         * the activity is resumed and not finishing, a dialog offers to reload currentUrl.
         */
        private void handleLoadError(final WebView view, String url) {
            if (Website801881.this.currentUrl != null && Website801881.this.currentUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (Website801881.this.isResumed && !Website801881.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website801881.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Website801881.this.currentUrl != null) {
                                view.loadUrl(Website801881.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * Records the URI in lastUrl before launching, so even a failed launch becomes the target
         * that a later about:blank falls back to. Any exception from building or starting the
         * intent gives a toast and false.
         */
        private boolean launchExternalIntent(Uri intentUri, String scheme) {
            this.lastUrl = intentUri.toString();
            try {
                Intent launchIntent = IntentUtils.createIntent(intentUri, scheme);
                Website801881.this.startActivity(launchIntent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(Website801881.this.getApplicationContext(), R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the navigation is consumed here (launched elsewhere, rerouted or
         * dropped) and false to let the WebView load it. Checks run in order: app links, tel,
         * sms/smsto (only when openExternally is false), mailto, geo, market, vnd.youtube, then
         * the general case.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            // App links are always consumed, even when opening fails and only a toast is shown.
            if (UriUtils.isAppLink(uri)) {
                if (!IntentUtils.openAppLink(Website801881.this, uri)) {
                    Toast.makeText(
                            Website801881.this.getApplicationContext(), Website801881.this
                                    .getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel links open the dialer with a URI built from the extracted phone number, not
                // from the raw link.
                launchIntentWithFallback(
                        Intent.ACTION_DIAL,
                        IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432),
                        R.string.dialer_not_available);
                return true;
            } else {
                if (!Website801881.this.openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                    launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
                    return true;
                }
                if ("mailto".equals(scheme)) {
                    launchIntentWithFallback(Intent.ACTION_VIEW,
                            IntentFactory.createUri(uri, 5418),
                            R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    launchIntentWithFallback(Intent.ACTION_VIEW,
                            IntentFactory.createUri(uri, 5418),
                            R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    launchIntentWithFallback(Intent.ACTION_VIEW,
                            IntentFactory.createUri(uri, 5432),
                            R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    launchIntentWithFallback(Intent.ACTION_VIEW,
                            IntentFactory.createUri(uri, 5383),
                            R.string.no_app_found_to_open_url);
                    return true;
                } else {
                    // In external mode, links the WebView should keep return false, and everything
                    // else is converted and opened outside. An exception anywhere in the try is
                    // caught below and still consumes the link.
                    if (Website801881.this.openExternally) {
                        Uri alternateUri = null;
                        String alternateUrl = null;
                        try {
                            if (UriUtils.shouldLoadInWebView(uri)) {
                                this.lastUrl = url;
                                return false;
                            }
                            alternateUri = IntentFactory.toExternalUri(uri);
                            alternateUrl = alternateUri.toString();
                            try {
                                IntentUtils.openUrl(view.getContext(), alternateUrl);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(Website801881.this.getApplicationContext(),
                                        R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                            }
                            this.lastUrl = alternateUrl;
                            return true;
                        } catch (Exception e2) {
                            // The toast depends on how far the try got: a link meant for the
                            // WebView, a converted URI, or only the raw link. lastUrl takes the
                            // converted URI only when one was built.
                            if (UriUtils.shouldLoadInWebView(uri)) {
                                Toast.makeText(Website801881.this.getApplicationContext(), Website801881.this
                                        .getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                            } else if (alternateUri != null) {
                                Toast.makeText(Website801881.this.getApplicationContext(), Website801881.this
                                        .getString(R.string.failed_to_open_url, UriUtils.getDisplayText(alternateUri)),
                                        Toast.LENGTH_SHORT).show();
                                this.lastUrl = alternateUrl;
                                return true;
                            } else {
                                Toast.makeText(Website801881.this.getApplicationContext(), Website801881.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
                                        Toast.LENGTH_SHORT).show();
                            }
                            this.lastUrl = url;
                            return true;
                        }
                    } else if ("file:///android_asset/webkit/".equals(url)) {
                        return false;
                    } else {
                        // An about:blank navigation is never loaded as is. If lastUrl's scheme is
                        // one of those listed, it goes through handleUrl again so the external app
                        // is relaunched; otherwise lastUrl is loaded in the WebView. For example,
                        // after an https page was recorded, about:blank reloads that page.
                        if ("about:blank".equalsIgnoreCase(url)) {
                            Uri last = Uri.parse(this.lastUrl);
                            boolean retried = false;
                            if (last != null) {
                                String lastScheme = last.getScheme();
                                retried = "mivorio".equals(lastScheme) || 
                                        "tel".equals(lastScheme) ||
                                        "mailto".equals(lastScheme) ||
                                        "geo".equals(lastScheme) ||
                                        "market".equals(lastScheme) ||
                                        "vnd.youtube".equals(lastScheme) ||
                                        "sms".equals(lastScheme) ||
                                        "smsto".equals(lastScheme);
                            }
                            if (retried) {
                                handleUrl(view, last);
                            } else {
                                view.loadUrl(this.lastUrl);
                            }
                            return true;
                        }
                        // Ordinary links are recorded and left to the WebView.
                        this.lastUrl = url;
                        return false;
                    }
                }
            }
        }

        /**
         * Like launchExternalIntent, but builds a plain Intent from the action and URI; a
         * fallbackMessage of 0 suppresses the toast.
         */
        private boolean launchIntentWithFallback(String action, Uri uri, int fallbackMessage) {
            this.lastUrl = uri.toString();
            try {
                Intent launchIntent = new Intent(action, uri);
                Website801881.this.startActivity(launchIntent);
                return true;
            } catch (Exception e) {
                if (fallbackMessage != 0) {
                    Toast.makeText(Website801881.this.getApplicationContext(), fallbackMessage, Toast.LENGTH_SHORT)
                            .show();
                }
                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, final String url) {
            // Clears the loading state set in onPageStarted and restores the plain refresh icon.
            Website801881.this.pageLoading = false;
            if (Website801881.this.refreshItem != null) {
                MenuItemCompat.setActionView(Website801881.this.refreshItem, null);
            }
            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
            // Once the blank error page finishes, the whole back history is dropped, so canGoBack
            // turns false and onKeyDown hands Back to the activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so currentUrl keeps pointing at the page that failed
            // and refresh or Retry can request it again.
            if (!url.equals("about:blank")) {
                Website801881.this.currentUrl = url;
            }
            Website801881.this.pageLoading = true;
            Website801881.this.showLoadingIndicator();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Callback for older API levels; both overloads reduce to handleLoadError with the
            // failing URL.
            handleLoadError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(final WebView view, WebResourceRequest request,
                WebResourceError error) {
            int errorCode = error.getErrorCode();
            // The WebResourceRequest overload also fires for subresources, but handleLoadError
            // ignores any URL other than currentUrl.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the crash is handled, so the app process survives.
            // The dead WebView is destroyed and nulled, which is why other methods null-check
            // webView.
            if (Website801881.this.webView != null) {
                Website801881.this.webView.destroy();
                Website801881.this.webView = null;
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
            // Newer overload that passes the request URI straight to handleUrl.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are consumed without loading and are recorded in lastUrl.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            } else {
                Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
            }
        }
    }
}
