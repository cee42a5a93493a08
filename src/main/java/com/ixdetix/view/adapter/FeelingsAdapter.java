/*
 * Shows a list of labels as checkbox rows and keeps the caller's list of checked positions in step
 * with what the user ticks. Each tick is also copied onto a second ListView: its rows are matched
 * to this adapter's rows by trimmed text. getView builds a new row on every call, restores the
 * row's checked state from mChecked, and only then attaches the listener. When the user toggles a
 * box, the listener first updates the second list, then updates mChecked and mClicked. Callers
 * read the results back through getCheckedItems and getRecent.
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

public class FeelingsAdapter extends BaseAdapter {

    private final Context context;
    private List<String> mDataset;
    /**
     * This is the caller's own list object, so every add and remove here is visible to the caller
     * as well.
     */
    private List<Integer> mChecked;
    LayoutInflater inflater;
    View rowView;
    View convertView;
    ViewGroup parent;
    CheckBox chbFeelingType = null;

    private ListView mListViewRecent;
    private List<String> mRecent;
    private boolean[] isChecked;
    /**
     * Holds labels in the order they were checked. Unchecking a box removes only the first entry
     * with equal text.
     */
    private List<String> mClicked;


    public FeelingsAdapter(Context context, List<String> dataset, List<Integer> checked, List<String> recent, ListView listViewRecent) {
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
        // A fresh row is inflated even when a convertView is offered, so a recycled row never
        // carries an old listener or check state.
        rowView = inflater.inflate(R.layout.feeling_item, parent, false);
        chbFeelingType = (CheckBox) rowView.findViewById(R.id.checkbox_feeling);
        chbFeelingType.setText(mDataset.get(position));


        // setChecked runs while the new checkbox has no listener yet, so restoring the saved state
        // does not fire onCheckedChanged or add the label to mClicked again.
        if (mChecked.contains(position)) {
            chbFeelingType.setChecked(true);

        } else {
            chbFeelingType.setChecked(false);

        }

        chbFeelingType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setRecentChecked(position, isChecked);

                if (isChecked) {
                    mClicked.add(mDataset.get(position));
                    // This guard keeps a position from being stored twice when the same row is
                    // checked again.
                    if (!mChecked.contains(position)) {
                        mChecked.add(position);
                    }
                } else {
                    // removeAll with a one-element list removes every Integer equal to position.
                    // mChecked.remove(position) would remove by index instead, for example
                    // dropping the third entry when position is 2.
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
     * Toggles pos in mChecked without touching any checkbox or mClicked. For example, [1, 3]
     * becomes [1] after getChecked(3), and [1, 2] after a further getChecked(2).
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
     * Every row of the second list whose trimmed text equals this row's trimmed label is set.
     * Switching to multiple-choice mode first is needed because setItemChecked has no effect in
     * the ListView's no-choice mode.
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
