/*
 * Hosts a WebView page inside the app's toolbar activity. onCreate configures the view and picks
 * the first page from an asset path in the intent extra, then saved WebView state, then a string
 * resource. AppWebViewClient decides for each link whether the WebView loads it or it goes to
 * another app by scheme. It also tracks pageUrl, lastUrl and the loading flag that the refresh
 * menu item and the retry dialog rely on. AppWebChromeClient parks geolocation prompts in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers them. The
 * lifecycle methods pause and resume the WebView and cookie syncing, and resumed gates the error
 * dialog.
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
import java.lang.reflect.Method;

public class Website801891 extends MivorioActivity {

	/**
	 * Set in onCreate and set to null when the render process dies, so later uses check for null
	 * first.
	 */
	WebView webView;
	/**
	 * -1 means not yet resolved; onCreate asks ThemeResolver only while it still holds -1.
	 */
	int activityIndex = -1;
	private int activityFlag = -1;
	/**
	 * When true, sms links skip their direct branch in handleUrl and every non-special link goes
	 * through the external-handler branch; it starts false.
	 */
	private boolean useExternalHandler = false;

	/**
	 * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it so a menu built
	 * mid-load still shows the spinner.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = true;
	private boolean zoomEnabled = true;
	/**
	 * Last URL whose load started, with about:blank excluded; refresh, the Retry button and
	 * showConnectionError's URL match all read it.
	 */
	private String pageUrl;
	/**
	 * True between onResume and onPause; the connection error dialog is only shown while it is
	 * true.
	 */
	private boolean resumed;
	
	/**
	 * Filled while a location permission request is outstanding; onRequestPermissionsResult
	 * answers the callback and clears both fields.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private static MaterialChecker activityHelper = new MaterialChecker();

	/**
	 * Calls a public no-argument WebView method by name through reflection; a missing method or a
	 * failure inside it is swallowed and nothing else happens. onPause and onResume use it.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
				return;
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	final class AppWebViewClient extends WebViewClient {
		/**
		 * URL most recently routed by handleUrl or the intent helpers; an about:blank request
		 * replays it.
		 */
		String lastUrl = "";
		/**
		 * Acts only when the failing URL is the main page in pageUrl, so failed sub-resources
		 * leave the page alone. It blanks the view and, if the activity is visible, offers Retry.
		 */
		private void showConnectionError(final WebView view, String faultedUrl) {
			if (pageUrl != null && pageUrl.equals(faultedUrl)) {
				view.loadUrl("about:blank");
				
				// Display error dialog if we're not dying
				if (resumed && !isFinishing()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Website801891.this);
					dialog.setTitle("No Internet connection");
					dialog.setMessage("Please check your connection and try again.");
					dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// pageUrl is read when Retry is tapped; loading about:blank above does
							// not overwrite it because onPageStarted skips about:blank.
							if (pageUrl != null)
								view.loadUrl(pageUrl);
						}
					});
					dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					dialog.create().show();			
				}
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the load: clears the flag and the spinner set by refreshMenuItem, then flushes
			// cookies. Clearing history after about:blank keeps Back from returning to the blank
			// error page.
			loading = false;
			if (refreshItem != null)
				MenuItemCompat.setActionView(refreshItem, null);				
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is not recorded, so refresh and Retry still target the real page after
			// an error.
			if (!url.equals("about:blank"))
				pageUrl = url;
			
			loading = true;
			refreshMenuItem();			
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error overloads route to showConnectionError with the failing URL; this one
			// receives it directly, the newer one reads it from the request.
			showConnectionError(view, failingUrl);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			int errorCode = error.getErrorCode();
			showConnectionError(view, request.getUrl().toString());			
		}

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed by returning true, so nothing loads, and it is
			// recorded in lastUrl.
			if (url != null && !url.equals(""))
				return handleUrl(view, Uri.parse(url));
			else {
				lastUrl = url;
				return true;
			}
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}
		
		/**
		 * Builds a scheme-specific intent through IntentUtils and starts it. Any exception shows a
		 * toast and returns false. lastUrl is set before the attempt either way.
		 */
		private boolean openExternalUri(Uri uri, String scheme) {
			lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
		
		/**
		 * Starts an activity for the action and uri; on any exception it shows errorMessage as a
		 * toast, unless that is 0.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMessage) {
			lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (errorMessage != 0)
                	Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
		
		/**
		 * Returns true when the URL has been taken over (sent to another app or replaced by
		 * another load) and false to let the WebView load it. The checks run in order: app links,
		 * the fixed schemes, the external-handler mode, the asset and about:blank cases, then
		 * plain loading.
		 */
		private boolean handleUrl(final WebView view, Uri uri) {
			String scheme = uri.getScheme();			
			String reqUrl = uri.toString();

			if (UriUtils.isAppLink(uri)) {		
				if (!IntentUtils.openAppLink(Website801891.this, uri))
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
				// The dial action opens the dialer with the number filled in. launchIntent's
				// result is ignored, so tel: links are never loaded in the WebView even when no
				// dialer exists.
				launchIntent(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				openExternalUri(IntentFactory.createUri(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (useExternalHandler) {
				// URLs that UriUtils says belong in the WebView load there (false). All others are
				// converted and given to IntentUtils.openUrl, and the method returns true whether
				// or not that works.
				String urlToLoad = null;
				Uri externalUri = null;
				try {
					if (UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = reqUrl;
						return false;
					}
					// An exception from the check or the conversion leaves urlToLoad null, which
					// leads to the failure toasts below.
					externalUri = IntentFactory.toExternalUri(uri);
					urlToLoad = externalUri.toString();
				} catch (Exception ex) { }

				// Uri was pre-parsed as external
				if (urlToLoad != null) {
					try {
						try {
							// A missing handler only shows a toast; the URL still counts as
							// handled, so the WebView does not load it.
							IntentUtils.openUrl(view.getContext(), urlToLoad);
						}
						catch (ActivityNotFoundException ex) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						lastUrl = urlToLoad;
						return true;
					} catch (Exception ex) { }
				}

				// The URI could not be opened; show a failure message
				if (UriUtils.shouldLoadInWebView(uri))
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
				else if (externalUri != null) {
					// The conversion worked but opening it failed, so the toast names the
					// converted URL.
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(externalUri)), Toast.LENGTH_SHORT).show();
					lastUrl = urlToLoad;
					return true;
				}
				else
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				lastUrl = reqUrl;
				return true;
			}					

			else if ("file:///android_asset/webkit/".equals(reqUrl))
				return false;
			else if ("about:blank".equalsIgnoreCase(reqUrl)) {
				// A request for about:blank replays lastUrl. If its scheme is mivorio or one of
				// the schemes handled above, it goes through handleUrl again; otherwise the view
				// loads it. For example, a lastUrl of an http page is loaded again in place of the
				// blank page.
				boolean isEventScheme = false;
				Uri result = Uri.parse(lastUrl);
				if (result != null) {
					String lastScheme = result.getScheme();
					isEventScheme = (
							"mivorio".equals(lastScheme) ||
							"tel".equals(lastScheme) ||
							"mailto".equals(lastScheme) ||
							"geo".equals(lastScheme) ||
							"market".equals(lastScheme) ||
							"vnd.youtube".equals(lastScheme) ||
							"sms".equals(lastScheme) ||
							"smsto".equals(lastScheme));
				}
				if (isEventScheme)
					handleUrl(view, result);
				else
					view.loadUrl(lastUrl);
				return true;
			}
			else {
				// Any other URL is recorded and left for the WebView to load itself.
				lastUrl = reqUrl;
				return false;
			}
		}
		
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Release the view
			if (webView != null) {
				// Destroys and drops the WebView so the activity survives a dead render process;
				// returning true reports the crash as handled, and later code sees webView as
				// null.
				webView.destroy();
				webView = null;
			}

			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}
		
	}
	
	final class AppWebChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the quota is exceeded it grants twice the estimated size; for example, an
			// estimate of 5 MB yields 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// With both location permissions held, the origin is granted at once and the
				// choice is not retained (third argument false).
				if (ContextCompat.checkSelfPermission(Website801891.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Website801891.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				}
				else {
					// The callback and origin are kept for onRequestPermissionsResult. If the
					// system asks for a rationale, a dialog explains first; either way the request
					// uses code 1, which the result handler matches.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website801891.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Website801891.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String promptMessage = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case AlertDialog.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website801891.this, locationPermissions, 1);
										break;
									case AlertDialog.BUTTON_NEGATIVE:
										// Declining or cancelling the rationale denies the origin
										// at once, and no permission request is made.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
									default:
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						AlertDialog.Builder dialog = new AlertDialog.Builder(Website801891.this);
						dialog.setMessage(promptMessage);
						dialog.setPositiveButton(android.R.string.ok, listener);
						dialog.setNegativeButton(android.R.string.cancel, listener);
						dialog.setOnCancelListener(cancelListener);
						dialog.create().show();
					}
					else {
						ActivityCompat.requestPermissions(Website801891.this, locationPermissions, 1);
					}
				}
			} else {
				// With geolocation turned off, every origin is denied.
				callback.invoke(origin, false, false);
			}
		}
	}
	
	MenuItem refreshItem;
	/**
	 * Puts a progress layout in place of the refresh icon; onPageFinished restores the icon by
	 * clearing the action view.
	 */
	protected final void refreshMenuItem() {
		if (refreshItem != null)
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801891_activity_title);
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
		return activityHelper.isParentReachable(this, "material");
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

		if (activityIndex == -1)
			activityIndex = ThemeResolver.getActivityIndex(this);
		
		setToolbarTitle(R.string.Website801891_activity_title);
		
		// CookieSyncManager must exist before onPageFinished calls sync() and onResume or onPause
		// start or stop syncing.
		CookieSyncManager.createInstance(this);

		// Set up webview		
		webView = (WebView) findViewById(R.id.webView1);		
		
		// Set html5 capabilities
		webView.setWebChromeClient(new AppWebChromeClient());		
		// geolocationEnabled also gates the prompt handler in AppWebChromeClient, so the two
		// agree.
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new AppWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath( "/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		// From Lollipop on, http content inside https pages uses compatibility mode and
		// third-party cookies are accepted for this view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// zoomEnabled drives pinch zoom, overview layout and wide viewport together; the on-screen
		// zoom buttons stay hidden regardless.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download goes to any app that can view the URL with its MIME type; if none exists,
        // IntentUtils.openUrl opens the URL instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
					IntentUtils.openUrl(webView.getContext(), url);
                }

            }
        });
		
		// Get the page to open
		String pageToOpen = "";
		Intent intent = getIntent();
		if (intent != null) {
			pageToOpen = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}
		
		// Open a page from the app's assets
		if (pageToOpen != null && !pageToOpen.equals("")) {
			String url = "file:///android_asset/Website801891" + pageToOpen;
			webView.loadUrl(url);
		}
		// Restore a previous page
		else if (savedInstanceState != null) {
			// Saved state is used only when no page extra was given, matching what
			// onSaveInstanceState stores.
			webView.restoreState(savedInstanceState);
		}
		// Open the page defined by the Activity
		else {
			webView.loadUrl(this.getString(R.string.Website801891_webview_content));
		}

		LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		// The ad goes into contentAdLayout from the layout set in setContentView; onDelayedAdLoad
		// repeats this load later.
		AdLoader.loadAd(this, contentAdLayout, AdConfig.DEFAULT, false);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu); 
		// The refresh item is found each time the menu is built; refreshMenuItem and
		// onPageFinished do nothing until it exists.
		refreshItem = menu.findItem(R.id.refresh);
		// The menu can be built after a load has started, so the spinner is applied here as well.
		if (loading)
			refreshMenuItem();
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.DEFAULT, false);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// webView may already be null after a render process crash, in which case it was
			// destroyed there.
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and only leaves the activity once that history is
		// empty.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// Loads the last started page URL rather than the current entry, so after an error
				// blank the real page is requested again; reload() is used only if no page has
				// started yet.
				if (pageUrl != null)
					webView.loadUrl(pageUrl);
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
	
		invokeWebViewMethod("onPause");				
		// Paused together with the WebView and restarted in onResume, so cookie syncing runs only
		// while the activity is in the foreground.
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 1 is the location request from AppWebChromeClient. Any denied permission denies
			// the origin, and an empty result array also counts as denied.
			case 1: {
				if (pendingGeoCallback != null && pendingGeoOrigin != null) {
					
					boolean granted = true;
					if (grantResults.length > 0) {
						for (int i : grantResults) {
							if (i != PackageManager.PERMISSION_GRANTED) {
								granted = false;
								break;
							}							
						}
					}
					else
						granted = false;
					pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
					// Clearing both fields means a later code 1 result with nothing pending goes
					// to the superclass.
					pendingGeoCallback = null;
					pendingGeoOrigin = null;
				}
				else
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		// Set last, after the WebView and cookie syncing have restarted; it allows the error
		// dialog again.
		resumed = true;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView state goes into outState too; onCreate restores it when no page extra is given.
		if (webView != null)
			webView.saveState(outState);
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
		// The layout must contain the webView1 and contentAdLayout views that onCreate and
		// onDelayedAdLoad look up.
		setContentView(R.layout.webview_main);
	}
}
