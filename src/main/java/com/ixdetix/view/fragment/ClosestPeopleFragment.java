/*
 * Lets the user keep up to five close contacts, each a name and a number, held in App's shared
 * closest-people list. Tapping the add button checks both fields, appends a contact to that list,
 * rebuilds the adapter over it, then updateServicesAndSaveData refreshes App's services and starts
 * a SetDataThread. initializeUserInterface binds the views and the add listener that setAdapter
 * and the click handler depend on.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.core.App;
import com.ixdetix.structure.ClosestPeople;
import com.ixdetix.thread.SetDataThread;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.ClosestPeopleAdapter;
import com.kwazir.angel.R;

public class ClosestPeopleFragment extends BaseFragment {

	private EditText nameEditText, numberEditText;
	private ImageButton addPeopleImageButton;

	private RecyclerView peopleRecyclerView;

	private ClosestPeopleAdapter adapter;

	private MenuActivity activity;

	public ClosestPeopleFragment(){}

	public ClosestPeopleFragment(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is taken from the host because the no-argument constructor leaves it null.
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_closest_people, container, false);
	}

	@Override
	protected void initializeUserInterface() {
		// progressBar is a base-class field, set here from this fragment's layout.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

		nameEditText = (EditText) getView().findViewById(R.id.closest_people_name_edittext);
		numberEditText = (EditText) getView().findViewById(R.id.closest_people_number_edittext);

		addPeopleImageButton = (ImageButton) getView().findViewById(R.id.closest_people_add_imagebutton);
		peopleRecyclerView = (RecyclerView) getView().findViewById(R.id.closest_people_recycler_view);

		addPeopleImageButton.setOnClickListener(onAddContact);
	}

	@Override
	protected void appendActions() {
		setAdapter();
	}

	@Override
	public void disableActions() { }

	@Override
	public void enableActions() { }

	@Override
	public void registerListeners() { }

	@Override
	protected void startThread() { }

	@Override
	public void unregisterListeners() { }

	View.OnClickListener onAddContact = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The limit of five is checked before adding. Both name and number must be non-blank,
			// and the trimmed values are stored.
			if (App.getInstance().getClosestPeople().size() < 5) {
				if (!TextUtils.isEmpty(nameEditText.getText().toString().trim()) && !TextUtils.isEmpty(numberEditText.getText().toString().trim())) {

					App.getInstance().getClosestPeople().add(new ClosestPeople(nameEditText.getText().toString().trim(), numberEditText.getText().toString().trim()));
					// A new adapter is built over the same shared list, so the added row appears
					// without notify calls.
					setAdapter();

					nameEditText.setText(null);
					numberEditText.setText(null);
					hideSoftKeyoard();

					updateServicesAndSaveData();
				} else {
					toast(R.string.closest_people_none_data);
				}
			} else {
				toast(R.string.closest_people_max_5_person);
			}
		}
	};

	private void setAdapter() {
		// Each call builds a new layout manager and adapter, passing App's closest-people list and
		// this fragment to the adapter.
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		peopleRecyclerView.setLayoutManager(layoutManager);
		adapter = new ClosestPeopleAdapter(activity, this, App.getInstance().getClosestPeople());
		peopleRecyclerView.setAdapter(adapter);
	}

	public void updateServicesAndSaveData() {
		// Refreshes App's services first, then stores a new SetDataThread in the base field
		// mainThread and starts it.
		App.getInstance().updateServices();
		mainThread = new SetDataThread(this, activity);
		mainThread.start();
	}
}
