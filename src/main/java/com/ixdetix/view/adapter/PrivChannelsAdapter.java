/*
 * Lists Channel objects as rows, showing each channel's name and hiding the row's toolbox.
 * updateAdapter replaces the list reference but does not call notifyDataSetChanged, so the
 * ListView shows the new data only after the caller notifies it.
 */
package com.ixdetix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.core.App;
import com.kwazir.angel.R;

import java.util.List;

public class PrivChannelsAdapter extends BaseAdapter {

    private final Context context;
    private List<Channel> mDataset;
    private TextView mTextID;
    private LinearLayout mToolboxView;

    public PrivChannelsAdapter(Context context, List<Channel> data) {
        this.context = context;
        mDataset = data;
    }

    public void updateAdapter(List<Channel> data){

        mDataset = data;

    }


    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Channel getItem(int i) {
        return mDataset.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater comes from the App's current activity, not from the context passed to the
        // constructor. That activity must be available whenever a row is built.
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, and the convertView offered by the ListView is not
        // reused.
        View v = inflater.inflate(R.layout.item_state, parent, false);
        mTextID = (TextView) v.findViewById(R.id.stateNameTextView);
        mToolboxView = v.findViewById(R.id.channelToolboxLinearLayout);
        String channelName = String.valueOf(mDataset.get(position).name);
        mTextID.setText(channelName);
        // The toolbox inside the shared row layout is hidden on every row this adapter builds.
        mToolboxView.setVisibility(View.GONE);

        return v;
    }
}
