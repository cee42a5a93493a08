/*
 * Treats the literal text "null" like a missing value: toString(null) and toString("null") both
 * return null, the two-argument form returns defaultIfFail instead, and other strings pass through
 * unchanged.
 */
package com.ixdetix.core;

public abstract class ParseData {


    public static String toString(String subject) {
        return subject == null ? null : subject.equals("null") ? null : subject;
    }

    public static String toString(String subject, String defaultIfFail) {
        return subject == null ? defaultIfFail : subject.equals("null") ? defaultIfFail : subject;
    }
}
