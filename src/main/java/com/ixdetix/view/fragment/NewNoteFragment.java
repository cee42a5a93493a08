/*
 * Shows an editor for a note's title, content and priority rating, saves it through the injected
 * AppDbManagment, then switches the host MenuActivity to the notes list. A Note passed to the
 * two-argument constructor is copied into the fields by setEdited and overwritten in place on
 * save. Without one, save creates a Note with id 0 and two differently formatted timestamps.
 * initializeUserInterface has to run before appendActions, since appendActions attaches listeners
 * to the views it looks up and setEdited writes into them.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.Note;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.edittext.LatoRegularEditText;
import com.kwazir.angel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class NewNoteFragment extends Hilt_NewNoteFragment {

    private MenuActivity activity;

    protected ImageButton saveNewNoteImageButton;
    protected ImageButton backNewNoteImageButton;
    protected LatoRegularEditText newNoteTitleEditText;
    protected LatoRegularEditText newNoteContentEditText;
    protected RatingBar priorityRatingBar;
    /**
     * Null means a new note. Only the two-argument constructor sets it, so a fragment rebuilt with
     * the no-argument constructor treats save as creating a new note.
     */
    protected Note editedNote = null;

    @Inject
    AppDbManagment dbInstance;

    public NewNoteFragment(MenuActivity activity) {
        this.activity = activity;
    }

    public NewNoteFragment(MenuActivity activity, Note selectedNote) {
        this.activity = activity;
        this.editedNote = selectedNote;
    }

    /**
     * Used when the framework recreates the fragment; onCreateView takes activity from the host.
     */
    public NewNoteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Takes the activity from the current host instead of relying on a constructor argument.
        // The cast throws ClassCastException for any other activity type.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_new_note, container,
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
        saveNewNoteImageButton = (ImageButton) getView().findViewById(R.id.new_note_add_button);
        backNewNoteImageButton = (ImageButton) getView().findViewById(R.id.new_note_back_button);
        newNoteTitleEditText = (LatoRegularEditText) getView().findViewById(R.id.new_note_title_edit_text);
        newNoteContentEditText = (LatoRegularEditText) getView().findViewById(R.id.new_content_title_edit_text);
        priorityRatingBar = (RatingBar) getView().findViewById(R.id.priority_rating_bar);
    }

    @Override
    protected void appendActions() {
        saveNewNoteImageButton.setOnClickListener(saveNoteClick);
        backNewNoteImageButton.setOnClickListener(backNoteClick);
        // Fields are filled only when a note was passed in, and only after the listeners are
        // attached. Otherwise the form stays as inflated.
        if (editedNote != null) {
            setEdited();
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

    private View.OnClickListener saveNoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String title = newNoteTitleEditText.getText().toString();
            String content = newNoteContentEditText.getText().toString();
            // The cast truncates the rating, so a half-star value of 3.5 is stored as 3.
            int priority = (int) priorityRatingBar.getRating();
            // The title is checked before the content, so if both are blank only the
            // notes_no_title toast appears. Either failure keeps this screen open and leaves the
            // keyboard up.
            if (title.trim().length() > 0) {
                if (content.trim().length() > 0) {
                    hideSoftKeyoard();
                    if (editedNote != null) {
                        editedNote.setNoteTitle(title);
                        editedNote.setNoteContent(content);
                        editedNote.setNotePriority(priority);
                        // The edited Note keeps its id and both date strings. Only the title,
                        // content and priority change before it goes back to addNote.
                        dbInstance.addNote(editedNote);
                    } else {
                        // The formatDate result is passed before the formatTime result, followed
                        // by the title, content and truncated priority.
                        Note newNote = new Note(0, formatDate(), formatTime(), title, content, priority);
                        dbInstance.addNote(newNote);
                    }
                    activity.setNotesFragment();
                } else {
                    activity.showToast(getString(R.string.notes_no_content));
                }
            } else {
                activity.showToast(getString(R.string.notes_no_title));
            }
        }
    };

    private View.OnClickListener backNoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            activity.setNotesFragment();
        }
    };

    private String formatTime() {
        Date currentDate = new Date();
        String formattedTime = new SimpleDateFormat("dd.MM.yyyy").format(currentDate);
        formattedTime += ", ";
        formattedTime += new SimpleDateFormat("HH:mm").format(currentDate);
        return formattedTime;
    }

    /**
     * Builds "<short month> <day>, <year>" with the day unpadded, so the seventh gives "7" rather
     * than "07". The month name uses the default locale when App reports the Polish version, and
     * English otherwise.
     */
    private String formatDate() {
        Calendar c = Calendar.getInstance();
        String month;
        if (App.getInstance().isPolishVersion()) {
            month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        } else {
            month = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        return String.format("%s %s, %s", month, String.valueOf(day), String.valueOf(year));
    }

    private void setEdited() {
        newNoteTitleEditText.setText(editedNote.getNoteTitle());
        newNoteContentEditText.setText(editedNote.getNoteContent());
        // Priority goes back into the rating bar as a whole number, matching the truncated value
        // that save stores.
        priorityRatingBar.setRating(editedNote.getNotePriority());
    }
}
