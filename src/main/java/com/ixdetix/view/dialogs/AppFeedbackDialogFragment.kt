package com.ixdetix.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.kwazir.angel.R

class AppFeedbackDialogFragment : DialogFragment() {
    /**
     * Must be set before the OK button is tapped; getInstance always sets it, and a dialog the
     * system restores without it closes at once.
     */
    lateinit var feedbackListener: () -> Unit

    companion object {
        /**
         * Not cancelable, so the dialog closes only through its OK or Cancel button.
         */
        fun getInstance(feedbackListener: () -> Unit): AppFeedbackDialogFragment {
            return AppFeedbackDialogFragment().also {
                it.feedbackListener = feedbackListener
                it.isCancelable = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::feedbackListener.isInitialized) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context!!, R.style.AlertDialogTheme)

        // Get the layout inflater
        val inflater: LayoutInflater = LayoutInflater.from(context!!)

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view: View = inflater.inflate(R.layout.dialog_app_feedback, null, false)
        builder.setView(view)
        val okBtn: Button = view.findViewById(R.id.appFeedbackDialogOkBtn)
        okBtn.setOnClickListener {
            // The listener runs before dismiss and only on OK; Cancel closes without calling it.
            feedbackListener()
            dismiss()
        }
        val cancelBtn: Button = view.findViewById(R.id.appFeedbackDialogCancelBtn)
        cancelBtn.setOnClickListener {
            dismiss()
        }
        return builder.create()
    }
}
