/*
 * Callback that is handed the VersionResponse of a version check.
 */
package com.ixdetix.view.interfaces;

import com.ixdetix.internet.VersionResponse;

public interface OnCheckVersionListener {
    void onVersionChecked(VersionResponse currentVersion);
}
