/*
 * Keeps the chat session alive in the background. The first job handled starts a loop thread that,
 * every 15 seconds while the App instance exists, looks for a logged-in user with a saved
 * non-blank name and password. When the client is closed or no chat user is set, it calls
 * reconnect. reconnect sends a login request as JSON through Client only when the device is
 * online, the user is registered and the saved name differs from the name_none string.
 */
package com.ixdetix.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.LoginRequest;
import com.ixdetix.chat.client.Client;
import com.ixdetix.core.App;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.validation.UserAutoLogin;
import com.kwazir.angel.R;

public class ReconnectionService extends JobIntentService {
    public static final int JOB_ID = 1;

    Thread reconnectionThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // An interrupt only prints its trace and the loop carries on; the loop ends only once
            // App.getInstance returns null.
            while (App.getInstance() != null) {
                try {
                    if(App.getInstance() != null && App.getInstance().isLogged()
                            && UserAutoLogin.getUserName() != null && !UserAutoLogin.getUserName().trim().isEmpty()
                            && UserAutoLogin.getUserPassword() != null && !UserAutoLogin.getUserPassword().trim().isEmpty()) {
                        if(!Client.isOpen() || App.getInstance().getChatUser() == null) {
                            reconnect();
                            Log.d("", "recconnection");
                        }
                    }
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ReconnectionService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A Thread can be started only once, so later jobs handled by this service instance leave
        // the running thread alone.
        if(reconnectionThread.getState() == Thread.State.NEW) {
            reconnectionThread.start();
        }
    }

    public void reconnect() {
        if(App.isConnectedToInternet() && App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered) && isCorrectUserName(UserAutoLogin.getUserName())) {
            try {
                Client.send(App.getInstance().getGsonInstance().toJson(new LoginRequest(Common.LOGIN, UserAutoLogin.getUserName(), UserAutoLogin.getUserPassword(), "1.13.0", App.getCurrentMedal().getValue()), LoginRequest.class));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCorrectUserName(String userName) {
        return !userName.equals(App.getInstance().getString(R.string.name_none));
    }
}
