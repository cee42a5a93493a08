/*
 * Shows the stored flash cards and lets the user add up to six, clear them all, or delete, edit or
 * switch on the reminder of a single card at a chosen time. Changes are made on the card's
 * AlarmConfiguration, written back through dbInstance.addFlashCard, and followed by
 * App.getInstance().updateServices(). Tapping a card opens the pinboard_popup dialog, and any
 * dismissal of it triggers refresh(), which reloads flashCards from the store and binds a new
 * FlashCardAdapter. initializeUserInterface must bind the views before appendActions attaches
 * listeners and loads data.
 */
package com.ixdetix.view.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.core.App;
import com.ixdetix.model.AppDbManagment;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.FlashCardAdapter;
import com.ixdetix.view.custom.button.LatoRegularButton;
import com.ixdetix.view.custom.recyclerview.RecyclerItemClickListener;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kwazir.angel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class PinBoardFragment extends Hilt_PinBoardFragment {

    /**
     * Same limit as pinning from the notes screen: adding is allowed only while fewer than 6 cards
     * are listed.
     */
    private static final int MAX_COUNT = 6;
    /**
     * refresh() replaces this list with the store's list, and the popup handlers index into it by
     * adapter position.
     */
    private List<FlashCard> flashCards = new ArrayList<>();
    protected RecyclerView.Adapter flashCardsAdapter;
    protected RecyclerView flashCardsRecyclerView;
    protected ImageButton clearFlashCardsImageButton;
    protected FloatingActionButton addFlashCardFloatingButton;
    protected ImageButton backButton;
    @Inject
    AppDbManagment dbInstance;
    /**
     * Example: with 5 cards listed, the new-card screen opens. With 6 cards, or a null list, a
     * limit toast is shown.
     */
    View.OnClickListener onAddNewFlashCardClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (flashCards != null && flashCards.size() < MAX_COUNT) {
                activity.setNewFlashCardFragment();
            } else {
                Toast.makeText(activity, getString(R.string.pinboard_max_flash_cards),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Confirmation dialog for removing every card. Cancel only closes it.
     */
    View.OnClickListener onRemoveAllFlashCardsClick = new View.OnClickListener() {
        @Override public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                    R.style.ChatAlertDialog));
            builder.setMessage(getString(R.string.pinboard_if_clear_notes))
                    .setPositiveButton(R.string.yes, (dialog, id) -> {

                        // Each card is first saved with its alarm off, and services are updated
                        // while the cards still exist. Only then is the store cleared.
                        for (FlashCard flashCard : flashCards) {
                            flashCard.getAlarmConfiguration().active = false;
                            dbInstance.addFlashCard(flashCard);
                        }
                        App.getInstance().updateServices();
                        dbInstance.clearFlashCards();
                        refresh();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Button colours must be set after show(), when getButton can return the built
            // buttons.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat
                            .getColor(activity, R.color.app_blue));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat
                            .getColor(activity, R.color.app_blue));

        }
    };
    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            activity.onBackPressed();
        }
    };
    /**
     * Set by the one-argument constructor and again from the host in onCreateView. The listeners
     * and layout manager dereference it.
     */
    private MenuActivity activity;

    public PinBoardFragment() {
    }

    /**
     * Stores the host early. onCreateView replaces it with getActivity(), which must be a
     * MenuActivity or the cast throws.
     */
    public PinBoardFragment(MenuActivity activity) {
        this.activity = activity;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MenuActivity) getActivity();
        return inflater.inflate(R.layout.fragment_pinboard, container, false);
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
     * Needs the inflated view from onCreateView. It binds the list, the buttons and a vertical
     * layout manager but loads no data.
     */
    @Override protected void initializeUserInterface() {
        flashCardsRecyclerView = (RecyclerView) getView().findViewById(R.id.pinboard_recycler_view);
        clearFlashCardsImageButton = (ImageButton) getView().findViewById(R.id.pinboard_clear_button);
        addFlashCardFloatingButton = (FloatingActionButton) getView().findViewById(R.id.add_new_flash_card_floating_button);
        backButton = (ImageButton) getView().findViewById(R.id.pinboard_back_button);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        flashCardsRecyclerView.setLayoutManager(llm);
    }

    @Override protected void appendActions() {
        addFlashCardFloatingButton.setOnClickListener(onAddNewFlashCardClick);
        clearFlashCardsImageButton.setOnClickListener(onRemoveAllFlashCardsClick);
        backButton.setOnClickListener(onBackClick);
        // Loads the cards before the item listener is attached, so the list is filled on first
        // display.
        refresh();
        // A tap builds the popup for the tapped card. Any exception while building it is printed
        // and the tap is ignored.
        flashCardsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, final int position) {
                        try {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pinboard_popup);
                            Button deleteButton = (Button) dialog.getWindow().findViewById(R.id.delete_flashcard_button);
                            Button editButton = (Button) dialog.getWindow().findViewById(R.id.edit_flashcard_button);

                            ToggleButton activeToggleButton = (ToggleButton) dialog.getWindow()
                                    .findViewById(R.id.pinboard_popup_ToggleButton);
                            RelativeLayout timeLayout = (RelativeLayout) dialog.getWindow()
                                    .findViewById(R.id.pinboard_popup_time_view);
                            Button timeButton = (Button) dialog.getWindow().findViewById(R.id.pinboard_popup_time_button);
                            LatoRegularTextView timeTextView = (LatoRegularTextView) dialog.getWindow()
                                    .findViewById(R.id.pinboard_popup_time_text_view);
                            RelativeLayout timePickerRelativeLayout = (RelativeLayout) dialog.getWindow()
                                    .findViewById(R.id.timePickerRelativeLayout);
                            TimePicker timePicker = (TimePicker) dialog.getWindow().findViewById(R.id.timePicker);
                            LatoRegularButton setTimeButton = (LatoRegularButton) dialog.getWindow()
                                    .findViewById(R.id.setTimeButton);
                            LatoRegularButton cancelButton = (LatoRegularButton) dialog.getWindow()
                                    .findViewById(R.id.cancelButton);
                            // The picker panel starts hidden. The toggle is set before its
                            // listener is attached below, so this initial state does not fire
                            // onCheckedChanged.
                            timePickerRelativeLayout.setVisibility(View.GONE);
                            activeToggleButton.setChecked(flashCards.get(position).getAlarmConfiguration().active);

                            // The time row shows only for cards whose alarm is active, formatted
                            // from the stored timeString.
                            if (flashCards.get(position).getAlarmConfiguration().active) {
                                timeLayout.setVisibility(View.VISIBLE);
                                timeTextView.setText(getFormatedTime((flashCards.get(position).getAlarmConfiguration().timeString)));
                            } else {
                                timeLayout.setVisibility(View.GONE);
                            }

                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                    // Deleting first saves the card with its alarm off and updates
                                    // services, and only then removes it. refresh() rebuilds the
                                    // list from the store.
                                    flashCards.get(position).getAlarmConfiguration().active = false;
                                    dbInstance.addFlashCard(flashCards.get(position));

                                    App.getInstance().updateServices();

                                    checkVisibilityOfClearButton();

                                    dbInstance.removeFlashCard(flashCards.get(position));
                                    refresh();
                                }
                            });

                            editButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                    activity.setNewFlashCardFragment(flashCards.get(position));
                                }
                            });

                            // Switching the toggle on only opens the picker, prefilled with the
                            // stored time. The alarm becomes active only when setTimeButton saves
                            // a time, so Cancel leaves it off. Switching it off saves active=false
                            // at once, closes the popup and updates services.
                            activeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        setUpTimePicker(timePicker, flashCards.get(position).getAlarmConfiguration());
                                        timePickerRelativeLayout.setVisibility(View.VISIBLE);
                                        timeLayout.setVisibility(View.VISIBLE);
                                        timeTextView.setText(getFormatedTime(flashCards.get(position).getAlarmConfiguration().timeString));
                                    } else {
                                        flashCards.get(position).getAlarmConfiguration().active = false;
                                        dbInstance.addFlashCard(flashCards.get(position));
                                        dialog.dismiss();
                                        App.getInstance().updateServices();
                                    }
                                }
                            });
                            // Reopens the picker to change the time of an active alarm, prefilled
                            // with the stored value.
                            timeButton.setOnClickListener(v -> {
                                setUpTimePicker(timePicker, flashCards.get(position).getAlarmConfiguration());
                                timePickerRelativeLayout.setVisibility(View.VISIBLE);
                            });

                            setTimeButton.setOnClickListener(v -> {
                                int hour, minute;
                                timePicker.setIs24HourView(true);
                                // getHour/getMinute exist from API 23; older releases use
                                // getCurrentHour/getCurrentMinute. setUpTimePicker makes the same
                                // split for the setters.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    hour = timePicker.getHour();
                                    minute = timePicker.getMinute();
                                } else {
                                    hour = timePicker.getCurrentHour();
                                    minute = timePicker.getCurrentMinute();
                                }
                                // The time is stored without zero padding: hour 9 and minute 5
                                // give "9:5". setUpTimePicker's "HH:mm" parse still reads this
                                // back as 09:05, because SimpleDateFormat ignores pattern width
                                // when parsing numbers.
                                String time = hour + ":" + minute;
                                flashCards.get(position).getAlarmConfiguration().timeString = time;
                                flashCards.get(position).getAlarmConfiguration().active = true;
                                // Saving a time switches the alarm on and copies the card content
                                // into the alarm message. The card is then written and services
                                // are updated.
                                flashCards.get(position).getAlarmConfiguration().mesasage = flashCards.get(position).getContent();
                                dbInstance.addFlashCard(flashCards.get(position));
                                timePickerRelativeLayout.setVisibility(View.GONE);
                                dialog.dismiss();
                                App.getInstance().updateServices();
                            });
                            // Closes without writing anything, so the stored alarm keeps its
                            // previous state.
                            cancelButton.setOnClickListener(v -> {
                                timePickerRelativeLayout.setVisibility(View.GONE);
                                dialog.dismiss();

                            });

                            // Runs after every dismissal, whether from the buttons above or a
                            // cancellation, so the list is reloaded from the store each time the
                            // popup closes.
                            dialog.setOnDismissListener(dismissedDialog -> {
                                refresh();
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
     * Parses timeString as "HH:mm" and puts the hour and minute into the picker in 24-hour mode.
     * If parsing fails, the stack trace is printed and the picker keeps its current time.
     */
    private void setUpTimePicker(TimePicker timePicker, AlarmConfiguration alarmConfiguration) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(alarmConfiguration.timeString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            timePicker.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(min);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(min);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new FlashCardAdapter on every refresh, because the list object itself is replaced.
     */
    protected void setAdapter() {
        flashCardsAdapter = new FlashCardAdapter(flashCards);
        flashCardsRecyclerView.setAdapter(flashCardsAdapter);
    }

    /**
     * Only the clear button reacts to an empty list here; the list view itself stays visible.
     */
    protected void checkVisibilityOfClearButton() {
        if (flashCards.size() > 0) {
            clearFlashCardsImageButton.setVisibility(View.VISIBLE);
        } else {
            clearFlashCardsImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * The reload must come before setAdapter so the adapter wraps the current list. After
     * clearFlashCards() the size is 0 and the clear button hides.
     */
    private void refresh() {
        flashCards = dbInstance.getFlashCards();
        setAdapter();
        checkVisibilityOfClearButton();
    }
}
