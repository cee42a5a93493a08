/*
 * Serves as the shared base for the app's screens. onCreate sets the content layout and keeps the
 * support fragment manager, which every navigation helper here uses to swap fragments into one
 * frame. Back-stack entries are named by fragment class names, and the back-button rules rely on
 * those names. showActionBar wires the custom action bar: a lock toggle, a drawer menu button and
 * a back button. onStart signs in to Drive when a prior account already holds the needed scopes,
 * and the Drive upload also drives the app-rating prompt. The class also offers progress dialogs,
 * toasts, update alerts, Play Services checks and a feedback email.
 */
package com.ixdetix.view.activity;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixdetix.chat.Common;
import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.helper.DriveServiceHelper;
import com.ixdetix.utils.PermissionRequest;
import com.ixdetix.internet.PasswordReminder;
import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.managers.RatingManager;
import com.ixdetix.structure.User;
import com.ixdetix.utils.extensions.ContextExtensionsKt;
import com.ixdetix.view.dialogs.AppFeedbackDialogFragment;
import com.ixdetix.view.dialogs.GenericErrorDialog;
import com.ixdetix.view.dialogs.RatingDialogFragment;
import com.ixdetix.view.fragment.CalendarFragment;
import com.ixdetix.view.fragment.ChatPeopleFragment;
import com.ixdetix.view.fragment.ChatTalkFragment;
import com.ixdetix.view.fragment.HaltFragment;
import com.ixdetix.view.fragment.SetupFragment;
import com.ixdetix.view.fragment.WelcomeFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public abstract class BaseActivity extends Hilt_BaseActivity {
    private static final String TAG = "Menu activity";
    /**
     * Holds the same id that the navigation helpers below pass as R.id.mainFrameLayout.
     */
    public static final int DEFAULT_FRAME_LAYOUT = R.id.mainFrameLayout;
    /**
     * Request code passed to the Play Services error dialog, so the resolution result returns to
     * this activity under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set in onCreate; every fragment and back-stack helper below depends on it being non-null.
     */
    protected FragmentManager fragmentManager;
    /**
     * Built by registerBroadcastReceiver and registered by registerReceiver, which sets the flag
     * below so the receiver is registered at most once.
     */
    protected BroadcastReceiver mRegistrationBroadcastReceiver;
    protected boolean isReceiverRegistered;
    /**
     * The fragment most recently passed to setFragment; popping the back stack does not update it,
     * so after back it can name a fragment no longer shown.
     */
    public Fragment fragment;
    public ImageButton lockAppImageButton, menuButton;
    public DrawerLayout drawer;
    /**
     * One dialog instance shared by both showProgressDialog overloads; hideProgressDialog
     * dismisses it and sets it back to null.
     */
    private ProgressDialog progressDialog;
    @Inject CrashlyticsManager crashlyticsManager;
    @Inject RatingManager ratingManager;
    /**
     * Stays null until signIn finds a last signed-in account holding both Drive scopes;
     * appendContentsOfGoogleDriveAndSync checks it before uploading.
     */
    private DriveServiceHelper mDriveServiceHelper;

    protected abstract void setDefaultFragment();
    protected abstract void initializeUserInterface();
    protected abstract void appendActions();

    List<String> elementsToRemove = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.menu_frame);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so an account granted the Drive scopes since the last start gets a
        // Drive client without recreating the activity.
        signIn();

        DG.d(this, "onStart");
    }

    @Override
    protected void onResume(){
        super.onResume();

        DG.d(this, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        DG.d(this, "onRestart");
    }

    @Override
    protected  void onStop(){
        super.onStop();

        DG.d(this, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DG.d(this, "onDestroy");
    }

    /**
     * Replaces the frame content without a back-stack entry, so back does not return to the
     * previous fragment.
     */
    protected void setFragment(int idFrame, Fragment someFragment) {
        setFragment(idFrame, someFragment, false);
    }

    public Fragment getFragment(){
        return fragment;
    }

    /**
     * Each back-stack entry is named with the fragment's full class name, and
     * isCalendarInBackStack, isFragmentOnStacksTop and popBackStack compare against those names.
     * For example, pushing a CalendarFragment adds an entry named with CalendarFragment's full
     * class name. commitAllowingStateLoss lets the change commit even after the state is saved, at
     * the cost of losing it if the activity is later restored.
     */
    public void setFragment(int idFrame, Fragment someFragment, boolean addToBackStack) {
        fragment = someFragment;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(idFrame, someFragment);

        if(addToBackStack) {
            fragmentTransaction.addToBackStack(someFragment.getClass().getName());
            elementsToRemove.remove(someFragment.getClass().getName());
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Pops the entry at index 1 and everything above it, keeping only the first entry. With the
     * stack [A, B, C], B and C are popped and A stays. With zero or one entry nothing happens. The
     * pop is queued, not run at once.
     */
    public void clearBackStack() {
        if(fragmentManager.getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(1);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean isCalendarInBackStack()
    {
        // Scans from the bottom entry upward and returns on the first name match.
        for(int i=0; i < fragmentManager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry showEntry = fragmentManager.getBackStackEntryAt(i);
            if(showEntry.getName().equals(CalendarFragment.class.getName()))
                return true;
        }
        return false;
    }

    /**
     * Returns true only when there are at least two entries and the top one has this name. With a
     * single entry it returns false even if that entry matches.
     */
    public boolean isFragmentOnStacksTop(String FragmentName) {
        if(fragmentManager.getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry showEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);

            return showEntry.getName().equals(FragmentName);
        }

        return false;
    }

    /**
     * The drawer kept here is what menuClick and onBackPressed act on, so this must run before
     * either is used. The theme must supply a support action bar, because its result is used
     * directly.
     */
    protected void showActionBar(DrawerLayout drawerLayout) {
        drawer = drawerLayout;
        drawerLayout.addDrawerListener(drawerListener);

        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.include_action_bar, null);

        lockAppImageButton = (ImageButton)customNav.findViewById(R.id.lock_app_image_button);
        lockAppImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The lock can toggle only when a password, an email and a pattern are all stored;
                // otherwise a toast is shown and the lock state stays unchanged.
                if(!TextUtils.isEmpty(App.getInstance().getAppBlockadePassword())
                    && !TextUtils.isEmpty(App.getInstance().getAppBlockadeEmail())
                    && !TextUtils.isEmpty(App.getInstance().getAppBlockadePattern())) {
                    App.getInstance().setAppBlockadeActive(!App.getInstance().isAppBlockadeActive());
                    // The icon follows the state just written, so it shows the locked image right
                    // after locking.
                    lockAppImageButton.setImageResource(App.getInstance().isAppBlockadeActive()
                            ? R.drawable.ic_lock
                            : R.drawable.ic_unlock);
                }
                else
                    Toast.makeText(App.getInstance(), getString(R.string.app_blockade_password_missed), Toast.LENGTH_SHORT).show();

                // Keeps the setup screen's toggle in step with the new lock state, when the frame
                // shows it now (the field still holds a popped fragment after back).
                Fragment shown = fragmentManager.findFragmentById(R.id.mainFrameLayout);
                if(isFragmentOnStacksTop(SetupFragment.class.getName()) && shown instanceof SetupFragment)
                    ((SetupFragment)shown).setAppBlockadeToggleButton();
            }
         });
        // Shows the lock state as it stands when the bar is built, before any click.
        lockAppImageButton.setImageResource(App.getInstance().isAppBlockadeActive()
                        ? R.drawable.ic_lock 
                        : R.drawable.ic_unlock);

        // Holds the same view that gets menuClick on the next line.
        menuButton = (ImageButton)customNav.findViewById(R.id.actionBarMenuButton);
        customNav.findViewById(R.id.actionBarMenuButton).setOnClickListener(menuClick);
        customNav.findViewById(R.id.actionBarBackButton).setOnClickListener(backClick);

        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.app_blue));
        actionBar.setCustomView(customNav);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // setDisplayOptions replaces all display flags, so only the custom view is shown, with no
        // title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.show();

        setStatusBar();
    }

    /**
     * The window must draw system-bar backgrounds and must not be translucent for
     * setStatusBarColor to take effect; below API 21 the status bar is left as it is.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.app_blue));
        }
    }

    /**
     * Hides the soft keyboard on every drawer event (slide, open, close and state change), so it
     * is already gone by the time the drawer moves.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            hideKeyboard();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            hideKeyboard();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            hideKeyboard();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            hideKeyboard();
        }
    };
  
    /**
     * Requires at least one back-stack entry, which backButtonAction guarantees by calling this
     * only with two or more. The top entry's name selects the rule: a calendar on top clears to
     * the first entry and goes to the home screen, and a chat people screen pops one entry. A chat
     * talk screen pops one entry only when a chat people screen sits directly beneath it;
     * otherwise every chat talk entry is popped. Any other screen clears to the first entry.
     */
    protected void popBackStack() {
        FragmentManager.BackStackEntry showEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);
        FragmentManager.BackStackEntry prevEntry;
        if(fragmentManager.getBackStackEntryCount() > 2)
            prevEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-2);

        if (showEntry.getName().equals(CalendarFragment.class.getName())) {
            clearBackStack();
            hideKeyboard();
            goHome();
        } else if (showEntry.getName().equals(ChatTalkFragment.class.getName())) {
            boolean pop = true;
            if( fragmentManager.getBackStackEntryCount() > 2) {
                prevEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-2);
                // Example: with [Calendar, ChatPeople, ChatTalk] the count is 3 and the entry
                // below is ChatPeople, so only the talk screen is popped and the people list shows
                // again.
                if(prevEntry.getName().equals(ChatPeopleFragment.class.getName()) && showEntry.getName().equals(ChatTalkFragment.class.getName())) {
                    pop = false;
                    fragmentManager.popBackStack();
                }
            }

            if(pop) {
                // Pops are queued rather than run at once, so the loop sees the same entries
                // throughout. Each chat talk entry it finds queues a pop of that entry and
                // everything above it. With [Calendar, ChatTalk], index 1 matches and only the
                // talk screen goes.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    FragmentManager.BackStackEntry showEntryBack = fragmentManager.getBackStackEntryAt(i);
                    if (showEntryBack.getName().equals(ChatTalkFragment.class.getName())) {
                        fragmentManager.popBackStack(showEntryBack.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }

        }
        else if(showEntry.getName().equals(ChatPeopleFragment.class.getName()))
            fragmentManager.popBackStack();
        else {
            clearBackStack();
        }
    }

    /**
     * Every launch through this activity gets the fade transition, including goHome and the Play
     * Store intents. overridePendingTransition has to follow startActivity to apply.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        DG.d(this, "nowa aktywnosc");
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    @Override
    public void finish() {
        // The transition override must come right after finish to animate this close.
        super.finish();
        DG.d(this, "nowa aktywnosc zamykam");
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    public void setWelcomeFragment(){
        // Pushes the welcome screen onto the back stack, so back returns to the previous fragment.
        setFragment(R.id.mainFrameLayout, new WelcomeFragment(this), true);
    }

    public void setNoSignInActivity(){
        // Puts an empty User on the application before restarting; the flags make MenuActivity the
        // root of a fresh task and finish every activity already in it.
        setUser(new User());

        Intent intent = new Intent(this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void backButtonAction(){
        DG.d(this, "back - fragment: " + Integer.toString(getSupportFragmentManager().getBackStackEntryCount()) + " activity: " );
        // With two or more entries, the rules in popBackStack apply. Otherwise the bottom entry
        // decides, and for a HaltFragment a CalendarFragment is pushed instead of leaving. That
        // branch casts this to MenuActivity, so it needs to run in one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {   
            hideKeyboard();
            popBackStack();
        }
        else {
            FragmentManager.BackStackEntry showEntry = null;
            if(fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0)
                showEntry = fragmentManager.getBackStackEntryAt(0);

            if (showEntry!= null && showEntry.getName().equals(HaltFragment.class.getName()))
                setFragment(R.id.mainFrameLayout, new CalendarFragment((MenuActivity) this), true);
            else if (this instanceof MenuActivity && App.isSignedIn()) {
                hideKeyboard();
                goHome();
            }
            else
                goHome();
        }
    }
    
    /**
     * Sends the user to the launcher without finishing this activity, so the app stays in its task
     * in the background instead of being closed by back.
     */
    private void goHome() {
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

    @Override
    public void onBackPressed() {
        // An open left drawer takes the back press and closes; the back-navigation rules run only
        // when it is closed.
        if (drawer!=null && drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawers();
        } else {
            DG.d(this, "BaseActivity onBackPressed");
            backButtonAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the action bar is showing, the hardware menu key is consumed and only closes the
        // drawer; with no bar or a hidden one, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {

                if (drawer != null)
                    drawer.closeDrawers();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the own location, once the location permission is granted; without it, asks for
     * the permission.
     */
    public void verifyGpsPosition(){
        if (PermissionRequest.isLocationPermissions(this)) {
            App.getInstance().getGoogleLocationService().checkLocation(this);
        }
    }   

    private View.OnClickListener menuClick = new View.OnClickListener() {
        // Toggles the left drawer. drawer is set only in showActionBar, the same method that
        // attaches this listener, so it is non-null by the time of a click.
        public void onClick(View v) {
            hideKeyboard();

            if(drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawers();
            else
                drawer.openDrawer(Gravity.LEFT);
        }
    };
    private View.OnClickListener backClick = new View.OnClickListener() {
        public void onClick(View v) {
            backButtonAction();
        }
    };

    /**
     * Only refreshes the lock icon from the current state and does not change that state. It needs
     * showActionBar to have created the button.
     */
    public void unlockApp(){
        lockAppImageButton.setImageResource(App.getInstance().isAppBlockadeActive()
            ? R.drawable.ic_lock
            : R.drawable.ic_unlock);
    }

    protected void remindMePassword() {
        // Sends the reminder request without waiting; no result is handled here.
        PasswordReminder passwordReminder = new PasswordReminder();
        passwordReminder.sendRequest();
    }

    public App getApp(){
        // The cast assumes the manifest's application class is App; the two user methods below
        // rely on the same cast.
        return (App)getApplication();
    }

    public void setUser(User user){
        ((App)getApplication()).setUser(user);
    }

    public User getAppUser(){
        return ((App)getApplication()).getAppUser();
    }

    public void showToast(String toast)
    {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Reuses an existing dialog and only updates its title, message and cancelable flag, so
     * repeated calls don't stack dialogs. From API 21 the dialog is built with the app's dialog
     * style.
     */
    public void showProgressDialog(int title, int message, boolean cancellable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(progressDialog == null)
                progressDialog = new ProgressDialog(this, R.style.AppThemeDialog);
        }
        else
        {
            if(progressDialog == null)
                progressDialog = new ProgressDialog(this);
        }

        progressDialog.setTitle(getString(title));
        progressDialog.setMessage(getString(message));
        progressDialog.setCancelable(cancellable);
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    public void showProgressDialog(String title, String message, boolean cancellable)
    {
        // Called on the UI thread, runOnUiThread runs the hide at once, so the old dialog is
        // dismissed and set to null and a fresh one is built below.
        hideProgressDialog();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(progressDialog == null)
                progressDialog = new ProgressDialog(this, R.style.AppThemeDialog);
        }
        else
        {
            if(progressDialog == null)
                progressDialog = new ProgressDialog(this);
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancellable);
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    public void showOfflineToast()
    {
        Toast.makeText(BaseActivity.this, getResources().getString(R.string.chat_offline), Toast.LENGTH_SHORT)
                .show();
    }

    public void hideProgressDialog(){
        // Safe to call from a worker thread: the dismissal is posted to the UI thread. Setting the
        // field to null makes the next show build a new dialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null) {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            }
        });
    }

    public boolean isProgressDialog(){
        // True only when a dialog exists and is on screen; a hidden or cleared dialog gives false.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void hideKeyboard(){
        hideKeyboard(this);
    }

    /**
     * Takes the window token from the view that currently has focus; with no focused view, nothing
     * happens. The parameter is used only to look up the input method service.
     */
    protected void hideKeyboard(Context activity) {
        if (getCurrentFocus() != null) {
            IBinder binder = getCurrentFocus().getWindowToken();

            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(binder, 0);
        }
    }

    protected void registerReceiver(){
        // registerBroadcastReceiver must run first so the receiver field is set. The flag is never
        // cleared here, so later calls do nothing.
        if(!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(Common.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the system dialog with request
     * code 9000 and returns false. Any other error finishes this activity and also returns false.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                DG.d(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    protected void registerBroadcastReceiver(){
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only logs the outcome: the sent flag is read from the default shared preferences
                // and counts as false when the key is missing.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean(Common.SENT_TOKEN_TO_SERVER, false);
                if (sentToken) {
                    DG.d(TAG, "GCM - OK");
                } else {
                    DG.d(TAG, "GCM - ERROR");
                }
            }
        };
    }

    public void complain(String message) {
        // Only writes an error-level log line; nothing is shown to the user.
        Log.e(App.TAG, "**** TrivialDrive Error: " + message);
    }

    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d(App.TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void alertForcedUpdate() {
        // Not cancelable, so one of the two buttons must be chosen. Both log out of chat when this
        // is a MenuActivity, then open the store or go to the home screen.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.update_available)
                .setMessage(R.string.forced_update)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BaseActivity.this instanceof MenuActivity)
                            ((MenuActivity)BaseActivity.this).logoutFromChat();

                        launchApplicationIntoGooglePlay();
                    }
                })
                .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (BaseActivity.this instanceof MenuActivity)
                            ((MenuActivity)BaseActivity.this).logoutFromChat();

                            goHome();
                    }
                }).create();
        dialog.show();
        // Buttons exist only after show, so the colors are set afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.app_blue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.app_blue));
    }

    public void alertOptionalUpdate() {
        // Any exception while building or showing the dialog is reported through
        // crashlyticsManager instead of being thrown to the caller.
        try {
            AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle(R.string.update_available)
                .setMessage(R.string.optional_update)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchApplicationIntoGooglePlay();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.app_blue));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.app_blue));
        } catch (Exception e) {
            crashlyticsManager.logException(e);
        }
    }

    /**
     * Initializes the Drive client if the last signed-in account already has the Drive scopes.
     */
    private void signIn() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(new Scope(DriveScopes.DRIVE_FILE));
        requiredScopes.add(new Scope(DriveScopes.DRIVE_APPDATA));
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        // Both DRIVE_FILE and DRIVE_APPDATA must be granted; with no prior account, or either
        // scope missing, the helper stays null.
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            initializeDriveClient(signInAccount);
        }
    }

    /**
     * Initializes the Drive client.
     * @param signInAccount the account retrieved from signing in.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(this,
                        Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(signInAccount != null ? signInAccount.getAccount() : null);
        // Builds the Drive client on the Android HTTP transport with Gson for JSON, points it at
        // the helper's root URL and hands it to DriveServiceHelper.
        Drive googleDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setRootUrl(DriveServiceHelper.getRootUrl())
                .setApplicationName("Drive API Migration")
                .build();
        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
    }

    public void appendContentsOfGoogleDriveAndSync(String content) {
        if (mDriveServiceHelper != null) {
            // Null or empty content is replaced by App.START_DATA_STRING. The "data" preference is
            // seeded with it only when absent, so an existing value is kept. For example, ""
            // uploads START_DATA_STRING.
            if (content == null || content.isEmpty()) {
                if (!App.Preferences.isPreference("data"))
                    App.Preferences.addPreference("data", App.START_DATA_STRING);

                content = App.START_DATA_STRING;
            }
            saveFileInAppFolder(content);
        } else {
            Log.e(TAG, "Unable to update contents, mDriveServiceHelper = null");
            showToast(getString(R.string.content_update_failed));
        }
    }

    private void saveFileInAppFolder(String content) {
        // Each save raises the rating score and may show the rating prompt before the upload
        // starts.
        ratingManager.scoreUp();

        testRatings();

        createFileInAppFolder(content);
    }

    private void createFileInAppFolder(String content) {
        // The failure listener is bound to this activity and is removed when the activity stops,
        // so a failure after that shows nothing.
        mDriveServiceHelper.createFileInAppFolder(RetrieveContentsActivity.APP_CONFIG_FILE_NAME_BASIC, content)
                .addOnSuccessListener(fileId -> {
                    // The new file replaces the one before it, which a restore would otherwise read.
                    mDriveServiceHelper.deleteFolderFile(App.Preferences.getPreference(RetrieveContentsActivity.GOOGLE_DRIVE_ID));
                    // Must follow the delete, which reads the old file id from this same key;
                    // storing first would delete the new file. The success listener is not tied to
                    // the activity, so it runs even after the activity stops.
                    App.Preferences.addPreference(RetrieveContentsActivity.GOOGLE_DRIVE_ID, fileId);
                })
                .addOnFailureListener(this, exception -> {
                    Log.e(TAG, "Unable to create file", exception);
                    showMessage(getString(R.string.file_create_error));
                });
    }

    public void testRatings() {
        // For a rating of 3 stars or fewer, the feedback dialog opens; 4 or more opens the store
        // and records the redirect. The lambdas return null because they fill Kotlin
        // Unit-returning function types.
        if (ratingManager.showRating()) {
            FragmentManager fm = getSupportFragmentManager();
            RatingDialogFragment.Companion.getInstance(stars -> {
                if (stars <= 3) {
                    AppFeedbackDialogFragment.Companion.getInstance(() -> {
                                createFeedbackEmail();
                                return null;
                            }
                    ).show(fm, null);
                } else {
                    launchApplicationIntoGooglePlay();
                    ratingManager.redirectedToRating();
                }

                return null;
            }).show(fm, null);
        }
    }

    private void launchApplicationIntoGooglePlay() {
        final String appPackageName = getPackageName();
        if (appPackageName != null) {
            try {
                // The market scheme opens a store app; without one, ActivityNotFoundException
                // falls back to the web page. Both go through the overridden startActivity and get
                // the fade.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    private void createFeedbackEmail() {
        String versionName = "";
        PackageManager manager = getPackageManager();
        try {
            // If the lookup fails, the version stays an empty string and the email is still built.
            versionName = manager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_feedback_subject));
        // The body format string gets three arguments: version name, device manufacturer and
        // model.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_feedback_text, versionName, Build.MANUFACTURER, Build.MODEL));

        try {
            // An empty query result means no app can handle the mailto intent, so the error dialog
            // is shown instead of an empty chooser; the catch covers a failing launch.
            List<ResolveInfo> emailApps = manager.queryIntentActivities(intent, 0);
            if (emailApps == null || emailApps.isEmpty()) {
                showErrorDialog(getString(R.string.app_feedback_no_email_client_error));
            } else {
                startActivity(Intent.createChooser(intent, getString(R.string.app_feedback_intent_title)));
            }
        } catch (ActivityNotFoundException e) {
            showErrorDialog(getString(R.string.app_feedback_no_email_client_error));
        }
    }

    private void showErrorDialog(String message) {
        // Builds the dialog through the Kotlin context extension with GenericErrorDialog's EMPTY
        // value as its second argument, then shows it.
        DialogFragment dialog = ContextExtensionsKt.getErrorDialog(message, GenericErrorDialog.Companion.getEMPTY());
        showDialog(dialog);
    }

    private void showDialog(DialogFragment dialog) {
        // Shown with no tag, so it can't be found later by tag.
        dialog.show(getSupportFragmentManager(), null);
    }

    protected void showMessage(String message) {
        // Unlike showToast, this uses the activity as context.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
