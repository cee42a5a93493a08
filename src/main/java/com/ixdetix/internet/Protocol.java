/*
 * Holds each URL scheme's prefix, which Internet puts in front of the endpoint's address.
 */
package com.ixdetix.internet;

public enum Protocol {
    HTTP("http://"),
    HTTPS("https://");

    private final String prefix;

    Protocol(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
