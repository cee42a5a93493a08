/*
 * Receives Firebase Cloud Messaging callbacks and turns them into topic subscriptions and
 * user-visible notifications. When a new registration token arrives, onNewToken stores it in
 * Common.USERTOKEN and the app preferences, subscribes to the two topics that match the build's
 * language and pro flag, unsubscribes from the rest, records success in SENT_TOKEN_TO_SERVER and
 * broadcasts REGISTRATION_COMPLETE locally. When a data message arrives, parseBundle and wrap
 * convert its key/value map into a JSON string, Gson maps that onto NotificationResponse, and
 * sendNotification posts its title and message. The injected crashlyticsManager records exceptions
 * that escape either entry point.
 */
package com.ixdetix.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.NotificationResponse;
import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.managers.CrashlyticsManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint(FirebaseMessagingService.class)
public class GcmNotificationListenerService extends Hilt_GcmNotificationListenerService {

    private static final String TAG = "GcmNotificationListenerService";
    private static final String ALL_USERS_TOPIC = "all_users";
    private static final String PREMIUM_USERS_TOPIC = "premium_users";
    private static final String FREE_USERS_TOPIC = "free_users";
    private static final String PUSH_CHANNEL_ID = "push";
    /**
     * Built once at class initialization, so App.IS_PRO_VERSION is read only then: all_users plus
     * premium_users for a pro build, or all_users plus free_users otherwise.
     */
    private static final String[] TOPICS = {
            ALL_USERS_TOPIC,
            App.IS_PRO_VERSION ? PREMIUM_USERS_TOPIC : FREE_USERS_TOPIC
    };

    private static final String ALL_USERS_EN_TOPIC = "all_users_en";
    private static final String PREMIUM_USERS_EN_TOPIC = "premium_users_en";
    private static final String FREE_USERS_EN_TOPIC = "free_users_en";

    /**
     * English counterpart of TOPICS, which subscribeTopics picks instead whenever the app is not
     * the Polish version.
     */
    private static final String[] TOPICS_EN = {
            ALL_USERS_EN_TOPIC,
            App.IS_PRO_VERSION ? PREMIUM_USERS_EN_TOPIC : FREE_USERS_EN_TOPIC
    };

