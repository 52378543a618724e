/*
 * Hosts a WebView screen that loads either a configured start page or a bundled asset page, lets
 * web links load in place and hands other schemes to outside apps through intents, and answers
 * page requests for location. PageWebViewClient decides for each navigation whether the WebView
 * loads it or it is handed off, recording lastUrl so a later about:blank navigation can replay it;
 * it also keeps currentUrl and loading current, which the refresh menu item and the retry dialog
 * read. ChromeWebClient answers location prompts and parks the callback and origin in activity
 * fields until a dialog or onRequestPermissionsResult with request code 1 settles them. Lifecycle
 * overrides pause and resume the WebView and cookie syncing, and save or restore its history.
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

public class Website801884 extends MivorioActivity {
	
	/**
	 * Chrome client that sizes web database quotas and decides whether a page may read the device
	 * location.
	 */
	final class ChromeWebClient extends WebChromeClient {
		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, 
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) { 
			// Grants twice the page's estimate, so an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2); 
		}

		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
			// With geolocation off, every prompt is refused at once and no permission is asked
			// for.
			if (geolocationEnabled) {
				int fineCode = ContextCompat.checkSelfPermission(Website801884.this, Manifest.permission.ACCESS_FINE_LOCATION);
				int coarseCode = ContextCompat.checkSelfPermission(Website801884.this, Manifest.permission.ACCESS_COARSE_LOCATION);
				// Both fine and coarse permissions must already be granted to allow at once; the
				// last argument false means the answer is not retained for later prompts from the
				// origin.
				if (fineCode == PackageManager.PERMISSION_GRANTED && coarseCode == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				}
				else {
					// Kept in fields because the answer arrives later, from the dialog or from
					// onRequestPermissionsResult; a second prompt before then overwrites the
					// first.
					pendingLocationCallback = callback;
					pendingLocationOrigin = origin;
					// When the system reports that either permission deserves an explanation, a
					// dialog is shown before asking; otherwise the request is made directly below.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website801884.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Website801884.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						        switch (which){
						        case DialogInterface.BUTTON_POSITIVE:
						            // Request code 1 is the value onRequestPermissionsResult
						            // checks before settling the parked callback.
						            ActivityCompat.requestPermissions(Website801884.this, LOCATION_PERMISSIONS, 1);
						            break;

						        case DialogInterface.BUTTON_NEGATIVE:
						            // Refusing in the dialog denies the page straight away; the
						            // parked fields are left as they are.
						            pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
						            break;
						        }
						    }
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Website801884.this);
						builder
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								// Cancelling with back or an outside tap also denies, so the page
								// is not left waiting for an answer.
								@Override
								public void onCancel(DialogInterface dialog) {
						            pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
								}
							})
							.create()
							.show();
					}
					else {
						ActivityCompat.requestPermissions(Website801884.this, LOCATION_PERMISSIONS, 1);
					}
				}
			}
			else {
				callback.invoke(origin, false, false);
			}				
		}
	}
	
	/**
	 * Navigation client: routes links, tracks the page being loaded and offers a retry when the
	 * main page fails.
	 */
	final class PageWebViewClient extends WebViewClient {
		/**
		 * Last navigation target seen, including ones handed to other apps; the about:blank branch
		 * of handleUrlLoading replays it.
		 */
		String lastUrl = "";
		
		/**
		 * Only reacts when the failing URL is the main page in currentUrl, so failed images or
		 * scripts on a page do not raise the dialog; the page is swapped for about:blank to hide
		 * the WebView's own error page.
		 */
		private void showRetryDialog(final WebView view, String failingUrl) {
			if (currentUrl != null && currentUrl.equals(failingUrl)) {
				// prevent error page from showing
				view.loadUrl("about:blank");
				
				// The dialog is skipped while the activity is paused or finishing, since it could
				// not be shown over a window that is going away.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Website801884.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// currentUrl still names the failed page, because onPageStarted
							// ignores the about:blank load, so Retry reloads the original address.
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					
					builder.setNegativeButton("Cancel", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
					});
						
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
		
		/**
		 * Builds the intent through IntentUtils.createIntent; any failure to build or start it
		 * shows a toast and returns false.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		/**
		 * A notFoundResource of 0 suppresses the toast when no activity can handle the intent.
		 */
		private boolean launchIntentWithToast(String action, Uri uri, int notFoundResource) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			}
			catch (Exception e) {
				if (notFoundResource != 0) {
					Toast.makeText(getApplicationContext(), notFoundResource, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}
		
		/**
		 * Central routing: true means the WebView must not load the URL because it was handled
		 * here, false lets the WebView load it. Checks run in order, so app links win over every
		 * scheme test and the tel branch wins over externalHandling.
		 */
		private boolean handleUrlLoading(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			if (UriUtils.isAppLink(uri)) {
				if (!IntentUtils.openAppLink(Website801884.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				launchIntentWithToast(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				launchIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				launchIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				launchIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				launchIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (externalHandling) {
				String finalString = null;
				Uri finalUri = null;
				try {
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = url;
						return false;
					}
					finalUri = IntentFactory.toExternalUri(uri);
					finalString = finalUri.toString();
					try {
						IntentUtils.openUrl(view.getContext(), finalString);
					}
					catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = finalString;
					return true;
				}
				catch (Exception e) {
					// opening failed, reported below
				}
				// Reached only when conversion or opening threw; the toast names the original
				// link, the converted one if conversion succeeded, or the original as a last
				// resort.
				if (UriUtils.shouldLoadInWebView(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
				}
				else if (finalUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(finalUri)), Toast.LENGTH_SHORT).show();
					lastUrl = finalString;
					return true;
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = url;
				return true;
			}
			else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url)) {
				// An about:blank navigation replays lastUrl instead of showing a blank page: a
				// native scheme such as tel is routed through this method again, anything else is
				// loaded in the WebView.
				Uri targetUri = Uri.parse(lastUrl);
				boolean nativeUri = false;
				if (targetUri != null) {
					String targetScheme = targetUri.getScheme();
			    	nativeUri = "mivorio".equals(targetScheme) || 
							"tel".equals(targetScheme) ||
							"mailto".equals(targetScheme) ||
							"geo".equals(targetScheme) ||
							"market".equals(targetScheme) ||
							"vnd.youtube".equals(targetScheme) ||
							"sms".equals(targetScheme) ||
							"smsto".equals(targetScheme);
				}
				if (nativeUri) {
					handleUrlLoading(view, targetUri);
				}
				else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			
			// Any other URL is recorded and left for the WebView to load.
			lastUrl = url;
			return false;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Used from API 24; the request's Uri goes straight to the shared routing.
			return handleUrlLoading(view, request.getUrl());
		}

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			// A null or empty URL is recorded and swallowed, so the WebView loads nothing.
			if (urlString == null || urlString.equals("")) {
				lastUrl = urlString;
				return true;
			}
			
			Uri uri = Uri.parse(urlString);
			return handleUrlLoading(view, uri);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is not recorded, so currentUrl keeps the real page for refresh and
			// retry.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			updateRefreshItem();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) { }
		
		@Override
		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older error callback; both variants feed the same retry logic.
			showRetryDialog(view, failingUrl);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showRetryDialog(view, request.getUrl().toString());
		}

		@Override
		@TargetApi(Build.VERSION_CODES.O)
		public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
		    return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing loading and the action view swaps the progress indicator back to the plain
			// refresh button.
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
			CookieSyncManager.getInstance().sync();
	    
		    // Clearing history after a blank load keeps the back key from returning to the blank
		    // page.
		    if (url.equals("about:blank")) {
		    	// this got rid of history for target link
		    	view.clearHistory();
		    }
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			WebResourceResponse response = super.shouldInterceptRequest(view, url);
			return response;
		}
		
	}
	/**
	 * True between onResume and onPause; gates the retry dialog.
	 */
	private boolean resumed;
	
	/**
	 * Theme-related index, -1 until onCreate resolves it through ThemeResolver.
	 */
	int activityIndex = -1;

	WebView webView;
	MenuItem refreshItem;
	
	/**
	 * Requested together, so the result array in onRequestPermissionsResult holds one entry for
	 * each.
	 */
	private static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private static MivorioActivity.MaterialChecker navigationHelper = new MivorioActivity.MaterialChecker();
	
	private int pendingRequestCode = -1;
	/**
	 * When true, links the WebView should not load are sent to outside apps instead.
	 */
	private boolean externalHandling = false;
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	/**
	 * Drives all four zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it; lookup or call failures
	 * are ignored so lifecycle handling carries on.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			// call the WebView lifecycle method reflectively, ignoring failures
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException ex) { 
				
			}
			catch (IllegalAccessException ex) {
				
			}
			catch (InvocationTargetException ex) {
				
			}
		}
	}
	
	/**
	 * Shows the progress layout in place of the refresh button; with no menu yet,
	 * onCreateOptionsMenu applies it later if a load is running.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801884_activity_title);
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
		return navigationHelper.isParentReachable(this, "material");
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
		
		// -1 marks an index not yet resolved.
		if (activityIndex == -1) {
	    	// The index is resolved only once, on the first create.
	    	activityIndex = ThemeResolver.getActivityIndex(this);
		}
		
		setToolbarTitle(R.string.Website801884_activity_title);
		
		// The cookie sync manager must exist before onResume, onPause and onPageFinished call
		// getInstance.
		CookieSyncManager.createInstance(this);
		
		webView = (WebView) findViewById(R.id.webView1);
		// Both clients are attached before any load below, so the first navigation already passes
		// through the routing and error handling.
		webView.setWebChromeClient(new ChromeWebClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageWebViewClient());
	    
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setLightTouchEnabled(true);
	    webView.getSettings().setDatabaseEnabled(true);
		// Databases are kept under the app's private data directory.
		String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
	    webView.getSettings().setDatabasePath(databasePath);
	    webView.getSettings().setDomStorageEnabled(true);
	    
	    CookieManager.getInstance().setAcceptCookie(true);
	    CookieManager.getInstance().setAcceptFileSchemeCookies(true);
	    // From API 21, mixed content and third-party cookies need explicit settings.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
	    
	    // Downloads are offered to an app that views the MIME type; if none exists, the URL is
	    // opened through IntentUtils instead.
	    webView.setDownloadListener(new DownloadListener() {
	        @Override 
	        public void onDownloadStart(String url, String userAgent, 
	                                    String contentDisposition, String mimetype, 
	                                    long contentLength) {
	            Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setDataAndType(Uri.parse(url), mimetype);
	            try {
	            	startActivity(i);
	            }
	            catch (ActivityNotFoundException ex) {
	            	IntentUtils.openUrl(webView.getContext(), url);	            	
	            }
	        }
	    });
	    
		String navigationPage = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}
		
		if (navigationPage == null || navigationPage.equals("")) {
			if (savedInstanceState != null) {
				// Without an extra, saved WebView history is restored after recreation; only a
				// fresh start loads the configured start URL.
				webView.restoreState(savedInstanceState);
			}
			else {
				webView.loadUrl(getString(R.string.Website801884_webview_content));
			}
		}
    	else {
    		String url = "file:///android_asset/Website801884" + navigationPage;
    		webView.loadUrl(url);
    	}
	    
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
	}
	
	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		MenuInflater inflater = getMenuInflater();
 	    inflater.inflate(R.menu.webview_options_menu, menu);
 	    // Kept so page callbacks can swap the button for a progress view; a load already running
 	    // gets its indicator at once.
 	    refreshItem = menu.findItem(R.id.refresh);
 	    if (loading) {
 	    	updateRefreshItem();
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
		if (this.webView != null) {
			// Destroying the WebView releases its resources before the activity goes away.
			this.webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and only leaves the screen when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
    	 // Handle item selection
    	switch (item.getItemId()) {
    		case R.id.refresh: {
    			if (webView != null) {
    				// currentUrl is preferred to reload because after a failure the WebView shows
    				// about:blank, which reload would only repeat.
    				if (currentUrl != null) {
    					webView.loadUrl(currentUrl);
    				}
    				else {
    					webView.reload();
    				}
    			}
    			return true;
    		}
    		default: {
    			return super.onOptionsItemSelected(item);
    		}
     	}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView and stops cookie syncing while the screen is hidden.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 with a parked location prompt is handled here; other results go to
		// the superclass.
		if (requestCode == 1 && pendingLocationCallback != null && pendingLocationOrigin != null) {
			boolean allowed = false;
			// Allowed only if every entry is granted (0): {0, 0} allows, {0, -1} stops at the
			// second entry and denies, and an empty array, as for a cancelled request, denies.
			if (grantResults.length > 0) {
				int count = grantResults.length;
				for (int i = 0; i < count; ++i) {
					if (grantResults[i] != 0) {
						allowed = false;
						break;
					}
					else {
						allowed = true;
					}
				}
			}
			
			pendingLocationCallback.invoke(pendingLocationOrigin, allowed, false);
			// Clearing the parked fields means a late or repeated result falls through to the
			// superclass.
			pendingLocationCallback = null;
			pendingLocationOrigin = null;
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause: resumes the WebView and cookie syncing and marks the screen as showing.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Saves the WebView's history, which onCreate restores when no navigation page is
			// given.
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
	 * Address of the last non-blank page that started loading; read by refresh and by the retry
	 * dialog.
	 */
	private String currentUrl;
}
