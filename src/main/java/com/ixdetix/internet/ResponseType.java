/*
 * Internet sets OK only for HTTP 200; other codes and caught failures become UNKNOWN_ERROR.
 */
package com.ixdetix.internet;

public enum ResponseType {
    OK,
    UNKNOWN_ERROR
}
