/*
 * Runs start-up for the main screen. onCreate sets the activity_main layout, initializes ads,
 * checks Play services and verifies that calendar, alarm and savings data are loaded. It then
 * registers itself with App, restores the saved addiction type to show the welcome fragment,
 * records which alarm type launched it and reports an ad conversion. On Android 12 and later it
 * opens the exact-alarm settings screen when scheduling exact alarms is not allowed. If user data
 * is missing it finishes and opens RetrieveContentsActivity, yet the rest of onCreate still runs.
 */
package com.ixdetix.view.activity;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ixdetix.core.App;
import com.ixdetix.structure.AddictionType;
import com.ixdetix.structure.AlarmType;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kwazir.angel.R;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, initializationStatus -> {});

        // The boolean result is ignored. A resolvable error shows a dialog, but start-up continues
        // either way.
        isGooglePlayServicesAvailable(this);

        // finish() inside this call does not stop onCreate, so the steps below still run even when
        // a reload has started.
        ifUserDataNotLoadedTryToRefreshData();

        initializeUserInterface();

        appendActions();

        setDefaultFragment();

        getInitializationAlarm();

        initAddWords();
        // canScheduleExactAlarms exists only from API 31 (S), so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = ContextCompat.getSystemService(this,
                    AlarmManager.class);
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                // Opens the system settings page without waiting for a result. onCreate carries
                // on.
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void initializeUserInterface() {

    }

    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void appendActions() {

        App.getInstance().setActivity(this);

    }

    @Override
    protected void setDefaultFragment() {

        // Only a saved addiction type leads to the welcome fragment. Without one, no fragment is
        // set here.
        if(App.Preferences.isPreference(App.ADDICTION_TYPE)) {

            AddictionType addictionType = AddictionType.getAddictionTypeFromInteger(App.Preferences.getPreferenceInteger(App.ADDICTION_TYPE));

            App.getInstance().setAddictionType(addictionType);

            setWelcomeFragment();

        }

    }

    private void initAddWords() {
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if(status != ConnectionResult.SUCCESS) {

            if(googleApiAvailability.isUserResolvableError(status)) {

                // Only errors the user can resolve get a dialog. Other failures return false
                // silently.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();

            }

            return false;

        }

        return true;

    }

    /**
     * All three values must be non-null. Any one null counts as not loaded and triggers the
     * reload.
     */
    private boolean isUserDataLoaded() {

        return App.getInstance().getCalendarDays() != null
                && App.getInstance().getCalendarAlarm() != null
                && App.getInstance().getSavings() != null;

    }

    private void ifUserDataNotLoadedTryToRefreshData() {

        if(!isUserDataLoaded()) {

            restartActivityAndNotifyUser();

        }

    }

    private void restartActivityAndNotifyUser() {

        showToast(getString(R.string.app_data_will_be_reloaded));
        crashlyticsManager.log("App data was reloaded because of null data [Main activity]");
        // Finishes this activity first, then starts RetrieveContentsActivity to load the data
        // again.
        finish();
        startActivity(new Intent(this, RetrieveContentsActivity.class));

    }

    private void getInitializationAlarm() {

        Bundle bundle = getIntent().getExtras();

        // Stays 0 when there are no extras. getInt also returns 0 when the "alarm_type" key is
        // absent.
        int alarmFromNotification = 0;

        if (bundle != null) {

            alarmFromNotification = bundle.getInt("alarm_type");

        }

        getApp().setInitiationAlarmType(AlarmType.fromInteger(alarmFromNotification));

    }

}
