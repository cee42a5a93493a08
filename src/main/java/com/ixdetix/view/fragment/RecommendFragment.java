/*
 * Shows a fixed web page plus a banner ad inside the menu screen. onCreateView inflates the layout
 * and captures the host MenuActivity, and initializeUserInterface binds the progress bar, web view
 * and ad view. onActivityCreated configures the web view and loads AD_URL, while appendActions
 * starts the ad request. The remaining hooks are empty overrides required by the base fragment.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixdetix.view.activity.MenuActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class RecommendFragment extends Hilt_RecommendFragment
{
	private final static String AD_URL = "http://reklama.app-site.example/";
	
	private MenuActivity activity;
	private WebView webView;
	private AdView adView;
	
	public RecommendFragment()
	{
		
	}
	
	public RecommendFragment(MenuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast throws ClassCastException if the host is not a MenuActivity, and it replaces
		// any activity given to the constructor.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_recommend, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle b)
	{
        super.onActivityCreated(b);
        
        // webView must already be bound by initializeUserInterface. These settings open the page
        // zoomed out to its full width with JavaScript on; the cache is then fully cleared, so
        // cache-first loading applies only from here on.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.clearCache(true);
        
        webView.loadUrl(AD_URL);
    }
	
    @Override
    public void onDestroyView()
    {
		super.onDestroyView();
    }
	
    @Override
	protected void initializeUserInterface()
	{
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		webView     = (WebView) getView().findViewById(R.id.webView);
		// The cast assumes the layout element with this id is an AdView.
		adView      = (AdView) getView().findViewById(R.id.recommended_admob_view);
	}
	
    @Override
	protected void appendActions()
	{
		// A default request carries no extra targeting. adView must already be bound, or loadAd
		// dereferences null.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
	    adView.loadAd(adRequest);
	}
	
    
    @Override protected void startThread(){ }
	@Override public void registerListeners(){}
	@Override public void unregisterListeners(){}
	@Override public void disableActions(){}
	@Override public void enableActions(){}
	
	
}
