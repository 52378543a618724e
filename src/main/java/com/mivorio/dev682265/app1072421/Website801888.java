/*
 * Hosts a WebView, sets it up for JavaScript, storage, cookies, zoom and downloads, then loads a
 * bundled asset page named by an intent extra, a saved state, or a default URL from resources.
 * NavigationWebViewClient decides for each navigation whether the URL stays in the WebView or goes
 * to another app through an intent. It also records the last URL, drives the refresh spinner
 * through the shared loading flag, and offers a retry dialog when the current page fails.
 * PermissionWebChromeClient answers geolocation prompts and parks the callback in fields until
 * onRequestPermissionsResult completes it. Lifecycle methods forward pause and resume to the
 * WebView, start and stop cookie syncing, and keep the resumed flag that gates error dialogs.
 */
package com.mivorio.dev682265.app1072421;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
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

public class Website801888 extends MivorioActivity {
	/**
	 * URL of the last page that started loading, skipping about:blank; refresh, error matching and
	 * Retry all read it.
	 */
	private String currentUrl;
	WebView webView;
	MenuItem refreshItem;
	/**
	 * True between onResume and onPause; showErrorDialog shows its dialog only while this is set.
	 */
	private boolean resumed;
	/**
	 * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
	 */
	int activityIndex = -1;
	private int pendingState = -1;
	/**
	 * When true, sms links skip their own branch and, like other links the WebView should not
	 * load, go to an external browser.
	 */
	private boolean forceExternal = false;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu created mid-load can show the
	 * spinner straight away.
	 */
	private boolean loading = false;
	/**
	 * As initialized, location prompts are refused without asking and the WebView setting stays
	 * off.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	private static final int REQUEST_LOCATION = 1;
	/**
	 * The geolocation callback and origin are kept between the prompt and the permission result,
	 * then cleared once answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	/**
	 * Fine and coarse location are requested together in one runtime request.
	 */
	private static String locationPermissions[] = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	
	/**
	 * Finds a public no-argument WebView method by name and invokes it; a missing method or a
	 * failed call is ignored, and nothing happens once webView is null, e.g. after the render
	 * process is gone.
	 */
	private void callWebViewMethod(String name) {
		if(this.webView != null) {
		    try {
		        Method m = WebView.class.getMethod(name);
		        m.invoke(this.webView);
		    } catch (NoSuchMethodException e) {
		    	//Do nothing
		    } catch (IllegalAccessException e) {
		    	//Do nothing
		    } catch (InvocationTargetException e) {
		    	//Do nothing
		    }
		}
	}

