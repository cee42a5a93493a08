/*
 * Holds the one screen listener that CheckingUpdates tells about a version check's result.
 */
package com.ixdetix.internet;

import com.ixdetix.view.interfaces.OnCheckVersionListener;

/**
 * Where the backend's answers are handed on: the screen that wants the version check's result
 * registers here.
 */
public class HttpController {
    /**
     * Static and single: assigning replaces the previous listener, and null means nobody is told.
     */
    public static OnCheckVersionListener OnCheckVersionCallbackListener;
}
