/*
 * Holds only command, status and msg, so any answer's outcome can be read into it.
 */
package com.ixdetix.chat.chatresponse;

/**
 * The status of an answer; on ERR, msg is the name of the string resource that explains it.
 */
public class ErrorResponse {
    public String command;
    public String status;
    public String msg;
}
