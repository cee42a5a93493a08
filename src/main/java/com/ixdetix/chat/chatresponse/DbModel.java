/*
 * A single text field carries all of the stored data.
 */
package com.ixdetix.chat.chatresponse;

/**
 * The old Drive file's wrapper: the stored data as text.
 */
public class DbModel {
    public String data;
}
