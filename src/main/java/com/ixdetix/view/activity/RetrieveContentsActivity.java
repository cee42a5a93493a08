/*
 * Finds the app's configuration file in the Drive app folder once the Drive client is ready,
 * stores its text under the DATA preference and starts GetAllDataThread. onDriveClientReady calls
 * retrieveAppFiles, and the listing goes on to listFilesInFolder. A v2 file is read and loaded. A
 * v1 file is migrated by uploading its data as a new v2 file and then deleting the old one. When
 * neither exists, the locally saved data is uploaded, or App.START_DATA_STRING once the user
 * agrees. Uploads go through saveFileInAppFolder and createFileInAppFolder, and any Drive failure
 * shows a message and finishes the activity.
 */
package com.ixdetix.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixdetix.chat.chatresponse.DbModel;
import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.thread.GetAllDataThread;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.gson.Gson;
import com.kwazir.angel.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * An activity to check if there are files on the users drive and if it has
 * files, those files will be loaded.
 */
@AndroidEntryPoint(BaseGoogleDriveActivity.class)
public class RetrieveContentsActivity extends Hilt_RetrieveContentsActivity {

    public static final String APP_CONFIG_FOLDER = "v3Folder";
    /**
     * Preference key holding the Drive id of the current config file, written by addUserId after a
     * v2 file is read or created.
     */
    public static final String GOOGLE_DRIVE_ID = "google_drive_id";
    /**
     * Current config file name: matched in listFilesInFolder and runProcessing, replaced in
     * saveFileInAppFolder and created by createFileInAppFolder.
     */
    public static final String APP_CONFIG_FILE_NAME_BASIC = "app_config_v2.txt";

    /**
     * Preference key for the raw config text, written by loadDataToMemory and read as a fallback
     * when Drive holds no config file.
     */
    private static final String DATA = "data";
    /**
     * Earlier config file name; a file with this name is migrated to the current name and then
     * deleted.
     */
    private static final String OLD_APP_CONFIG_FILE_NAME_BASIC = "app_config_v1.txt";
    private static final String TAG = RetrieveContentsActivity.class.getCanonicalName();

