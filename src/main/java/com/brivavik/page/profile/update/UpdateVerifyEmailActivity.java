/*
 * Handles email verification in one of two modes, chosen by how it was started. A VIEW intent
 * carrying a link reads the link's "e" and "h" query parameters and sends them to
 * ServiceGlobal.verifyEmail. The IVerifyEmail callbacks then open the profile or show an error
 * state. Any other start loads the "url" extra in a WebView with pull-to-refresh, and returns to
 * the profile when the page loads the resource named by R.string.social_host_app.
 */
package com.brivavik.page.profile.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IVerifyEmail;

import java.util.HashMap;
import java.util.Map;

public class UpdateVerifyEmailActivity extends MyActivity implements IVerifyEmail{
	
	private Activity activity;
	private Context context;
	private UserSchema user;
	private String action;
	private String data;
	private SwipeRefreshLayout swipeRefreshLayout;
	private WebView webView;
	private String url;
	
	public static void openEmail(Activity activity, String url){
		Intent appIntent = new Intent(activity, UpdateVerifyEmailActivity.class);
		appIntent.putExtra("url", url);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(appIntent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_verify_email);
		
		activity = this;
		context = getApplicationContext();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(R.string.title_activity_email);
			toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
			setSupportActionBar(toolbar);
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		user = AuthenticationPreference.getLoggedInUser(context);
		
		// The action and data string are read from the start intent to decide below whether this
		// is a verification link or a plain page to show.
		action = getIntent().getAction();
		data = getIntent().getDataString();
		
		// Runs before either branch because both use swipeRefreshLayout and webView.
		initView();
		
		// Opened from a verification link: verify with its "e" and "h" query parameters
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			
			((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progress));
			webView.setVisibility(View.GONE);
			// In link mode only the progress view is shown, so the web view and pull-to-refresh
			// are turned off.
			swipeRefreshLayout.setEnabled(false);
			
			Uri uri = Uri.parse(data);
			Map<String, String> map = new HashMap<String, String>();
			// A parameter missing from the link is stored as null, since getQueryParameter returns
			// null for absent keys.
			map.put("e", uri.getQueryParameter("e"));
			map.put("h", uri.getQueryParameter("h"));
			
			ServiceGlobal.verifyEmail(this, this, map, AuthenticationPreference.getAccessToken(context));
			
		}else{
			
        	// Page mode: the "url" extra from openEmail is used, defaulting to an empty string.
        	url = getIntent().getExtras().getString("url","");
			
        	initWebView();
        	
        	swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayout.setRefreshing(true);
					webView.loadUrl(url);
				}
			});
			
			// Posted so the refresh spinner is set after the layout has been attached; setValue
			// turns it off when loading reaches 100.
			swipeRefreshLayout.post(new Runnable() {
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					webView.loadUrl(url);
				}
			});
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		webView = (WebView) findViewById(R.id.webView);
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
	}
	
	private void initWebView() {
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		
		// Cache and history are cleared so each visit loads the page fresh from the network.
		webView.clearCache(true);
        webView.clearHistory();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
	}
	
	private class MyWebViewClient extends WebViewClient{
		
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Every link is loaded inside this WebView instead of being passed to an external
	    	// browser.
	    	view.loadUrl(url);
	        return true;
	    }
	    
	    @Override
	    public void onLoadResource(WebView view, String url) {
	        super.onLoadResource(view, url);
	        
	        // Once the page requests the app's host resource, the activity leaves for the
	        // logged-in user's profile.
	        if(url.equals(getResources().getString(R.string.social_host_app))){
	        	ProfileActivity.openProfile(UpdateVerifyEmailActivity.this, user.getId());
				finish();
	        }
	    }
	}

	private class MyWebChromeClient extends WebChromeClient {
	    
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	setValue(newProgress);
	        super.onProgressChanged(view, newProgress);
	    }
	}
 
	/**
	 * Called with the page load progress from 0 to 100; only the final value stops the refresh
	 * spinner.
	 */
	public void setValue(int progress)
	{
		if (progress == 100) {
	    	swipeRefreshLayout.setRefreshing(false);
	    }
    }
	
	@Override
	public void onSuccessVerifyEmail(ApiResponse response) {
		Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
		ProfileActivity.openProfile(UpdateVerifyEmailActivity.this, user.getId());
		finish();
	}

	@Override
	public void onErrorVerifyEmail(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		// An "already verified" reply is treated like success and goes to the profile. Any other
		// message stays on this screen with an error state in the progress view.
		if (message.equals(getResources().getString(R.string.verify_email_already_verified))) {
			ProfileActivity.openProfile(UpdateVerifyEmailActivity.this, user.getId());
			finish();
		}else{
			ProgressHandler.OnProgressHandlerEmptyOrError(this, (ProgressActivity) findViewById(R.id.progress)
	        		,getResources().getDrawable(R.mipmap.ic_launcher)
	        		, getResources().getString(R.string.verify_email_header_error)
	        		,message);
		}
	}

	@Override
	public void onFailureVerifyEmail() {
		// Network failure: a toast plus a no-connection state in the progress view, and the
		// activity stays open.
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
		ProgressHandler.OnProgressHandlerEmptyOrError(this, (ProgressActivity) findViewById(R.id.progress)
        		,getResources().getDrawable(R.drawable.icon_no_connection)
        		, getResources().getString(R.string.verify_email_empty_connection)
        		,getResources().getString(R.string.failure_connection_empty_data));
	}
}
