/*
 * Collects a free-text problem description and reports it through the inherited crashlyticsManager
 * as the message of a new Exception. Nothing is written to the database. A successful report shows
 * the problem_send toast and calls the host's onBackPressed, as the back button also does.
 * Listeners are attached in appendActions to views found in initializeUserInterface, so those two
 * calls must happen in that order.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.edittext.LatoRegularEditText;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class NewProblemFragment extends Hilt_NewProblemFragment {

    private MenuActivity activity;

    private ImageButton saveNewProblemImageButton;
    private ImageButton backNewProblemImageButton;
    private LatoRegularEditText newProblemContentEditText;

    public NewProblemFragment(MenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Used when the framework recreates the fragment; onCreateView takes activity from the host.
     */
    public NewProblemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity replaces any constructor argument. The cast throws ClassCastException
        // if the host is not a MenuActivity.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_new_problem, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initializeUserInterface() {
        saveNewProblemImageButton = (ImageButton) getView().findViewById(R.id.new_problem_card_save_button);
        backNewProblemImageButton = (ImageButton) getView().findViewById(R.id.new_problem_card_back_button);
        newProblemContentEditText = (LatoRegularEditText) getView().findViewById(R.id.new_problem_card_title_edit_text);
    }

    @Override
    protected void appendActions() {
        saveNewProblemImageButton.setOnClickListener(onSaveClick);
        backNewProblemImageButton.setOnClickListener(onBackClick);
    }

    @Override
    protected void startThread() {
    }

    @Override
    public void disableActions() {
    }

    @Override
    public void enableActions() {
    }

    @Override
    public void registerListeners() {
    }

    @Override
    public void unregisterListeners() {
    }

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = newProblemContentEditText.getText().toString();
            if (content.trim().length() > 0) {
                // The Exception is created here, so its stack trace points into this listener and
                // its message is exactly the typed text, untrimmed.
                crashlyticsManager.logException(new Exception(content));
                activity.showToast(getString(R.string.problem_send));
                activity.onBackPressed();
            } else {
                // Blank or whitespace-only text reuses the notes_no_content message and keeps the
                // screen open. The keyboard is hidden on both branches.
                activity.showToast(getString(R.string.notes_no_content));
            }
            hideSoftKeyoard();
        }
    };

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            // Both this button and a successful save leave through onBackPressed, so where the
            // user lands depends on the host's back handling rather than on a fixed target
            // fragment.
            activity.onBackPressed();
        }
    };
}
