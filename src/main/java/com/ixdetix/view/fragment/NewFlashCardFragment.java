/*
 * Shows an editor for one flash card's text, saves it through the injected AppDbManagment, then
 * switches the host MenuActivity back to the pinboard. When built with an existing FlashCard,
 * appendActions copies that card's content into the text field, and save overwrites the card's
 * content. Otherwise save builds a new card stamped with the current date and time.
 * initializeUserInterface has to run before appendActions, because appendActions attaches
 * listeners to the views it looks up. The back button, the hardware back key and a successful save
 * all end in setPinboardFragment.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.edittext.LatoRegularEditText;
import com.kwazir.angel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class NewFlashCardFragment extends Hilt_NewFlashCardFragment {

    private MenuActivity activity;

    private ImageButton saveNewFlashCardImageButton;
    private ImageButton backNewFlashCardImageButton;
    private LatoRegularEditText newFlashCardContentEditText;

    /**
     * Card being edited, or null for a new card. Only the two-argument constructor sets it, so a
     * fragment rebuilt through the no-argument constructor saves a new card.
     */
    private FlashCard flashCardToEdit;
    /**
     * Filled by NewFlashCardFragment_MembersInjector. The field is package-private so that
     * injector's static setter can assign it directly.
     */
    @Inject
    AppDbManagment dbInstance;

    public NewFlashCardFragment(MenuActivity activity) {
        this.activity = activity;
    }

    public NewFlashCardFragment(MenuActivity activity, FlashCard flashCardToEdit) {
        this.activity = activity;
        this.flashCardToEdit = flashCardToEdit;
    }

    /**
     * Used when the framework recreates the fragment; onCreateView takes activity from the host.
     */
    public NewFlashCardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces any activity passed to a constructor with the current host. The cast throws
        // ClassCastException if the host is not a MenuActivity.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_new_flash_card, container,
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
        saveNewFlashCardImageButton = (ImageButton) getView().findViewById(R.id.new_flash_card_save_button);
        backNewFlashCardImageButton = (ImageButton) getView().findViewById(R.id.new_flash_card_back_button);
        newFlashCardContentEditText = (LatoRegularEditText) getView().findViewById(R.id.new_flash_card_title_edit_text);
    }

    @Override
    protected void appendActions() {
        saveNewFlashCardImageButton.setOnClickListener(onSaveClick);
        backNewFlashCardImageButton.setOnClickListener(onBackClick);
        setBackKeyListener();
        setEditMode();
    }

    private void setBackKeyListener() {
        // A view only receives key events while it holds focus, so it is made focusable and
        // focused before the key listener is attached.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backClickListener);
    }

    private void setEditMode() {
        if (flashCardToEdit != null) {
            newFlashCardContentEditText.setText(flashCardToEdit.getContent());
        }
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

    private View.OnKeyListener backClickListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.setPinboardFragment();
            }
            // Returning false leaves the back event unconsumed, so other handlers still receive it
            // after the pinboard is requested.
            return false;
        }
    };

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = newFlashCardContentEditText.getText().toString();
            String date = formatTime();
            // Whitespace-only input counts as empty: "   " trims to length 0, shows the
            // notes_no_content toast and stays on this screen.
            if (content.trim().length() > 0) {
                if (flashCardToEdit != null) {
                    flashCardToEdit.setContent(content);
                    // The same edited object is handed back to addFlashCard with only its content
                    // changed, so its id and date are kept.
                    dbInstance.addFlashCard(flashCardToEdit);
                } else {
                    AlarmConfiguration config = new AlarmConfiguration();
                    config.alarmType = AlarmType.NOTE1;
                    // New cards get id 0, the formatTime stamp, and an AlarmConfiguration whose
                    // alarmType is NOTE1.
                    FlashCard flashCard = new FlashCard(0, date, content, config);
                    dbInstance.addFlashCard(flashCard);
                }
                activity.setPinboardFragment();
            } else {
                activity.showToast(getString(R.string.notes_no_content));
            }
            // Runs on both branches, so the keyboard is hidden even when the empty-content toast
            // is shown.
            hideSoftKeyoard();
        }
    };

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            activity.setPinboardFragment();
        }
    };

    private String formatTime() {
        Date currentDate = new Date();
        // The result is day.month.year, a comma and a space, then 24-hour hours:minutes, which
        // comes to 10 + 2 + 5 = 17 characters.
        String formattedTime = new SimpleDateFormat("dd.MM.yyyy").format(currentDate);
        formattedTime += ", ";
        formattedTime += new SimpleDateFormat("HH:mm").format(currentDate);
        return formattedTime;
    }
}
