/*
 * Shows a list of labels as checkbox rows and keeps the caller's list of checked positions in step
 * with the user's ticks. Each tick is also copied to a second ListView whose rows match by trimmed
 * text. getView inflates a new row every time, sets the checkbox from mChecked, and only then
 * attaches the listener. The listener first updates the second list, then adds to or removes from
 * mChecked and mClicked. Callers read the results through getCheckedItems and getRecent.
 */
package com.ixdetix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.List;

public class HungerAdapter extends BaseAdapter {

    private final Context context;
    private List<String> mDataset;
    /**
     * Holds the caller's list object, so changes made here are shared with the caller.
     */
    private List<Integer> mChecked;
    LayoutInflater inflater;
    View rowView;
    View convertView;
    ViewGroup parent;
    CheckBox chbHungerType = null;

    private ListView mListViewRecent;
    private List<String> mRecent;
    private boolean[] isChecked;
    /**
     * Holds labels in the order they were checked. Unchecking a box removes only the first entry
     * with the same text.
     */
    private List<String> mClicked;

    public HungerAdapter(Context context, List<String> dataset, List<Integer> checked, final List<String> recent, ListView listViewRecent) {
        this.context = context;
        mDataset = dataset;
        mChecked = checked;
        mListViewRecent = listViewRecent;
        mRecent = recent;
        mClicked = new ArrayList<>();
        isChecked = new boolean[mDataset.size()];

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        this.convertView = convertView;
        this.parent = parent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.hunger_item, parent, false);
        chbHungerType = rowView.findViewById(R.id.checkbox_hunger);
        chbHungerType.setText(mDataset.get(position));


        // The checked state is restored before the listener is attached, so this setChecked call
        // does not fire onCheckedChanged.
        if (mChecked.contains(position)) {
            chbHungerType.setChecked(true);

        } else {
            chbHungerType.setChecked(false);

        }

        chbHungerType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setRecentChecked(position, isChecked);

                if (isChecked) {
                    mClicked.add(mDataset.get(position));
                    // Skips adding when the position is already present, so repeated checks leave
                    // a single entry.
                    if (!mChecked.contains(position)) {
                        mChecked.add(position);
                    }


                } else {
                    // Wrapping the index in a list makes removeAll delete the Integer value.
                    // Calling remove(int) directly would delete by index, for example removing the
                    // first element when position is 0.
                    List<Integer> obj = new ArrayList<>();
                    obj.add(position);
                    mChecked.removeAll(obj);
                    mClicked.remove(mDataset.get(position));


                }


            }
        });

        return rowView;
    }


    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public String getItem(int i) {
        return mDataset.get(i);
    }

    public List<Integer> getCheckedItems() {
        return mChecked;
    }

    /**
     * Adds pos if it is absent and removes it if present, then returns the same shared list. No
     * checkbox or mClicked entry changes. For example, [0, 4] with pos 4 becomes [0].
     */
    public List<Integer> getChecked(int pos) {

        if (!mChecked.contains(pos)) {
            mChecked.add(pos);

        } else {

            List<Integer> obj = new ArrayList<>();
            obj.add(pos);
            mChecked.removeAll(obj);

        }

        return mChecked;
    }

    public List<String> getRecent() {

        return mClicked;
    }

    /**
     * Checks or unchecks every row of the second list whose trimmed text equals this label.
     * Multiple-choice mode is set first because setItemChecked does nothing while the list's
     * choice mode is none.
     */
    private void setRecentChecked(final int position, boolean isChecked) {

        for (int i = 0; i < mRecent.size(); i++) {

            if (mRecent.get(i).trim().equals(mDataset.get(position).trim())) {

                mListViewRecent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mListViewRecent.setItemChecked(i, isChecked);
                mListViewRecent.invalidate();
            }
        }
    }
}
