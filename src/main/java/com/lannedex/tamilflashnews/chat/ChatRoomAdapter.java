/*
 * Adapts a list of ChatRoomPickOfTheDay messages for a RecyclerView. One chat_room_adapter_layout
 * row is inflated per holder, and the name, message and relative send time are filled in at bind
 * time.
 */
package com.lannedex.tamilflashnews.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.lannedex.tamilflashnews.R;

import java.util.List;

/**
 * Binds chat messages to chat_room_adapter_layout rows: the sender, the message and its time.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.MyViewHolder> {

    /**
     * Held by reference, so the adapter reads whatever the caller's list holds at bind and count
     * time.
     */
    private List<ChatRoomPickOfTheDay> messages;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, message, date;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            message = (TextView) view.findViewById(R.id.message);
            date = (TextView) view.findViewById(R.id.date);
        }
    }

    public ChatRoomAdapter(List<ChatRoomPickOfTheDay> messages, Context ctx) {
        this.messages = messages;
    }

    /**
     * Swaps the backing list without notifying. The caller must call notifyDataSetChanged
     * afterwards, or the RecyclerView keeps its old rows and count.
     */
    public void setItems(List<ChatRoomPickOfTheDay> messages) {
        this.messages = messages;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_room_adapter_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChatRoomPickOfTheDay chat = messages.get(position);
        holder.name.setText(chat.getName());
        holder.message.setText(chat.getMessage());
        // TimeAgo turns the epoch-millisecond send time into relative text. The text is fixed when
        // the row binds and changes only when the row is bound again.
        holder.date.setText(TimeAgo.using(chat.getDateCreated()));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null before the adapter is attached, because the count is read
        // straight from it.
        return messages.size();
    }
}
