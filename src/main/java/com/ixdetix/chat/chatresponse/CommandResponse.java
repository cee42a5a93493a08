/*
 * Reads only the command of a server message, so any message can first be parsed into it.
 */
package com.ixdetix.chat.chatresponse;

/**
 * The command every server message names, which decides how the rest is read.
 */
public class CommandResponse {
    public String command;
}
