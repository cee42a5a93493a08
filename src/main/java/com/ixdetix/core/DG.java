/*
 * Debug helper: Helper.isNull labels any reference "NULL" or "NOT NULL", and the d overloads
 * accept an int, or a subject with an int or String, with empty bodies.
 */
package com.ixdetix.core;

public class DG {

    public static class Helper {

        private static final String IS_NULL = "NULL";
        private static final String IS_NOT_NULL = "NOT NULL";

        public static String isNull(Object subject) {
            return subject == null ? IS_NULL : IS_NOT_NULL;
        }
    }

    public static void d(int subject) {

    }

    public static void d(Object subject, int value) {

    }

    public static void d(Object subject, String message) {

    }

    public static void d(String subject, int value) {

    }

    public static void d(String subject, String message) {

    }


}
