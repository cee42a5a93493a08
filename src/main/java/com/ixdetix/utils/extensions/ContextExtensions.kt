/*
 * Starts an activity only when the intent resolves, and builds error dialogs through
 * GenericErrorDialog's factory.
 */
package com.ixdetix.utils.extensions

import android.content.Context
import android.content.Intent

import com.ixdetix.view.dialogs.GenericErrorDialog

fun Context.startActivityIfPossible(intent: Intent): Boolean {
    // Returns false rather than calling startActivity when no installed activity resolves the
    // intent.
    return if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        true
    } else {
        false
    }
}

fun getErrorDialog(
    errorText: String,
    clickListener: () -> Unit = GenericErrorDialog.EMPTY
): GenericErrorDialog =
    GenericErrorDialog.getInstance(errorText, clickListener)
