/*
 * Fills a RecyclerView with FlashCard rows, each showing the card's content and time. The adapter
 * keeps the caller's list rather than a copy. Neither add method calls a notify method, so new
 * cards appear on screen only after the caller notifies the RecyclerView.
 */
package com.ixdetix.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.structure.FlashCard;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.kwazir.angel.R;

import java.util.List;

public class FlashCardAdapter extends RecyclerView.Adapter<FlashCardAdapter.ViewHolder> {

    private List<FlashCard> mDataset;

    public FlashCardAdapter(List<FlashCard> mDateset) {
        mDataset = mDateset;
    }

    @Override
    public FlashCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_flash_card, parent, false);

        return new FlashCardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both text views are set on every bind because holders are reused, and a skipped field
        // would show the previous card's text.
        holder.mContentTextView.setText(mDataset.get(position).getContent());
        holder.mTimeTextView.setText(mDataset.get(position).getTime());


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public void add(FlashCard item) {

        mDataset.add(item);
    }

    /**
     * Appends all the given cards at the end in their given order. Nothing is redrawn until the
     * caller notifies the RecyclerView.
     */
    public void add(List<FlashCard> item) {

        mDataset.addAll(item);
    }


    /**
     * Looks up the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected LatoRegularTextView mTimeTextView;
        protected LatoRegularTextView mContentTextView;


        public ViewHolder(View v) {
            super(v);

            mTimeTextView = v.findViewById(R.id.flash_card_time_text_view);
            mContentTextView = v.findViewById(R.id.flash_card_content_text_view);

        }
    }
}
