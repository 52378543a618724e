/*
 * Hosts a WebView that shows a bundled asset page, a restored session or a configured URL, and
 * hands links with non-web schemes to other apps. onCreate sets up the WebView's settings,
 * cookies, download handling and the two inner clients. PageWebViewClient records lastPageUrl when
 * each page starts and lastUrl at each routing decision. Refresh, the error dialog's Retry and the
 * about:blank replay all rely on these two fields. PageChromeClient handles storage quota and
 * geolocation prompts, keeping the WebView's callback in pendingLocationCallback and
 * pendingLocationOrigin until onRequestPermissionsResult answers it for request code 1. Pause and
 * resume are forwarded to the WebView and also stop and start cookie syncing.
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

public class Custompage969239 extends MivorioActivity {
    WebView webView;
    /**
     * URL of the most recent page start other than about:blank. Refresh and the error dialog's
     * Retry reload it, and a load error opens the dialog only when the failing URL equals it.
     */
    private String lastPageUrl;
    /**
     * True between onResume and onPause; the connection error dialog is built only while this is
     * true.
     */
    private boolean isResumed;
    MenuItem refreshMenuItem;
    int activityIndex = -1;
    
    /**
     * The WebView's geolocation callback, held while a rationale dialog or runtime permission
     * request is open. onRequestPermissionsResult invokes it and then clears it.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;
    
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    
    private static MivorioActivity.MaterialChecker navigationHelper = new MivorioActivity.MaterialChecker();
    
    /**
     * Calls a public no-argument WebView method by name through reflection. Lookup, access and
     * invocation failures are all swallowed, and nothing happens once webView is null, for example
     * after onRenderProcessGone.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // Ignored
            } catch (IllegalAccessException e) {
                // Ignored
            } catch (InvocationTargetException e) {
                // Ignored
            }
        }
    }

    /**
     * Shows the refresh_progress layout in place of the refresh item as a loading indicator, and
     * onPageFinished removes it. This does nothing until onCreateOptionsMenu has stored the item.
     */
    protected final void updateRefreshItem() {
        if (refreshMenuItem != null) {
            MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage969239_activity_title);
    }
    
    @Override 
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private int pendingIndex = -1; 
    /**
     * While true, handleUrlOverride's external branch returns for every remaining URI, so the sms
     * branch and the asset and about:blank checks run only when this is false.
     */
    private boolean externalSchemeHandling = true;
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    /**
     * Set by onPageStarted and onPageFinished, so a menu created in the middle of a load still
     * shows the progress view.
     */
    private boolean isPageLoading = false;

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }    
    
    /**
     * While false, the WebView's geolocation setting is never turned on and the prompt handler
     * denies every origin at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// -1 marks the index as unresolved, so it is resolved only once.
    	if (activityIndex == -1) {
    		activityIndex = ThemeResolver.getActivityIndex(this);
    	}
        setToolbarTitle(R.string.Custompage969239_activity_title);  
        
        // The sync manager must exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);
        
		webView = (WebView) findViewById(R.id.webView1);
		
		webView.setWebChromeClient(new PageChromeClient());
		
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageWebViewClient());

		// Make JavaScript work
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		// Make HTML5 work
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
        // Cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        
        // Mixed content mode and third-party cookies are only available from Lollipop, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
				
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(
					WebSettings.PluginState.ON);
		}
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom keeps working, but no on-screen zoom buttons are drawn.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads are offered to any app that can view the URL with its reported MIME type. If
		// no activity matches, it falls back to opening the bare URL through IntentUtils.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(url);
				viewIntent.setDataAndType(u, mimetype);
				try {
					startActivity(viewIntent);
				} catch (ActivityNotFoundException anfe) {
					IntentUtils.openUrl(webView.getContext(), url);
				}
			}
		});

		String navigationPage = "";
		Intent sourceIntent = getIntent();
		if (sourceIntent != null) {
			navigationPage = sourceIntent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		}
		// getStringExtra returns null when the extra is absent, so null is checked along with
		// empty.
		if (navigationPage != null && !navigationPage.equals("")) {
			String fileName = "file:///android_asset/Custompage969239" + navigationPage; 
			webView.loadUrl(fileName);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {			
			String site_url = getString(R.string.Custompage969239_webview_content);
			webView.loadUrl(site_url);
		}
		
		// onDelayedAdLoad repeats this same ad request into the same layout.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);		
		AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }
    
    /**
     * Keeps the refresh item for later indicator updates. If a page is already loading when the
     * menu is built, it shows progress immediately.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    	refreshMenuItem = menu.findItem(R.id.refresh);
       	if (isPageLoading) {
       		updateRefreshItem();
       	}
    	return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.refresh:
    		if (webView != null) {
    			// Reloading lastPageUrl rather than the current page means that after an error has
    			// swapped in about:blank, the failed page is requested again. reload() is used
    			// only before any page has started.
    			if (lastPageUrl != null) {
    				webView.loadUrl(lastPageUrl);
    			} else {
    				webView.reload();
    			}
    		}
    		break;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    	return true;
    }
    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
    	
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);		
		AdLoader.loadAd(this, adLayout, AdConfig.DEFAULT, false);
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the activity's own teardown.
            webView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The WebView is paused before cookie syncing stops; onResume resumes the WebView and then
    	// restarts syncing.
    	invokeWebViewMethod("onPause");
    	CookieSyncManager.getInstance().stopSync();
    	isResumed = false;
    }
    
	@Override
    public void onResume() {
    	super.onResume();
    	invokeWebViewMethod("onResume");
    	CookieSyncManager.getInstance().startSync();
    	isResumed = true;
    }    
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	if (webView != null) {
    		// Saves WebView history into the same bundle that onCreate restores from, but only
    		// when no NAVIGATION_PAGE extra is given.
    		webView.saveState(savedInstanceState);
    	}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history. Only when that history is empty, for instance
		// after onPageFinished cleared it on about:blank, does the activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
        } 
        return super.onKeyDown(keyCode, event);
    }    
	   
    // ====== PageWebViewClient ======  
	final class PageWebViewClient extends WebViewClient {
		/**
		 * The last URL the routing logic acted on, including URLs handed to other apps. When
		 * external handling is off and the WebView lands on about:blank, this value is replayed.
		 */
		String lastUrl = "";
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Before API 23 errors arrive here; the request-based variant below feeds the same
			// dialog.
			showConnectionErrorDialog(view, failingUrl);
		}
		
	    private void showConnectionErrorDialog(final WebView view, String failingUrl) {
	    	// Only failures of the main page URL are acted on. The page is then replaced with
	    	// about:blank, which onPageStarted does not record, so lastPageUrl still points at the
	    	// failed page for Retry.
	    	if (lastPageUrl != null && lastPageUrl.equals(failingUrl)) {
	    		view.loadUrl("about:blank");
		        // No dialog is shown over a paused or closing screen.
		        if (isResumed && !isFinishing()) {
		        	AlertDialog.Builder builder = new AlertDialog.Builder(Custompage969239.this);
		        	builder.setTitle("No Internet connection");
		        	builder.setMessage("Please check your connection and try again.");
		        	builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int which) {
		        			if (lastPageUrl != null) {
		        				view.loadUrl(lastPageUrl);
		        			}
		        		}
		        	});
		        	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        		public void onClick(DialogInterface dialog, int which) {
		        			dialog.dismiss();
		        		}
		        	});
		        	builder.create().show();
		        }
	    	}
	    }		
		
	    /**
	     * lastUrl is recorded before the attempt so the about:blank path can replay it. Any
	     * exception shows a toast and returns false, and the one caller ignores the result.
	     */
	    private boolean launchIntentForUri(Uri intentUri, String scheme) {
	        lastUrl = intentUri.toString();
	    	try {
				Intent intent = IntentUtils.createIntent(intentUri, scheme);					 	
				startActivity(intent);
			} catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                        .show();
				return false;
			}
			return true;
	    }
	    
	    /**
	     * Same pattern as launchIntentForUri, but with an explicit action. An alertResId of 0
	     * suppresses the toast, and every shown caller ignores the boolean.
	     */
	    private boolean startActionIntent(String action,  Uri intentUri, int alertResId) {
	    	lastUrl = intentUri.toString();
	    	try {
				Intent intent = new Intent(action, intentUri);
				startActivity(intent);
	    	} catch (Exception e) {
	    		if (alertResId != 0) {
                    Toast.makeText(getApplicationContext(), alertResId, Toast.LENGTH_SHORT).show();
	    		}
	    		return false;
	    	}
			return true;
	    }
	    
	    /**
	     * Returns true when the app has consumed the URL and false to let the WebView load it.
	     * Checks run in this order: app links, tel, sms (only when external handling is off),
	     * mailto, geo, market and vnd.youtube. After that comes either the external branch or the
	     * asset, about:blank and default path.
	     */
	    private boolean handleUrlOverride(WebView view, Uri uri) {

	        
	        String scheme = uri.getScheme();
			String urlString = uri.toString();
			
		    if (UriUtils.isAppLink(uri)) {
		    	
		    	// App links are always consumed, even when opening fails; failure only shows a
		    	// toast.
		    	if (!IntentUtils.openAppLink(Custompage969239.this, uri)) {
		        	   
                    Toast.makeText(getApplicationContext(), 
		        		   		getString(R.string.failed_to_open_url,
		        		   		UriUtils.getDisplayText(uri)),                           
		        		  		Toast.LENGTH_SHORT).show();  
                }
                lastUrl = uri.toString();
                return true;
		    }
		    
		    if ("tel".equals(scheme)) {		
		        // ACTION_DIAL opens the dialer with the number filled in but does not place the
		        // call.
		        startActionIntent(Intent.ACTION_DIAL, 
		        		IntentFactory.createUri(UriUtils.getPhoneNumber(uri), 5432), 
		        		R.string.dialer_not_available);
	            
	            return true;
	        }
		    
	    	if (!externalSchemeHandling) {
		    	if ("sms".equals(scheme) || "smsto".equals(scheme)) {
				    launchIntentForUri(IntentFactory.createUri(uri, 5432), scheme);
		    		return true;
		    	}
	    	}
		    
	        if ("mailto".equals(scheme)) {
	        	startActionIntent(Intent.ACTION_VIEW, 
	        			IntentFactory.createUri(uri, 5418), 
	        			R.string.no_email_clients_configured);
	        	
	        	return true;
	        }

	        if ("geo".equals(scheme)) {
	        	startActionIntent(Intent.ACTION_VIEW, 
	        			IntentFactory.createUri(uri, 5418), 
	        			R.string.no_app_found_to_open_map_location);
	        	return true;
	        }

	        if ("market".equals(scheme)) {
	        	startActionIntent(Intent.ACTION_VIEW, 
	        			IntentFactory.createUri(uri, 5432), 
	        			R.string.no_app_found_to_open_market_link);
	        	return true;
	        }
	        
	        if ("vnd.youtube".equals(scheme)) {
	        	startActionIntent(Intent.ACTION_VIEW, 
	        			IntentFactory.createUri(uri, 5383), 
	        			R.string.no_app_found_to_open_url);
	        	return true;
	        }
	        
	        // URIs that shouldLoadInWebView approves stay in the WebView. Others are converted and
	        // opened in another app. Any exception other than ActivityNotFoundException from
	        // converting or opening falls through to the toast below.
	        if (externalSchemeHandling) {
			    
	        	Uri openUri = null;
	        	String openUriString = null;
	        	try {
	        		if (UriUtils.shouldLoadInWebView(uri)) {
	        			lastUrl = urlString;
	        			return false;
	        		}
	        		openUri = IntentFactory.toExternalUri(uri);
                    openUriString = openUri.toString();
	        		try {
	        		    IntentUtils.openUrl(view.getContext(), openUriString); 
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), 
			 					R.string.no_app_found_to_open_url, 
			 					Toast.LENGTH_SHORT).show();
					}
					lastUrl = openUriString;
					return true;
				} catch (Exception e) {				
	        	}

		    	String alertString;
		    	// The toast names the original URI, formatted, if it was meant for the WebView.
		    	// Otherwise it names the converted URI when conversion succeeded, or the original
		    	// when it did not. lastUrl follows the same choice.
		    	if (UriUtils.shouldLoadInWebView(uri)) {
		    		openUri = null;
		    		alertString = getString(R.string.failed_to_open_url, 
	   		        		UriUtils.formatDisplayText(UriUtils.getDisplayText(uri)));
		    	} else if (openUri != null) {
		    		alertString = getString(R.string.failed_to_open_url, 
	   		        		UriUtils.getDisplayText(openUri));
		    	} else {
		    		alertString = getString(R.string.failed_to_open_url, 
	   		        		UriUtils.getDisplayText(uri));
		    	}
		          		   		        		  		
	   		    Toast.makeText(getApplicationContext(),alertString,                          
	   		  		Toast.LENGTH_SHORT).show();

		        if (openUri != null) {
			        lastUrl = openUriString;
		        } else {
			        lastUrl = urlString;
		        }
		        
	            return true;	        	
	        }

        	// Reached only when external handling is off; the webkit asset directory URL is left
        	// for the WebView to load.
        	if ("file:///android_asset/webkit/".equals(urlString)) {
        		return false;
        	}
	        
        	// about:blank replays lastUrl. If its scheme is one of those listed, it goes back
        	// through this method; otherwise it is loaded in the WebView. Returning true keeps
        	// this blank navigation itself from loading.
        	if ("about:blank".equalsIgnoreCase(urlString)) {
                Uri launchUri = Uri.parse(lastUrl);
                
                boolean handled = false;
                if(launchUri != null) {
                	String uriScheme = launchUri.getScheme();
                	if ("mivorio".equals(uriScheme) ||
                			"tel".equals(uriScheme) ||
                			"mailto".equals(uriScheme) ||
                			"geo".equals(uriScheme) ||
                			"market".equals(uriScheme) ||
                			"vnd.youtube".equals(uriScheme) ||
                			"sms".equals(uriScheme) ||
                			"smsto".equals(uriScheme)) {
            			handled = true;
                	}
                }
                
                if (handled) {
                	handleUrlOverride(view, launchUri);
                } else {
                	view.loadUrl(lastUrl);
                }
                
                return true;
        	}
	        	        
        	lastUrl = urlString;
        	return false;
	    }
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {	    	

	        // A null or empty URL is consumed so the WebView does not try to load it.
	        if (url == null || url.equals("")) {
	            lastUrl = url;
	        	return true;
	        }
	        return handleUrlOverride(view, Uri.parse(url));
	    }

		/**
		 * API 24 and later pass a request object; its Uri goes through the same routing.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

			return handleUrlOverride(view, request.getUrl());
		}
	    
	    @Override
	    public void onLoadResource(WebView view, String url) {
	    	
	    }
	    
	    @Override
	    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
	    	 return super.shouldInterceptRequest(view, url);
		}
	    
	    
	    @Override
	    public void onPageStarted(WebView  view, String url, Bitmap favicon){
	    	// about:blank is skipped so the error placeholder does not overwrite the URL that
	    	// refresh and Retry use.
	    	if (!url.equals("about:blank")) {
	        	lastPageUrl = url;	    			
	    	}
			
			isPageLoading = true;
			updateRefreshItem();
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {			
	    	// Removes the loading indicator and flushes cookies to storage. After about:blank it
	    	// clears history, so back then leaves the activity instead of returning to the blank
	    	// or failed page.
	    	isPageLoading = false;	
			if (refreshMenuItem != null) {
				MenuItemCompat.setActionView(refreshMenuItem, null);
			}
	    	CookieSyncManager.getInstance().sync();
	    	if (url.equals("about:blank")) {
	    		view.clearHistory();
	    	}
	    }
	    
		/**
		 * This variant also reports failed subresources, and the URL check in
		 * showConnectionErrorDialog filters them out.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			Uri failingUrl = request.getUrl();
			showConnectionErrorDialog(webView, failingUrl.toString());
		}
	    
	    @Override
	    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
	        // The WebView is destroyed and the field nulled; the null checks in pause, resume,
	        // refresh, saveState and the back key then skip it. Returning true tells the framework
	        // the loss was handled, so the app process is not killed.
	        if (webView != null) {
	        	webView.destroy();
	        	webView = null;
	        }
	        return true;
	    }
   	}
    
	final class PageChromeClient extends WebChromeClient {
		
	    @Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	    	// Each request is granted twice the estimated size; an estimate of 5 MB yields a 10 MB
	    	// quota.
	    	quotaUpdater.updateQuota(estimatedSize * 2);
	    }
		
	    @Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
	    	if (geolocationEnabled) {
	            if(ContextCompat.checkSelfPermission(Custompage969239.this, 
	            		Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && 
	            				ContextCompat.checkSelfPermission(Custompage969239.this, 
	            	                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)   {
	            	// The third argument, false, means the grant is not remembered, so the prompt
	            	// comes back on the origin's next request.
	            	callback.invoke(origin, true, false);
	            } else {
		        	
		        	pendingLocationCallback =  callback;
		        	pendingLocationOrigin = origin;
		        	
		            // When Android advises a rationale, a dialog explains the request first. OK
		            // then asks for the permissions, while Cancel or dismissing the dialog denies
		            // at once.
		            if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage969239.this, Manifest.permission.ACCESS_FINE_LOCATION) || 
		                      ActivityCompat.shouldShowRequestPermissionRationale(Custompage969239.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
		            	
	    				String alertString = getString(R.string.location_permission_request);

		                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        switch (which){
		                        case DialogInterface.BUTTON_POSITIVE:
		                        	ActivityCompat.requestPermissions(Custompage969239.this, locationPermissions , 1);
		                            break;
		                        case DialogInterface.BUTTON_NEGATIVE:
		                        	pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
		                            break;
		                        }
		                    }
		                };

		                DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
	                        	pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
							}
		                };
		                
			        	AlertDialog.Builder ab = new AlertDialog.Builder(Custompage969239.this);
			        	ab.setMessage(alertString);
			        	ab.setPositiveButton(android.R.string.ok, dialogListener);
			        	ab.setNegativeButton(android.R.string.cancel, dialogListener);
			        	ab.setOnCancelListener(dialogCancelListener);
			        	ab.create().show();
		                
		            } else {
		            	ActivityCompat.requestPermissions(Custompage969239.this, locationPermissions , 1);
		            }
		        }
                
	        } else {
	        	callback.invoke(origin, false, false);	        	
	        }
	    }
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1 && pendingLocationCallback != null && pendingLocationOrigin != null) {
            // Allowed only when every requested permission was granted
            boolean allowed = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
        	pendingLocationCallback.invoke(pendingLocationOrigin, allowed, false);
        	// The pair is cleared after use, so a later code-1 result with nothing pending goes to
        	// the superclass.
        	pendingLocationCallback =  null;
        	pendingLocationOrigin = null;        	
        } else {
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);   		
    	}
    }	
}
