package com.ixdetix.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.chat.chatresponse.MessageResponse;
import com.ixdetix.core.App;
import com.ixdetix.structure.MedalType;
import com.kwazir.angel.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This class acts as an adapter between list of chat messages
 * to displays in the chat view
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    // Variables
    private List<MessageResponse> chatMessages;
    // Context
    private final Context context;

    /**
     * Constructor
     * @param context Context    Context of the adapter
     * @param chatMessages List&lt;MessageResponse&gt;   List of chat messages
     */
    public ChatAdapter(Context context, List<MessageResponse> chatMessages){
        this.context = context;
        this.chatMessages = chatMessages;
    }

    @Override
    public int getItemCount() {
        if (chatMessages != null) {
            return chatMessages.size();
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
        View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_talk, parent, false);
        return new ViewHolder(mainView);
    }

    /**
     * Called by RecyclerView to display the chat at the specified position. This method should update
     * the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given position.
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Your own messages show your current medal from App rather than the medal type stored
        // with the message.
        MessageResponse chatMessage = (MessageResponse) getItem(position);
        boolean isMe = chatMessage.isMe;
        MedalType medalType;
        if (isMe) {
            medalType = App.getCurrentMedal();
        } else {
            medalType = MedalType.fromInteger(chatMessage.medalType);
        }
        setMedal(holder, medalType);
        setSender(holder, isMe);

        // Emoji size 20 is converted to pixels on every bind, using the device's display metrics.
        holder.txtMessage.setEmojiconSize(getPixels(20));
        holder.txtMessage.setText(Emojicon.parseEmoticons(chatMessage.message.content));
        holder.txtUserName.setText(chatMessage.sender);

        // timestamp is in seconds. Multiplying by 1000L gives milliseconds as a long, so
        // 1500000000 becomes 1500000000000.
        Date date = new Date(chatMessage.message.timestamp * 1000L);
        // Day-month-two-digit-year with 24-hour time, in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm");
        String formattedDate = formatter.format(date);
        holder.dateTextView.setText(formattedDate);
    }

    /**
     * Get the specified item
     *
     * @param position The position of the item within the adapter's data set.
     * @return The data is the specified position, otherwise <code>null</code>
     */
    private Object getItem(int position) {
        // Returns null only when the list itself is null; a position outside the list still throws
        // IndexOutOfBoundsException.
        Object result = null;
        if (chatMessages != null) {
            result = chatMessages.get(position);
        }
        return result;
    }

    /**
     * Add messages to the view
     *
     * @param object A chat message
     */
    public void add(MessageResponse object) {
        // Changes the list given to the constructor in place and does not notify the adapter; the
        // caller must refresh the view.
        chatMessages.add(object);
    }

    /**
     * Clear stored messages
     */
    public void clear() {
        chatMessages.clear();
    }

    /**
     * Add messages to the view and stored them
     *
     * @param objects List of chat messages
     */
    public void add(List<MessageResponse> objects) {
        // Appends at the end, keeping existing messages; the adapter is not notified.
        chatMessages.addAll(objects);
    }

    /**
     * Mark red (me) or green (other)
     * @param holder View holder
     * @param isMe Message is by user
     */
    private void setSender(ViewHolder holder, boolean isMe) {
        if (!isMe) {
            holder.txtUserName.setTextColor(ContextCompat.getColor(context, R.color.font_green));
        } else {
            holder.txtUserName.setTextColor(ContextCompat.getColor(context, R.color.font_red));
        }
    }

    /**
     * Set medal to display
     * @param holder View holder displaying medal
     * @param medalType Medal it is set to display
     */
    private void setMedal(ViewHolder holder, MedalType medalType) {
        switch (medalType) {
            case NONE:
                holder.imMedalType.setImageDrawable(null);
                break;
            case BRONZE:
                holder.imMedalType.setImageResource(R.drawable.medal_bronze_small);
                break;
            case SILVER:
                holder.imMedalType.setImageResource(R.drawable.medal_silver_small);
                break;
            case GOLD:
                holder.imMedalType.setImageResource(R.drawable.medal_gold_small);
                break;
            case VET:
                holder.imMedalType.setImageResource(R.drawable.medal_vet_small);
                break;
        }
    }

    /**
     * Get size in pixels in given device
     * @param sp Size in density-independent pixels
     * @return Size in pixels in given device
     */
    private int getPixels(int sp) {
        Resources r = context.getResources();
        // Converts with COMPLEX_UNIT_DIP, so only screen density is applied, not the font scale.
        // For example, 20 at density 2.0 gives 40 pixels, and the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, r.getDisplayMetrics());
    }


    /*
     * ViewHolder class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        EmojiconTextView txtMessage;
        LinearLayout content;
        RelativeLayout contentWithBG;
        TextView txtUserName;
        TextView dateTextView;
        ImageView imMedalType;

        ViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.messageTextView);
            content = itemView.findViewById(R.id.chatContent);
            contentWithBG = itemView.findViewById(R.id.chatContentWithBackground);
            txtUserName = itemView.findViewById(R.id.personTextView);
            imMedalType = itemView.findViewById(R.id.medalChatTalkImageView);
            dateTextView = itemView.findViewById(R.id.date_textview);
        }
    }


    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

}
