// Replacement for Caldroid's month calendar (Caldroid is served only on the old support library and
// lacks setDayTypes and the other members the app calls): an androidx fragment showing one month as
// a grid of day cells, with navigation arrows. Each date can carry a day type (setDayTypes names
// the seven values the app uses), painted as that type's colour; dates after maxDate are disabled.
package com.roomorama.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaldroidFragment extends Fragment {

    public static final int MONDAY = Calendar.MONDAY;

    /** Cell colours, in the order of setDayTypes' arguments. */
    private static final int[] TYPE_COLORS = {
            Color.WHITE,                  // undefined
            Color.rgb(0xD3, 0x2F, 0x2F),  // fail
            Color.rgb(0x38, 0x8E, 0x3C),  // success
            Color.rgb(0x19, 0x76, 0xD2),  // selected
            Color.rgb(0xF5, 0x7C, 0x00),  // craving
            Color.rgb(0x9C, 0xCC, 0x65),  // success with craving
            Color.rgb(0x8E, 0x24, 0xAA),  // fail with craving
    };

    private final int[] dayTypes = new int[TYPE_COLORS.length];
    private final Map<Date, Integer> backgrounds = new HashMap<>();
    private CaldroidListener listener;
    private boolean arrowsEnabled = true;
    private int month;
    private int year;
    private Date maxDate;
    private int startDayOfWeek = Calendar.SUNDAY;
    private GridLayout grid;
    private TextView title;
    private Button prev;
    private Button next;

    public void setDayTypes(int undefined, int fail, int success, int selected, int hunger,
            int successHunger, int failHunger) {
        int[] types = {undefined, fail, success, selected, hunger, successHunger, failHunger};
        System.arraycopy(types, 0, dayTypes, 0, types.length);
    }

    public void setCaldroidListener(CaldroidListener listener) {
        this.listener = listener;
    }

    /**
     * Values are day types, not drawable resource ids as in Caldroid; each one is painted in the
     * colour of the setDayTypes argument it equals, or white if it equals none.
     */
    public void setBackgroundResourceForDates(Map<Date, Integer> dayTypesByDate) {
        backgrounds.clear();
        backgrounds.putAll(dayTypesByDate);
    }

    public void setBackgroundResourceForDate(int dayType, Date date) {
        backgrounds.put(date, dayType);
    }

    /** The grid has no swipe gesture: months change by the arrows only. */
    public void setEnableSwipe(boolean enableSwipe) {
    }

    public void setEnabledNavigationArrows(boolean enabled) {
        arrowsEnabled = enabled;
        if (prev != null) {
            prev.setEnabled(enabled);
            next.setEnabled(enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        month = args.getInt("month", today.get(Calendar.MONTH) + 1);
        year = args.getInt("year", today.get(Calendar.YEAR));
        startDayOfWeek = args.getInt("startDayOfWeek", Calendar.SUNDAY);
        String max = args.getString("maxDate");
        if (max != null) {
            try {
                maxDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(max);
            } catch (ParseException e) {
                maxDate = null;
            }
        }

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(inflater.getContext());
        prev = new Button(inflater.getContext());
        prev.setText("<");
        prev.setOnClickListener(v -> moveMonth(-1));
        next = new Button(inflater.getContext());
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        header.addView(prev);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        boolean showArrows = args.getBoolean("showNavigationArrows", true);
        prev.setVisibility(showArrows ? View.VISIBLE : View.GONE);
        next.setVisibility(showArrows ? View.VISIBLE : View.GONE);
        setEnabledNavigationArrows(arrowsEnabled);
        grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(7);
        root.addView(header);
        root.addView(grid);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
        if (listener != null) {
            listener.onChangeMonth(month, year);
            listener.onCaldroidViewCreated();
        }
    }

    private void moveMonth(int delta) {
        if (!arrowsEnabled) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1 + delta, 1);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        refreshView();
        if (listener != null) {
            listener.onChangeMonth(month, year);
        }
    }

    /** Redraws the month shown with the current day types. */
    public void refreshView() {
        if (grid == null) {
            return;
        }
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        title.setText(new DateFormatSymbols().getMonths()[month - 1] + " " + year);
        grid.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView head = new TextView(grid.getContext());
            head.setText(weekdays[(startDayOfWeek - 1 + i) % 7 + 1]);
            head.setGravity(Gravity.CENTER);
            grid.addView(head, cellParams());
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        int leading = (day.get(Calendar.DAY_OF_WEEK) - startDayOfWeek + 7) % 7;
        // These leading cells stay blank, where Caldroid shows the previous month's days. For a
        // month starting on a Wednesday (4) with a Monday start (2), (4 - 2 + 7) % 7 = 2 blank
        // cells.
        for (int i = 0; i < leading; i++) {
            grid.addView(new TextView(grid.getContext()), cellParams());
        }
        while (day.get(Calendar.MONTH) == month - 1) {
            final Date date = day.getTime();
            TextView cell = new TextView(grid.getContext());
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setGravity(Gravity.CENTER);
            cell.setTag(date);
            // Only a Date at exactly local midnight matches, because the key is the start of the
            // cell's day; Caldroid ignores the time of day.
            Integer type = backgrounds.get(date);
            cell.setBackgroundColor(colorOf(type == null ? dayTypes[0] : type));
            boolean enabled = maxDate == null || !date.after(maxDate);
            cell.setEnabled(enabled);
            cell.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
            if (enabled) {
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSelectDate(date, v);
                    }
                });
                cell.setOnLongClickListener(v -> {
                    if (listener != null) {
                        listener.onLongClickDate(date, v);
                    }
                    return true;
                });
            }
            grid.addView(cell, cellParams());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private int colorOf(int dayType) {
        for (int i = 0; i < dayTypes.length; i++) {
            if (dayTypes[i] == dayType) {
                return TYPE_COLORS[i];
            }
        }
        return TYPE_COLORS[0];
    }

    private static GridLayout.LayoutParams cellParams() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        return params;
    }
}
