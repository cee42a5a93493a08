/*
 * Keeps a local SQLite copy of chat users, channels and messages, and of notes and flash cards
 * with their alarm settings, asking the shared helper for a database on each call. Messages are
 * filed under a channel name, which addMessage looks up from the channel id in the Channels table,
 * so a channel must be stored before messages that refer to it by id. Notes and flash cards point
 * at each other through their id columns, and a note counts as pinned only when both links agree.
 * Listeners hear about user writes and single incoming messages, and alarm settings are kept as
 * JSON text.
 */
package com.ixdetix.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetix.chat.chatresponse.Channel;
import com.ixdetix.chat.chatresponse.CustomData;
import com.ixdetix.chat.chatresponse.Message;
import com.ixdetix.chat.chatresponse.MessageResponse;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.interfaces.OnMessageListener;
import com.ixdetix.chat.interfaces.OnUserListener;
import com.ixdetix.core.App;
import com.ixdetix.structure.AlarmConfiguration;
import com.ixdetix.structure.AlarmType;
import com.ixdetix.structure.FlashCard;
import com.ixdetix.structure.Note;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDbManagment {
	/**
	 * Source of every database handle; each method asks it for a readable or writable database
	 * instead of keeping one in a field.
	 */
	private AppDbHelper mDbHelper;

	/**
	 * Told the channel name after each addMessage call; null means no one is told, and addMessages
	 * never calls it.
	 */
	private OnMessageListener mMessageListener;
	/**
	 * Told after addUser, addUsers and addUsersOrUpdate finish; may be null.
	 */
	private OnUserListener mUserListener;

	public AppDbManagment(Context context){
		mDbHelper = new AppDbHelper(context);
	}

	public void setOnMessageListener(OnMessageListener listener){
		mMessageListener = listener;
	}

	public void setOnUserListener(OnUserListener listener){
		mUserListener = listener;
	}
	
	/**
	 * Inserts the user under the given channel when checkIfUserExist finds no row for that user
	 * and channel pair, otherwise updates nickname, status, role and medal type, then notifies the
	 * user listener once.
	 */
	public void addUser(User user, String channel_name) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		//check if user exist in our sqlite
		boolean is_user_exist = checkIfUserExist(user, channel_name);
		
		if (!is_user_exist){
			//insert user 
			ContentValues values = new ContentValues();
			values.put("userid", user.id);
			values.put("channelname", channel_name);
			values.put("nickname", user.nickname);
			values.put("status", user.status);
			values.put("role", user.role);
			// custom_data may be absent on incoming users, so the medal type falls back to 0.
			if (user.custom_data != null){
				values.put("medaltype", user.custom_data.medal_type);
			} else {
				values.put("medaltype", 0);
			}
			db.insert("Users", null, values);
		} else {
			//update user
			ContentValues values = new ContentValues();
			values.put("nickname", user.nickname);
			values.put("status", user.status);
			values.put("role", user.role);
			if (user.custom_data != null){
				values.put("medaltype", user.custom_data.medal_type);
			} else {
				values.put("medaltype", 0);
			}
			// The update matches on userid alone, so every stored row for this user, in any
			// channel, receives these values, while the existence check above looked only at this
			// channel.
			db.update("Users", values, "userid= ?", new String[] { String.valueOf(user.id) });
		}
		
		if (mUserListener != null){
			mUserListener.onUsersUpdate();
		}
	}
	
	/**
	 * Applies the same insert-or-update rule as addUser to each user in list order, and notifies
	 * the user listener once after the whole list rather than per user; an empty list still
	 * triggers the notification.
	 */
	public void addUsers(List<User> users, String channel_name) {	 
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		for(int i = 0; i < users.size(); i++)
	    {	
			//check if user exist in our sqlite
			boolean is_user_exist = checkIfUserExist(users.get(i), channel_name);
			
			if (!is_user_exist){
				//insert user 
				ContentValues values = new ContentValues();
				values.put("userid", users.get(i).id);
				values.put("channelname", channel_name);
				values.put("nickname", users.get(i).nickname);
				values.put("status", users.get(i).status);
				values.put("role", users.get(i).role);
				if (users.get(i).custom_data != null){
					values.put("medaltype", users.get(i).custom_data.medal_type);
				} else {
					values.put("medaltype", 0);
				}
				db.insert("Users", null, values);
			} else {
				//update user
				ContentValues values = new ContentValues();
				values.put("nickname", users.get(i).nickname);
				values.put("status", users.get(i).status);
				values.put("role", users.get(i).role);
				if (users.get(i).custom_data != null){
					values.put("medaltype", users.get(i).custom_data.medal_type);
				} else {
					values.put("medaltype", 0);
				}
				db.update("Users", values, "userid= ?", new String[] { String.valueOf(users.get(i).id) });
			}
	    }
		
		if (mUserListener != null){
			mUserListener.onUsersUpdate();
		}
	}
	
	/**
	 * Runs the same per-user steps and single notification as addUsers and stores identical
	 * values.
	 */
	public void addUsersOrUpdate(List<User> users, String channel_name) {	 
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		for(int i = 0; i < users.size(); i++)
	    {	
			//check if user exist in our sqlite
			boolean is_user_exist = checkIfUserExist(users.get(i), channel_name);
			
			if (!is_user_exist){
				//insert user 
				ContentValues values = new ContentValues();
				values.put("userid", users.get(i).id);
				values.put("channelname", channel_name);
				values.put("nickname", users.get(i).nickname);
				values.put("status", users.get(i).status);
				values.put("role", users.get(i).role);
				if (users.get(i).custom_data != null){
					values.put("medaltype", users.get(i).custom_data.medal_type);
				} else {
					values.put("medaltype", 0);
				}
				db.insert("Users", null, values);
			} else {
				//update user
				ContentValues values = new ContentValues();
				values.put("nickname", users.get(i).nickname);
				values.put("status", users.get(i).status);
				values.put("role", users.get(i).role);
				if (users.get(i).custom_data != null){
					values.put("medaltype", users.get(i).custom_data.medal_type);
				} else {
					values.put("medaltype", 0);
				}
				db.update("Users", values, "userid= ?", new String[] { String.valueOf(users.get(i).id) });
			}
	    }
		
		if (mUserListener != null){
			mUserListener.onUsersUpdate();
		}
	}
	
	
	/**
	 * True when at least one Users row has this user id and this exact channel name; any other
	 * channel's row for the same user does not count.
	 */
	public boolean checkIfUserExist(User user, String channel_name){
		String[] projection = {
				"_id",
				"userid",
				"channelname",
				"nickname",
				"status",
				"role",
				"medaltype"
		};
		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		Cursor cursor = db.query(
				"Users",  // The table to query
				projection,               // The columns to return
				"userid=? AND channelname=?",                                // The columns for the WHERE clause
				new String[] { String.valueOf(user.id), String.valueOf(channel_name) },                            // The values for the WHERE clause
				null,                                     // don't group the rows
				null,                                     // don't filter by row groups
				"_id ASC"                                 // The sort order
				);
		
		try {
			// Only the row count matters here; the projected columns are never read.
			if (cursor.getCount() > 0){
				cursor.close();
				return true;
			} else {
				return false;
			}			
		} catch (Exception e){
			return false;
		} finally {
			cursor.close();
		}	
	}
	
	/**
	 * Builds a User from the first Users row with this id in _id order, ignoring the channel, so
	 * for a user stored under several channels the earliest inserted row supplies the fields.
	 * Returns null when no row exists, because reading from the empty cursor throws and the catch
	 * turns that into null.
	 */
	private User getUserByID(String user_id){
		User user = new User();

		String[] projection = {
				"_id",
			    "userid",
			    "nickname",
			    "status",
			    "role",
			    "medaltype"			    
			    };
		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		String selection = "userid = ?";
		String[] selectionArgs = { user_id };

		Cursor cursor = db.query(
		    "Users",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );

		try {
			cursor.moveToFirst();
			user.id = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
			user.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
			user.role = cursor.getString(cursor.getColumnIndexOrThrow("role"));
			user.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
			// The medal type is always wrapped in a fresh CustomData, so a returned user never has
			// null custom_data, even when it was stored with the 0 default.
			user.custom_data = new CustomData();
			user.custom_data.medal_type = cursor.getInt(cursor.getColumnIndexOrThrow("medaltype"));
			return user;
		} catch (Exception e){
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Returns the channel's users sorted by nickname with one entry per nickname. Example: rows
	 * (u1, ann), (u2, ann), (u3, bob) give ann and bob, with ann's fields taken from whichever of
	 * u1 or u2 the cursor yields first, since the sort is on nickname only.
	 */
	public List<User> getUsersByChannelName(String channel_name){
		List<User> users = new ArrayList<User>();
		// Nicknames already added, used to skip later rows that share a nickname; each row costs
		// one linear search of this list.
		List<String> uniqueStrings = new ArrayList<String>();

		String[] projection = {
				"_id",
			    "userid",
			    "channelname",
			    "nickname",
			    "status",
			    "role",
			    "medaltype"			    
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		String selection = "channelname = ?";
		String[] selectionArgs = { channel_name };

		Cursor cursor = db.query(
		    "Users",  // The table to query
		    projection,               // The columns to return
		    selection,                                 // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "nickname ASC"                                 // The sort order
		    );

		try {
			cursor.moveToFirst();
			// The do-while reads the first row before any test, so with no matching rows that read
			// throws and the catch returns the still empty list.
			do
			{						
				User user = new User();;
	            user.id = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
	            user.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
	            user.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
				user.role = cursor.getString(cursor.getColumnIndexOrThrow("role"));
				user.custom_data = new CustomData();
				user.custom_data.medal_type = cursor.getInt(cursor.getColumnIndexOrThrow("medaltype"));

				//check ig the elemet alredy on the return list
	            if(!uniqueStrings.contains(user.nickname))
	            {
	            	uniqueStrings.add(user.nickname);
	            	users.add(user);
	            }	            	
			}
			while(cursor.moveToNext());
		} catch (Exception e){
			return users;
		} finally {
			cursor.close();
		}
		
		return users;
	}
	
	/**
	 * Removes every stored user row for that channel; the user listener is not told.
	 */
	public void deleteUsersInChannel(String channel_name) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("Users", "channelname = ?", new String[] { channel_name });
	}
	
	/**
	 * Deletes by channel and nickname, not by id, so every row sharing that nickname in the
	 * channel is removed.
	 */
	public void deleteUserInChannel(String channelname, String nickname) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("Users", "channelname=? AND nickname=?", new String[] { String.valueOf(channelname), String.valueOf(nickname) });
	}
	
	/**
	 * Empties the Users table; clearAll calls this last.
	 */
	public void clearUsers() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//remove from tables
		db.delete("Users", null, null);
	}
	
	/**
	 * Stores one incoming message and tells the message listener its channel name. The channel id
	 * is turned into a name through getChannelByID, so that channel must already be in Channels.
	 */
	public void addMessage(MessageResponse mr) {
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		String channel_name = getChannelByID(mr.channel.id).name;
		
		ContentValues values = new ContentValues();
		values.put("userid", mr.message.user.id);
		values.put("channelname", channel_name);
		values.put("sender", mr.message.user.nickname);
		
		if (mr.message.user.custom_data != null){
			values.put("sendermedaltype", mr.message.user.custom_data.medal_type);
		}else {
			values.put("sendermedaltype", 0);
		}
				
		values.put("content", mr.message.content);
		values.put("timestamp", String.valueOf(mr.message.timestamp));
		
		// A message whose sender nickname equals the current chat user's nickname is marked as the
		// local user's own, and its medal type is replaced by the app's current medal value,
		// overriding the one taken from custom_data above.
		if (mr.message.user.nickname != null && App.getInstance().getChatUser() != null && mr.message.user.nickname.equals(App.getInstance().getChatUser().nickname)){
			mr.isMe = true;
			values.put("sendermedaltype", App.getCurrentMedal().getValue());	
		} 
				
		// mr.isMe may already be true from the caller, so the row is stored as own, value 1, when
		// either the caller set it or the nickname matched, and 0 otherwise.
		if (mr.isMe) 
			values.put("is_me", 1);
		else
			values.put("is_me", 0);
		
		// Every inserted message is written as enabled; the read methods below do not use this
		// column.
		values.put("is_enabled", 1);
		
		db.insert("messages", null, values);
	
		//update ui
		if (mMessageListener != null){
			mMessageListener.onMessege(channel_name);
		}
	}
	
	/**
	 * Bulk insert of a channel's history under the given name; a null or empty list does nothing.
	 * Unlike addMessage it takes the channel name directly, does not notify the message listener
	 * and inserts each message without looking for an existing copy.
	 */
	public void addMessages(List<Message> messages, String channel_name) {
		if (messages != null && messages.size() > 0){
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
			for (Message message : messages){
				ContentValues values = new ContentValues();
				values.put("userid", message.user.id);
				values.put("channelname", channel_name);
				values.put("sender", message.user.nickname);
				
				if (message.user.custom_data != null){
					values.put("sendermedaltype", message.user.custom_data.medal_type);
				} else {
					values.put("sendermedaltype", 0);
				}
						
				// Content goes through Emojicon.parseStringToEmoticon before it is stored, and the
				// caller's Message object is overwritten with the converted text.
				message.content = Emojicon.parseStringToEmoticon(message.content);
				values.put("content", message.content);
				values.put("timestamp", String.valueOf(message.timestamp));
				boolean isMe = false;
			
				// Same own-message rule as addMessage, but the result stays in a local flag, so
				// the Message objects themselves are not marked.
				if (message.user.nickname != null && App.getInstance().getChatUser() != null && message.user.nickname.equals(App.getInstance().getChatUser().nickname)){
					isMe = true;
					values.put("sendermedaltype", App.getCurrentMedal().getValue());	
				} 
						
				if (isMe) 
					values.put("is_me", 1);
				else
					values.put("is_me", 0);
				
				values.put("is_enabled", 1);
				
				db.insert("messages", null, values);
			}
		}
	}

	/**
	 * Rebuilds every message of the channel in insertion order by _id. Each row triggers a
	 * getUserByID and a getChannelByName lookup, so message.user is null when the sender has no
	 * Users row and channel is null when the name is not in Channels.
	 */
	public List<MessageResponse> getMessagesByChannelName(String channel_name){
		List<MessageResponse> messages = new ArrayList<MessageResponse>();

		String[] projection = {
				"_id",
			    "userid",
			    "channelname",
			    "sender",
			    "sendermedaltype",
			    "content",
			    "timestamp",
			    "is_me",
			    "is_enabled"			    
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		String selection = "channelname=?";
		String[] selectionArgs = { String.valueOf(channel_name) };
		
		Cursor cursor = db.query(
		    "messages",  // The table to query
		    projection,               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );

		try {
			// With no rows the first read throws, and the catch returns the empty list.
			cursor.moveToFirst();
			do
			{				
				MessageResponse mr = new MessageResponse();
				
				String user_id = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
				mr.message = new Message();
				mr.message.user = getUserByID(user_id);
				mr.channel = getChannelByName(channel_name);	
				
				mr.message.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));	
				mr.sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
				
				mr.medalType = cursor.getInt(cursor.getColumnIndexOrThrow("sendermedaltype"));
				
				// timestamp is stored as text and parsed back to a long; a value that does not
				// parse throws, and the catch returns the messages read before that row.
				mr.message.timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
				
				if (cursor.getInt(cursor.getColumnIndexOrThrow("is_me")) == 1){
					mr.isMe = true;
				} else {
					mr.isMe = false;
				}
				
				messages.add(mr);
			}
			while(cursor.moveToNext());
		} catch (Exception e){
			return messages;
		} finally {
			cursor.close();
		}
		
		return messages;
	}
	
	/**
	 * The argument is compared with the channelname column and passed to getChannelByName, so it
	 * must be a channel name. Sorting by _id ascending and moving to the last row yields the most
	 * recently inserted message. A MessageResponse is always returned; when there is no message or
	 * a read fails, the trace is printed and the fields not yet set stay as the constructor left
	 * them.
	 */
	public MessageResponse getLastMessageByChannelID(String channel_id){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		String[] projection = {
				"_id",
			    "userid",
			    "channelname",
			    "sender",
			    "sendermedaltype",
			    "content",
			    "timestamp",
			    "is_me"			    
			    };

		String selection = "channelname = ?";
		String[] selectionArgs = { channel_id};

		 Cursor cursor = db.query(
				 "messages",  // The table to query
				    projection,           	     // The columns to return
				    selection,                          // The columns for the WHERE clause
				    selectionArgs,  // The values for the WHERE clause
				    null,                               // don't group the rows
				    null,                               // don't filter by row groups
				    "_id ASC"                               // The sort order
				    );
		 
		MessageResponse mr = new MessageResponse();
		
		try{
			cursor.moveToLast();
				
			String user_id = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
			mr.message = new Message();
			mr.message.user = getUserByID(user_id);
			mr.channel = getChannelByName(channel_id);	
			
			mr.message.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));	
			mr.sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
			
			mr.medalType = cursor.getInt(cursor.getColumnIndexOrThrow("sendermedaltype"));
			
			mr.message.timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
			
			if (cursor.getInt(cursor.getColumnIndexOrThrow("is_me")) == 1){
				mr.isMe = true;
			} else {
				mr.isMe = false;
			}		
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return mr;
	}
	
	/**
	 * Removes the channel's stored messages; the message listener is not told.
	 */
	public void deleteMessagesInChannel(String channel_name) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("messages", "channelname=?", new String[] { String.valueOf(channel_name) });
	}
	
	/**
	 * Removes every stored message; clearAll calls this first.
	 */
	public void clearMessages() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("messages", "", null);
	}
	
	/**
	 * Inserts or updates a channel keyed by its name, and a channel with a null name is ignored. A
	 * new row takes every field and reads custom_data.group, so custom_data must be set for an
	 * insert. An existing row gets its user count every time, and its id and type only when they
	 * are non-null, so topic, group and max users keep their first stored values.
	 */
	public void addChannel(Channel channel) {
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		if (channel.name != null){
			//check if channel exist in our sqlite
			boolean is_channel_exist = checkIfChannelExist(channel.name);
				
			if (!is_channel_exist){
				//insert channel 
				ContentValues values = new ContentValues();
				values.put("channelid", channel.id);
				values.put("channel_name", channel.name);
				values.put("channel_type", channel.type);
				values.put("channel_group", channel.custom_data.group);
				values.put("channel_maxusers", channel.max_users);
				values.put("channel_topic", channel.topic);
				values.put("channel_usercount", channel.user_count);
				db.insert("Channels", null, values);
			} else {
				//update channel 
				ContentValues values = new ContentValues();
				if (channel.id != null)
					values.put("channelid", channel.id);
				values.put("channel_usercount", channel.user_count);
				if (channel.type != null)
					values.put("channel_type", channel.type);
				// The row is matched by name, so a new id for a known name overwrites the stored
				// one, and getChannelByID then finds the channel only under that new id.
				db.update("Channels", values, "channel_name= ?", new String[] { channel.name });
			}
		}
				
	}
	
	/**
	 * Builds a Channel from the first Channels row with this channelid, or returns null when none
	 * matches because the read from the empty cursor throws. The id comes from the argument, not
	 * from the row.
	 */
	public Channel getChannelByID(String channel_id){
		Channel channel = new Channel();

		String[] projection = {
				"_id",
				"channelid",
				"channel_name",
				"channel_type",
				"channel_group",
				"channel_maxusers",
				"channel_topic",
				"channel_usercount"			    
			    };
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = "channelid = ?";
		String[] selectionArgs = { channel_id };

		Cursor cursor = db.query(
		    "Channels",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );

		try {			
			cursor.moveToFirst();
			channel.id = channel_id;
			channel.max_users = cursor.getString(cursor.getColumnIndexOrThrow("channel_maxusers"));
			channel.name = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
			channel.topic = cursor.getString(cursor.getColumnIndexOrThrow("channel_topic"));
			channel.type = cursor.getString(cursor.getColumnIndexOrThrow("channel_type"));
			channel.user_count = cursor.getInt(cursor.getColumnIndexOrThrow("channel_usercount"));
			channel.custom_data = new CustomData();
			channel.custom_data.group = cursor.getString(cursor.getColumnIndexOrThrow("channel_group"));
			return channel;
		} catch (Exception e){
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Same as getChannelByID but matched on channel_name, and the id comes from the stored
	 * channelid column, which holds whatever id the channel had when last written.
	 */
	public Channel getChannelByName(String channel_name){
		Channel channel = new Channel();
		String[] projection = {
				"_id",
				"channelid",
				"channel_name",
				"channel_type",
				"channel_group",
				"channel_maxusers",
				"channel_topic",
				"channel_usercount"			    
			    };
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = "channel_name = ?";
		String[] selectionArgs = { channel_name };

		Cursor cursor = db.query(
		    "Channels",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );

		try {
			cursor.moveToFirst();
			channel.id = cursor.getString(cursor.getColumnIndexOrThrow("channelid"));
			channel.max_users = cursor.getString(cursor.getColumnIndexOrThrow("channel_maxusers"));
			channel.name = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
			channel.topic = cursor.getString(cursor.getColumnIndexOrThrow("channel_topic"));
			channel.type = cursor.getString(cursor.getColumnIndexOrThrow("channel_type"));
			channel.user_count = cursor.getInt(cursor.getColumnIndexOrThrow("channel_usercount"));
			channel.custom_data = new CustomData();
			channel.custom_data.group = cursor.getString(cursor.getColumnIndexOrThrow("channel_group"));
			return channel;
		} catch (Exception e){
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * True when a Channels row with this name exists; addChannel uses it to choose between insert
	 * and update.
	 */
	public boolean checkIfChannelExist(String channel_name){
				
		String[] projection = {
				"_id",
				"channelid",
				"channel_name",
				"channel_type",
				"channel_group",
				"channel_maxusers",
				"channel_topic",
				"channel_usercount"			    
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = "channel_name = ?";
		String[] selectionArgs = { channel_name };

		Cursor cursor = db.query(
		    "Channels",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );


		try {
			if (cursor.getCount() > 0){
				cursor.close();
				return true;
			} else {
				return false;
			}			
		} catch (Exception e){
			return false;
		} finally {
			cursor.close();
		}	
	}
	
	/**
	 * Empties the Channels table; clearAll calls this between messages and users.
	 */
	public void clearChannels(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//remove from tables
		db.delete("Channels", null, null);
	}
	
	/**
	 * Wipes the chat data in the order messages, channels, users, leaving notes and flash cards in
	 * place; no listener is notified.
	 */
	public void clearAll(){
		
		clearMessages();
		
		clearChannels();

		clearUsers();
	}
	
	/**
	 * Inserts the note when no Notes row has its id, otherwise updates that row. An insert does
	 * not write _id, so the stored id is chosen by the database rather than taken from
	 * note.getId().
	 */
	public void addNote(Note note) {
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//validat note
		if (!checkIfNoteExist(note)){
			ContentValues values = new ContentValues();
			values.put("notetitle", note.getNoteTitle());			
			values.put("noteconent", note.getNoteContent());
			values.put("notepriority", note.getNotePriority());
			values.put("notetime", note.getNoteTime());
			values.put("noteflashcardid", note.getNoteFlashCardId());
			db.insert("Notes", null, values);
		} else {
			ContentValues values = new ContentValues();
			values.put("notetitle", note.getNoteTitle());			
			values.put("noteconent", note.getNoteContent());
			values.put("notepriority", note.getNotePriority());
			values.put("notetime", note.getNoteTime());
			values.put("noteflashcardid", note.getNoteFlashCardId());
			db.update("Notes", values, "_id= '"+note.getId()+"'", null);
			
			//update the flashcard
			ContentValues flashCardValues = new ContentValues();
			// On update the new note content is copied to every flash card whose flashcardnoteid
			// equals this note's id, so cards made from the note show the edited text.
			flashCardValues.put("flashcardconent", note.getNoteContent());
			db.update("FlashCards", flashCardValues, "flashcardnoteid= '"+note.getId()+"'", null);
		}
		
	}
	
	/**
	 * Returns all notes newest first by _id, each with its pinboard flag worked out from the flash
	 * cards. An empty table gives an empty list, and a failing row prints its trace and returns
	 * the notes read so far.
	 */
	public List<Note> getNotes() {
		
		List<Note> notes = new ArrayList<Note>();
		
		String[] projection = {
				"_id",
				"notetitle",
				"noteconent",
				"notepriority",
				"notetime",
				"noteflashcardid"
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.query(
		    "Notes",  // The table to query
		    projection,                               // The columns to return
		    null,                                // The columns for the WHERE clause
		    null,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id DESC"                                 // The sort order
		    );

		
		try {
			if  (cursor.moveToFirst()) {
		        do {
		        	Note note = new Note();
		        	note.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		        	note.setNoteTitle(cursor.getString(cursor.getColumnIndexOrThrow("notetitle")));
		        	note.setNoteContent(cursor.getString(cursor.getColumnIndexOrThrow("noteconent")));
		        	note.setNotePriority(cursor.getInt(cursor.getColumnIndexOrThrow("notepriority")));
		        	note.setNoteTime(cursor.getString(cursor.getColumnIndexOrThrow("notetime")));
		        	note.setNoteFlashCardId(cursor.getInt(cursor.getColumnIndexOrThrow("noteflashcardid")));        	
		            // isAddedToPinboard re-reads the whole FlashCards table, so this loop runs one
		            // full flash card query per note.
		            note.setAddedToPinboard(isAddedToPinboard(note));
		        	notes.add(note);
		        } while(cursor.moveToNext());
		    }			
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			cursor.close();
		}	
		
		return notes;
	}
	
	/**
	 * Existence is decided by _id alone, so a note whose id has never been stored, such as a
	 * freshly built one, is treated as new.
	 */
	public boolean checkIfNoteExist(Note note){
		
		String[] projection = {
				"_id",
				"notetitle",
				"noteconent",
				"notepriority",
				"notetime",
				"noteflashcardid"		    
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = "_id = ?";
		String[] selectionArgs = { String.valueOf(note.getId()) };


		Cursor cursor = db.query(
		    "Notes",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );


		try {
			if (cursor.getCount() > 0){
				cursor.close();
				return true;
			} else {
				return false;
			}			
		} catch (Exception e){
			return false;
		} finally {
			cursor.close();
		}	
	}
	
	/**
	 * Removes every note; flash cards that point at them are left as they are.
	 */
	public void clearNotes() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//remove from tables
		db.delete("Notes", "", null);
	}
	
	/**
	 * Deletes only the note row; flash cards with this note id remain, and no note is left for
	 * them to match in isAddedToPinboard.
	 */
	public void removeNote(Note note){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("Notes", "_id='"+note.getId()+"'", null);
	}
	
	/**
	 * Inserts or updates a flash card by its id and returns a row id: the value from insert, which
	 * SQLiteDatabase gives as -1 on failure, or the card's own id after an update.
	 */
	public long addFlashCard(FlashCard flashCard) {
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//check exist
		if (!checkIfFlashCardExist(flashCard)){
			ContentValues values = new ContentValues();
			values.put("flashcardconent", flashCard.getContent());			
			values.put("flashcardtime", flashCard.getTime());
			values.put("flashcardnoteid", flashCard.getNoteId());
			// Stored as text that getFlashCards later turns back into an AlarmConfiguration with
			// JSONObject and parseAlarmConfig.
			values.put("flashcardalarmconfig", flashCard.getParsedAlarmConfiguration());
			return db.insert("FlashCards", null, values);
		} else {
			ContentValues values = new ContentValues();
			values.put("flashcardconent", flashCard.getContent());			
			values.put("flashcardtime", flashCard.getTime());
			values.put("flashcardnoteid", flashCard.getNoteId());
			values.put("flashcardalarmconfig", flashCard.getParsedAlarmConfiguration());
			db.update("FlashCards", values, "_id= '"+flashCard.getId()+"'", null);
			return flashCard.getId();
		}
		
	}
	
	/**
	 * Returns every flash card newest first, rebuilding each alarm configuration from its stored
	 * JSON text. A null or malformed JSON column throws, and the catch prints the trace and
	 * returns the cards read before that row.
	 */
	public List<FlashCard> getFlashCards() {
		
		List<FlashCard> flashCards = new ArrayList<FlashCard>();
		
		String[] projection = {
				"_id",
				"flashcardconent",
				"flashcardtime",
				"flashcardnoteid",
				"flashcardalarmconfig"
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		Cursor cursor = db.query(
		    "FlashCards",  // The table to query
		    projection,                               // The columns to return
		    null,                                // The columns for the WHERE clause
		    null,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id DESC"                                 // The sort order
		    );

		
		try {
			if  (cursor.moveToFirst()) {				  
		        do {
		        	FlashCard flashcard = new FlashCard();
		        	flashcard.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		        	flashcard.setContent(cursor.getString(cursor.getColumnIndexOrThrow("flashcardconent")));
		        	flashcard.setTime(cursor.getString(cursor.getColumnIndexOrThrow("flashcardtime")));
		        	flashcard.setNoteId(cursor.getInt(cursor.getColumnIndexOrThrow("flashcardnoteid")));
		        	String parsedAlarm = cursor.getString(cursor.getColumnIndexOrThrow("flashcardalarmconfig"));
		        	flashcard.setAlarmConfiguration(parseAlarmConfig(new JSONObject(parsedAlarm)));        	
		        	flashCards.add(flashcard);
		        } while(cursor.moveToNext());
		    }			
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			cursor.close();
		}	
		
		return flashCards;
	}
	
	/**
	 * Existence is decided by _id alone, the same rule checkIfNoteExist uses for notes.
	 */
	public boolean checkIfFlashCardExist(FlashCard flashCard){
		
		String[] projection = {
				"_id",
				"flashcardconent",
				"flashcardtime",
				"flashcardnoteid",
				"flashcardalarmconfig"  	    
			    };

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = "_id = ?";
		String[] selectionArgs = { String.valueOf(flashCard.getId()) };


		Cursor cursor = db.query(
		    "FlashCards",  // The table to query
		    projection,                               // The columns to return
		    selection,                                // The columns for the WHERE clause
		    selectionArgs,                            // The values for the WHERE clause
		    null,                                     // don't group the rows
		    null,                                     // don't filter by row groups
		    "_id ASC"                                 // The sort order
		    );


		try {
			if (cursor.getCount() > 0){
				cursor.close();
				return true;
			} else {
				return false;
			}			
		} catch (Exception e){
			return false;
		} finally {
			cursor.close();
		}	
	}
	
	/**
	 * Removes every flash card; notes keep their noteflashcardid values.
	 */
	public void clearFlashCards() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		//remove from tables
		db.delete("FlashCards", "", null);
	}
	
	/**
	 * Deletes the card row by id; the note it was made from is not touched.
	 */
	public void removeFlashCard(FlashCard flashCard) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("FlashCards", "_id='"+flashCard.getId()+"'", null);
	}
	
	//=====================================================================================================
	//Alarm Handle
	//=====================================================================================================
	
	public JSONObject getAlarmService(AlarmConfiguration alarmConfig) {
		// Builds the JSON form of an alarm under the keys alarm_type, time, active and message
		// that parseAlarmConfig reads, with the type stored as its integer value. A JSONException
		// is printed and the keys added up to that point are returned.
		JSONObject jsonAlarm = new JSONObject();
		try {
			jsonAlarm.put("alarm_type", alarmConfig.alarmType.getValue());
			jsonAlarm.put("time", alarmConfig.timeString);
			jsonAlarm.put("active", alarmConfig.active);
			jsonAlarm.put("message", alarmConfig.mesasage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonAlarm;
	}
	
	public AlarmConfiguration parseAlarmConfig(JSONObject jsonAlarm) {
		AlarmConfiguration alarmConfig = new AlarmConfiguration();
		// Missing keys fall back to type 0, empty time and message, and inactive. Example: an
		// object holding only alarm_type 2 and active true gives AlarmType.fromInteger(2), active
		// true and empty time and message.
		alarmConfig.alarmType = AlarmType.fromInteger(jsonAlarm.optInt("alarm_type", 0));
		alarmConfig.timeString = jsonAlarm.optString("time", new String());
		alarmConfig.active = jsonAlarm.optBoolean("active", false);
		alarmConfig.mesasage = jsonAlarm.optString("message", new String());
		return alarmConfig;
	}
	
	//GENERAL
	private boolean isAddedToPinboard(Note note){
		// A note is pinned when some flash card points back at it and is also the card the note
		// points at. Example: note 5 with noteflashcardid 9 is pinned only if card 9 has
		// flashcardnoteid 5; card 9 pointing at note 6, or card 8 pointing at note 5, does not
		// count.
		List<FlashCard> flashcards = getFlashCards();
		for (FlashCard flashCard : flashcards){
			if (flashCard.getNoteId() == note.getId() && flashCard.getId() == note.getNoteFlashCardId())
				return true;
		}
		return false;
	}
}
