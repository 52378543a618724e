/*
 * Hosts a WebView screen that loads a bundled asset page named in the launching intent, a saved
 * WebView state, or a default URL from resources, and sends some link types to other apps.
 * onCreate configures the view and installs two inner clients. The chrome client answers
 * database-quota and geolocation prompts; it keeps a pending callback and origin until the
 * prompt's dialog or onRequestPermissionsResult settles request code 1. The view client tracks
 * currentUrl and the loading flag that drive the refresh menu's progress view, shows a retry
 * dialog on errors, and decides in handleUrl whether a URL stays in the view. Lifecycle methods
 * forward pause and resume to the view by reflection and start or stop cookie syncing.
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

public class Website801868 extends MivorioActivity
{
	/**
	 * Requested together under request code 1; onRequestPermissionsResult treats location as
	 * granted only when every returned entry is granted.
	 */
	private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Static, so every instance shares it; only isParentReachable uses it.
	 */
	private static MaterialChecker activityHelper = new MaterialChecker();

	/**
	 * Set to null by onRenderProcessGone after the view is destroyed, which is why later uses
	 * check for null first.
	 */
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Last non-blank URL that began loading; refresh and the error dialog's Retry reload it, and
	 * showErrorDialog only reacts to errors for this exact URL.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the error dialog is shown only while it is true.
	 */
	private boolean resumed;
	
	/**
	 * This screen's index, resolved in onCreate while it is still -1.
	 */
	int activityIndex = -1;

	/**
	 * Calls a no-argument WebView method by reflection, ignoring failures.
	 */
	private void invokeWebViewMethod(String name)
	{
		// Does nothing once onRenderProcessGone has cleared the view.
		if (webView != null)
		{
			try
			{
				WebView.class.getMethod(name).invoke(webView);
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
		}
	}
	
	/**
	 * Starts the refresh menu button animation
	 */
	protected final void startRefreshAnimation()
	{
		if (refreshItem != null)
		{
			// Swaps the item's icon for the progress layout; onPageFinished restores the icon by
			// setting the action view back to null.
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	private int pendingId = -1;
	/**
	 * When true, handleUrl sends most links to other apps unless UriUtils says they belong in the
	 * view; when false, sms and smsto links go through openExternalIntent instead.
	 */
	private boolean externalLinks = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu built mid-load can still show
	 * the progress view.
	 */
	private boolean loading = false;

	/**
	 * While false, onCreate leaves WebView geolocation off and every site prompt is denied at
	 * once.
	 */
	private boolean geolocationEnabled = false;

	/**
	 * Holds callback reference while handling user request to enable
	 * geolocation permission
	 */
	private GeolocationPermissions.Callback geoCallback = null;

	/**
	 * Holds the origin url while handling user request to enable geolocation
	 * permission
	 */
	private String geoOrigin = null;
	
	/**
	 * One switch drives built-in zoom, zoom support, overview mode and wide viewport together; the
	 * on-screen zoom buttons stay hidden either way.
	 */
	private boolean zoomEnabled = true;
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Website801868_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Website";
	}
	
	/**
	 * Returns the class names of the parent activities.
	 */
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	/**
	 * Returns whether this is a detail activity
	 */
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	/**
	 * Returns whether the parent activity is reachable.
	 */
	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}
	
	/**
	 * Indicates whether the action bar is enabled
	 */
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Resolved only while still -1, so an index already set on this instance is kept.
		if (activityIndex == -1)
			activityIndex = ThemeResolver.getActivityIndex(this);

		setToolbarTitle(R.string.Website801868_activity_title);

        // The sync manager must exist before onResume, onPause and onPageFinished call getInstance
        // on it.
        CookieSyncManager.createInstance(this);
		
		
		this.webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new AppWebChromeClient());

		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new AppWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Keeps the WebSQL store in the app's private databases directory, built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		{
			// Cookies are accepted for ordinary pages and for file-scheme pages, so asset pages
			// loaded from file URLs can keep cookies too.
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm = CookieManager.getInstance();
			cm.setAcceptFileSchemeCookies(true);
		}
		
		// Mixed-content mode and third-party cookies exist only from API 21; compatibility mode
		// lets an HTTPS page load some HTTP resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
		
        // Downloads go to another app as a VIEW intent typed with the server's MIME type; if no
        // app claims that type, the bare URL is opened through IntentUtils instead.
        webView.setDownloadListener(new DownloadListener()
        {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimeType);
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
                
		// Load start page
        String page = "";
		Intent intent = getIntent();
		if (intent != null)
			page = intent.getStringExtra("com.mivorio.dev682265.app1072421.NAVIGATION_PAGE");
		
		if (page != null && !page.equals(""))
		{
			String url = "file:///android_asset/" + "Website801868" + page;
			webView.loadUrl(url );
		}
		else if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		else
			webView.loadUrl(getString(R.string.Website801868_webview_content));
		// onDelayedAdLoad repeats this same call into the same container.
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Kept so the page callbacks can swap its action view later.
		refreshItem = menu.findItem(R.id.refresh);
		
		// onPageStarted may fire before the menu exists, so the progress view is applied here if a
		// load is already running.
		if (loading)
			startRefreshAnimation();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.DEFAULT, false);
	}
	
	@Override
	public void onDestroy()
	{
		// The view may already be gone after a render-process crash.
		if (webView != null)
			webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the view's history; only with no history, or no view, does the
		// key go to the normal handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{
			case R.id.refresh:
				if (webView != null)
				{
					// Loading currentUrl rather than calling reload() brings back the failed page
					// after the error handler swapped in about:blank, since onPageStarted never
					// records about:blank.
					if (currentUrl != null)
						webView.loadUrl(currentUrl);
					else
						webView.reload();
				}
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		invokeWebViewMethod("onPause");
		
        // Paired with startSync in onResume, so cookies sync only while the screen is in the
        // foreground.
        CookieSyncManager.getInstance().stopSync();        
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
        switch (requestCode)
        {
            // Code 1 is the one both geolocation request paths use.
            case 1: 
            	// With no pending prompt, the switch is left and the result goes to the
            	// superclass.
            	if (geoCallback == null || geoOrigin == null)
            		break;
            	
                boolean granted = false;
                // An empty result array counts as denied; otherwise a single denied entry denies
                // the whole request.
                if (grantResults.length > 0)
                {
                	granted = true;

                	for (int result : grantResults)
                	{
                		if (result != PackageManager.PERMISSION_GRANTED)
                		{
                			granted = false;
                			break;
                		}
                	}
                }
  
                // Passing false for retain means the choice is not remembered, so the page's next
                // location request prompts again.
                geoCallback.invoke(geoOrigin, granted, false);
                
                // Clearing both fields sends a later code-1 result with no pending prompt to the
                // superclass.
                geoCallback = null;
                geoOrigin = null;
                
                return;
           }  
           
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

	@Override
	public void onResume()
	{
		super.onResume();
		invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
		// Must be set after startSync so showErrorDialog only treats the screen as active once
		// resume work is done.
		resumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// This saved state is what onCreate restores when no page extra is given.
		if (webView != null)
			webView.saveState(outState);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void setContentView()
	{
		// The layout must contain webView1 and contentAdLayout, which onCreate looks up.
		setContentView(R.layout.webview_main);
	}

	final class AppWebChromeClient extends WebChromeClient
	{
		/**
		 * Calls back and sets database quota to double the requested estimated
		 * quota size.
		 */
		@Override
		public final void onExceededDatabaseQuota(final String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, final WebStorage.QuotaUpdater quotaUpdater)
		{
			// For example, an estimated size of 5 MB gives a 10 MB quota; the current and total
			// quotas passed in are ignored.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			if (!geolocationEnabled)
			{
				// Denied without being remembered, so the page can ask again.
				callback.invoke(origin, false, false);
				return;
			}

			// The site is allowed at once only when both fine and coarse location are already
			// granted.
			if (ContextCompat.checkSelfPermission(Website801868.this
					, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Website801868.this
					, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				callback.invoke(origin, true, false);
				
				return;
			}
			
			// Stored before asking, so the dialog listeners or onRequestPermissionsResult can
			// answer the page later.
			geoCallback = callback;
			geoOrigin = origin;
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(Website801868.this
					, Manifest.permission.ACCESS_FINE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(Website801868.this
					, Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				String message = getString(R.string.location_permission_request);
			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			    {
			        @Override
			        public final void onClick(DialogInterface dialog, int which)
			        {
			            switch (which)
			            {
			                case DialogInterface.BUTTON_POSITIVE:
			                    // The outcome comes back through onRequestPermissionsResult with
			                    // code 1.
			                    ActivityCompat.requestPermissions(Website801868.this, locationPermissions, 1);
			                    break;
			                case DialogInterface.BUTTON_NEGATIVE:
				            	// Declining answers the page directly without asking the system.
				            	geoCallback.invoke(geoOrigin, false, false);
				            	break;
			            }
			        }
			    };
			    
			    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
			    {
					@Override
					public final void onCancel(DialogInterface dialog)
					{
				    	// Dismissing the dialog without a button also denies the site.
				    	geoCallback.invoke(geoOrigin, false, false);
						
					}
			    };
			    
			    new AlertDialog.Builder(Website801868.this)
			        .setMessage(message)
			        .setPositiveButton(android.R.string.ok, listener)
			        .setNegativeButton(android.R.string.cancel, listener)
			        .setOnCancelListener(cancelListener)
			        .create()
			        .show();

					return;
			}
			    
			// No rationale is needed, so the system dialog is shown directly.
			ActivityCompat.requestPermissions(Website801868.this, locationPermissions, 1);
		}
	}

	final class AppWebViewClient extends WebViewClient
	{
		/**
		 * URL last loaded or handed to another app; used to recover when the view is sent to
		 * about:blank.
		 */
		String lastUrl = "";
		
		private void showErrorDialog(final WebView view, String failingUrl)
		{
			// Errors for other URLs, such as subresources, are ignored; only a failure of the page
			// currently loading is handled.
			if(currentUrl == null || !currentUrl.equals(failingUrl))
				return;
			
			// The page is blanked even when no dialog follows; currentUrl still holds the failed
			// page because onPageStarted skips about:blank.
			view.loadUrl("about:blank");

			// Avoids showing a dialog over a paused or finishing activity.
			if (!resumed || isFinishing())
				return;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Website801868.this);
			builder.setTitle("No Internet connection");
			builder.setMessage("Please check your connection and try again.");
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					if(currentUrl != null)
						view.loadUrl(currentUrl);
				}});
			
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			
			builder.create().show();

		}

		/**
		 * This is meant to handle sending and receiving intents to start other apps or internal activities 
		 */
	    private boolean handleUrl(WebView view, Uri uri)
	    {
	    	// Returns true when the app has taken the URL, so the view does not load it, and false
	    	// to let the view load it. App links are checked first, then tel, sms, mailto, geo,
	    	// market and vnd.youtube, then the externalLinks branch, then blank-page recovery.
	    	String scheme = uri.getScheme();

	    	if (UriUtils.isAppLink(uri))
	    	{
	    		if (!IntentUtils.openAppLink(Website801868.this, uri))
	    		{
	    			Toast.makeText(
	    					getApplicationContext(),
	    					getString(R.string.failed_to_open_url,
	    							UriUtils.getDisplayText(uri)),
	    							Toast.LENGTH_SHORT).show();
	    		}
	    		// Recorded even when the app link failed to open.
	    		lastUrl = uri.toString();
	    		return true;
	    	}

	    	String url = uri.toString();

	    	if ("tel".equals(scheme))
	    	{
	    		// The phone number is pulled out of the link and a new URI is built from it for
	    		// the dialer.
	    		launchIntent(Intent.ACTION_DIAL, 
	    				IntentFactory.createUri(UriUtils.getPhoneNumber(uri),
	    						5432),
	    						R.string.dialer_not_available);
	    		return true;
	    	}
	    	else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme)))
	    	{
				Uri newUri = IntentFactory.createUri(uri,
						5432);
	    		openExternalIntent(newUri, scheme);
	    		return true;
	    	}

	    	else if ("mailto".equals(scheme))
	    	{
	    		launchIntent(Intent.ACTION_VIEW,
	    				IntentFactory.createUri(uri,
	    						5418),
	    						R.string.no_email_clients_configured);
	    		return true;
	    	}
	    	else if ("geo".equals(scheme))
	    	{
	    		launchIntent(Intent.ACTION_VIEW,
	    				IntentFactory.createUri(uri,
	    						5418),
	    						R.string.no_app_found_to_open_map_location);
	    		return true;
	    	}
	    	else if ("market".equals(scheme))
	    	{
	    		launchIntent(Intent.ACTION_VIEW,
	    				IntentFactory.createUri(uri,
	    						5432),
	    						R.string.no_app_found_to_open_market_link);
	    		return true;
	    	}
	    	else if ("vnd.youtube".equals(scheme))
	    	{
	    		launchIntent(Intent.ACTION_VIEW,
	    				IntentFactory.createUri(uri,
	    						5383),
	    						R.string.no_app_found_to_open_url);
	    		return true;
	    	}
	    	else if (externalLinks)
	    	{
	    		Uri externalUri = null;
	    		String externalUrl = null;
	    		try
	    		{
					// Links UriUtils says belong in the view are loaded there rather than sent
					// out.
					if (UriUtils.shouldLoadInWebView(uri))
					{
						lastUrl = url;
						return false;
					}
	    			
	    			externalUri = IntentFactory.toExternalUri(uri);
	    			externalUrl = externalUri.toString();
	    			try
	    			{
	    				// A missing handler only shows a toast; the link still counts as handled.
	    				IntentUtils.openUrl(view.getContext(), externalUrl);
	    			}
	    			catch (ActivityNotFoundException e)
	    			{
	    				Toast.makeText(
	    						getApplicationContext(),
	    						R.string.no_app_found_to_open_url,
	    						Toast.LENGTH_SHORT).show();
	    			}
	    			lastUrl = externalUrl;
	    			return true;
	    		}
	    		catch (Exception e)
	    		{
				}

	    		// Opening failed: tell the user which link could not be opened
	    		if (UriUtils.shouldLoadInWebView(uri))
	    		{
	    			Toast.makeText(
	    					getApplicationContext(),
	    					getString(R.string.failed_to_open_url,
	    							UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))),
	    							Toast.LENGTH_SHORT).show();
	    		}
	    		else if (externalUri != null)
	    		{
	    			// The converted link was built but opening it threw, so that link is reported
	    			// and recorded.
	    			Toast.makeText(
	    					getApplicationContext(),
	    					getString(R.string.failed_to_open_url,
	    							UriUtils.getDisplayText(externalUri)),
	    							Toast.LENGTH_SHORT).show();
	    			lastUrl = externalUrl;
	    			return true;
	    		}
	    		else
	    		{
	    			Toast.makeText(
	    					getApplicationContext(),
	    					getString(R.string.failed_to_open_url,
	    							UriUtils.getDisplayText(uri)),
	    							Toast.LENGTH_SHORT).show();
	    		}

	    		// Any other failure records the original URL and still blocks the view from
	    		// loading it.
	    		lastUrl = url;
				return true;
	    	}

	    	else if ("file:///android_asset/webkit/".equals(url))
	    	{
	    		// This asset path is always left to the view.
	    		return false;
	    	}

	    	// Restore the last URL if rendering blank page
	    	else if ("about:blank".equalsIgnoreCase(url))
	    	{
	    		// On a blank page, a last URL with one of the eight listed schemes is sent through
	    		// handleUrl again so its app reopens; any other last URL is reloaded into the
	    		// view. For example, a last URL with scheme mailto relaunches the mail intent.
	    		uri = Uri.parse(lastUrl);

	    		String urlScheme = null;
	    		boolean restore = false;

	    		if (uri != null)
	    			urlScheme = uri.getScheme();

	    		if ("mivorio".equals(urlScheme)
	    				|| "tel".equals(urlScheme)
	    				|| "mailto".equals(urlScheme)
	    				|| "geo".equals(urlScheme)
	    				|| "market".equals(urlScheme)
	    				|| "vnd.youtube".equals(urlScheme)
	    				|| "sms".equals(urlScheme)
	    				|| "smsto".equals(urlScheme))
	    			restore = true;

	    		if (restore)
	    			handleUrl(view, uri);
	    		else
	    			view.loadUrl(lastUrl);

	    		return true;
	    	}

	    	// Every other URL is recorded and loaded by the view itself.
	    	lastUrl = url;
			return false;
	    }
	    
	    
	    /**
	     * Used for launching dialer, email, map, market and video intents. 
	     * @param action
	     * @param uri
	     * @param errorMsg Error message if application can't handle the intent; if 0 no error message is displayed.
	     * @return true if the intent was successfully launched, otherwise false
	     */
	    private boolean launchIntent(String action, Uri uri, int errorMsg)
	    {
	    	// Recorded before the attempt, so it holds even when the launch fails.
	    	lastUrl = uri.toString();
	    	try
	    	{
	    		Intent i = new Intent(action, uri);
	    		startActivity(i);

	    		return true;
	    	}
	    	catch (Exception e)
	    	{
	    		// A message id of 0 suppresses the toast.
	    		if (errorMsg != 0)
	    			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

	    		return false;
	    	}
	    }

	        
        /**
         * Launches the intent built for the given URI and scheme (used for SMS links).
     	 * @param uri
     	 * @param scheme
         * @return true if the intent was successfully launched, otherwise false
         */
	    private boolean openExternalIntent(Uri uri, String scheme)
	    {
	    	lastUrl = uri.toString();
	    	try
	    	{
	    		// Building or starting the intent may throw; either failure shows a toast and
	    		// yields false.
	    		Intent intent = IntentUtils.createIntent(uri, scheme);
	    		startActivity(intent);

	    		return true;
	    	}
			catch (Exception e)
			{
	    		Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
        
	    	return false;
		}
        
		@Override
		public final void onLoadResource(WebView view, String url)
		{

		}

		/**
		 * Stops the refresh animation and syncs cookies when a page finishes
		 * loading.
		 */
		@Override
		public final void onPageFinished(WebView view, String url)
		{
            // Stop the refresh animation after the page finished loading
			loading = false;
			// Restores the normal refresh icon.
			if (refreshItem != null)
				MenuItemCompat.setActionView(refreshItem, null);
			
			// Flushes cookies after every finished page.
			CookieSyncManager.getInstance().sync();

			// Clearing history on the blank page means Back cannot step into the placeholder or
			// earlier pages and passes on to the activity.
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		/**
		 * Remembers the page URL and starts the refresh animation as a page
		 * starts loading.
		 */
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The blank placeholder is never recorded, so Retry and refresh target the real page.
			if(!url.equals("about:blank"))
				currentUrl = url;
			
			// Show the refresh animation while the page is loading
			loading = true;
			startRefreshAnimation();
		}

		//
		// WebViewClient
		//

		@SuppressWarnings("deprecation")
		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Older-API error callback; it reports main-page failures.
			showErrorDialog(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request,	WebResourceError error)
		{
			error.getErrorCode();

			// The newer callback also reports subresource failures, which showErrorDialog filters
			// by URL.
			showErrorDialog(view, request.getUrl().toString());
		}
		
		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
		{
			// Destroy the WebView
			if (webView != null)
			{
				// After a render crash the view is unusable, so it is destroyed and the field
				// nulled; the null checks elsewhere guard against this state.
				webView.destroy();
				webView = null;
			}
			// Return true to indicate that the app should not crash.
			return true;
		}

	    @Override 
	    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
	    { 
	         return super.shouldInterceptRequest(view, url); 
	    }
	    
	    @TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			// Used on API 24 and later; older versions call the String overload below.
			return handleUrl(view, request.getUrl());
		}

	    @Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{
	    	// A null or empty URL is not passed to handleUrl; returning true stops the view from
	    	// loading it.
	    	if (url != null && !url.equals(""))
	    		return handleUrl(view, Uri.parse(url));

	    	lastUrl = url;
	    	return true;
		}
	}
}