	 /**
     * Switches the refresh menu item into its loading state.
     */
    protected final void updateRefreshItem() {
        // refreshItem stays null until the options menu exists; onCreateOptionsMenu calls this
        // again if a load is already running.
        if (this.refreshItem != null) {
			// The progress layout replaces the icon until onPageFinished sets the action view back
			// to null.
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
   		
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website801888_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * One static checker serves every instance of this activity.
	 */
	private static MaterialChecker reachabilityChecker = new MaterialChecker();
	@Override
	protected boolean isParentReachable() {
		return reachabilityChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	final class NavigationWebViewClient extends WebViewClient {
    	
    	/**
    	 * Starts empty and records the URL last routed, so a later about:blank can be sent back to
    	 * it.
    	 */
    	String lastUrl = "";
    	
    	/**
    	 * Returns true when the navigation is consumed here and false to let the WebView load it.
    	 * Order matters: app links first, then the fixed schemes, then the forceExternal rule, and
    	 * last the asset directory and about:blank cases.
    	 */
    	private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String urlAsString = uri.toString();

			if(UriUtils.isAppLink(uri)) {
				// App links are always consumed; if opening fails, only a toast is shown.
				if (!IntentUtils.openAppLink(Website801888.this, uri)) {
					Toast.makeText(Website801888.this.getApplicationContext(), Website801888.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
				return true;
			} else if("tel".equals(scheme)) {
				// The number is opened with ACTION_DIAL, which only fills in the dialer and does
				// not place the call.
				Uri newUri = IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432);
				launchActionIntent(Intent.ACTION_DIAL, newUri, R.string.dialer_not_available);
				return true;
			} else if(!forceExternal && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri newUri = IntentFactory.createUri(uri, 5432);
				launchIntent(newUri, scheme);
				return true;
			} else if("mailto".equals(scheme)) {
				Uri newUri = IntentFactory.createUri(uri, 5418);
				launchActionIntent(Intent.ACTION_VIEW, newUri, R.string.no_email_clients_configured);
				return true;
			} else if("geo".equals(scheme)) {
				Uri newUri = IntentFactory.createUri(uri, 5418);
				launchActionIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_map_location);
				return true;
			} else if("market".equals(scheme)) {
				Uri newUri = IntentFactory.createUri(uri, 5432);
				launchActionIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_market_link);
				return true;
			} else if("vnd.youtube".equals(scheme)) {
				Uri newUri = IntentFactory.createUri(uri, 5383);
				launchActionIntent(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_url);
				return true;
			} else if(forceExternal) {
				//Internal webview that forces external pages to open
				//in an external web browser
				
				Uri newUri = null;
				String newUrl = null;
				
				try {
					// URLs that UriUtils accepts for the WebView still load inside it, even with
					// forceExternal set.
					if(UriUtils.shouldLoadInWebView(uri)) {
						lastUrl = urlAsString;
						return false;
					}

					// Other URLs are converted and handed to an external app; a missing handler
					// shows a toast, but the navigation is still consumed.
					newUri = IntentFactory.toExternalUri(uri);
					newUrl = newUri.toString();

					try {
						IntentUtils.openUrl(view.getContext(), newUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(Website801888.this.getApplicationContext(),
								R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

        			lastUrl = newUrl;
        			return true;
				} catch(Exception e) {
					//Do nothing
				}

				// Reached only if something in the try threw. The message shows the formatted
				// original if it was WebView-bound, otherwise the converted URI if conversion got
				// that far, otherwise the raw URI. For example, if toExternalUri throws, newUri
				// stays null and lastUrl keeps the original URL.
				if(UriUtils.shouldLoadInWebView(uri)) {
					Toast.makeText(Website801888.this.getApplicationContext(),
							Website801888.this.getString(R.string.failed_to_open_url,
									UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
				} else if(newUri != null) {
					Toast.makeText(Website801888.this.getApplicationContext(),
        					Website801888.this.getString(R.string.failed_to_open_url,
									UriUtils.getDisplayText(newUri)), Toast.LENGTH_SHORT).show();
					lastUrl = newUrl;
					return true;
				} else {
					Toast.makeText(Website801888.this.getApplicationContext(),
        					Website801888.this.getString(R.string.failed_to_open_url,
									UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = urlAsString;
				return true;
			} else if("file:///android_asset/webkit/".equals(urlAsString)) {
				return false;
			} else if("about:blank".equalsIgnoreCase(urlAsString)) {
				// A blank page sends the user back to lastUrl. If lastUrl used one of the listed
				// external schemes, e.g. "tel:123", it is dispatched again through handleUrl;
				// otherwise it is loaded in the WebView. With lastUrl still "", the scheme is
				// null, so the load path is taken.
				Uri last = Uri.parse(lastUrl);

				boolean external = false;
				if(last != null) {
					String lastScheme = last.getScheme();
					external = "mivorio".equals(lastScheme) ||
							"tel".equals(lastScheme) ||
							"mailto".equals(lastScheme) ||
							"geo".equals(lastScheme) ||
							"market".equals(lastScheme) ||
							"vnd.youtube".equals(lastScheme) ||
							"sms".equals(lastScheme) ||
							"smsto".equals(lastScheme);
				}
				
				if(external) {
					handleUrl(view, last);
				} else {
					view.loadUrl(lastUrl);
				}
				
				return true;
			}

			// Any other URL is recorded and left to the WebView.
			lastUrl = urlAsString;
	
			return false;
		}

		/**
		 * Records the target before starting, so an about:blank that follows can repeat it. A zero
		 * message id suppresses the toast, and false means no activity could be started.
		 */
		private boolean launchActionIntent(String action, Uri newUri, int errorMessageId) {
			lastUrl = newUri.toString();

			try {
				Intent newIntent = new Intent(action, newUri);
				startActivity(newIntent);
			} catch(Exception e) {
				if(errorMessageId != 0) {
					Toast.makeText(getApplicationContext(),
							errorMessageId, Toast.LENGTH_SHORT).show();
				}

				return false;
			}

			return true;
		}

		/**
		 * IntentUtils builds the intent from the URI and scheme; any failure shows the generic "no
		 * app" toast.
		 */
		private boolean launchIntent(Uri newUri, String scheme) {
			lastUrl = newUri.toString();

			try {
				Intent newIntent = IntentUtils.createIntent(newUri, scheme);
				startActivity(newIntent);
			} catch(Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();

				return false;
			}

			return true;
		}

		private void showErrorDialog(final WebView view, String failingUrl) {
			// Only a failure of the page in currentUrl counts, so errors for other URLs, such as
			// resources inside the page, leave the display alone.
			if(currentUrl != null && currentUrl.equals(failingUrl)) {
				//Replace the failed page with a blank one
				view.loadUrl("about:blank");

				// No dialog is built when the activity is paused or finishing.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder bld = new AlertDialog.Builder(
							Website801888.this);
					bld.setTitle("No Internet connection");
					bld.setMessage("Please check your connection and try again.");
					bld.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = bld.create();
					alert.show();
				}
			}
		}

    	@Override
    	public WebResourceResponse shouldInterceptRequest(WebView view,
    			String url) {
    		return super.shouldInterceptRequest(view, url);
    	}
    	
    	@Override
    	public void onLoadResource(WebView view, String url) {
    		
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		// Clears the loading flag and puts the refresh icon back before syncing cookies.
    		loading = false;
			if (refreshItem != null) {
				MenuItemCompat.setActionView(refreshItem, null);
			}
    		CookieSyncManager.getInstance().sync();
    		
    		// Clearing history on the blank placeholder drops it and earlier pages from back
    		// navigation, so the back key cannot land on the empty page.
    		if(url.equals("about:blank")) {
    			view.clearHistory();
    		}
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// about:blank is excluded so currentUrl keeps the last real page.
    		if(!url.equals("about:blank")) {
    			currentUrl = url;
    		}

			loading = true;
			updateRefreshItem();
    	}

    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
			showErrorDialog(view, failingUrl);
    	}

    	@TargetApi(Build.VERSION_CODES.N)
	    @Override
		public void onReceivedError(WebView view,
				WebResourceRequest request,
				WebResourceError error) {
			error.getErrorCode();
			String failingUrl = request.getUrl().toString();
			showErrorDialog(view, failingUrl);
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// After destroying the WebView the field is nulled, and the null checks elsewhere then
			// skip it. Returning true tells the system the app handled the crash and should not be
			// killed.
			if(Website801888.this.webView != null) {
				Website801888.this.webView.destroy();
				Website801888.this.webView = null;
			}

			return true;
		}

    	@TargetApi(Build.VERSION_CODES.N)
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Both overloads route into handleUrl, so behaviour is the same across API levels.
			return handleUrl(view, request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// A null or empty URL is consumed without loading, and lastUrl takes that value.
    		if(url == null || url.equals("")) {
    			lastUrl = url;
    			return true;
    		}

			return handleUrl(view, Uri.parse(url));
		}
    }

    
    final class PermissionWebChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			
			// Grants twice the estimated size, e.g. 10 MB for an estimate of 5 MB.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
    	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
    		if(Website801888.this.geolocationEnabled) {
				// Both permissions already granted: location is allowed for this origin, and the
				// answer is not retained.
				if (ContextCompat.checkSelfPermission(Website801888.this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Website801888.this,
								Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					//Request the location permissions at runtime
					geoCallback = callback;
					// Stored so the dialog listeners and onRequestPermissionsResult can answer the
					// WebView later.
					geoOrigin = origin;

					// When the system asks for a rationale, a dialog explains first. OK starts the
					// runtime request, while Cancel or dismissing the dialog denies the origin.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website801888.this,
							Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Website801888.this,
									Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String msg = getString(R.string.location_permission_request);

						OnClickListener listener = new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case Dialog.BUTTON_NEGATIVE:
									geoCallback.invoke(geoOrigin, false, false);
									break;
								case Dialog.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Website801888.this, locationPermissions, REQUEST_LOCATION);
									break;
								}
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Website801888.this);
						builder.setMessage(msg)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										geoCallback.invoke(geoOrigin, false, false);
									}
								});
						builder.create().show();
					} else {
						// No rationale needed, so permissions are requested directly and answered
						// in onRequestPermissionsResult.
						ActivityCompat.requestPermissions(Website801888.this, locationPermissions, REQUEST_LOCATION);
					}
				}
    		} else {
    			// The origin is denied at once, with no dialog or runtime request.
    			callback.invoke(origin, false, false);
    			//Refuse permission to use location without prompting
    		}
    	}
    }

	@Override
	public void onBackPressed() {
		// The back key reaches this only when onKeyDown did not consume it for WebView history.
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The index is resolved only once, while activityIndex still holds its -1 default.
		if(activityIndex == -1) {
			activityIndex = ThemeResolver.getActivityIndex(this);
		}

		setToolbarTitle(R.string.Website801888_activity_title);

		// The CookieSyncManager instance must exist before onPageFinished, onPause and onResume
		// call getInstance.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		// Both clients are attached before any URL loads, so the first navigation already goes
		// through handleUrl.
		webView.setWebChromeClient(new PermissionWebChromeClient());

		if(this.geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new NavigationWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		// The database path is built from the package name under the app's data directory.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lollipop and later: mixed content uses compatibility mode and third-party cookies
			// are accepted for this WebView.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(this.zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		webView.getSettings().setUseWideViewPort(this.zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(final String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {

				// Each download is first offered to an app that can view the URL's MIME type; if
				// none exists, the URL is opened through IntentUtils instead.
				Intent defaultHandler = new Intent(Intent.ACTION_VIEW);
				defaultHandler.setDataAndType(Uri.parse(url), mimetype);

				try {
					startActivity(defaultHandler);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openUrl(webView.getContext(), url);
				}
			}
		});

		String startPage = "";
		Intent intent = this.getIntent();
		if(intent != null) {
			startPage = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}
		if(startPage == null || startPage.equals("")) {
			if(savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Website801888_webview_content));
			}
		} else {
			String assetUrl = "file:///android_asset/Website801888".concat(String.valueOf(startPage));
			webView.loadUrl(assetUrl);
		}

			// The ad goes into the content ad layout; onDelayedAdLoad repeats the same call.
			AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.webview_options_menu, menu);

   		// Keeps the menu item for updateRefreshItem and onPageFinished; if a load already started
   		// before the menu existed, the spinner is applied now.
   		refreshItem = menu.findItem(R.id.refresh);
    	
    	if(loading) {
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
			// Destroys the WebView before the activity is torn down; it is skipped if a render
			// crash already destroyed it.
			this.webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks WebView history first and falls back to the activity only when there
		// is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case R.id.refresh:
    		if (webView != null) {
    			// Loading currentUrl instead of calling reload() matters after an error: the
    			// WebView is then on about:blank, and reload would only reload the blank page.
    			if(this.currentUrl != null) {
    				webView.loadUrl(this.currentUrl);
    			} else {
    				this.webView.reload();
    			}
    		}

			return true;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses the WebView through the reflective helper, and resumed is cleared so error
		// dialogs are suppressed.
		this.callWebViewMethod("onPause");
		
		//Stop syncing cookies while paused
		CookieSyncManager.getInstance().stopSync();
		this.resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only answers a pending geolocation prompt. Every result must be granted: [GRANTED,
		// DENIED] gives false, and an empty array, as for an interrupted request, also counts as
		// denied.
		if(requestCode == REQUEST_LOCATION && geoCallback != null && geoOrigin != null) {
			boolean allGranted = false;

			if(grantResults.length > 0) {
				allGranted = true;

				for(int r: grantResults) {
					if (r != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
			}

			this.geoCallback.invoke(this.geoOrigin, allGranted, false);
			// Cleared so a later permission result cannot answer the same prompt twice.
			geoCallback = null;
			geoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resumes the WebView and cookie syncing, then allows error dialogs again.
		this.callWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(webView != null) {
    		// Saves WebView history so onCreate can restore it when no start page extra is given.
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
}
