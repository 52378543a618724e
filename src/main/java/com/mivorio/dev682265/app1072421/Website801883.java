/*
 * Shows one web page in a WebView inside a toolbar activity, with a refresh action, an ad slot and
 * hand-off of non-web links to other apps. onCreate configures the WebView and picks the first
 * page: an asset named by the navigation extra, then any saved state, then a URL from a string
 * resource. AppWebViewClient tracks the current page for refresh, error retry and the progress
 * spinner, sends special schemes to other apps, and replays the last link when about:blank is
 * requested. AppChromeClient answers geolocation prompts through runtime permissions, keeping the
 * WebView callback in the pendingGeo fields until onRequestPermissionsResult answers request code
 * 1.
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

public class Website801883 extends MivorioActivity {
	/**
	 * Assigned in onCreate and set back to null by onRenderProcessGone, which is why later uses
	 * check it for null.
	 */
	WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs, so page callbacks must check it before swapping
     * its action view.
     */
    MenuItem refreshItem;
	/**
	 * URL of the last page start other than about:blank, used by refresh, by the error dialog's
	 * retry and to tell whether an error concerns that page.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the connection error dialog is only shown while it is
	 * true.
	 */
	private boolean resumed;
    /**
     * Lets onCreateOptionsMenu show the spinner when the menu is built after a page has already
     * started loading.
     */
    private boolean pageLoading = false;

    /**
     * While this is false, the geolocation setting stays off and every geolocation prompt is
     * answered with a denial.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Held between a permission request and its result; both must be non-null for
     * onRequestPermissionsResult to answer the page.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Both location permissions are requested together under request code 1, and the page gets
     * access only if each one is granted.
     */
    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };

    private static final MivorioActivity.MaterialChecker helper = new MivorioActivity.MaterialChecker();
    int activityIndex = -1;

	// Invokes a no-argument WebView method by name, ignoring it if unavailable
	private void callWebViewMethod(String name) {
		// Looks the method up by reflection and swallows a missing method or a failed call, so the
		// WebView simply stays as it was in those cases.
		if (webView == null) { return; }
		try {
			Method method = WebView.class.getMethod(name);
			method.invoke(webView);
		} catch(NoSuchMethodException e) {
		} catch(IllegalAccessException e) {
		} catch(InvocationTargetException e) {
		}
	}

    private int requestCode = -1;

    /**
     * Swaps the refresh icon for the progress layout; onPageFinished swaps it back by clearing the
     * action view.
     */
    protected final void refreshMenuItem() {
        if (refreshItem != null) { MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress); }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801883_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() { return false; }

    /**
     * Delegates to the shared helper with the "material" key.
     */
    @Override
    protected boolean isParentReachable() { return helper.isParentReachable(this, "material"); }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    private boolean openExternally = false;

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks the index as not yet resolved, so it is resolved only once.
        if (activityIndex == -1) { activityIndex = ThemeResolver.getActivityIndex(this); }
        setToolbarTitle(R.string.Website801883_activity_title);
        // Creates the sync manager that onPause, onResume and onPageFinished later fetch with
        // getInstance, so it must run before any of them.
        CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new AppChromeClient());
        if (geolocationEnabled) { webView.getSettings().setGeolocationEnabled(true); }
		webView.setWebViewClient(new AppWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases go under the app's own data directory, named from the package.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // From Lollipop on, mixed content runs in compatibility mode and third-party cookies are
        // accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // With zoomEnabled true, pinch zoom works, the on-screen zoom buttons stay hidden, and
        // pages use a wide viewport zoomed out to fit the screen.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
		// A download is handed to any app that views its URL and MIME type; if no app can, the URL
		// goes to IntentUtils.openUrl instead.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openUrl(webView.getContext(), url);
				}
			}});
		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}
		if (page != null && (!page.equals(""))) {
			String url = "file:///android_asset/Website801883" + page;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Website801883_webview_content));
		}

        // Fills the ad container; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// If a page started loading before the menu existed, onPageStarted found no item, so the
		// spinner is shown here.
		refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) { refreshMenuItem(); }
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
    }

	@Override
	public void onDestroy() {
		// The WebView is destroyed before the activity; it may already be null after a renderer
		// crash.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when there is nothing to go back to does the
		// default back handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Loads currentUrl instead of calling reload, so after an error has replaced the page
			// with about:blank, refresh retries the failed page rather than the blank one.
			case R.id.refresh:
				if (webView != null) {
					if (currentUrl != null) { webView.loadUrl(currentUrl); }
					else { webView.reload(); }
				}
				return(true);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView and stops cookie syncing; onResume undoes both.
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a waiting geolocation callback is handled here; every other
        // result goes to the superclass.
        if ((requestCode != 1) || (pendingGeoCallback == null) || (pendingGeoOrigin == null)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is cancelled, counts as a denial. For
        // example, {GRANTED, DENIED} gives false.
        boolean granted = (grantResults.length > 0);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // The third argument false means the decision is not retained. Clearing both fields
        // afterwards keeps a later result from answering the same prompt twice.
        pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
    }

	@Override
	public void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's history into the bundle; onCreate restores it only when no
		// navigation extra is present.
		if (webView != null) { webView.saveState(outState); }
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
	 * Web storage quota and geolocation prompts are answered for the WebView's pages here.
	 */
	final class AppChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// The new quota is twice the page's estimate, so an estimate of 5 MB grants 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin, final GeolocationPermissions.Callback callback) {
            // If both permissions are already held, the origin is allowed at once. Otherwise the
            // callback is parked, and the rationale dialog is shown when the system asks for one;
            // if not, the permissions are requested directly.
            if (geolocationEnabled) {
                if ((ContextCompat.checkSelfPermission(
                        Website801883.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(
                                Website801883.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                    return;
                }
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        Website801883.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(
                                Website801883.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener listener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int buttonId) {
                                    // OK requests the permissions, and the answer arrives in
                                    // onRequestPermissionsResult. Cancel denies the origin right
                                    // away.
                                    switch (buttonId) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    Website801883.this, locationPermissions, 1);
                                            break;
                                    }
                                }
                            };
                    // Dismissing the dialog with back or an outside touch also denies the origin.
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };
                    new AlertDialog.Builder(Website801883.this).
                            setMessage(message).
                            setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).
                            create().
                            show();
                } else {
                    ActivityCompat.requestPermissions(
                            Website801883.this, locationPermissions, 1);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

		}


	final class AppWebViewClient extends WebViewClient {
		/**
		 * The last link this client handled, replayed when the page asks for about:blank.
		 */
		String lastUrl = "";

		/**
		 * Acts only when the failing URL is the page last started, so errors for other resources
		 * are ignored. The page is blanked, and onPageFinished then clears history so back cannot
		 * return to the error. The dialog needs the activity to be resumed and not finishing.
		 */
		private void showConnectionError(final WebView view, String url) {
			if ((currentUrl != null) && (currentUrl.equals(url))) {
				view.loadUrl("about:blank");
				if (resumed && (!isFinishing())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Website801883.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// currentUrl still holds the failed page because about:blank is never
							// recorded there.
							if (currentUrl != null) { view.loadUrl(currentUrl); }
						}});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
                    builder.create().show();
				}
			}
		}

		/**
		 * lastUrl is set before the attempt, so a later about:blank replays this link even if no
		 * app could open it. Any exception shows a toast and returns false.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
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
		 * Returning true stops the WebView from loading the URL; false lets it load. The checks
		 * run in order: app links, then fixed schemes, then the openExternally branch, then the
		 * two special URLs, and finally a plain load that records lastUrl.
		 */
		private boolean handleUrlLoading(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			if (UriUtils.isAppLink(uri)) {
				if (!IntentUtils.openAppLink(Website801883.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				startActivityForUri(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startActivityForUri(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (openExternally) {
                Uri alternateUri = null;
                String alternateUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    alternateUri = IntentFactory.toExternalUri(uri);
                    alternateUrl = alternateUri.toString();
                    try {
                        IntentUtils.openUrl(view.getContext(), alternateUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = alternateUrl;
                    return true;
                } catch (Exception e) {
                    // The toast names the URI that failed: the original when it belongs in the
                    // WebView, the converted one if conversion succeeded but opening failed, and
                    // otherwise the original.
                    if (UriUtils.shouldLoadInWebView(uri)) { Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show(); }
                    else if (alternateUri != null) { Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(alternateUri)), Toast.LENGTH_SHORT).show(); lastUrl = alternateUrl; return true; }
                    else { Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show(); }
                    lastUrl = url;
                }
                return true;
			} else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// For example, if lastUrl is "tel:123", the dialer opens again. A scheme not in
				// the list below is loaded in the WebView instead.
				Uri lastUri = Uri.parse(lastUrl);
				// Re-dispatch the previous link if its scheme is handled outside the WebView
				boolean lastLinkSupported = false;
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
					lastLinkSupported = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme)
							|| "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}
				if (lastLinkSupported) { handleUrlLoading(view, lastUri); }
				else { view.loadUrl(lastUrl); }
				return true;
			} else {
				lastUrl = url;
				return false;
			}
		}

		/**
		 * Works like launchExternalIntent but builds a plain Intent from the action. An
		 * errorMessage of 0 suppresses the toast.
		 */
		private boolean startActivityForUri(String action, Uri uri, int errorMessage) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorMessage != 0) { Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show(); }
				return false;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
        }

		@Override
		public void onPageFinished(WebView view, String url) {
            // Ends the spinner, flushes cookies, and clears history after about:blank so the back
            // key skips the blanked page.
            pageLoading = false;
            if (refreshItem != null) { MenuItemCompat.setActionView(refreshItem, null); }
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) { view.clearHistory(); }
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is not recorded, so currentUrl keeps the page that failed.
			if (!url.equals("about:blank")) { currentUrl = url; }
            pageLoading = true;
            refreshMenuItem();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older callback, given only the failing URL.
			showConnectionError(view, failingUrl); }

		/**
		 * This newer callback also reports resource failures; the URL check in showConnectionError
		 * filters out all but the current page.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showConnectionError(view, request.getUrl().toString());
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The crashed WebView is destroyed and nulled so other methods skip it. Returning true
			// tells the system the crash was handled, so the app is not killed.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// On newer platforms, this overload uses the same routing as the string version.
			return handleUrlLoading(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is blocked and stored as lastUrl.
			if ((url == null) || url.equals("")) {
				lastUrl = url;
				return true;
			}
			return handleUrlLoading(view, Uri.parse(url));
		}}
}
