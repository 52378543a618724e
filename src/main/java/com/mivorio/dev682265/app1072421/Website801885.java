/*
 * Hosts one WebView screen, with an ad below it, that shows one of three things: a bundled asset
 * page named by an intent extra, a saved back/forward state, or a URL taken from a string
 * resource. onCreate sets up the WebView and attaches two inner clients. ChromeClient answers
 * database quota requests and geolocation prompts; a prompt that needs runtime permission is
 * parked in geoCallback/geoOrigin until onRequestPermissionsResult answers it. UrlWebViewClient
 * routes each navigation through handleUrl, which sends special schemes to other apps and records
 * lastUrl so an about:blank redirect can replay it. Page start, page finish and load errors update
 * currentUrl, the loading flag, the refresh spinner and a retry dialog.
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

public class Website801885 extends MivorioActivity
{
    /**
     * Ties the requestPermissions calls in ChromeClient to the matching branch in
     * onRequestPermissionsResult; results with any other code go to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;

    /**
     * Package-visible; -1 means ThemeResolver has not yet filled it in during onCreate.
     */
    int activityIndex = -1;

    /**
     * Holds the last non-blank URL a page started loading. Refresh and the error dialog's Retry
     * reload it, and showConnectionError only reacts to failures for this exact URL.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause. The connection-error dialog is only built while this is
     * true.
     */
    private boolean resumed;

    private int spareCode = -1;
    /**
     * Read in onCreate to enable WebView geolocation, and in onGeolocationPermissionsShowPrompt;
     * while it is false, each prompt is answered with a denial straight away.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives five zoom and viewport settings in onCreate together, so pinch zoom and wide-viewport
     * layout are on or off as a group.
     */
    private boolean zoomEnabled = true;
    /**
     * Set on page start and cleared on page finish, so that onCreateOptionsMenu can show the
     * spinner if the menu is built in the middle of a load.
     */
    private boolean loading = false;
    /**
     * When true, handleUrl skips its own SMS case and sends every link the WebView should not load
     * to an external app.
     */
    private boolean externalHandling = false;
    /**
     * Pending geolocation answer and its origin, stored while the permission dialog or the
     * rationale dialog is open; onRequestPermissionsResult answers and clears them.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Fine and coarse location are requested together, because the prompt handler only grants
     * access when both are held.
     */
    private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    WebView webView;
    MenuItem refreshItem;

    /**
     * Calls a public no-argument WebView method by name through reflection. If the method is
     * missing or throws, nothing happens. If webView is null, for example after the render process
     * was lost, nothing is called.
     */
    private void invokeWebViewMethod(String method)
    {
        if (webView != null)
        {
            try
            {
                WebView.class.getMethod(method).invoke(webView);
            }
            catch (NoSuchMethodException ignored)
            {
            }
            catch (IllegalAccessException ignored)
            {
            }
            catch (InvocationTargetException ignored)
            {
            }
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (webView != null)
        {
            // Writes the WebView's back/forward list into the same bundle that onCreate later
            // passes to restoreState when no page extra is given.
            webView.saveState(bundle);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resumes the WebView, then resumes cookie syncing. CookieSyncManager.createInstance in
        // onCreate must already have run, which the lifecycle order ensures.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Mirrors onResume: pauses the WebView, stops cookie syncing and clears the resumed flag
        // that gates the error dialog.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy()
    {
        // The WebView is destroyed before the superclass teardown. It can already be null if
        // onRenderProcessGone destroyed it.
        if (webView != null)
        {
            webView.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Website";
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Website801885_activity_title);
    }

    protected final void startRefreshAnimation()
    {
        if (refreshItem != null)
        {
            // Replaces the refresh icon with the refresh_progress layout to show a spinner;
            // onPageFinished restores the icon by setting a null action view.
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // The item is kept so that page callbacks can swap its action view. A load that began
        // before the menu existed still gets its spinner through the loading check.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
        {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.refresh:
            {
                if (webView != null)
                {
                    // Loads currentUrl instead of calling reload(). After an error the WebView
                    // shows about:blank, and reload() would only reload that blank page;
                    // currentUrl still holds the failed address because onPageStarted never
                    // records about:blank.
                    if (currentUrl != null)
                    {
                        webView.loadUrl(currentUrl);
                    }
                    else
                    {
                        webView.reload();
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event)
    {
        // Back first steps through the WebView history. Only when there is nothing to go back to
        // does the activity handle the key. onPageFinished clears the history on about:blank.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * A single static checker is shared by every instance of this screen.
     */
    private static MivorioActivity.MaterialChecker parentChecker = new MivorioActivity.MaterialChecker();

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // -1 marks "not yet resolved", so the index is looked up once per instance.
        if (activityIndex == -1)
        {
            activityIndex = ThemeResolver.getActivityIndex(this);
        }

        setToolbarTitle(R.string.Website801885_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's private data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and per-WebView third-party cookie acceptance only exist from
        // Lollipop on. Compatibility mode lets HTTPS pages load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Plugin state is only set on platform versions newer than ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // On-screen zoom buttons stay hidden, so built-in zoom is by pinch gesture only.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads are handed to any app that accepts the URL together with its MIME type. If no
        // app matches, IntentUtils.openUrl retries with the URL alone.
        webView.setDownloadListener(new DownloadListener()
        {
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength)
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // getStringExtra returns null when the extra is absent, so the check below covers both
        // null and empty.
        String pageName = "";
        Intent intent = getIntent();
        if (intent != null)
        {
            pageName = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
        }

        if (pageName != null && !pageName.equals(""))
        {
            String url = "file:///android_asset/Website801885".concat(pageName);
            webView.loadUrl(url);
        }
        else if (bundle != null)
        {
            webView.restoreState(bundle);
        }
        else
        {
            // The resource string is passed straight to loadUrl, so it must be a full URL.
            final String content = getString(R.string.Website801885_webview_content);
            webView.loadUrl(content);
        }

        AdConfig config = AdConfig.DEFAULT;
        // Fills contentAdLayout with an ad using the default config; onDelayedAdLoad repeats the
        // same call.
        AdLoader.loadAd(
                this, (LinearLayout) findViewById(R.id.contentAdLayout), config, false);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

    private final class ChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(String urlOrigin, String databaseIdentifier, long spaceError, long estimatedSize, long totalSpace, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the estimated size each time the quota is exceeded; for example, an
            // estimate of 5 MB raises the quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback)
        {
            if (geolocationEnabled)
            {
                // Geolocation is granted only when both location permissions are held. The final
                // false means the WebView does not remember the answer for the origin.
                if (ContextCompat.checkSelfPermission(Website801885.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Website801885.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    callback.invoke(origin, true, false);
                }
                else
                {
                    // no permissions yet: keep the callback and origin for the permission result
                    geoCallback = callback;
                    geoOrigin = origin;
                    // If neither permission needs a rationale, the system dialog is requested
                    // directly. Otherwise an explanatory dialog appears first: OK requests the
                    // permissions, while Cancel or dismissing it denies the stored origin.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website801885.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Website801885.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        ActivityCompat.requestPermissions(Website801885.this, locationPermissions, PERMISSION_REQUEST_CODE_LOCATION);
                    }
                    else
                    {
                        final String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                    {
                                        ActivityCompat.requestPermissions(Website801885.this, locationPermissions, PERMISSION_REQUEST_CODE_LOCATION);
                                        break;
                                    }
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    {

                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                    }
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Website801885.this);
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, clickListener)
                                .setNegativeButton(android.R.string.cancel, clickListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                }
            }
            else
            {
                callback.invoke(origin, false, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only handles the result while a geolocation answer is pending; anything else goes to the
        // superclass.
        if (requestCode == PERMISSION_REQUEST_CODE_LOCATION
                && geoCallback != null
                && geoOrigin != null)
        {
            boolean allGranted = true;

            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as denied, as does any single denied entry.
            if (grantResults.length > 0)
            {
                for (int grantResult : grantResults)
                {
                    if (grantResult != PackageManager.PERMISSION_GRANTED)
                    {
                        allGranted = false;
                        break;
                    }
                }
            }
            else
            {
                allGranted = false;
            }
            // Answers exactly once and then clears the pending state, so a later result cannot
            // reuse this callback.
            geoCallback.invoke(geoOrigin, allGranted, false);
            geoCallback = null;
            geoOrigin = null;
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final class UrlWebViewClient extends WebViewClient
    {
        /**
         * Holds the last URL handleUrl let load or sent to another app. When the WebView is next
         * sent to about:blank, handleUrl replays this URL.
         */
        String lastUrl = "";

        /**
         * Builds the intent for the scheme through IntentUtils. Any failure shows a toast and
         * returns false; the shown callers ignore the result and still report the link as handled.
         */
        private boolean openExternalUri(final Uri uri, final String scheme)
        {
            lastUrl = uri.toString();
            try
            {
                final Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Starts a plain intent for the URI. A zero errorStringId suppresses the failure toast.
         */
        private boolean openIntent(final String action, final Uri uri, final int errorStringId)
        {
            lastUrl = uri.toString();
            try
            {
                final Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception e)
            {
                if (errorStringId != 0)
                {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Returns true when the navigation is consumed so the WebView must not load it, and false
         * to let the WebView load it. Checks run in a fixed order: app links, tel, sms (unless
         * externalHandling), mailto, geo, market, vnd.youtube, the externalHandling branch, the
         * asset webkit URL, about:blank, then the default.
         */
        private boolean handleUrl(final WebView view, final Uri uri)
        {
            String scheme = uri.getScheme();
            final String urlSpec = uri.toString();

            if (UriUtils.isAppLink(uri))
            {
                if (!IntentUtils.openAppLink(Website801885.this, uri))
                {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme))
            {
                final String number = UriUtils.getPhoneNumber(uri);
                // The number is extracted and rebuilt into a URI. ACTION_DIAL only opens the
                // dialer with the number filled in; it does not place the call.
                openIntent(Intent.ACTION_DIAL, IntentFactory.createUri(number, 5432), R.string.dialer_not_available);
                return true;
            }

            // With externalHandling on, SMS links skip this case and reach the general external
            // branch below.
            if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                openExternalUri(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme))
            {
                openIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme))
            {
                openIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme))
            {
                openIntent(Intent.ACTION_VIEW,  IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme))
            {
                openIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // Hand all other links to external apps
            if (externalHandling)
            {
                String altStr = null;
                Uri altUri = null;
                try
                {
                    // URIs that UriUtils says belong in the WebView are loaded normally. Others
                    // are converted and opened externally, with a toast if no app accepts them.
                    // Any other exception leaves altUri/altStr as set so far and falls through to
                    // the reporting below.
                    if (UriUtils.shouldLoadInWebView(uri))
                    {
                        lastUrl = urlSpec;
                        return false;
                    }
                    altUri = IntentFactory.toExternalUri(uri);
                    altStr = altUri.toString();
                    try
                    {
                        IntentUtils.openUrl(view.getContext(), altStr);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = altStr;
                    return true;
                }

                catch (Exception e) { /* ignore any error for alternatives */ }

                // Picks the text for the failure toast: formatted display text for a URI the
                // WebView could load, the converted URI if conversion succeeded, otherwise the
                // original URI. Every path returns true, so the WebView loads nothing.
                if (UriUtils.shouldLoadInWebView(uri))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                }
                else if (altUri != null)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(altUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = altStr;
                    return true;
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = urlSpec;
                return true;
            }

            // This exact asset URL is always left to the WebView.
            if ("file:///android_asset/webkit/".equals(urlSpec))
            {
                return false;
            }

            // A redirect to about:blank replays lastUrl. If its scheme is one of the listed
            // external schemes, it goes back through handleUrl to reopen the app; for example,
            // "tel:123" opens the dialer again. Otherwise lastUrl is loaded in the WebView. Either
            // way the blank page itself is not loaded.
            if ("about:blank".equalsIgnoreCase(urlSpec))
            {
                Uri lastUri = Uri.parse(lastUrl);
                boolean handled = false;
                if (lastUri != null)
                {
                    final String lastScheme = lastUri.getScheme();
                    if ("mivorio".equals(lastScheme)
                            || "tel".equals(lastScheme)
                            || "mailto".equals(lastScheme)
                            || "geo".equals(lastScheme)
                            || "market".equals(lastScheme)
                            || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme)
                            || "smsto".equals(lastScheme))
                    {
                        handled = true;
                    }
                }
                if (handled)
                {
                    handleUrl(view, lastUri);
                }
                else
                {
                    view.loadUrl(lastUrl);
                }
                return true;
            }

            // Default case: the URL is recorded for a later about:blank replay and loaded by the
            // WebView.
            lastUrl = urlSpec;
            return false;
        }

        public void onLoadResource(final WebView view, final String url)
        {
        }

        /**
         * On newer platforms this request-based overload is called instead of the string overload
         * below; both end in handleUrl.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            final Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(final WebView view, final String url)
        {
            // A null or empty URL is consumed and nothing loads.
            if (url != null && !url.equals(""))
            {
                Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
            }
            lastUrl = url;
            return true;
        }

        public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
        {
            // about:blank is not recorded, so after an error page currentUrl still names the real
            // page for Refresh and Retry.
            if (!url.equals("about:blank"))
            {
                currentUrl = url;
            }
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // Destroys the WebView and clears the field, so the null checks elsewhere skip it.
            // Returning true tells the system the loss was handled, so the app process is not
            // killed.
            if (webView != null)
            {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        public void onPageFinished(final WebView view, final String url)
        {
            // Clears the spinner and flushes cookies to storage once the page has loaded.
            loading = false;
            if (refreshItem != null)
            {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank page means Back cannot step back through earlier
            // entries or the blank page itself.
            if (url.equals("about:blank"))
            {
                view.clearHistory();
            }
        }

        /**
         * Only failures for the page in currentUrl react, so failures of other URLs are ignored.
         * The content is replaced with about:blank, and the dialog is only shown while the
         * activity is resumed and not finishing.
         */
        private void showConnectionError(final WebView view, String url)
        {
            if (currentUrl != null && currentUrl.equals(url))
            {
                view.loadUrl("about:blank");

                if (resumed && !isFinishing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website801885.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialogInterface, final int i)
                        {
                            // Retry reloads currentUrl, which still holds the failed address
                            // because about:blank was never recorded.
                            if (currentUrl != null)
                            {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialogInterface, final int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * Older error callback that supplies the failing URL as a string.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, String url)
        {
            showConnectionError(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error)
        {
            error.getErrorCode();
            // The request URL is turned into a string so the comparison in showConnectionError
            // matches the older overload.
            String url = request.getUrl().toString();
            showConnectionError(view, url);
        }
    }

}
