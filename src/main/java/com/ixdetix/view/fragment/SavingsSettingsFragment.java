/*
 * Lets the user enter a new weekly savings amount and records it as a dated period in the app-wide
 * SavingsSummary. On save, the input is parsed, then either a fresh history is started or every
 * open period is closed and a new one is appended. The summary is then stored back on App,
 * services are refreshed, a SetDataThread persists the data, and the savings screen returns. Empty
 * or non-numeric input only shows a toast and changes nothing.
 */
package com.ixdetix.view.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixdetix.core.App;
import com.ixdetix.structure.PeriodForSavings;
import com.ixdetix.structure.SavingsSummary;
import com.ixdetix.thread.SetDataThread;
import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.Date;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class SavingsSettingsFragment extends Hilt_SavingsSettingsFragment{
	private MenuActivity activity;
	private Button saveButton;
	private ImageButton backButton;
	private EditText savingsEdittext;
	
	public SavingsSettingsFragment() {
		
	}
	
	public SavingsSettingsFragment(MenuActivity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_savings_settings, container, false);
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
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		saveButton = (Button) getView().findViewById(R.id.savings_save_button);
		backButton = (ImageButton) getView().findViewById(R.id.savings_back_button);
		savingsEdittext = (EditText) getView().findViewById(R.id.savings_money_count_edittext);
		saveButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.new_app_blue), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	protected void appendActions() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty.
				if(!savingsEdittext.getText().toString().trim().isEmpty()){
					SavingsSummary summary = App.getInstance().getSavings();
					Double interest = null;
					
					try{
						// A parse failure shows the same toast as empty input and returns before
						// anything is stored; "12,5", for example, fails because parseDouble
						// expects a dot.
						interest = Double.parseDouble(savingsEdittext.getText().toString().trim());
					}catch(NumberFormatException e){
						toast(R.string.savings_none_text);
						return;
					}
					
					if(interest != null){
						// With no usable history, a new summary gets a single period starting at
						// Date(0) with no end date, so the amount applies back to the earliest
						// possible time.
						if(summary == null || summary.getPeriodForSavings() == null || summary.getPeriodForSavings().isEmpty()){
							summary = new SavingsSummary();
							summary.setPeriodForSavings(new ArrayList<PeriodForSavings>());
							
							PeriodForSavings period = new PeriodForSavings();
							period.setStart(new Date(0));
							period.setWeeklySavings(interest);
							
							summary.getPeriodForSavings().add(period);
						}else{
							boolean isAnyEnded = false;
							
							// A period with a null end is open. All open periods are closed at the
							// current instant, each with its own new Date.
							for(PeriodForSavings period : summary.getPeriodForSavings()){
								if(period.getEnd() == null){
									period.setEnd(new Date());
									isAnyEnded = true;
								}
							}
							
							// A new open period starting now is added only when at least one
							// period was closed. If every period already had an end, the list is
							// left as it was and the entered amount is not added.
							if(isAnyEnded){
								PeriodForSavings period = new PeriodForSavings();
								period.setStart(new Date());
								period.setWeeklySavings(interest);
								
								summary.getPeriodForSavings().add(period);
							}
						}
					}
					
					// The summary is stored before updateServicesAndSaveData runs, so it is
					// already on App when services refresh and the data thread starts.
					App.getInstance().setSavings(summary);
					hideSoftKeyoard();
					updateServicesAndSaveData();
					
					activity.setSavingsFragment();
				}else{
					toast(R.string.savings_none_text);
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}
	
	/**
	 * Services are refreshed first, then the inherited mainThread is replaced with a new
	 * SetDataThread on every save. startThread is empty here, so this is the only place this
	 * fragment starts a thread.
	 */
	private void updateServicesAndSaveData(){
		App.getInstance().updateServices();
		mainThread = new SetDataThread(this, activity);
		mainThread.start();
	}
	
	@Override protected void startThread(){}
	@Override public void registerListeners(){}
	@Override public void unregisterListeners(){}
	@Override public void disableActions(){}
	@Override public void enableActions(){}
}
