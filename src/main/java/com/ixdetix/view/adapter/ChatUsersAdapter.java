package com.ixdetix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.enums.UsersStatuses;
import com.ixdetix.core.App;
import com.ixdetix.structure.MedalType;
import com.kwazir.angel.R;

import java.util.List;

/**
 * This class acts as an adapter between list of chat users
 * to displays in the chat view
 */
public class ChatUsersAdapter extends BaseAdapter {

    // List of all users
    private List<User> users;
    // Context
    private final Context context;

    /**
     * Constructor
     * @param context Context
     * @param users List&lt;User&gt;
     */
    public ChatUsersAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        if (users != null) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; a position outside the list still
        // throws.
        Object result = null;
        if (users != null) {
            result = users.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Add a user to the list
     *
     * @param object A chat user
     */
    public void add(User object) {
        // Changes the list given to the constructor in place; the caller must call
        // notifyDataSetChanged.
        users.add(object);
    }

    /**
     * Add users to the list
     *
     * @param objects List of chat users
     */
    public void add(List<User> objects) {
        users.addAll(objects);
    }

    /**
     * Clear stored users
     */
    public void clear() {
        users.clear();
    }

    /**
     * Returns a view for each object in the data set.
     *
     * @param position The position of the item within the adapter's data set of the item whose view
     *        we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // It is used to instantiate the custom view
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Create view
        ViewHolder holder = null;
        // A row's views are looked up once and the holder is kept in the view's tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.item_chat_people, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Get item
        User user = users.get(position);

        // Display name
        holder.txtUserName.setText(user.nickname);

        // Depending on the user activity
        if (user.status != null) {
            // A status other than these three leaves whatever state icon the recycled row last
            // showed.
            switch(user.status) {
                case UsersStatuses.ONLINE:
                    holder.imUserState.setImageResource(R.drawable.ic_chatstate_online);
                    break;
                case UsersStatuses.AWAY:
                    holder.imUserState.setImageResource(R.drawable.ic_chatstate_away);
                    break;
                case UsersStatuses.OFFLINE:
                    holder.imUserState.setImageResource(R.drawable.ic_chatstate_offline);
                    break;
            }
        } else {
          // A missing status is shown as away.
          holder.imUserState.setImageResource(R.drawable.ic_chatstate_away);
        }

        // custom_data must be non-null; its medal_type integer is mapped by MedalType.fromInteger.
        MedalType medalType = MedalType.fromInteger(user.custom_data.medal_type);
        switch(medalType) {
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

        // Change color depending on if the person is me
        if (user.nickname != null && App.getInstance().getChatUser() != null && user.nickname.equals(App.getInstance().getChatUser().nickname)) {
            holder.txtUserName.setTextColor(ContextCompat.getColor(context, R.color.new_app_green));
        } else {
            holder.txtUserName.setTextColor(ContextCompat.getColor(context, R.color.font_black));
        }
        return convertView;
    }

    /**
     * Create view holder
     * @param convertView View holder been created
     * @return View holder
     */
    private ViewHolder createViewHolder(View convertView) {
        // Create view holder
        ViewHolder holder = new ViewHolder();
        holder.imUserState = convertView.findViewById(R.id.userStateImageView);
        holder.txtUserName = convertView.findViewById(R.id.userNameTextView);
        holder.personInfo = convertView.findViewById(R.id.chatPersonInformationContent);
        holder.imMedalType = convertView.findViewById(R.id.medalChatPeopleImageView);

        return holder;
    }

    /*
     * ViewHolder class.
     */
    private static class ViewHolder {
        public ImageView imUserState;
        public TextView txtUserName;
        public ImageView imMedalType;
        public LinearLayout personInfo;
    }

}
