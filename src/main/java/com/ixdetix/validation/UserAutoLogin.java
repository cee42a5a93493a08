/*
 * Stores and reads the saved user name and password in app preferences for automatic login.
 * Getters return null when no value is saved. isUserSet checks only the name, so a saved name
 * without a password still counts as set. The password is stored exactly as given.
 */
package com.ixdetix.validation;

import com.ixdetix.core.App;

public class UserAutoLogin {

    private static final String USER_NAME = "user_name";
    private static final String USER_PASSWORD = "user_password";

    public static boolean isUserSet() {
        return (App.Preferences.isPreference(USER_NAME));
    }

    public static String getUserName() {
        if (App.Preferences.isPreference(USER_NAME)) {
            return App.Preferences.getPreference(USER_NAME);
        }
        return null;
    }

    public static void setUserName(String userName) {
        // Removes any old value first, so addPreference always writes to an absent key.
        resetUserName();
        App.Preferences.addPreference(USER_NAME, userName);
    }


    public static void resetUserName() {
        if (App.Preferences.isPreference(USER_NAME)) {
            App.Preferences.removePreference(USER_NAME);
        }
    }

    public static void setUserPassword(String password) {
        resetUserPassword();
        App.Preferences.addPreference(USER_PASSWORD, password);
    }

    /**
     * Removing when absent is skipped, so reset can be called at any time.
     */
    public static void resetUserPassword() {
        if (App.Preferences.isPreference(USER_PASSWORD)) {
            App.Preferences.removePreference(USER_PASSWORD);
        }
    }

    public static String getUserPassword() {
        if (App.Preferences.isPreference(USER_PASSWORD)) {
            return App.Preferences.getPreference(USER_PASSWORD);
        }
        return null;
    }
}
