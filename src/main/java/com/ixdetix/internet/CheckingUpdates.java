/*
 * Runs the version check on an ActionThread: preExecute reads the installed version code, execute
 * sends it to the CHECK_VERSION endpoint, and postExecute parses the answer and acts on the
 * foreground activity. The installed version code is kept in a field so all three steps share it.
 */
package com.ixdetix.internet;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.ixdetix.core.App;
import com.ixdetix.core.EndPoint;
import com.ixdetix.thread.ActionThread;
import com.ixdetix.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the current versions. Below the lowest supported version the forced update
 * dialog shows, below the newest the optional one; the answer then goes to
 * HttpController.OnCheckVersionCallbackListener. Without an answer nothing changes.
 */
public class CheckingUpdates {

    public void checkUpdates() {
        new VersionCheck().start();
    }

    private static class VersionCheck extends ActionThread {

        /**
         * Set in preExecute; execute and postExecute read it, so they assume preExecute has run
         * first.
         */
        private int versionCode;

        VersionCheck() {
            tag = "CheckingUpdates";
        }

        @Override
        protected void preExecute() {
            try {
                App app = App.getInstance();
                versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // With no package info the code counts as 0, which is below any positive lowest
                // version and so brings up the forced update dialog.
                versionCode = 0;
            }
        }

        @Override
        protected Response execute() {
            internet = new Internet();
            Map<String, String> params = new HashMap<>();
            params.put("version_code", String.valueOf(versionCode));
            try {
                return internet.request(EndPoint.CHECK_VERSION, params);
            } catch (Exception e) {
                // Any failure, including a JSONException from a body that isn't JSON or has no
                // "result" object, becomes UNKNOWN_ERROR, which postExecute ignores.
                return new Response(ResponseType.UNKNOWN_ERROR);
            }
        }

        @Override
        protected void postExecute(Response response) {
            if (response.getStatus() != ResponseType.OK) {
                return;
            }
            final VersionResponse version = new Gson().fromJson(response.getData(), VersionResponse.class);
            final Activity activity = App.getInstance().getActivity();
            if (activity == null) {
                return;
            }
            // The dialogs and the listener run on the UI thread, because postExecute may be
            // running on another one.
            activity.runOnUiThread(() -> {
                if (activity instanceof BaseActivity) {
                    // Example: installed 12, lowest 10, newest 14 gives the optional dialog;
                    // installed 9 gives only the forced one, as the else skips the second test.
                    if (versionCode < version.lowestSupportedVersion) {
                        ((BaseActivity) activity).alertForcedUpdate();
                    } else if (versionCode < version.newestVersion) {
                        ((BaseActivity) activity).alertOptionalUpdate();
                    }
                }
                // The listener hears the result whether or not a dialog showed, and even when the
                // activity isn't a BaseActivity, but not when there is no activity.
                if (HttpController.OnCheckVersionCallbackListener != null) {
                    HttpController.OnCheckVersionCallbackListener.onVersionChecked(version);
                }
            });
        }
    }
}