    private ProgressBar mProgressBar;
    /**
     * Single-thread executor created in onCreate and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contents);

        // Set progress bar maximum amount
        mProgressBar = findViewById(R.id.progressBar);
        // This maximum holds until the Drive client is ready, when onDriveClientReady lowers it to
        // 25.
        mProgressBar.setMax(100);

        mExecutorService = Executors.newSingleThreadExecutor();

        // The alarm type is recorded on every creation, independently of the Drive lookup.
        getInitializationAlarm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDriveClientReady() {
        mProgressBar.setMax(25);
        // Entry point of the Drive flow; the retry button in showAlertWithFailedSync re-enters
        // here.
        retrieveAppFiles();
    }

    /**
     * Adds a full-width button over the layout whose click throws a RuntimeException out of the
     * click handler.
     */
    private void createCrashButton() {
        Button crashButton = new Button(this);
        crashButton.setText("Crash!");
        crashButton.setOnClickListener(view -> {
            throw new RuntimeException("Test Crash"); // Force a crash
        });

        addContentView(crashButton, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Retrieve the files that are saved in the app's Drive folder
     */
    private void retrieveAppFiles() {
        // Only the failure listener is tied to the activity; the success listener is registered
        // without it.
        getDriveServiceHelper().searchFilesInAppFolder()
                .addOnSuccessListener(this::listFilesInFolder)
                .addOnFailureListener(this, exception -> {
                    Log.e(TAG, "Error retrieving files", exception);
                    showMessage(getString(R.string.query_failed));
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutorService.shutdown();
    }

    private void listFilesInFolder(FileList fileList) {
        // A null listing is treated the same as a folder holding no config file.
        if (fileList != null) {
            for (File file : fileList.getFiles()) {
                String title = file.getName();
                // The first file matching either name wins, so if both v1 and v2 exist, the
                // listing order decides which is processed.
                if (title.equals(APP_CONFIG_FILE_NAME_BASIC) || title.equals(OLD_APP_CONFIG_FILE_NAME_BASIC)) {
                    // Exists old or new config file
                    runProcessing(file.getId());
                    return;
                }
            }
        }
        // Config file not exists

        String data = App.Preferences.getPreference(DATA);
        // No config on Drive: non-empty local data is uploaded as a new v2 file; null or empty
        // data asks the user whether to create a default one.
        if (data != null && !data.isEmpty()) {
            saveFileInAppFolder(data);
        } else {
            showAlertWithNewFileCreation();
        }
    }

    /**
     * Reads the file as a (title, content) pair and branches on the title returned by the read,
     * not the name from the listing; a title matching neither constant takes no branch.
     */
    private void runProcessing(String fileId) {
        getDriveServiceHelper().readFile(fileId)
                .addOnSuccessListener(pair -> {
                    String title = pair.first;
                    String data = pair.second;
                    if (title == null || data == null) {
                        Log.e(TAG, "Error reading file");
                        showMessage(getString(R.string.read_failed));
                        finish();
                        return;
                    }
                    switch (title) {
                        case APP_CONFIG_FILE_NAME_BASIC:
                            DG.d(TAG, "File exist.");
                            // The id is stored before loading, so GOOGLE_DRIVE_ID always names the
                            // file whose content was just loaded.
                            addUserId(fileId);
                            retrieveContents(data);
                            break;
                        case OLD_APP_CONFIG_FILE_NAME_BASIC:
                            retrieveOldContents(data, fileId);
                            break;
                    }
                }).addOnFailureListener(this, exception -> {
                    Log.e(TAG, "Error reading file", exception);
                    showMessage(getString(R.string.read_failed));
                    finish();
                });
    }

    private void retrieveContents(String data) {
        loadDataToMemory(data);
    }

    /**
     * Migrates a v1 file: locally saved data takes precedence over the old file's body, and in
     * both branches the upload starts before the old file is deleted without waiting for it.
     */
    private void retrieveOldContents(String data, String fileId) {
        String oldLocalData = App.Preferences.getPreference(DATA);
        if (oldLocalData != null && !oldLocalData.isEmpty()) {
            saveFileInAppFolder(oldLocalData);

            // Deletion is started right after the upload request; only its failure is handled.
            getDriveServiceHelper().deleteFolderFile(fileId).addOnFailureListener(this, e -> {
                Log.e(TAG, "Error deleting file", e);
                showMessage(getString(R.string.delete_failed));
                finish();
            });
        } else {
            Gson gson = App.getInstance().getGsonInstance();
            // The old file is JSON whose data field is the payload that becomes the v2 file body.
            DbModel localData = gson.fromJson(data, DbModel.class);
            // An old file with no body or no data field is handled like no config file at all.
            if (localData == null || localData.data == null) {
                showAlertWithNewFileCreation();
                return;
            }
            saveFileInAppFolder(localData.data);

            getDriveServiceHelper().deleteFolderFile(fileId).addOnFailureListener(this, e -> {
                Log.e(TAG, "Error deleting file", e);
                showMessage(getString(R.string.delete_failed));
                finish();
            });
        }
    }

    /**
     * Stores the text under DATA before starting GetAllDataThread, so the preference is set before
     * the thread begins; null data finishes the activity with a read-failed message.
     */
    private void loadDataToMemory(String data) {
        if (data != null) {
            DG.d(TAG, data);
            App.Preferences.addPreference(DATA, data);
            GetAllDataThread thread = new GetAllDataThread(this);
            thread.start();
        } else {
            finish();
            showMessage(getString(R.string.read_failed));
        }
    }

    /* ALERTS */

    @SuppressWarnings("deprecation")
    private void showAlertWithNewFileCreation() {
        AlertDialog.Builder builder;
        // From Lollipop on the Material alert theme is used; older versions get the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // Any exception while building or showing the dialog is swallowed, leaving the activity
        // open with no dialog.
        try {
            builder.setTitle(getString(R.string.app_data_not_exists_title))
                    .setMessage(getString(R.string.app_data_not_exists_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Yes uploads App.START_DATA_STRING as the new config file; No finishes
                        // the activity.
                        public void onClick(DialogInterface dialog, int which) {
                            // Create a new default config file
                            saveFileInAppFolder(App.START_DATA_STRING);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Tells the user Drive could not be reached; its only button finishes the activity.
     */
    @SuppressWarnings("deprecation")
    private void showNoInternetOnDriveSync() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(getString(R.string.nointernet))
                .setMessage(getString(R.string.nointernet_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Offers three choices after a failed sync: upload a default config, retry the whole Drive
     * flow through onDriveClientReady, or finish the activity.
     */
    @SuppressWarnings("deprecation")
    private void showAlertWithFailedSync() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(getString(R.string.sync_failed))
                .setMessage(getString(R.string.sync_failed_message))
                .setPositiveButton(R.string.sync_failed_create_new_one, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Create a new default config file
                        saveFileInAppFolder(App.START_DATA_STRING);
                    }
                })
                .setNegativeButton(R.string.sync_failed_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry to Drive sync
                        onDriveClientReady();
                    }
                })
                .setNeutralButton(R.string.sync_failed_close_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Replaces the v2 config with the given text: lists the folder, deletes the first file with
     * the current name and creates the new one only after that deletion succeeds. A v1 file is not
     * touched here.
     */
    private void saveFileInAppFolder(String data) {
        getDriveServiceHelper().searchFilesInAppFolder()
                .addOnSuccessListener(this, fileList -> {

                    if (fileList != null) {
                        for (File file : fileList.getFiles()) {
                            if (file.getName().equals(APP_CONFIG_FILE_NAME_BASIC)) {
                                // Delete older version of the file
                                getDriveServiceHelper().deleteFolderFile(file.getId())
                                        .addOnSuccessListener(this, aVoid -> createFileInAppFolder(data))
                                        .addOnFailureListener(this, exception -> {
                                            Log.e(TAG, "Error deleting file", exception);
                                            showMessage(getString(R.string.delete_failed));
                                            finish();
                                        });
                                // Returning here keeps the creation below from running as well;
                                // the delete callback creates the file instead.
                                return;
                            }
                        }
                    }
            // File not exists, create one
            createFileInAppFolder(data);
        })
                .addOnFailureListener(this, exception -> {
                    Log.e(TAG, "Error retrieving files", exception);
                    showMessage(getString(R.string.query_failed));
                    finish();
                });
    }

    /**
     * Creates the v2 file, then stores its new id and loads the same text that was uploaded, so
     * memory matches Drive.
     */
    private void createFileInAppFolder(String data) {
        getDriveServiceHelper().createFileInAppFolder(APP_CONFIG_FILE_NAME_BASIC, data)
                .addOnSuccessListener(this, fileId -> {
                    addUserId(fileId);
                    retrieveContents(data);
                })
                .addOnFailureListener(this, e -> {
                    Log.e(TAG, "Unable to create file", e);
                    showMessage(getString(R.string.file_create_error));
                    finish();
                });
    }

    /**
     * Any previous id is replaced, so the preference holds only the latest config file id.
     */
    private void addUserId(String fileId) {
        if (App.Preferences.isPreference(GOOGLE_DRIVE_ID)) {
            App.Preferences.removePreference(GOOGLE_DRIVE_ID);
            App.Preferences.addPreference(GOOGLE_DRIVE_ID, fileId);
        } else {
            App.Preferences.addPreference(GOOGLE_DRIVE_ID, fileId);
        }
    }

    private void getInitializationAlarm() {
        // Defaults to 0 and Bundle.getInt also returns 0 when the key is absent, so a launch
        // without extras records AlarmType.fromInteger(0).
        int alarmTypeValue = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alarmTypeValue = extras.getInt("alarm_type");
        }
        App.getInstance().setInitiationAlarmType(AlarmType.fromInteger(alarmTypeValue));
    }

}
