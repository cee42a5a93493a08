/*
 * Shows one fixed web page inside the menu screen. onCreateView inflates the layout and captures
 * the host MenuActivity, initializeUserInterface binds the progress bar and web view, and
 * onActivityCreated configures the web view and loads PODCASTS_URL. The thread, listener and
 * enable/disable hooks are empty overrides of the base fragment's contract.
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
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class PodcastsFragment extends Hilt_PodcastsFragment
{
	private final static String PODCASTS_URL = "http://app-site.example/podcasty/";
	
	private MenuActivity activity;
	private WebView webView;
	
	public PodcastsFragment()
	{
		
	}
	
	public PodcastsFragment(MenuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast assumes the host is a MenuActivity; any other host throws ClassCastException.
		// Any activity passed to the second constructor is replaced here.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_podcasts, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle b)
	{
        super.onActivityCreated(b);
        
        // Relies on initializeUserInterface having already bound webView, otherwise this
        // dereferences null. Scale 1 together with overview mode and a wide viewport opens the
        // page zoomed out to its full width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Clearing with true also removes disk files, so the cache-first mode applies only to what
        // is fetched after this point.
        webView.clearCache(true);
        
        webView.loadUrl(PODCASTS_URL);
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
	}
	
    @Override
	protected void appendActions()
	{
		
	}
	
    @Override protected void startThread(){ }
	@Override public void registerListeners(){}
	@Override public void unregisterListeners(){}
	@Override public void disableActions(){}
	@Override public void enableActions(){}
}
