/*
 * Lists the stored notes and lets the user add, edit, delete, clear or pin them to the pinboard as
 * flash cards. Each change goes through the injected dbInstance and then refresh(), which reloads
 * the list, binds a new NotesAdapter and switches between the list and the empty view. The base
 * fragment's hooks must run in order: initializeUserInterface binds the views before appendActions
 * attaches listeners and loads data, because appendActions dereferences the buttons found earlier.
 * Tap handlers read the notes field at click time, so they see the list from the latest refresh.
 */
package com.ixdetix.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.structure.Note;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.NotesAdapter;
import com.ixdetix.view.custom.recyclerview.RecyclerItemClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class NotesFragment extends Hilt_NotesFragment {

    /**
     * Cap on stored flash cards checked before a note is pinned. With 5 cards stored the pin goes
     * ahead; with 6 the limit toast is shown instead.
     */
    private static final int MAX_FLASH_CARDS = 6;
    /**
     * refresh() replaces this list rather than changing it, and adapter positions index into
     * whichever list is current. It starts empty, so the first visibility check shows the empty
     * view.
     */
    private List<Note> notes = new ArrayList<>();
    private RecyclerView recyclerViewNotes;
    private RecyclerView.Adapter notesAdapter;
    private FloatingActionButton addNoteImageButton;
    private ImageButton clearNotesImageButton;
    private LinearLayout noneNotesView;
    private ImageButton backImageButton;
    /**
     * Set by the one-argument constructor and again from the host in onCreateView. The click
     * handlers and layout manager dereference it.
     */
    private MenuActivity activity;
    /**
     * Filled by NotesFragment_MembersInjector.injectDbInstance. It must be set before
     * appendActions, whose refresh() reads notes from it.
     */
    @Inject
    AppDbManagment dbInstance;
    /**
     * Opens a blank note editor in the host activity. The edit path in the item popup passes an
     * existing note instead.
     */
    private View.OnClickListener addNoteClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            activity.setNewNoteFragment();
        }
    };

    /**
     * Asks for confirmation in a themed AlertDialog. Only the positive button deletes every note
     * and reloads; Cancel just closes the dialog.
     */
    private View.OnClickListener clearNotesClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                    R.style.ChatAlertDialog));
            builder.setMessage(getString(R.string.notes_if_clear_notes))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dbInstance.clearNotes();
                            refresh();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // getButton returns the dialog's buttons only after show() has built them, so the
            // colours are applied here and not on the builder.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat
                            .getColor(activity, R.color.app_blue));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat
                            .getColor(activity, R.color.app_blue));
        }
    };

    /**
     * Hides the keyboard through hideSoftKeyoard before handing back navigation to the host
     * activity.
     */
    private View.OnClickListener backNotesClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            hideSoftKeyoard();
            activity.onBackPressed();
        }
    };

    public NotesFragment() {
    }

    /**
     * Lets the host pass itself in early. onCreateView overwrites the field with getActivity(), so
     * the no-argument constructor ends up with the same value.
     */
    public NotesFragment(MenuActivity activity) {
        this.activity = activity;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MenuActivity, or this cast throws ClassCastException.
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_notes, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override protected void startThread() {

    }

    /**
     * Needs getView() to be non-null, so it can only run after onCreateView has returned the
     * inflated layout. notes is still empty here, so the final check shows the empty view until
     * refresh() runs.
     */
    @Override protected void initializeUserInterface() {
        addNoteImageButton = (FloatingActionButton) getView().findViewById(R.id.note_add_button);
        clearNotesImageButton = (ImageButton) getView().findViewById(R.id.note_clear_button);
        backImageButton = (ImageButton) getView().findViewById(R.id.notes_back_button);
        recyclerViewNotes = (RecyclerView) getView().findViewById(R.id.notes_recycler_view);
        noneNotesView = (LinearLayout) getView().findViewById(R.id.noneNotesLinearLayout);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewNotes.setLayoutManager(llm);
        checkVisibilityOfClearButton();
    }

    @Override protected void appendActions() {
        addNoteImageButton.setOnClickListener(addNoteClick);
        clearNotesImageButton.setOnClickListener(clearNotesClick);
        backImageButton.setOnClickListener(backNotesClick);
        // Loads the notes before the item listener is attached, so the list and visibility state
        // are right on first display.
        refresh();
        // A tap opens a title-less note_popup dialog for the note at the tapped position. Any
        // exception while building it is printed and the tap is ignored.
        recyclerViewNotes.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, final int position) {
                        try {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.note_popup);
                            Button deleteButton = (Button) dialog.getWindow().findViewById(R.id.delete_note_button);
                            Button editButton = (Button) dialog.getWindow().findViewById(R.id.edit_note_button);
                            Button addToPinboard = (Button) dialog.getWindow().findViewById(R.id.add_to_pinboard_note_button);
                            // The pin option is offered only for notes that are not yet on the
                            // pinboard.
                            if (notes.get(position).isAddedToPinboard()) {
                                addToPinboard.setVisibility(View.GONE);
                            } else {
                                addToPinboard.setVisibility(View.VISIBLE);
                            }

                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                    // The dialog closes before the store changes, and refresh()
                                    // then rebuilds the list without the removed note.
                                    dbInstance.removeNote(notes.get(position));
                                    refresh();
                                }
                            });

                            editButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                    activity.setNewNoteFragment(notes.get(position));
                                }
                            });

                            // Builds a flash card with id 0 and alarm type NOTE1 from the note's
                            // time and content, and links it back to the note by id.
                            addToPinboard.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                    AlarmConfiguration alarmConfiguration = new AlarmConfiguration();
                                    alarmConfiguration.alarmType = AlarmType.NOTE1;
                                    FlashCard flashCard = new FlashCard(0, notes.get(position)
                                            .getNoteTime(), notes.get(position).getNoteContent(), alarmConfiguration);
                                    flashCard.setNoteId(notes.get(position).getId());
                                    // Example: if getFlashCards() returns 5 cards, 5 < 6, so the
                                    // card is added. With 6 cards, the limit toast is shown and
                                    // nothing is stored.
                                    if (dbInstance.getFlashCards().size() < MAX_FLASH_CARDS) {
                                        if (!notes.get(position).isAddedToPinboard()) {
                                            // addFlashCard returns a long id, which is narrowed to
                                            // int and set on the note. The note is then passed to
                                            // addNote again, carrying that id.
                                            int fcId = (int) dbInstance.addFlashCard(flashCard);
                                            notes.get(position).setNoteFlashCardId(fcId);
                                            dbInstance.addNote(notes.get(position));

                                            refresh();
                                            // Both toasts use App.getInstance().getActivity() as
                                            // their context, not this fragment's host.
                                            Toast.makeText(App.getInstance().getActivity(), App.getInstance()
                                                    .getActivity()
                                                    .getString(R.string.notes_added_to_pinboard), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        Toast.makeText(App.getInstance().getActivity(), App.getInstance()
                                                .getActivity()
                                                .getString(R.string.pinboard_max_flash_cards), Toast.LENGTH_SHORT)
                                                .show();

                                    }
                                }
                            });

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));

    }

    @Override public void registerListeners() {

    }

    @Override public void unregisterListeners() {

    }

    @Override public void enableActions() {

    }

    @Override public void disableActions() {

    }

    /**
     * Each call builds a new NotesAdapter over the current list, because refresh() replaces the
     * list object instead of updating it.
     */
    protected void setAdapter() {
        notesAdapter = new NotesAdapter(notes);
        recyclerViewNotes.setAdapter(notesAdapter);
    }

    protected void checkVisibilityOfClearButton() {
        // With zero notes, both the clear button and the list are hidden, and the empty note shows.
        if (notes.size() > 0) {
            clearNotesImageButton.setVisibility(View.VISIBLE);
            noneNotesView.setVisibility(View.GONE);
            recyclerViewNotes.setVisibility(View.VISIBLE);
        } else {
            clearNotesImageButton.setVisibility(View.GONE);
            noneNotesView.setVisibility(View.VISIBLE);
            recyclerViewNotes.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on setAdapter() having assigned notesAdapter. refresh() calls it right after that.
     */
    protected void notifyChange() {
        notesAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here. The list must be reloaded before the adapter is built on it, and the
     * visibility check must see the new size. Example: after clearNotes() the store returns zero
     * notes, so the clear button and the list hide and the empty view shows.
     */
    private void refresh() {
        notes = dbInstance.getNotes();
        setAdapter();
        notifyChange();
        checkVisibilityOfClearButton();
    }

}
