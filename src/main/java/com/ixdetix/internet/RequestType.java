/*
 * Internet sends the constant's name as the HTTP method, and writes a body only for POST.
 */
package com.ixdetix.internet;

public enum RequestType {
    GET,
    POST
}
