/*
 * Shows the day screen: the view is inflated from fragment_day and only the inherited progressBar
 * is looked up, while every action, listener and thread hook is left empty. Hilt supplies
 * Hilt_DayFragment as the superclass, and that class extends BaseFragment.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

@AndroidEntryPoint(BaseFragment.class)
public class DayFragment extends Hilt_DayFragment {

	private MenuActivity activity;

	public DayFragment() {}

	public DayFragment(MenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overwrites whatever the second constructor stored; the cast throws ClassCastException
		// unless the host activity is a MenuActivity.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_day, container, false);
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		
	}

	@Override
	protected void appendActions() {		
		
	}

	@Override
	public void disableActions() {	
		
	}

	@Override
	public void enableActions() {	
		
	}

	@Override
	protected void initializeUserInterface() {	
		// getView() is only non-null after onCreateView has returned, so this must run after
		// inflation.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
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
}
