/*
 * Shows the user's current savings total, with buttons to change the weekly amount or to go back.
 * initializeUserInterface binds the views and tints the change button. appendActions reads the
 * summary from SavingsUtil, writes the rounded total into the text view and wires both buttons to
 * MenuActivity navigation. The lifecycle overrides only call through, and the other hooks are
 * empty.
 */
package com.ixdetix.view.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdetix.structure.SavingsSummary;
import com.ixdetix.utils.SavingsUtil;
import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class SavingsFragment extends Hilt_SavingsFragment{
	private MenuActivity activity;
	private ImageButton backButton;
	private Button changeWeeklySavingsButton;
	private TextView savingsTextView;
	
	public SavingsFragment() {
	}
	
	public SavingsFragment(MenuActivity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The cast fails with ClassCastException for a host other than MenuActivity. The click
		// handlers below depend on this field.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_savings, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle b){
        super.onActivityCreated(b);
    }
	
    @Override
    public void onDestroyView(){
		super.onDestroyView();
    }
    
	@Override
	protected void initializeUserInterface(){
		backButton = (ImageButton) getView().findViewById(R.id.savings_back_button);
		changeWeeklySavingsButton = (Button) getView().findViewById(R.id.savings_change_button);
		savingsTextView = (TextView) getView().findViewById(R.id.savings_money_count_textview);
		// MULTIPLY blends the app blue into the existing background drawable instead of replacing
		// it, so the button keeps its shape and pressed states.
		changeWeeklySavingsButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.new_app_blue), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	protected void appendActions(){
		SavingsSummary summary = SavingsUtil.getSavingsSummary();
		// Math.round gives a whole number: 12.5 shows as 13 and 12.49 shows as 12.
		savingsTextView.setText(String.valueOf(Math.round(summary.getCurrentSavings())));
		
		changeWeeklySavingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation is delegated to the activity captured in onCreateView, which swaps in
				// the settings screen.
				activity.setSavingsSettingFragment();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegating to the activity gives the same back-stack handling as the system back
				// key.
				activity.onBackPressed();
			}
		});
	}
	
	@Override protected void startThread(){}
	@Override public void registerListeners(){}
	@Override public void unregisterListeners(){}
	@Override public void disableActions(){}
	@Override public void enableActions(){}
}
