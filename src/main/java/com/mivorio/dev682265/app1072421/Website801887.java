/*
 * Hosts one screen that shows web content in a WebView with a toolbar refresh item and an ad row,
 * and routes links to other apps by scheme. onCreate configures the WebView and picks the first
 * page from an intent extra, saved state or a string resource. LinkHandlingWebViewClient decides
 * per URL whether the WebView loads it, records it in lastLoadedUrl and, with currentUrl, drives
 * refresh and error retry. ChromeClientHandler answers storage quota and geolocation prompts,
 * parking a pending geolocation callback until onRequestPermissionsResult or a dialog button
 * resolves it.
 */
package com.mivorio.dev682265.app1072421;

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
import java.lang.reflect.Method;

public class Website801887 extends MivorioActivity {
	WebView webView;
	/**
	 * Both permissions are always requested together under request code 1, which is the code
	 * onRequestPermissionsResult matches to resolve a pending geolocation prompt.
	 */
	private static String[] LOCATION_PERMISSIONS = new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
	
	int activityIndex = -1;

	/**
	 * Last main-frame URL the WebView started, skipping about:blank, so refresh and the error
	 * dialog's Retry go back to the failed page rather than the blank one shown after an error.
	 */
	private String currentUrl;
	private int pendingCode = -1;
	/**
	 * True between onResume and onPause; handleLoadError shows its dialog only while this is true.
	 */
	private boolean resumed;
	/**
	 * When true, handleUrlLoad sends most http-style links to an outside app instead of the
	 * WebView, and sms links take that branch too.
	 */
	private boolean openExternally = false;
	private static MivorioActivity.MaterialChecker parentChecker = new MivorioActivity.MaterialChecker();