    /**
     * Set through the injector's injectCrashlyticsManager and used only by the outer catch blocks
     * of onNewToken and onMessageReceived.
     */
    @Inject
    CrashlyticsManager crashlyticsManager;

    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);
            Log.e("NEW_TOKEN", token);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Any exception in this block marks the token as not sent instead of aborting, and the
            // REGISTRATION_COMPLETE broadcast below still goes out either way.
            try {
                DG.d(TAG, "GCM Registration Token: " + token);
                Common.USERTOKEN = token;
                App.Preferences.addPreference(Common.GCM_TOKEN, token);
                // The topics named in these two calls never overlap: a non-Polish free build
                // subscribes all_users_en and free_users_en, then drops premium_users,
                // premium_users_en, all_users and free_users, so the order of the two calls does
                // not change which topics remain.
                subscribeTopics();
                unsubscribeTopics();
                sharedPreferences.edit().putBoolean(Common.SENT_TOKEN_TO_SERVER, true).apply();
            } catch (Exception e) {
                DG.d(TAG, "Failed to complete token refresh" + e.getMessage());
                sharedPreferences.edit().putBoolean(Common.SENT_TOKEN_TO_SERVER, false).apply();
            }

            Intent registrationComplete = new Intent(Common.REGISTRATION_COMPLETE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception exception) {
            exception.printStackTrace();
            crashlyticsManager.logException(new Exception("Unable to process GCM registration", exception));
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // For example, data {title=Hi, message=Body} becomes a JSON object string with the
            // same two keys before Gson parses it.
            Map<String, String> data = remoteMessage.getData();
            String response = parseBundle(data);
            getResponse(response);
        } catch (Exception exception) {
            exception.printStackTrace();
            crashlyticsManager.logException(new Exception("Unable to process GCM data", exception));
        }
    }


    /**
     * title.hashCode() is the notification id, so a new message with the same title replaces the
     * earlier one; every message goes to the one PUSH_CHANNEL_ID channel. A null title throws
     * NullPointerException.
     */
    private void sendNotification(Context context, String title, String msg) {
        Log.d("Anioł Stróż - notify", "GCM");

        // From Android O the channel's importance, lights and vibration apply; below O the
        // builder's priority, sound and vibration settings are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
            mBuilder.setSmallIcon(getNotificationIcon());
            mBuilder.setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mBuilder.setChannelId(PUSH_CHANNEL_ID);
                // Creating a channel whose id already exists keeps the existing channel's
                // settings, so later changes to the lights, vibration or importance here won't
                // reach devices that already have the channel.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            mNotificationManager.notify(title.hashCode(), mBuilder.build());

        } else {
            // Below O the channel id passed here is ignored, so the title-hash string has no
            // effect on delivery.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getInstance(), String.valueOf(title.hashCode()));

            DG.d("sendNotification title:", title);
            DG.d("sendNotification msg:", msg);
            builder.setSmallIcon(getNotificationIcon());
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            builder.setContentText(msg);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), 5);
            // The vibration pattern has no initial delay, then vibrates for 1000 ms.
            builder.setVibrate(new long[]{0L, 1000L});
            builder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(title.hashCode(), builder.build());
        }
    }

    private void subscribeTopics() throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        // Language picks the array; for example, a Polish pro build subscribes all_users and
        // premium_users.
        for (String topic : App.getInstance().isPolishVersion() ? TOPICS : TOPICS_EN) {
            pubSub.subscribeToTopic("/topics/" + topic);
        }
    }

    /**
     * Drops every topic outside the pair that subscribeTopics chose: first the wrong pro or free
     * variant in both languages, then the whole other-language set, so some names are unsubscribed
     * twice.
     */
    private void unsubscribeTopics() throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();

        //Unsubsribe from the topic which this device is not suited to.
        if (App.IS_PRO_VERSION) {
            pubSub.unsubscribeFromTopic("/topics/" + FREE_USERS_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + FREE_USERS_EN_TOPIC);
        } else {
            pubSub.unsubscribeFromTopic("/topics/" + PREMIUM_USERS_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + PREMIUM_USERS_EN_TOPIC);
        }

        //Unsubscribe from the topics which does not suit to this device language.
        // (polish versions have a different topics than those based on EN language)
        if (App.getInstance().isPolishVersion()) {
            pubSub.unsubscribeFromTopic("/topics/" + ALL_USERS_EN_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + PREMIUM_USERS_EN_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + FREE_USERS_EN_TOPIC);
        } else {
            pubSub.unsubscribeFromTopic("/topics/" + ALL_USERS_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + FREE_USERS_TOPIC);
            pubSub.unsubscribeFromTopic("/topics/" + PREMIUM_USERS_TOPIC);
        }
    }


    /**
     * Each value goes through wrap. A key whose put throws JSONException is skipped silently, and
     * a null from wrap leaves the key out, because JSONObject.put removes the mapping for a null
     * value.
     */
    private String parseBundle(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            try {
                jsonObject.put(key, wrap(map.get(key)));
            } catch (JSONException e) {
            }
        }
        return jsonObject.toString();
    }

    /**
     * Logs the raw JSON, then passes it to getNotification.
     */
    private void getResponse(String json) {
        DG.d("response:", json);
        getNotification(json);
    }

    /**
     * Converts a value into something JSONObject accepts, checked in this order: null becomes
     * NULL; JSON types and NULL stay as they are; a Collection becomes a JSONArray; a Map becomes
     * a JSONObject; boxed primitives and String stay as they are; other java.* types become their
     * toString(). For example, a java.util.Date becomes its string form, while an app-class
     * instance, or any conversion that throws, returns null.
     */
    static public Object wrap(Object object) {
        if (object == null) {
            return NULL;
        }
        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }
        // True for the NULL sentinel itself; for any other value this calls that value's own
        // equals with NULL as the argument.
        if (object.equals(NULL)) {
            return object;
        }
        try {
            if (object instanceof Collection) {
                return new JSONArray((Collection) object);
            }
            if (object instanceof Map) {
                return new JSONObject((Map) object);
            } else if (object instanceof Boolean
                    || object instanceof Byte
                    || object instanceof Character
                    || object instanceof Double
                    || object instanceof Float
                    || object instanceof Integer
                    || object instanceof Long
                    || object instanceof Short
                    || object instanceof String) {
                return object;
            } else if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A sentinel that equals itself and null and prints as "null"; wrap returns it for a null
     * input.
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    private int getNotificationIcon() {
        // LOLLIPOP and later get the status-bar drawable; older versions fall back to the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_statusbar : R.drawable.ic_launcher;
    }

    /**
     * Gson fills NotificationResponse from the JSON. If the title ends up null, sendNotification
     * throws and onMessageReceived logs the failure.
     */
    private void getNotification(String response) {
        NotificationResponse notificationResponse =
                App.getInstance()
                        .getGsonInstance()
                        .fromJson(response, NotificationResponse.class);

        sendNotification(App.getInstance(), notificationResponse.title, notificationResponse.message);
    }
}
