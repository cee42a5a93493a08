/*
 * Shared string constants used as message types, status values, channel fields and preference
 * flags across the chat code, plus two mutable values: a sender id that can be reassigned at
 * runtime and a user token. USERTOKEN is lateinit, so reading it before anything assigns it throws
 * UninitializedPropertyAccessException.
 */
package com.ixdetix.chat

object Common {
    var SENDER_ID: String = "YOUR_GCM_SENDER_ID"
    const val LOGIN = "login"
    const val MESSAGE = "message"
    const val JOIN = "join"
    const val HEARTBEAT = "heartbeat"
    const val STATUS_OK = "OK"
    const val STATUS_ERR = "ERR"
    const val REGISTER = "register"
    const val LOGIN_APP = "login_app"
    const val GCM_TOKEN = "gcm_token"
    const val SENT_TOKEN_TO_SERVER = "sentTokenToServer"
    const val USER_ADDED = "user_added"
    const val CREATEPRIV = "create_priv"
    const val PRIV_CHANNELS = "priv_channel_list"
    const val REGISTRATION_COMPLETE = "registrationComplete"
    const val USERS = "users"

    const val NEARBY_USERS = "users_in_radius"
    const val PRIV_CHANNEL = "priv_channel"
    const val LOGOUT = "logout"

    const val CHANNEL_NAME = "channel_name"
    const val CHANNEL_TYPE = "type"
    const val PRIV_CHANNEL_NAME = "priv_channel_name"

//PL channel
    const val CHANNEL_GENERAL_PL = "ogólny"
    const val CHANNEL_GENERAL_EN = "EN"
    lateinit var USERTOKEN : String

}
