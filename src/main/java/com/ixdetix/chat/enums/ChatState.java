/*
 * Two chat states, ACTIVE or SUSPENDED, carrying no further data.
 */
package com.ixdetix.chat.enums;

public enum ChatState {
    ACTIVE, SUSPENDED
}
