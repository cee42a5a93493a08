/*
 * Lets the user pick the addiction to track from six tappable layouts, records the choice app-wide
 * and in preferences, then moves on to RetrieveContentsActivity. BaseFragment drives the setup.
 * initializeUserInterface finds the views, appendActions attaches one shared click listener to all
 * six, and startThread loads the top banner ad. On a tap, the handler maps the view id to an
 * AddictionType, stores it in App and in preferences, finishes the host MenuActivity and starts
 * the next activity.
 */
package com.ixdetix.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetix.core.App;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.activity.RetrieveContentsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class AddictionFragment extends Hilt_AddictionFragment {

    private LinearLayout addictionDrinkingButton;
    private LinearLayout addictionMedicationsButton;
    private LinearLayout addictionDrugsButton;
    private LinearLayout addictionGamblingButton;
    private LinearLayout addictionCompulsingEatingButton;
    private LinearLayout addictionSmokingButton;
    private AdView topAdView;
    /**
     * Used by the click handler as the Intent context and as the activity to finish.
     */
    private MenuActivity activity;

    public AddictionFragment() { }

    /**
     * onSelectAddiction uses activity; onCreateView sets it again from the host, so a fragment
     * recreated through the no-argument constructor has it too.
     */
    public AddictionFragment(MenuActivity menuActivity){
        this.activity = menuActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a MenuActivity; any other host throws
        // ClassCastException here.
        activity = (MenuActivity) getActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_addiction, container, false);
    }

    @Override
    protected void initializeUserInterface() {
        // getView() is non-null here because BaseFragment calls this from onActivityCreated, after
        // onCreateView has returned the inflated layout.
        addictionDrinkingButton = (LinearLayout) getView().findViewById(R.id.addiction_drinking_button);
        addictionMedicationsButton = (LinearLayout) getView().findViewById(R.id.addiction_medications_button);
        addictionDrugsButton = (LinearLayout) getView().findViewById(R.id.addiction_drugs_button);
        addictionGamblingButton = (LinearLayout) getView().findViewById(R.id.addiction_gambling_button);
        addictionCompulsingEatingButton = (LinearLayout) getView().findViewById(R.id.addiction_compulsive_eating_button);
        addictionSmokingButton = (LinearLayout) getView().findViewById(R.id.addiction_smoking_button);

        topAdView = (AdView) getView().findViewById(R.id.top_admob_view);
    }

    @Override
    public void disableActions() {

    }

    @Override
    public void enableActions() {

    }

    @Override
    protected void appendActions() {
        // One listener serves all six buttons; it tells them apart by view id.
        addictionDrinkingButton.setOnClickListener(onSelectAddiction);
        addictionMedicationsButton.setOnClickListener(onSelectAddiction);
        addictionDrugsButton.setOnClickListener(onSelectAddiction);
        addictionGamblingButton.setOnClickListener(onSelectAddiction);
        addictionCompulsingEatingButton.setOnClickListener(onSelectAddiction);
        addictionSmokingButton.setOnClickListener(onSelectAddiction);
    }

    @Override
    public void registerListeners() {

    }

    @Override
    public void unregisterListeners() {

    }

    @Override
    protected void startThread() {
        // Only loads the ad; mainThread is never assigned here, so BaseFragment.stopThread finds
        // nothing to interrupt.
        initAdView();
    }

    View.OnClickListener onSelectAddiction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // An id matching no case leaves App's previously set addiction type unchanged, and
            // that older value is what gets saved below.
            switch (v.getId()){

                case R.id.addiction_drinking_button:
                    App.getInstance().setAddictionType(AddictionType.ALCOHOL_ADDICTION);
                    break;
                case R.id.addiction_medications_button:
                    App.getInstance().setAddictionType(AddictionType.MEDICATIONS_ADDICTION);
                    break;
                case R.id.addiction_drugs_button:
                    App.getInstance().setAddictionType(AddictionType.DRUGS_ADDICTION);
                    break;
                case R.id.addiction_gambling_button:
                    App.getInstance().setAddictionType(AddictionType.GAMBLING_ADDICTION);
                    break;
                case R.id.addiction_compulsive_eating_button:
                    App.getInstance().setAddictionType(AddictionType.COMPULSIVE_EATING_ADDICTION);
                    break;
                case R.id.addiction_smoking_button:
                    App.getInstance().setAddictionType(AddictionType.SMOKING_ADDICTION);
                    break;
            }
            // The value is read back through App, so the saved preference is the type set just
            // above, in its stored form from getValue().
            App.Preferences.addPreference(App.ADDICTION_TYPE, App.getInstance().getAddictionType().getValue());
            // finish() does not destroy the activity at once, so it can still serve as the Intent
            // context on the next lines.
            activity.finish();
            Intent intent = new Intent(activity, RetrieveContentsActivity.class);
            // Called on the fragment, which forwards to its host activity.
            startActivity(intent);
        }
    };

    private void initAdView(){
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        // topAdView was found in initializeUserInterface, which BaseFragment calls before
        // startThread.
        topAdView.loadAd(adRequest);
    }
}
