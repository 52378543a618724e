/*
 * Shows one web page in a WebView inside the app's toolbar activity, sends links with special
 * schemes to other apps, answers geolocation prompts and offers a retry dialog when the main page
 * fails to load. onCreate sets up the WebView, attaches the inner ChromeClient and WebClient, and
 * picks the first page from an intent extra, saved state or a string resource. WebClient writes
 * currentUrl and pageLoading, which the refresh menu and the retry dialog read. ChromeClient parks
 * a pending geolocation callback in geoCallback and geoOrigin until onRequestPermissionsResult
 * answers it, and resumed tracks onResume and onPause so dialogs appear only in the foreground.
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

public class Website801879 extends MivorioActivity {

	int activityIndex = -1;
    /**
     * Last main-frame URL that started loading, other than about:blank. The retry dialog, its
     * Retry button and the refresh menu all reload this value.
     */
    private String currentUrl;
	/**
	 * True between onResume and onPause. showRetryDialog checks it so a dialog is never built
	 * while the activity is in the background.
	 */
	private boolean resumed;

    private int spareIndex = -1;
    /**
     * Fixed at false, so handleUrl sends sms and smsto links to openInExternalApp and never takes
     * the custom-scheme branch.
     */
    private boolean useCustomSchemes = false;

	/**
	 * Set in onPageStarted and cleared in onPageFinished. onCreateOptionsMenu reads it to restart
	 * the spinner when the menu is created during a load.
	 */
	private boolean pageLoading = false;
	MenuItem refreshItem;
	/**
	 * Swaps the refresh item's action view for the progress layout. It does nothing before
	 * onCreateOptionsMenu has stored the item, and onPageFinished restores the normal icon by
	 * passing null.
	 */
	protected final void startRefreshSpinner() {
		if (refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	/**
	 * Checked both in onCreate, to enable geolocation in the WebView settings, and in the prompt
	 * handler, which denies at once while it is false.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Both location permissions are asked for together under request code 1, the code
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Holds the WebView's pending answer from the moment permissions are requested until
	 * onRequestPermissionsResult or a dialog button answers it.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	WebView webView;

	final class ChromeClient extends WebChromeClient
	{
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled) {
				// Denies the request, and the final false stops WebView from remembering the
				// answer.
				callback.invoke(origin, false, false);
				return;
			}

			//See if permissions already granted. If so, grant location access.
			if (ContextCompat.checkSelfPermission(Website801879.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Website801879.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Grants access for this prompt only, because the retain argument is false.
				callback.invoke(origin, true, false);
				return;
			}

			//Save the geolocation callback & origin, grabbing permissions will callback via onRequestPermissionsResult
			geoCallback = callback;
			geoOrigin = origin;

			//No permissions given, request them
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Website801879.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
					!ActivityCompat.shouldShowRequestPermissionRationale(Website801879.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

				// Neither permission needs a rationale, so the system dialog is shown directly.
				ActivityCompat.requestPermissions(Website801879.this, locationPermissions, 1);

			} else {

				//Show the user why we need location access before requesting
				final String message = getString(R.string.location_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Website801879.this, locationPermissions, 1);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// Cancel denies, so the page's location request still gets an
								// answer.
								geoCallback.invoke(geoOrigin, false, false);
								break;
						}
					}
				};

				final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Dismissing the dialog without a button also denies, for the same reason
						// as Cancel.
						geoCallback.invoke(geoOrigin, false, false);
					}
				};

				new AlertDialog.Builder(Website801879.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
			}
		}

		@Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, for example 5 MB requested becomes a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

	//We handling geolocation permissions, signal results & we call success if granted
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only request code 1 with a saved callback belongs to the geolocation flow. Any other
		// result goes to the superclass untouched.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean success = false;
		// An empty result array counts as denied. Otherwise every entry must be granted: [GRANTED,
		// DENIED] gives false.
		if (grantResults.length > 0) {
			success = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					success = false;
					break;
				}
			}
		}

		geoCallback.invoke(geoOrigin, success, false);
		// Clearing both fields makes a later code-1 result with nothing pending fall through to
		// the superclass.
		geoCallback = null;
		geoOrigin = null;
	}

	final class WebClient extends WebViewClient
	{
    	/**
    	 * Remembers the last link handled or loaded. When WebView later asks to load about:blank,
    	 * handleUrl uses it to send that link through again.
    	 */
    	String lastUrl = "";

		private void showRetryDialog(final WebView view, String url) {

			// Only a failure of the main page matches currentUrl, so a failed image or script on a
			// loaded page opens no dialog.
			if (!(currentUrl != null && currentUrl.equals(url))) {
				return;
			}

			// Replaces the error page with a blank one. onPageStarted skips about:blank, so
			// currentUrl still names the failed page for Retry.
			view.loadUrl("about:blank");

			// The blank page loads either way, but the dialog is only built for a foreground
			// activity that is not finishing.
			if (!resumed || isFinishing()) {
				return;
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Website801879.this);
			alertDialogBuilder.setTitle("No Internet connection");
			alertDialogBuilder.setMessage("Please check your connection and try again.");
			alertDialogBuilder.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog, int which) {
					if (currentUrl != null) {
						view.loadUrl(currentUrl);
					}
				}
			});
			alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.create().show();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An empty or null URL is consumed, so WebView loads nothing.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// API 24 overload. Both overloads funnel into handleUrl so every link follows one set
			// of routing rules.
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}

		/**
		 * Returns true when the link is handled here and WebView must not load it, and false to
		 * let WebView load it. The mivorio scheme is checked first, then the fixed schemes, then
		 * the custom-scheme path, then about:blank recovery.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			if (UriUtils.isAppLink(uri)) {
				// A failed app link only shows a toast. It still returns true, so WebView never
				// tries to load it.
				if(!IntentUtils.openAppLink(Website801879.this, uri)) {
				    Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if("tel".equals(scheme)) {
                // The number is pulled out of the tel URI and opened in the dialer rather than
                // dialled.
                startIntentWithToast(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if(!useCustomSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				openInExternalApp(IntentFactory.createUri(uri, 5432), scheme);
				return true;
			} else if("mailto".equals(scheme)) {
				startIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418),R.string.no_email_clients_configured);
				return true;
			} else if("geo".equals(scheme)) {
				startIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418),R.string.no_app_found_to_open_map_location);
				return true;
			} else if("market".equals(scheme)) {
				startIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432),R.string.no_app_found_to_open_market_link);
				return true;
			} else if("vnd.youtube".equals(scheme)) {
				startIntentWithToast(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383),R.string.no_app_found_to_open_url);
				return true;
			} else if (useCustomSchemes) {
                Uri fallbackUri = null;
                String fallbackUrl = null;

                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    fallbackUri = IntentFactory.toExternalUri(uri);
                    fallbackUrl = fallbackUri.toString();

                    try {
                        IntentUtils.openUrl(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = fallbackUrl;
                    return true;

                } catch (Exception e) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))),Toast.LENGTH_SHORT).show();
                    } else if (fallbackUri != null) {
                        Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayText(fallbackUri)),Toast.LENGTH_SHORT).show();
                        lastUrl = fallbackUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(),getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = url;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
				// This asset URL loads directly and, unlike the default branch, does not overwrite
				// lastUrl.
				return false;
			} else if("about:blank".equalsIgnoreCase(url)) {
				// A navigation to about:blank stands for going back to lastUrl. If lastUrl has one
				// of the listed schemes, for example geo:0,0, it is routed through handleUrl
				// again; otherwise WebView loads it.
				uri = Uri.parse(lastUrl);
				if (uri != null && ("mivorio".equals(uri.getScheme()) || "tel".equals(uri.getScheme()) || "mailto".equals(uri.getScheme()) || "geo".equals(uri.getScheme()) || "market".equals(uri.getScheme()) || "vnd.youtube".equals(uri.getScheme()) || "sms".equals(uri.getScheme()) || "smsto".equals(uri.getScheme()))) {
					handleUrl(view, uri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			} else {
				// Ordinary links load in WebView and become the new lastUrl.
				lastUrl = url;
				return false;
			}
		}

		private boolean startIntentWithToast(String action, Uri uri, int toastResource) {
			// lastUrl is set before launching so an about:blank navigation can repeat the intent.
			// A resource of 0 suppresses the toast, and handleUrl ignores the returned flag.
			lastUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {

				if (toastResource != 0) {
					Toast.makeText(getApplicationContext(), toastResource, Toast.LENGTH_SHORT).show();
				}

				return false;
			}
		}

		private boolean openInExternalApp(Uri uri, String scheme) {
			lastUrl = uri.toString();

			try {
				// IntentUtils builds the intent from both the URI and its scheme, and any launch
				// failure becomes a toast.
				final Intent intent = IntentUtils.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				// Passing null restores the refresh icon that startRefreshSpinner replaced.
				MenuItemCompat.setActionView(refreshItem, null);
			}
			// Flushes cookies to storage once each page finishes.
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				// Clearing history after the blank page means canGoBack is false, so Back in
				// onKeyDown reaches the superclass rather than the failed page.
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!url.equals("about:blank")) {
				// Blank pages are not recorded, so currentUrl keeps the page a retry or refresh
				// should load.
				currentUrl = url;
			}
			pageLoading = true;
			startRefreshSpinner();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Older error callback, with the same handling as the API 23 overload below.
			showRetryDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

			int statusCode = error.getErrorCode();
			String failingUrl = request.getUrl().toString();
			showRetryDialog(view, failingUrl);
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

			// The dead WebView is destroyed and dropped. invokeWebViewMethod, refresh,
			// onSaveInstanceState, onDestroy and onKeyDown all check for null afterward.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			// Returning true tells the system the lost renderer has been handled,
			// so the app is not killed.
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Passes every request through with the default behaviour.
			return super.shouldInterceptRequest(view, url);
		}

	};

	@Override
	public String[] getParentClassNamesArray() {
		// The parent class names come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801879_activity_title);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Shared by every instance of this activity because the field is static.
	 */
	static private MaterialChecker materialChecker = new MaterialChecker();

	@Override
	protected boolean isParentReachable() {
		// Asks MaterialChecker whether the parent is reachable, passing the string "material".
		return materialChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}


	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method or a
	 * failed call is ignored, and a null webView is a no-op.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}

		try {
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		}  catch (InvocationTargetException e) {
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 means no index resolved yet, so resolving happens only once per instance.
		if (activityIndex == -1) {
			// ThemeResolver supplies the index for this activity.
			activityIndex = ThemeResolver.getActivityIndex(this);
		}
		setToolbarTitle(R.string.Website801879_activity_title);

		// Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
		// onPageFinished.
		CookieSyncManager.createInstance(this);

		
		webView = (WebView) findViewById(R.id.webView1);
		// Both clients are attached before any loadUrl below, so the first page already uses the
		// routing and error handling.
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new WebClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web SQL databases are stored under this app's own data directory, built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookies need API 21, so they are set only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// zoomEnabled drives all four zoom and viewport settings together, while the on-screen
		// zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		// A download is passed to any app that handles the URL with its MIME type. If none exists,
		// IntentUtils.openUrl opens the URL instead.
		webView.setDownloadListener(new DownloadListener() {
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
		
		String navigation_page = "";

	    Intent intent = getIntent();

	    if (intent != null) {
	    	navigation_page = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
	    }

	    String page_url;
	    if ((navigation_page != null) && !(navigation_page.equals(""))) {
	    	page_url = "file:///android_asset/Website801879" + navigation_page;
			webView.loadUrl(page_url);
	    } else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
	    } else {
	    	page_url = getString(R.string.Website801879_webview_content);
	    	webView.loadUrl(page_url);
	    }

		LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// Loads the default ad into the content ad layout.
		AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);

	    // Kept so WebClient can start and stop the spinner on this item.
	    refreshItem = menu.findItem(R.id.refresh);

	    if (pageLoading) {
			startRefreshSpinner();
		}

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Loading currentUrl, rather than calling reload, avoids reloading the about:blank
			// page that replaces a failed load.
			if (webView != null) {
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (webView != null) {
			// Saves the WebView's back and forward list, which onCreate restores when no
			// navigation extra is given.
			webView.saveState(outState);
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// Loads the ad into the same layout used in onCreate.
		AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
	}

	/**
	 * Called when leaving the activity
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Pauses the WebView by name through reflection. The matching onResume call below resumes
		// it.
		invokeWebViewMethod("onPause");
		
		CookieSyncManager.getInstance().stopSync();
		// From here until onResume, showRetryDialog loads the blank page but shows no dialog.
		this.resumed = false;
	}

	/**
	 * Called when the activity returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}
	
	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
	}

	/**
	 * Called when the activity is no longer visible to the user.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
	}


	@Override
	public void onDestroy() {
		// webView may already be null after onRenderProcessGone destroyed it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
 	public boolean onKeyDown(
 			int keyCode, 
 			KeyEvent event) {
 		// Back moves through the WebView's history first and only leaves the activity when there
 		// is nothing to go back to.
 		if ((keyCode == KeyEvent.KEYCODE_BACK)
 				&& (webView != null) && (webView.canGoBack())) {
 			webView.goBack();
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}

}
