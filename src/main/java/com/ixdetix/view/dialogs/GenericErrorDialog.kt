/*
 * Shows an error message in an alert dialog with an OK button. getInstance stores the text and the
 * OK action in fields, and onCreateDialog reads them: empty text shows the server connection
 * message and OK only closes, otherwise OK runs the action and then closes.
 */
package com.ixdetix.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.kwazir.angel.R

class GenericErrorDialog : DialogFragment() {
    var errorText: String = ""
    lateinit var clickListener: () -> Unit

    companion object {
        /**
         * Default no-op action; cancelability compares against this instance, so another empty
         * lambda still makes the dialog non-cancelable.
         */
        val EMPTY = {}
        fun getInstance(errorText: String, clickListener: () -> Unit = EMPTY): GenericErrorDialog {
            val dialog = GenericErrorDialog()
            dialog.errorText = errorText
            dialog.clickListener = clickListener
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context!!, R.style.AlertDialogTheme)

        val inflater: LayoutInflater = LayoutInflater.from(context!!)
        val view: View =
            inflater.inflate(R.layout.dialog_generic_error, null)
        val textView = view.findViewById<TextView>(R.id.genericErrorDialogText)
        val okBtn: Button = view.findViewById(R.id.genericErrorDialogOkBtn)
        if (errorText == "") {
            textView.text = getString(R.string.server_connection_error)
            okBtn.setOnClickListener {
                dismiss()
            }
        } else {
            textView.text = errorText
            okBtn.setOnClickListener {
                clickListener()
                dismiss()
            }
        }
        builder.setView(view)
        // Only dialogs without a real click action can be cancelled
        isCancelable = if (::clickListener.isInitialized)
            clickListener == EMPTY
        else false
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Transparent window background so only the inflated layout is visible.
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } catch (ex: Exception) {
            Log.d("GenericErrorDialog", "onStart")
        }
    }
}
