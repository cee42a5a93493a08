/*
 * Signs the user in to Google with drive.file, drive.appdata and email scopes each time the
 * activity starts, then builds a Drive client for subclasses. onStart calls signIn, which either
 * reuses a stored account that already holds all three scopes or launches the sign-in screen,
 * whose answer returns through onActivityResult. Both paths end in initializeDriveClient. It
 * stores a DriveServiceHelper and then calls the abstract onDriveClientReady, so
 * getDriveServiceHelper returns null until that callback fires. A failed or cancelled sign-in
 * finishes the activity, and shows a no-internet toast when the device is offline.
 */
package com.ixdetix.view.activity;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixdetix.helper.DriveServiceHelper;
import com.ixdetix.managers.CrashlyticsManager;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.kwazir.angel.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public abstract class BaseGoogleDriveActivity extends Hilt_BaseGoogleDriveActivity {


    /**
     * Ties the sign-in intent to its branch in onActivityResult. Subclasses that start their own
     * activities for a result must not reuse 0.
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;

    private static final String TAG = "BaseDriveActivity";

    /**
     * Null until initializeDriveClient runs. It is replaced on each completed sign-in.
     */
    private DriveServiceHelper mDriveServiceHelper;

    /**
     * Written directly by BaseGoogleDriveActivity_MembersInjector, so it must not be private.
     */
    @Inject
    CrashlyticsManager crashlyticsManager;

    @Override
    protected void onStart() {

        super.onStart();

        // Runs on every onStart, so coming back to the activity checks the scopes again, rebuilds
        // the Drive client and fires onDriveClientReady again.
        signIn();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request code is handled here. Other codes pass through with no action.
        switch (requestCode) {

            case REQUEST_CODE_SIGN_IN:

                if (resultCode != Activity.RESULT_OK) {

                    Log.e(TAG, "Sign-in failed.");

                    if(NetworkUtil.getConnectivityStatus(getApplicationContext()) == NetworkStatus.NOT_CONNECTED) {

                        showMessage(getString(R.string.nointernet_message));
                    }

                    // The return keeps the account lookup below from running on a result that was
                    // not OK.
                    finish();

                    return;

                }

                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);

                // The result code can be OK while the task still failed. That case gets the same
                // log, toast and finish as a non-OK result.
                if (getAccountTask.isSuccessful()) {

                    initializeDriveClient(getAccountTask.getResult());

                } else {

                    Log.e(TAG, "Sign-in failed.");

                    if(NetworkUtil.getConnectivityStatus(getApplicationContext()) == NetworkStatus.NOT_CONNECTED) {

                        showMessage(getString(R.string.nointernet_message));
                    }

                    finish();

                }

                break;

        }

    }

    protected void signIn() {

        // The stored account must hold every one of these scopes. For example, an account granted
        // drive.file and email but not drive.appdata fails containsAll and goes back through the
        // sign-in screen.
        Set<Scope> requiredScopes = new HashSet<>(2);

        requiredScopes.add(new Scope("https://www.googleapis.com/auth/drive.file"));
        requiredScopes.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        requiredScopes.add(new Scope("email"));

        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);

        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {

            initializeDriveClient(signInAccount);

        } else {

            // Requests the same three scopes as requiredScopes. If the two lists drift apart, the
            // containsAll check could keep sending the user to sign in.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestScopes(new Scope("email"))
                    .build();

            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            Intent intent = googleSignInClient.getSignInIntent();

            startActivityForResult(intent, REQUEST_CODE_SIGN_IN);

        }

    }

    private void initializeDriveClient(GoogleSignInAccount signInAccount) {

        // The credential carries only drive.file, even though drive.appdata was also requested at
        // sign-in.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                    this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));

        // Both callers pass a non-null account from a stored sign-in or a successful task. The
        // null branch only guards the call.
        credential.setSelectedAccount(signInAccount != null ? signInAccount.getAccount() : null);

        Drive googleDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setRootUrl(DriveServiceHelper.getRootUrl())
                .setApplicationName("Drive API Migration")
                .build();

        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);

        // Called synchronously after mDriveServiceHelper is set, so subclasses can use
        // getDriveServiceHelper inside the callback.
        onDriveClientReady();

    }

    protected abstract void onDriveClientReady();

    protected void showMessage(String message) {

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns null if called before onDriveClientReady.
     */
    protected DriveServiceHelper getDriveServiceHelper() {

        return mDriveServiceHelper;

    }

}