	MenuItem refreshItem;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu built mid-load still shows the
	 * progress view.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Geolocation prompt waiting on a permission answer; onRequestPermissionsResult acts only
	 * while both this and geoOrigin are non-null.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	// Calls a no-argument WebView method by reflection, ignoring any failure.
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Swaps the refresh item's view for a progress layout; onPageFinished puts the normal item
	 * back by setting the action view to null.
	 */
	protected final void startLoadingAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801887_activity_title);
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
		return parentChecker.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Super runs first because it is expected to set the layout, and findViewById below needs
	 * webView1 to exist.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The index is looked up only while it still holds the -1 default.
		if (activityIndex == -1) {
			activityIndex = ThemeResolver.getActivityIndex(this);
		}

		setToolbarTitle(com.mivorio.dev682265.app1072421.R.string.Website801887_activity_title);

		// Creating the sync manager here is needed before onResume, onPause and onPageFinished
		// call CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(com.mivorio.dev682265.app1072421.R.id.webView1);

		webView.setWebChromeClient(new ChromeClientHandler());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		// The client must be in place before any loadUrl below, so the first page already passes
		// through handleUrlLoad and the page callbacks.
		webView.setWebViewClient(new LinkHandlingWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One flag drives all zoom settings; on-screen zoom buttons stay hidden even when pinch
		// zoom is on.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is handed to whatever app can view the URL with its MIME type; if none
		// exists, IntentUtils.openUrl is tried with the bare URL.
		webView.setDownloadListener(new DownloadListener() {
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent downloader = new Intent(Intent.ACTION_VIEW);
				downloader.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(downloader);
				}
				catch (ActivityNotFoundException e) {
					IntentUtils.openUrl(webView.getContext(), url);
				}
			}
		});

		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}

		if ((page != null) && (!page.equals(""))) {
			String newContent = "file:///android_asset/Website801887".concat(page);
			webView.loadUrl(newContent);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Website801887_webview_content));
		}

		// The same ad load runs again from onDelayedAdLoad.
		final LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(Website801887.this, layout, AdConfig.DEFAULT, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the refresh item so page callbacks can toggle its progress view; if a page is
		// already loading when the menu is built, the animation starts at once.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			startLoadingAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(Website801887.this, layout, AdConfig.DEFAULT, false);
	}

	/**
	 * The WebView is destroyed before super; it may already be null after onRenderProcessGone.
	 */
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Back walks the WebView history first and only leaves the screen once there is nothing to go
	 * back to.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.refresh) {
			if (webView != null) {
				// Loading currentUrl instead of reload() matters after an error: the WebView then
				// holds about:blank, and reload() would only reload the blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				}
				else {
					webView.reload();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * invokeWebViewMethod calls onPause by name and swallows any lookup or call failure, so this
	 * works even where the method is missing.
	 */
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1 with a parked callback is handled here; any other result goes to the
		// superclass.
		if ((requestCode == 1) && geoCallback != null && geoOrigin != null) {
			boolean granted = false;
			// Every entry must be granted. An empty array, as when the request is interrupted,
			// counts as denied. For example, [GRANTED, DENIED] gives false.
			if (grantResults.length > 0) {
				granted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			}

			geoCallback.invoke(geoOrigin, granted, false);
			// Clearing both fields stops a later result from answering the same prompt twice.
			geoCallback = null;
			geoOrigin = null;
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// The WebView history goes into the same bundle that onCreate hands to restoreState
			// when no page extra is given.
			webView.saveState(outState);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);

	}

	/**
	 * Handles page requests for more storage and for location.
	 */
	final class ChromeClientHandler extends WebChromeClient {

		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Every quota request is granted at twice the page's estimate, for example 5,000,000
			// bytes estimated gives a quota of 10,000,000.
			quotaUpdater.updateQuota(estimatedSize * 2L);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// With geolocation switched off, every prompt is denied at once, and the third
			// argument false means the answer is not remembered.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Website801887.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(Website801887.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				}
				else {
					// The callback and origin are kept because the answer arrives later, in
					// onRequestPermissionsResult or a dialog listener.
					geoCallback = callback;
					geoOrigin = origin;
					final boolean noRationale1 = !ActivityCompat.shouldShowRequestPermissionRationale(Website801887.this, "android.permission.ACCESS_FINE_LOCATION");
					final boolean noRationale2 = !ActivityCompat.shouldShowRequestPermissionRationale(Website801887.this, "android.permission.ACCESS_COARSE_LOCATION");
					// The system dialog is shown directly only when neither permission calls for a
					// rationale; otherwise the app's own message comes first and OK then makes the
					// same request.
					if (noRationale1 && noRationale2) {
						ActivityCompat.requestPermissions(Website801887.this, LOCATION_PERMISSIONS, 1);
					}
					else {
						 String message = getString(R.string.location_permission_request);
						 DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
				                switch (which){
					                case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website801887.this, LOCATION_PERMISSIONS, 1);
										break;

					                case DialogInterface.BUTTON_NEGATIVE:
										// Cancel and dismissal both deny the site location without
										// asking the system.
										geoCallback.invoke(geoOrigin, false, false);
					                    break;
				                       }
				                }
						    };

						    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									geoCallback.invoke(geoOrigin, false, false);
								}
						    };

							AlertDialog.Builder builder = new AlertDialog.Builder(Website801887.this);
							builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener);
							AlertDialog alert = builder.create();
							alert.show();
					}
				}
			}
			else {
				callback.invoke(origin, false, false);
			}
		}

	}

	/**
	 * lastLoadedUrl holds the last URL this client handled, whether loaded in the WebView or
	 * passed to another app, so a later about:blank load can replay it.
	 */
	final class LinkHandlingWebViewClient extends WebViewClient {
		String lastLoadedUrl = "";

		private void handleLoadError(final WebView view, String failingUrl) {
			// Only errors for the current main page are acted on, so a failing subresource with
			// another URL leaves the page as it is.
			if ((currentUrl != null) && (currentUrl.equals(failingUrl))) {
				view.loadUrl("about:blank");
				// The dialog is skipped while the activity is paused or finishing; the blank page
				// still replaces the failed one.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Website801887.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}

		/**
		 * Records the URI first, so it is kept even when no app accepts the intent and a toast is
		 * shown instead.
		 */
		private boolean launchUriIntent(Uri uri, String scheme) {
			lastLoadedUrl = uri.toString();
			try {
				final Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}

			return false;
		}

		/**
		 * Returns true when this code has dealt with the URL and the WebView must not load it,
		 * false to let the WebView load it. Checks run in a fixed order: app links, then tel, sms,
		 * mailto, geo, market and the video scheme, then the external branch, then the asset and
		 * blank special cases.
		 */
		private boolean handleUrlLoad(final WebView view, final Uri uri) {
			final String lastUrlScheme = uri.getScheme();
			final String lastUri = uri.toString();
			if (UriUtils.isAppLink(uri)) {
				if (!IntentUtils.openAppLink(Website801887.this, uri)) {
					Toast.makeText(
							getApplicationContext(),
							getString(com.mivorio.dev682265.app1072421.R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastLoadedUrl = uri.toString();
				return true;
			}
			
			if ("tel".equals(lastUrlScheme)) {
				final String number = UriUtils.getPhoneNumber(uri);
				final Uri dialUri = IntentFactory.createUri(number, 5432);
				launchActionIntent(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
				return true;
			}
			
			// When openExternally is set, sms links skip this and reach the external branch below.
			if (!openExternally && (("sms".equals(lastUrlScheme)) || ("smsto".equals(lastUrlScheme)))) {
				final Uri smsUri = IntentFactory.createUri(uri, 5432);
				launchUriIntent(smsUri, lastUrlScheme);
				return true;
			}

			if ("mailto".equals(lastUrlScheme)) {
				final Uri emailUri = IntentFactory.createUri(uri, 5418);
				launchActionIntent(Intent.ACTION_VIEW, emailUri, R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(lastUrlScheme)) {
				final Uri geoUri = IntentFactory.createUri(uri, 5418);
				launchActionIntent(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(lastUrlScheme)) {
				final Uri marketUri = IntentFactory.createUri(uri, 5432);
				launchActionIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(lastUrlScheme)) {
				final Uri marketUri = IntentFactory.createUri(uri, 5383);
				launchActionIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_url);
				return true;
			}

			// Pages that UriUtils says belong in the WebView still load there; anything else is
			// converted and opened outside, and a missing handler only produces a toast.
			if (openExternally) {
				String externalUrl = null;
				Uri uriToLoad = null;
				try {
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastLoadedUrl = lastUri;
						return false;
					}
					
					uriToLoad = IntentFactory.toExternalUri(uri);
					externalUrl = uriToLoad.toString();

					try {
						IntentUtils.openUrl(view.getContext(), externalUrl);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					lastLoadedUrl = externalUrl;
					return true;
				}
				catch (Exception e) {
				}

				// Reached only if an exception escaped the try block; the toast shows the
				// converted URI when conversion succeeded, otherwise the original.
				if (UriUtils.shouldLoadInWebView(uri)) {
					Toast.makeText(
							getApplicationContext(),
							getString(com.mivorio.dev682265.app1072421.R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))),
							Toast.LENGTH_SHORT).show();
				}
				else if (uriToLoad != null) {
					Toast.makeText(
							getApplicationContext(),
							getString(com.mivorio.dev682265.app1072421.R.string.failed_to_open_url, UriUtils.getDisplayText(uriToLoad)),
							Toast.LENGTH_SHORT).show();
					lastLoadedUrl = externalUrl;
					return true;
				}
				else {
					Toast.makeText(
							getApplicationContext(),
							getString(com.mivorio.dev682265.app1072421.R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastLoadedUrl = lastUri;
				return true;
			}

			// This asset path always loads in the WebView and is not recorded in lastLoadedUrl.
			if ("file:///android_asset/webkit/".equals(lastUri)) {
				return false;
			}

			// A blank page replays the last URL: special schemes are handled again, others reloaded.
			if ("about:blank".equalsIgnoreCase(lastUri)) {
				final Uri urlToLoad = Uri.parse(lastLoadedUrl);
				if (urlToLoad != null) {
					final String scheme = urlToLoad.getScheme();

					// These schemes are never loaded in the WebView, so they go through
					// handleUrlLoad again; for example a last tel: link opens the dialer again.
					if ("mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme) || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme)) {
						handleUrlLoad(view, urlToLoad);
					}
					else {
						view.loadUrl(lastLoadedUrl);
					}
				}
				else {
					view.loadUrl(lastLoadedUrl);
				}
				return true;
			}

			lastLoadedUrl = lastUri; 
			return false;
		}

		/**
		 * An errorResource of 0 suppresses the toast when no app takes the intent; the URI is
		 * recorded either way.
		 */
		private boolean launchActionIntent(String action, Uri uri, int errorResource) {
			lastLoadedUrl = uri.toString();
			try {
				final Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			}
			catch (Exception e) {
				if (errorResource != 0) {
					Toast.makeText(getApplicationContext(), errorResource, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}

		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Ends the loading state started in onPageStarted and restores the plain refresh item.
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
			CookieSyncManager.getInstance().sync();
			// Clearing history on the blank error page means canGoBack is false afterwards, so
			// back leaves the screen instead of returning to entries around the failure.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so currentUrl keeps the failed page that handleLoadError
			// compares against and Retry reloads.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			startLoadingAnimation();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older callback; it passes the failing URL straight to the shared handler.
			handleLoadError(view, failingUrl);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();

			// Newer callback; it reads the URL from the request, so main-frame and subresource
			// failures both reach handleLoadError and are filtered there by currentUrl.
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Returning true tells the system the app dealt with the lost renderer. The WebView is
			// destroyed and nulled, so later calls pass the null checks in the activity methods.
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
			// The request form used on newer platforms forwards the parsed URI to the same routing
			// as the string form.
			return handleUrlLoad(view, request.getUrl());
		}

	    @Override
	    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is recorded and blocked, so the WebView does not try to load it.
			if ((url == null) || url.equals("")) {
				lastLoadedUrl = url;
				return true;
			}

			final Uri urlUri = Uri.parse(url);
			return handleUrlLoad(view, urlUri);
	    }
		
	}

}
