package com.ixdetix.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.core.App;
import com.ixdetix.structure.ClosestPeople;
import com.ixdetix.view.fragment.ClosestPeopleFragment;
import com.kwazir.angel.R;

import java.util.List;

/**
 * This class acts as an adapter between user's number and name
 * in closest people view
 */
public class ClosestPeopleAdapter extends RecyclerView.Adapter<ClosestPeopleAdapter.ViewHolder> {

    // Context view activity
    private final Activity activity;
    // Recycler view data set of all items
    private List<ClosestPeople> dataset;

    /**
     * After a row is removed, this fragment saves the changed list.
     */
    private ClosestPeopleFragment fragment;

    /**
     * Constructor
     * @param activity Context view activity
     * @param fragment Displaying fragment
     * @param dataset Recycler view data set of all items
     */
    public ClosestPeopleAdapter(Activity activity, ClosestPeopleFragment fragment, List<ClosestPeople> dataset) {
        this.activity = activity;
        this.dataset = dataset;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        if (dataset != null) {
            return dataset.size();
        }
        return 0;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_closest_people, parent, false);
        return new ViewHolder(mainView);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should update
     * the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given position.
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind sets new listeners, replacing any left on a recycled holder.
        final ClosestPeople people = (ClosestPeople) getItem(position);
        holder.nameTextView.setText(people.name);
        holder.numberTextView.setText(people.telephoneNumber);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry from the list, redraws every row, hands the list to App, and
                // then has the fragment update services and save.
                dataset.remove(position);
                notifyDataSetChanged();

                App.getInstance().setClosestPeople(dataset);
                fragment.updateServicesAndSaveData();
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                String uri = "tel:" + people.telephoneNumber;
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            }
        });

        holder.sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sms: URI opens a messaging app addressed to this number.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + people.telephoneNumber));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Get the specified item
     *
     * @param position The position of the item within the adapter's data set.
     * @return The data is the specified position, otherwise <code>null</code>
     */
    private Object getItem(int position) {
        Object result = null;
        if (dataset != null) {
            result = dataset.get(position);
        }
        return result;
    }

    /**
     * Clear stored data
     */
    public void clear() {
        dataset.clear();
    }

    /**
     * Add data to the storage
     *
     * @param objects List of data
     */
    public void add(List<ClosestPeople> objects) {
        // Replaces the whole contents instead of appending; the list object stays the same, and
        // the adapter is not notified.
        dataset.clear();
        dataset.addAll(objects);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when a row is removed.
        return position;
    }


    /*
     * View holder
     */

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView numberTextView;
        ImageButton removeButton;
        Button callButton;
        Button sendMessageButton;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.closest_people_name_textview);
            numberTextView = itemView.findViewById(R.id.closest_people_number_textview);
            callButton = itemView.findViewById(R.id.closest_people_call_button);
            sendMessageButton = itemView.findViewById(R.id.closest_people_send_message_button);
            removeButton = itemView.findViewById(R.id.closest_people_remove_message_button);
        }
    }
}
