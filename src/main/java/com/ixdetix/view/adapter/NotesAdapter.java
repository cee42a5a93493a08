/*
 * Fills a RecyclerView with Note rows showing the title, content, time, a priority rating and a
 * pinboard icon. The adapter keeps the caller's list rather than a copy. The add methods append to
 * that list without calling a notify method, so the caller must notify the RecyclerView before new
 * rows appear.
 */
package com.ixdetix.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.structure.Note;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.kwazir.angel.R;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    private List<Note> mDataset;

    public NotesAdapter(List<Note> mDateset) {
        mDataset = mDateset;
    }

    @Override
    public NotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_note, parent, false);

        return new NotesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.mTitleTextView.setText(mDataset.get(position).getNoteTitle());
        holder.mContentTextView.setText(mDataset.get(position).getNoteContent());
        holder.mTimeTextView.setText(mDataset.get(position).getNoteTime());
        // The note's priority value becomes the number of stars the RatingBar shows.
        holder.mPriorityRatingBar.setRating(mDataset.get(position).getNotePriority());
        // Visibility is set in both branches because holders are reused. Setting it only for
        // pinned notes would leave the icon showing on a recycled row that now holds an unpinned
        // note.
        if(mDataset.get(position).isAddedToPinboard()){
            holder.mIsAddedToPinboardImageView.setVisibility(View.VISIBLE);

        }else{
            holder.mIsAddedToPinboardImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void add(Note item) {

        mDataset.add(item);
    }

    /**
     * Appends the given notes after the existing ones, keeping their order.
     */
    public void add(List<Note> item){

        mDataset.addAll(item);
    }


    /**
     * Finds each child view once per inflated row, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTitleTextView;
        protected LatoRegularTextView mTimeTextView;
        protected LatoRegularTextView mContentTextView;
        protected RatingBar mPriorityRatingBar;
        protected ImageView mIsAddedToPinboardImageView;


        public ViewHolder(View v) {
            super(v);

            mTitleTextView=v.findViewById(R.id.note_title_text_view);
            mTimeTextView=v.findViewById(R.id.note_time_text_view);
            mContentTextView=v.findViewById(R.id.note_content_text_view);
            mPriorityRatingBar=v.findViewById(R.id.note_priority_rating_bar);
            mIsAddedToPinboardImageView = v.findViewById(R.id.is_added_to_pinboard_image_view);

        }
    }
}
