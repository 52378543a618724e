/*
 * A screen that shows web content in one WebView and sends links the WebView should not load to
 * other apps. onCreate configures settings, cookies and downloads, then picks the start page: a
 * bundled asset page named by an intent extra, the saved WebView state, or a URL from a string
 * resource. LinkWebViewClient decides for each navigation whether the WebView loads it or an
 * intent handles it. It remembers the last handled link in lastUri so that a later about:blank can
 * replay it, drives the loading flag and refresh spinner, and shows a retry dialog on errors.
 * LocationChromeClient answers geolocation prompts, keeping the callback and origin in fields
 * until onRequestPermissionsResult delivers the answer under request code 1.
 */
package com.mivorio.dev682265.app1072421;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.lang.reflect.Method;

/**
 * Supplies the MivorioActivity hooks (analytics title and type, toolbar, parent checks, layout)
 * and ties the WebView to the activity lifecycle.
 */
public class Website801880 extends MivorioActivity {
    /**
     * -1 means not yet resolved; onCreate then looks up this screen's index.
     */
    int activityIndex = -1;
    private int requestCode = -1;
    /**
     * When true, sms links and any link no earlier scheme branch matched go through the
     * external-handler branch of handleUrlOverride.
     */
    private boolean useExternalHandler = false;

    /**
     * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it so that a
     * menu built mid-load still shows the spinner.
     */
    private boolean loading = false;
    /**
     * True only between onResume and onPause. The error dialog is shown only while this holds.
     */
    private boolean resumed;
    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handling in
     * LocationChromeClient. While false, every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;

    /**
     * Stays null until the options menu is created, so every use checks it first.
     */
    MenuItem refreshItem;
    WebView webView;
    /**
     * The last non-blank URL reported by onPageStarted. Refresh reloads it, and
     * showLoadErrorDialog compares against it to tell a main-page failure from a failed
     * subresource.
     */
    private String currentUrl;

