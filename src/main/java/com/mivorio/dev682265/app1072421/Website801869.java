/*
 * Hosts a WebView screen that loads a bundled asset page, a restored state or a configured URL,
 * and decides for each navigation whether the WebView loads it or another app handles it. The
 * WebViewClient routes URLs by scheme, tracks page loading for the refresh menu spinner, and swaps
 * a failed main page for about:blank with a retry dialog. The WebChromeClient answers page
 * geolocation requests by way of Android runtime permissions, and onRequestPermissionsResult later
 * completes the callback it stored. Shared fields (currentUrl, pageLoading, resumed, refreshItem,
 * webView) link the clients to the activity lifecycle and menu handlers.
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

public class Website801869 extends MivorioActivity {
  /**
   * Grants storage quota and answers geolocation requests; when runtime permission must be asked,
   * it stores the callback and origin so that onRequestPermissionsResult or the dialog listeners
   * can answer later.
   */
  private class ChromeClientImpl extends WebChromeClient
  {

    @Override
    public void onExceededDatabaseQuota(final String url,
                                        final String databaseIdentifier,
                                        final long currentQuota,
                                        final long estimatedSize,
                                        final long totalQuota,
                                        final WebStorage.QuotaUpdater quotaUpdater) {
      // The quota granted is double the page's estimate, so an estimate of 5 MB gets 10 MB; the
      // current and total quotas are not used.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      // geolocationEnabled is false as declared and no code in this class sets it true, so as
      // written every request is denied at once; the last argument false means the answer is not
      // kept for later requests.
      if (!geolocationEnabled) {
        callback.invoke(origin, false, false);
        return;
      }
      final int fineSelfPermissionCheck = ContextCompat.checkSelfPermission(Website801869.this, Manifest.permission.ACCESS_FINE_LOCATION);

      // An immediate allow requires both fine and coarse location to be granted already; if either
      // is missing, the code goes on to request both.
      if ((fineSelfPermissionCheck == PackageManager.PERMISSION_GRANTED)
          && (ContextCompat.checkSelfPermission(Website801869.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        callback.invoke(origin, true, false);
        return;
      }

      // A second prompt that arrives before the first is answered overwrites this pair, so only
      // the latest origin gets a reply.
      locationCallback = callback;
      locationOrigin = origin;

      // A rationale is shown if either permission calls for one, which is why coarse is checked
      // only when fine says no.
      boolean shouldShowLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(Website801869.this, Manifest.permission.ACCESS_FINE_LOCATION);
      if (!shouldShowLocationRationale) {
        shouldShowLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(Website801869.this, Manifest.permission.ACCESS_COARSE_LOCATION);
      }

      if (!shouldShowLocationRationale) {
        // With no rationale needed, both permissions are requested directly, and the result comes
        // back through onRequestPermissionsResult with LOCATION_REQUEST.
        ActivityCompat.requestPermissions(Website801869.this, locationPermissions, LOCATION_REQUEST);
        return;
      }

      final String promptMessage = getString(R.string.location_permission_request);
      final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // OK goes on to the system permission request and Cancel denies at once; other button
          // values do nothing.
          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(Website801869.this, locationPermissions, LOCATION_REQUEST);
              break;
            case DialogInterface.BUTTON_NEGATIVE:
              locationCallback.invoke(locationOrigin, false, false);
              break;
          }
        }
      };

      // Dismissing the dialog with Back or a tap outside counts as a denial, so the page's
      // callback still gets an answer.
      final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(final DialogInterface dialog) {
          locationCallback.invoke(locationOrigin, false, false);
        }
      };

      new AlertDialog.Builder(Website801869.this).
          setMessage(promptMessage).
          setPositiveButton(android.R.string.ok, listener).
          setNegativeButton(android.R.string.cancel, listener).
          setOnCancelListener(cancelListener).
          create().show();
    }
  }
  /**
   * Decides for each navigation whether the WebView loads it (false) or the URL is consumed
   * (true), and records lastUrl so that a later about:blank navigation can replay it.
   */
  private class WebViewClientImpl extends WebViewClient {
    /**
     * Starts empty, so an about:blank navigation before any routing reloads an empty URL.
     */
    String lastUrl = "";

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      // Both overloads end in routeUrl, so the routing rules are the same on every API level.
      return routeUrl(view, request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
      // A null or empty URL is consumed, so the WebView loads nothing, and lastUrl takes that
      // value.
      if ((urlString == null) || urlString.equals("")) {
        lastUrl = urlString;
        return true;
      }

      final Uri uri = Uri.parse(urlString);
      return routeUrl(view, uri);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
      // about:blank is the placeholder that handleLoadError loads, so it must not replace
      // currentUrl, which Retry and refresh reload.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      // pageLoading lets onCreateOptionsMenu show the spinner when the menu is built in the middle
      // of a load.
      pageLoading = true;
      showLoadingIndicator();
    }

    /**
     * lastUrl is set before the attempt, so even a failed handoff is remembered; any exception
     * shows a toast and gives false.
     */
    private boolean startExternalActivity(Uri uri, String scheme) {
      lastUrl = uri.toString();
      try {
        Intent intent = IntentUtils.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * Checks run in a fixed order: app links, tel, sms/smsto (only while custom handling is off),
     * mailto, geo, market, vnd.youtube, then custom handling, the asset webkit folder,
     * about:blank, and finally plain loading. customSchemeHandling is false as declared and this
     * class never sets it true.
     */
    private boolean routeUrl(final WebView view, final Uri uri) {
      final String scheme = uri.getScheme();
      final String uriString = uri.toString();


      // App links are tested first, so they take priority over the scheme checks below; a failed
      // open still consumes the URL after a toast.
      if (UriUtils.isAppLink(uri)) {
        if (!IntentUtils.openAppLink(Website801869.this, uri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }

      if ("tel".equals(scheme)) {
          // ACTION_DIAL opens the dialer with the number filled in and places no call; the number
          // is taken from the URI and rebuilt with IntentFactory.createUri.
          launchIntent(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
          return true;
      }

      // The result of startExternalActivity is ignored, so the URL is consumed whether or not an
      // app opened it.
      if (!customSchemeHandling && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
          startExternalActivity(IntentFactory.createUri(uri, 5432), scheme);
          return true;
      }

      if ("mailto".equals(scheme)) {
          launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
          return true;
      }

      if ("geo".equals(scheme)) {
          launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
          return true;
      }

      if ("market".equals(scheme)) {
          launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
          return true;
      }

      if ("vnd.youtube".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }

      // With custom handling on, each remaining URI either loads in the WebView or is turned into
      // an external URI and opened elsewhere; the fallbacks after the try run only when an
      // exception escapes it.
      if (customSchemeHandling) {
        Uri webUri = null;
        try {
          if (UriUtils.shouldLoadInWebView(uri)) {
            lastUrl = uriString;
            return false;
          } else {
            // If this conversion throws, webUri stays null, and the fallback message below falls
            // back to the original URI.
            webUri = IntentFactory.toExternalUri(uri);
            String webUriString = webUri.toString();
            try {
              IntentUtils.openUrl(view.getContext(), webUriString);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(Website801869.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            lastUrl = webUriString;
            return true;
          }
        } catch (final Exception ex) {
          // Ignore
        }

        // Fallback toasts are chosen in this order: the original URI if it counts as
        // WebView-loadable, then the converted URI, then the original URI; each consumes the
        // navigation.
        if (UriUtils.shouldLoadInWebView(uri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
          lastUrl = uriString;
          return true;
        }

        if (webUri != null) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(webUri)), Toast.LENGTH_SHORT).show();
          lastUrl = webUri.toString();
          return true;
        }

        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
        lastUrl = uriString;
        return true;
      }

      // The bundled webkit asset folder is left to the WebView without updating lastUrl.
      if ("file:///android_asset/webkit/".equals(uriString)) {
        return false;
      }

      // A navigation to about:blank is replaced by replaying lastUrl. For example, if lastUrl is
      // "tel:123", the dialer opens again, while an http URL is loaded in the WebView.
      if ("about:blank".equalsIgnoreCase(uriString)) {
        Uri lastUri = Uri.parse(lastUrl);

        boolean lastSchemeUsesSpecialHandling = false;
        if (lastUri != null) {
          final String lastScheme = lastUri.getScheme();
          lastSchemeUsesSpecialHandling = "mivorio".equals(lastScheme) ||
              "tel".equals(lastScheme) ||
              "mailto".equals(lastScheme) ||
              "geo".equals(lastScheme) ||
              "market".equals(lastScheme) ||
              "vnd.youtube".equals(lastScheme) ||
              "sms".equals(lastScheme) ||
              "smsto".equals(lastScheme);
        }

        // Schemes in the list above go back through routeUrl so that they reach their handlers
        // again; any other URL is loaded directly.
        if (lastSchemeUsesSpecialHandling) {
          routeUrl(view, lastUri);
        } else {
          view.loadUrl(lastUrl);
        }
        return true;
      }

      // Ordinary URLs are remembered and left to the WebView.
      lastUrl = uriString;
      return false;
    }

    /**
     * lastUrl is set to the intent data before the launch; any exception shows the given message
     * unless its id is 0 and gives false, which no caller here checks.
     */
    private boolean launchIntent(final String action, final Uri data, final int failMessageId) {
      lastUrl = data.toString();
      try {
        final Intent intent = new Intent(action, data);
        startActivity(intent);
        return true;
      } catch (final Exception ignored) {
        if (failMessageId != 0) {
          Toast.makeText(getApplicationContext(), failMessageId, Toast.LENGTH_SHORT).show();
        }
      }
      return false;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
      error.getErrorCode();
      // Both error overloads pass the failing URL string to handleLoadError.
      handleLoadError(view, request.getUrl().toString());
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
      handleLoadError(view, failingUrl);
    }

    /**
     * Acts only when the failing URL equals currentUrl, so failed subresources such as images or
     * scripts leave the page alone. The main page is swapped for about:blank; onPageStarted leaves
     * currentUrl unchanged, and onPageFinished then clears history.
     */
    private void handleLoadError(final WebView webView, final String failingUrl) {
      if ((currentUrl == null) || !currentUrl.equals(failingUrl)) {
        return;
      }

      final String blankPageUrl = "about:blank";
      webView.loadUrl(blankPageUrl);

      // resumed is set true in onResume and false in onPause.
      if (!resumed || isFinishing()) {
        // Don't display any errors if the activity is not in the foreground or shutting down
        return;
      }

      final AlertDialog.Builder builder = new AlertDialog.Builder(Website801869.this);
      final String title = "No Internet connection";
      builder.setTitle(title);
      final String message = "Please check your connection and try again.";
      builder.setMessage(message);
      final String retryMessage = "Retry";
      builder.setPositiveButton(retryMessage, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          // Retry reloads currentUrl, which the about:blank placeholder never overwrote.
          if (currentUrl != null) {
            webView.loadUrl(currentUrl);
          }
        }
      });
      final String cancelMessage = "Cancel";
      builder.setNegativeButton(cancelMessage, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
          dialog.dismiss();
        }
      });

      builder.create().show();
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
      // Clears the loading flag and puts back the refresh item's normal view, undoing
      // showLoadingIndicator.
      pageLoading = false;
      if (refreshItem != null) {
        MenuItemCompat.setActionView(refreshItem, null);
      }

      // Cookies are flushed to storage after every finished page.
      CookieSyncManager.getInstance().sync();

      // Clearing history once the placeholder loads makes canGoBack false, so in onKeyDown Back
      // leaves the activity instead of stepping back through the failed page.
      if (url.equals("about:blank")) {
        webView.clearHistory();
      }
    }

    /**
     * After a renderer crash the WebView is destroyed and the field set to null, which is why
     * other members check webView for null; returning true tells the system the app handled the
     * crash.
     */
    @Override
    public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
      if (webView != null) {
        webView.destroy();
        webView = null;
      }
      return true;
    }
  }

  /**
   * -1 marks an index not yet resolved; onCreate fills it in once.
   */
  int activityIndex = -1;
  private static final int LOCATION_REQUEST = 1;
  /**
   * Both are requested together, and onRequestPermissionsResult allows location only if every
   * result is granted.
   */
  private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

  private static MivorioActivity.MaterialChecker helper = new MivorioActivity.MaterialChecker();

  WebView webView;
  MenuItem refreshItem;

  private int pendingRequestCode = -1;
  private boolean customSchemeHandling = false;
  private boolean pageLoading = false;
  private boolean geolocationEnabled = false;
  /**
   * One flag drives the built-in zoom, zoom support, overview mode and wide viewport settings in
   * onCreate.
   */
  private boolean zoomEnabled = true;

  /**
   * The pending geolocation request: set before permission is asked and cleared after
   * onRequestPermissionsResult answers it.
   */
  private GeolocationPermissions.Callback locationCallback = null;
  private String locationOrigin = null;
  /**
   * The last page URL started other than about:blank; it is used to match load errors, for Retry
   * and for refresh.
   */
  private String currentUrl;
  /**
   * True between onResume and onPause; error dialogs are shown only while it is true.
   */
  private boolean resumed;

  // Invokes a no-argument WebView method by reflection; failures are ignored.
  private void callWebViewMethod(final String methodName) {
    if (webView != null) {
      try {
        // getMethod finds only public methods, and when the name does not exist the call is
        // skipped silently.
        Method method = WebView.class.getMethod(methodName);
        method.invoke(webView);
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  /**
   * Replaces the refresh item's view with a progress layout; onPageFinished sets it back.
   */
  protected final void showLoadingIndicator() {
    if (refreshItem != null) {
      MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    // refreshItem is null until the menu exists, so a load that started earlier could not show the
    // spinner; the pageLoading check makes up for it.
    refreshItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      showLoadingIndicator();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Items other than refresh go to the superclass.
    if (item.getItemId() != R.id.refresh) {
      return super.onOptionsItemSelected(item);
    }
    if (webView != null) {
      // Refresh reloads currentUrl, so after an error it retries the failed page rather than
      // about:blank; reload() is used only before any page has started.
      if (currentUrl != null) {
        webView.loadUrl(currentUrl);
      } else {
        webView.reload();
      }
    }
    return true;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Website801869_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Website";
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Reachability is decided by the shared static helper with the "material" key.
    return helper.isParentReachable(this, "material");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The index is resolved only once per instance.
    if (activityIndex == -1) {
      activityIndex = ThemeResolver.getActivityIndex(this);
    }

    setToolbarTitle(R.string.Website801869_activity_title);

    // The CookieSyncManager instance must exist before the getInstance calls in onPageFinished,
    // onPause and onResume.
    CookieSyncManager.createInstance(this);

    webView = (WebView) findViewById(R.id.webView1);
    webView.setWebChromeClient(new ChromeClientImpl());
    // Geolocation in the WebView follows the same flag that ChromeClientImpl checks.
    if (geolocationEnabled) {
        webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new WebViewClientImpl());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // The database path is built by hand under the app's data folder from the package name.
    String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
    webView.getSettings().setDatabasePath(databasePath);
    webView.getSettings().setDomStorageEnabled(true);

    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptFileSchemeCookies(true);
    // From Lollipop on, mixed content uses compatibility mode and this WebView accepts third-party
    // cookies.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    // Key Difference Between WebSettings.PluginState.ON vs. WebSettings.PluginState.ON_DEMAND
    // WebSettings.PluginState.ON means "Use of plugin will be immediate".
    // WebSettings.PluginState.ON_DEMAND means "Use of plugin will require user action".
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }


    // The on-screen zoom buttons are always hidden, so zooming, when enabled, is by pinch only.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    // A download is first offered to any app that views its URL and MIME type; if none exists,
    // IntentUtils opens the URL.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimeType);
        try {
          startActivity(i);
        } catch (ActivityNotFoundException e) {
          IntentUtils.openUrl(webView.getContext(), url);
        }
      }
    });

    String initialPage = "";
    final Intent intent = getIntent();
    if (intent != null) {
      // The extra holds a path that is appended to the asset root.
      initialPage = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
    }

    if ((initialPage != null) && !initialPage.equals("")) {
      initialPage = "file:///android_asset/Website801869" + initialPage;
      webView.loadUrl(initialPage);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Website801869_webview_content));
    }

    LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    // An ad is loaded into the content layout here, and onDelayedAdLoad loads it again.
    AdLoader.loadAd(this, contentAdLayout, AdConfig.DEFAULT, false);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.webview_main);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout, AdConfig.DEFAULT, false);
  }

  @Override
  public void onDestroy() {

    // webView is null after a renderer crash, since it was already destroyed then.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The WebView is paused by reflection and cookie sync is stopped; clearing resumed suppresses
    // error dialogs while in the background.
    callWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
    // Other request codes, or a result with no pending geolocation request, go to the superclass.
    if ((requestCode != LOCATION_REQUEST) || (locationCallback == null) || (locationOrigin == null)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    // Location is allowed only if every result is granted, and an empty array, as from a cancelled
    // request, denies it; for example, fine granted with coarse denied gives false.
    boolean allowed = true;
    if (grantResults.length > 0) {
      for (int permissionResult : grantResults) {
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
          allowed = false;
          break;
        }
      }

    } else {
      allowed = false;
    }

    // The page's callback is answered, then the pending pair is cleared so that a stale result
    // cannot answer it twice.
    locationCallback.invoke(locationOrigin, allowed, false);
    locationCallback = null;
    locationOrigin = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    callWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();

    resumed = true;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // No WebView state is saved once the renderer crash has destroyed the WebView.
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

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Back first steps through the WebView's history and falls to the default behavior only when
    // there is nothing left to go back to.
    if (keyCode==KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
    {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
