package com.ixdetix.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.kwazir.angel.R

class RatingDialogFragment : DialogFragment() {
    lateinit var rateListener: (Int) -> Unit

    companion object {
        fun getInstance(rateListener: (Int) -> Unit): RatingDialogFragment {
            return RatingDialogFragment().also {
                // Not cancelable, so the dialog closes only through a star or the later view, and
                // each of these reports a rate.
                it.isCancelable = false
                it.rateListener = rateListener
            }
        }
    }

    // A dialog the system restores has no rateListener, so it closes at once.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::rateListener.isInitialized) dismissAllowingStateLoss()
    }

    // Reports the chosen star count, 0 for "later" and -1 for anything else
    private val starClick = View.OnClickListener { view: View ->
        val rate = when (view.id) {
            R.id.star1 -> 1
            R.id.star2 -> 2
            R.id.star3 -> 3
            R.id.star4 -> 4
            R.id.star5 -> 5
            R.id.later -> 0
            else -> -1
        }
        // rateListener always gets a value from -1 to 5, and the dialog closes after every tap.
        rateListener(rate)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context!!, R.style.AlertDialogTheme)

        // Get the layout inflater
        val inflater: LayoutInflater = LayoutInflater.from(context!!)

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view: View = inflater.inflate(R.layout.dialog_rating, null, false)
        builder.setView(view)
        val star1: AppCompatImageButton = view.findViewById(R.id.star1)
        val star2: AppCompatImageButton = view.findViewById(R.id.star2)
        val star3: AppCompatImageButton = view.findViewById(R.id.star3)
        val star4: AppCompatImageButton = view.findViewById(R.id.star4)
        val star5: AppCompatImageButton = view.findViewById(R.id.star5)
        val later: AppCompatTextView = view.findViewById(R.id.later)
        // All six views share one listener, which tells them apart by view id; a new view needs
        // its own case in starClick or it reports -1.
        star1.setOnClickListener(starClick)
        star2.setOnClickListener(starClick)
        star3.setOnClickListener(starClick)
        star4.setOnClickListener(starClick)
        star5.setOnClickListener(starClick)
        later.setOnClickListener(starClick)
        return builder.create()
    }
}