    // Calls a no-argument WebView method by name, ignoring it where the platform lacks it.
    private void invokeWebViewMethod(String name) {
        if (this.webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(this.webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    /**
     * Replaces the refresh action with a progress layout. onPageFinished restores it by setting
     * the action view back to null.
     */
    protected final void refreshMenuItem() {
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, R.layout.refresh_progress);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website801880_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return reachabilityChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the index only while it is still -1, so a value set before onCreate is kept.
        if (this.activityIndex == -1) {
            this.activityIndex = ThemeResolver.getActivityIndex(this);
        }
        setToolbarTitle(R.string.Website801880_activity_title);
        // The singleton has to exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new LocationChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new LinkWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // For example, this yields "/data/data/<package name>/databases/".
        this.webView.getSettings().setDatabasePath(new StringBuilder("/data/data/").append(getPackageName()).append("/databases/").toString());
        this.webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2 is MIXED_CONTENT_COMPATIBILITY_MODE. The third-party cookie call exists only from
            // Lollipop, hence the guard.
            this.webView.getSettings().setMixedContentMode(2);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // The on-screen zoom buttons stay hidden whatever zoomEnabled is, so zooming is by gesture
        // only.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Hands a download to an app that views its URL and MIME type. If no activity matches, it
        // falls back to IntentUtils.openUrl with the URL alone.
        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String singlePageUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(singlePageUrl), mimetype);
                try {
                    Website801880.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(Website801880.this.webView.getContext(), singlePageUrl);
                }
            }
        });
        String singlePageName = "";
        Intent intent = getIntent();
        if (intent != null) {
            singlePageName = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }
        if (singlePageName == null || singlePageName.equals("")) {
            // Saved history is restored only when no page extra is present and there is a bundle
            // from onSaveInstanceState.
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Website801880_webview_content));
            }
        } else {
            String url = "file:///android_asset/Website801880".concat(String.valueOf(singlePageName));
            this.webView.loadUrl(url);
        }
        // Loads an ad into contentAdLayout. onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Captured here so the page callbacks can swap its action view during loads.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loading) {
            refreshMenuItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    public void onDestroy() {
        // Destroys the WebView before super.onDestroy. The null check covers a WebView already
        // dropped after a render-process crash.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Back first steps through WebView history and falls to the default
        // handling only when there is none or the WebView is gone.
        if (keyCode != 4 || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (this.webView != null) {
                    // Reloads currentUrl rather than calling reload(): after an error the view
                    // holds about:blank, and reload() would only reload that blank page. reload()
                    // is used only before any page has started.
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

    public void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing while the screen is hidden. onResume undoes
        // both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    /**
     * Both permissions are checked and requested together. LocationChromeClient refers to them by
     * index 0 and 1.
     */
    private static String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private static MaterialChecker reachabilityChecker = new MaterialChecker();
    /**
     * Holds a pending geolocation answer while a rationale dialog or a runtime permission request
     * is outstanding.
     */
    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean success = false;
        // Handles only request code 1 while an answer is pending. Anything else goes to the
        // superclass.
        if (requestCode != 1 || this.locationCallback == null || this.locationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Grants only if there is at least one result and every result is 0 (PERMISSION_GRANTED).
        // For example, [0, -1] gives false, and an empty array from a cancelled request also gives
        // false.
        if (grantResults.length > 0) {
            success = true;
            for (int i : grantResults) {
                if (i != 0) {
                    success = false;
                    break;
                }
            }
        }
        // The final false means the decision is not retained. Clearing the fields afterwards stops
        // a later result from reusing this callback.
        this.locationCallback.invoke(this.locationOrigin, success, false);
        this.locationCallback = null;
        this.locationOrigin = null;
    }

    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView, restarts cookie syncing and marks the screen
        // visible for the error dialog.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            // Writes the WebView history into the same bundle that onCreate restores from when no
            // page extra is given.
            this.webView.saveState(outState);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    /**
     * Decides per navigation whether the WebView loads a URL or it goes out as an intent. It also
     * tracks page start, finish and errors for the menu and the error dialog.
     */
    final class LinkWebViewClient extends WebViewClient {
        /**
         * The last link handled or loaded. It starts as "" and is replayed when the WebView is
         * sent to about:blank.
         */
        String lastUri;

        private LinkWebViewClient() {
            this.lastUri = "";
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24+ variant forwards the request URL to the same handler as the string
            // variant.
            return handleUrlOverride(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String originalUrl) {
            // A null or empty URL is consumed (true stops the WebView loading it) and recorded.
            if (originalUrl == null || originalUrl.equals("")) {
                this.lastUri = originalUrl;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(originalUrl));
        }

        /**
         * Returns true when the link was consumed and false to let the WebView load it. Branch
         * order matters: app links first, then tel, sms (only without the external handler),
         * mailto, geo, market and vnd.youtube, then external-handler mode, then in-WebView
         * loading.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            boolean special;
            String url = uri.toString();
            String scheme = uri.getScheme();
            if (UriUtils.isAppLink(uri)) {
                if (!IntentUtils.openAppLink(Website801880.this, uri)) {
                    Toast.makeText(Website801880.this.getApplicationContext(), Website801880.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUri = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The phone number is extracted and rebuilt into a URI before ACTION_DIAL. The
                // link counts as handled even if no dialer opens.
                startActionIntent(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Website801880.this.useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Both sms and smsto go through IntentUtils.createIntent along with their scheme.
                startUriIntent(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startActionIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Website801880.this.useExternalHandler) {
                Uri intentUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUri = url;
                        return false;
                    }
                    intentUri = IntentFactory.toExternalUri(uri);
                    externalUrl = intentUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Website801880.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUri = externalUrl;
                    return true;
                } catch (Exception e) {
                }
                // Opening failed: report the link that could not be handled.
                if (UriUtils.shouldLoadInWebView(uri)) {
                    Toast.makeText(Website801880.this.getApplicationContext(), Website801880.this.getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    this.lastUri = url;
                    return true;
                } else if (intentUri != null) {
                    Toast.makeText(Website801880.this.getApplicationContext(), Website801880.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                    this.lastUri = externalUrl;
                    return true;
                } else {
                    Toast.makeText(Website801880.this.getApplicationContext(), Website801880.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    this.lastUri = url;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else {
                // A blank page after a special link: handle that link again or reload the last page.
                if ("about:blank".equalsIgnoreCase(url)) {
                    Uri linkUri = Uri.parse(this.lastUri);
                    if (linkUri != null) {
                        scheme = linkUri.getScheme();
                        // Tests the previous link against the schemes routed to intents above plus
                        // one further custom scheme.
                        special = "mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme) || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
                    } else {
                        special = false;
                    }
                    // A special previous link goes back through this method to its intent again.
                    // Any other previous URL is reloaded in the WebView. The blank page itself is
                    // never recorded.
                    if (special) {
                        handleUrlOverride(view, linkUri);
                    } else {
                        view.loadUrl(this.lastUri);
                    }
                    return true;
                }
                // An ordinary page is recorded and left to the WebView to load.
                this.lastUri = url;
                return false;
            }
        }

        private boolean startUriIntent(Uri uri, String scheme) {
            // Records the URI before trying, so a later about:blank replay has it even if starting
            // fails. Callers ignore the false returned on failure.
            this.lastUri = uri.toString();
            try {
                Website801880.this.startActivity(IntentUtils.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Website801880.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean startActionIntent(String action, Uri uri, int msgResId) {
            // Records the URI first for the same replay reason. A msgResId of 0 suppresses the
            // failure toast.
            this.lastUri = uri.toString();
            try {
                Website801880.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (msgResId != 0) {
                    Toast.makeText(Website801880.this.getApplicationContext(), msgResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        private void showLoadErrorDialog(final WebView view, final String url) {
            // Reacts only when the failing URL is the current page, so a failed image or script
            // does not blank the page. Loading about:blank leaves currentUrl unchanged, because
            // onPageStarted skips it, so Retry reloads the page that failed.
            if (Website801880.this.currentUrl != null && Website801880.this.currentUrl.equals(url)) {
                view.loadUrl("about:blank");
                // The dialog is only built while the activity is resumed and not finishing.
                if (Website801880.this.resumed && !Website801880.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website801880.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Website801880.this.currentUrl != null) {
                                view.loadUrl(Website801880.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This pre-API-23 callback gives the failing URL directly. The newer variant below
            // passes the request URL instead.
            showLoadErrorDialog(view, failingUrl);
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onPageFinished(WebView view, String url) {
            // Clears the loading state and restores the plain refresh icon, then flushes cookies
            // to storage.
            Website801880.this.loading = false;
            if (Website801880.this.refreshItem != null) {
                MenuItemCompat.setActionView(Website801880.this.refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            // Clears history once the blank error page has loaded, so onKeyDown's canGoBack is
            // false afterwards.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is excluded so that currentUrl keeps the real page across an error.
            if (!url.equals("about:blank")) {
                Website801880.this.currentUrl = url;
            }
            Website801880.this.loading = true;
            Website801880.this.refreshMenuItem();
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            String url = request.getUrl().toString();
            showLoadErrorDialog(view, url);
        }

        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys and drops the crashed WebView. Returning true tells the system the crash
            // was handled so the app keeps running. The lifecycle and menu methods check webView
            // for null afterwards.
            if (Website801880.this.webView != null) {
                Website801880.this.webView.destroy();
                Website801880.this.webView = null;
            }
            return true;
        }
    }

    /**
     * Grants storage quota and turns geolocation prompts into runtime permission requests.
     */
    final class LocationChromeClient extends WebChromeClient {
        private LocationChromeClient() {
        }

        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Website801880.this.geolocationEnabled) {
                // 0 is PERMISSION_GRANTED. With both location permissions held, the origin is
                // granted at once, without being retained.
                if (ContextCompat.checkSelfPermission(Website801880.this, Website801880.locationPermissions[0]) == 0 && ContextCompat.checkSelfPermission(Website801880.this, Website801880.locationPermissions[1]) == 0) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // Stored so that the rationale dialog or onRequestPermissionsResult can answer the
                // page later.
                Website801880.this.locationCallback = callback;
                Website801880.this.locationOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Website801880.this, Website801880.locationPermissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(Website801880.this, Website801880.locationPermissions[1])) {
                    String message = Website801880.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // -1 is BUTTON_POSITIVE and requests the permissions under code 1. -2
                            // is BUTTON_NEGATIVE and denies at once.
                            switch (which) {
                                case -1:
                                    ActivityCompat.requestPermissions(Website801880.this, Website801880.locationPermissions, 1);
                                    return;
                                case -2:
                                    Website801880.this.locationCallback.invoke(Website801880.this.locationOrigin, false, false);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    new AlertDialog.Builder(Website801880.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Dismissing the dialog with Back or an outside tap also denies the
                        // request.
                        public final void onCancel(DialogInterface dialog) {
                            Website801880.this.locationCallback.invoke(Website801880.this.locationOrigin, false, false);
                        }
                    }).create().show();
                    return;
                }
                ActivityCompat.requestPermissions(Website801880.this, Website801880.locationPermissions, 1);
                return;
            }
            // Geolocation is disabled for this screen, so every origin is refused.
            callback.invoke(origin, false, false);
        }
    }
}
