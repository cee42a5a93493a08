/*
 * Signs in with a name and password, and can also send the app's version and the user's medal
 * type.
 */
package com.ixdetix.chat.chatresponse;

public class LoginRequest {
    public String command;
    public String name;
    public String password;
    public String app_version;
    public int medal_type;

    public LoginRequest(String command, String name, String password) {
        this.command = command;
        this.name = name;
        this.password = password;
    }

    /**
     * The three-argument constructor leaves app_version null and medal_type 0; this one fills both
     * after it.
     */
    public LoginRequest(String command, String name, String password, String appVersion, int medalType) {
        this(command, name, password);
        this.app_version = appVersion;
        this.medal_type = medalType;
    }
}
