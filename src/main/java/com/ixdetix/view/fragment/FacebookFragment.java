/*
 * Shows a web page inside a WebView and offers a button that opens a group link, using the
 * installed Facebook app if it is enabled and the browser otherwise. initializeUserInterface looks
 * up the WebView, button and progress bar and shows the bar. appendActions then wires the button,
 * creates the SDK CallbackManager and starts loading the page, so it has to run after those
 * lookups. The WebViewClient hides the progress bar once a page finishes loading.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixdetix.core.App;
import com.ixdetix.view.activity.MenuActivity;
import com.facebook.CallbackManager;
import com.kwazir.angel.R;

@AndroidEntryPoint(BaseFragment.class)
public class FacebookFragment extends Hilt_FacebookFragment {

	private WebView facebookWebView;	
	private Button joinFacebookButton;
	/**
	 * Created in appendActions and handed every activity result in onActivityResult.
	 */
	private CallbackManager callbackManager;
	private ProgressBar siteProgressBar;
	private MenuActivity activity;

	public FacebookFragment() {}

	public FacebookFragment(MenuActivity activity) {
		this.activity = activity;
	}

	private static final String FACEBOOK_PAGE_URL = "http:/touch.facebook.com/example-page-000000000000000/";
	private static final String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/000000000000000/";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces the activity passed to the constructor; the cast throws unless the host is a
		// MenuActivity.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_facebook, container, false);
	}	
	
	@Override
	protected void appendActions() {
		joinFacebookButton.setOnClickListener(onJoinClick);		
		callbackManager = CallbackManager.Factory.create();	
		setFacebookWebView();
	}

	@Override
	public void disableActions() {
		
	}

	@Override
	public void enableActions() {
		
	}

	@Override
	protected void initializeUserInterface() {
		facebookWebView = (WebView) getView().findViewById(R.id.facebook_webview);
		joinFacebookButton = (Button) getView().findViewById(R.id.join_fb_group_button);
		siteProgressBar = (ProgressBar) getView().findViewById(R.id.site_progressbar);
		siteProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void registerListeners() {
		
	}

	@Override
	public void unregisterListeners() {

	}

	@Override
	protected void startThread() {
		
	}

	View.OnClickListener onJoinClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			joinGroupAndroid();
		}
	};
	
	private void setFacebookWebView() {
		facebookWebView.setInitialScale(1);
		facebookWebView.setWebViewClient(webSiteClient);
		facebookWebView.setInitialScale(1);
		facebookWebView.getSettings().setJavaScriptEnabled(true);
		facebookWebView.getSettings().setLoadWithOverviewMode(true);
		facebookWebView.getSettings().setUseWideViewPort(true);
		facebookWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		facebookWebView.setScrollbarFadingEnabled(false);
		// Cached copies would be preferred, but clearCache just below empties the cache first, so
		// this load comes from the network.
		facebookWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		facebookWebView.clearCache(true);
		facebookWebView.loadUrl(FACEBOOK_PAGE_URL);
	}	
	
	private void joinGroupAndroid() {
		try {
			Intent intent = getOpenFacebookIntent(getContext(), FACEBOOK_GROUP_URL);
			// Started through the app-wide current activity rather than this fragment; any
			// exception, such as no activity able to handle the intent, is logged and reported
			// with a toast.
			App.getInstance().getActivity().startActivity(intent);
		} catch (Exception e) {
			crashlyticsManager.logException(e);
			toast(R.string.facebook_app_is_not_installed);
		}
	}
	
	// Opens the link in the Facebook app when it is installed and enabled, otherwise in the browser
	private Intent getOpenFacebookIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		
		try {
		    // Throws NameNotFoundException when the package is not installed, which keeps the
		    // plain URL; an installed but disabled app also keeps it.
		    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		    if (applicationInfo.enabled){
		        // The full https URL is appended after href= as it stands, without encoding.
		        uri = Uri.parse("fb://facewebmodal/f?href=" + url);
		    }
		} catch (PackageManager.NameNotFoundException ignored) {}
		
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	private WebViewClient webSiteClient = new WebViewClient() {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, including links followed inside the WebView, and only
			// hides the bar, never shows it again.
			siteProgressBar.setVisibility(View.GONE);
		}
	};

}
