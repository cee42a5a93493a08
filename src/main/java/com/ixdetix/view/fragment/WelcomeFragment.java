/*
 * Shows the welcome layout with its progress bar. When the base class starts the work, it either
 * runs SetDataThread against the menu or moves straight on through goToNextFragment. The activity
 * field is refreshed from getActivity when the view is created, so the instanceof checks see the
 * host that is actually attached.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixdetix.thread.SetDataThread;
import com.ixdetix.view.activity.BaseActivity;
import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

/**
 * Greets the user while the initial data is saved, then takes them on: in the menu to the
 * calendar, from elsewhere to the menu.
 */
@AndroidEntryPoint(BaseFragment.class)
public class WelcomeFragment extends Hilt_WelcomeFragment {

	private BaseActivity activity;

	/**
	 * Fragments are recreated by the framework through a public no-argument constructor; activity
	 * then stays null until onCreateView sets it.
	 */
	public WelcomeFragment() {}

	public WelcomeFragment(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_welcome, container, false);
	}

	@Override
	protected void initializeUserInterface() {
		// getView is null until onCreateView has returned, so this must run after it.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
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

	/**
	 * In the menu the data is saved first, and SetDataThread's calendarDaysSet goes on; elsewhere
	 * there is nothing to save here.
	 */
	@Override
	protected void startThread() {
		if (activity instanceof MenuActivity) {
			mainThread = new SetDataThread(this, (MenuActivity) activity);
			mainThread.start();
		} else {
			goToNextFragment();
		}
	}

	@Override
	public void registerListeners() {
	}

	@Override
	public void unregisterListeners() {
	}

	public void goToNextFragment() {
		if (activity instanceof MenuActivity) {
			((MenuActivity) activity).setCalendarFragment();
		} else if (activity != null) {
			// Outside the menu, a new MenuActivity is started and this activity finished, so Back
			// does not lead to the welcome screen again. With no activity at all, nothing happens.
			activity.startActivity(new Intent(activity, MenuActivity.class));
			activity.finish();
		}
	}
}
