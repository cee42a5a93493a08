/*
 * Holds a failure message that is set once and then exposed read-only.
 */
package com.ixdetix.events;

public class OnInventoryFailed {

    private String message;

    public OnInventoryFailed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
