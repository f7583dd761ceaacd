/*
 * Shows a list of MessengerRoom objects in a RecyclerView, one inflated smartmessenger_roomitem
 * row per room. onCreateViewHolder inflates a row and caches its child views in a RoomAdapter
 * holder. onBindViewHolder copies the room at a position into those views: it loads the image with
 * Glide, shows the name and last message, shows the last date cut at its final ".", and toggles
 * the new-message marker. The list and the LightJDoc, whose activity context Glide uses, are both
 * passed into the constructor.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MessengerRoomAdapter extends RecyclerView.Adapter<MessengerRoomAdapter.RoomAdapter> {

    private ArrayList<MessengerRoom> mList;
    LightJDoc objDoc;

    public MessengerRoomAdapter(ArrayList<MessengerRoom> mList, LightJDoc objDoc) {
        this.mList = mList;
        this.objDoc = objDoc;
    }

    @NonNull
    @Override
    public RoomAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View roomHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.smartmessenger_roomitem, parent, false);
        return new RoomAdapter(roomHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomAdapter holder, int position) {
        // An image string equal to the text "null" selects the bundled R.drawable.icon instead of
        // loading the string through Glide.
        if(!mList.get(position).getimageString().equals("null")) {
            Glide.with(objDoc.getActivityCtx())
                    .load(mList.get(position).getimageString())
                    .override((int)(200f* GraphicLib.s_fScale), (int)(200f* GraphicLib.s_fScaleY))
                    .into(holder.room_image);
            holder.room_image.setBackground(null);
        }
        else{
            Glide.with(objDoc.getActivityCtx())
                    .load(R.drawable.icon)
                    .into(holder.room_image);
            holder.room_image.setBackground(null);
        }
        holder.room_name.setText(mList.get(position).getRoomName());
        holder.room_latest_chat.setText(mList.get(position).getRoomLastMessage());
        String strRoomDate = mList.get(position).getRoomLastDate();
        // Drops everything from the last "." onward, e.g. "12:30:45.123" becomes "12:30:45"; the
        // date string must contain a ".", since lastIndexOf returns -1 and substring(0, -1)
        // throws.
        strRoomDate = strRoomDate.substring(0,strRoomDate.lastIndexOf("."));

        holder.chat_latest_time.setText(strRoomDate);

        // Visibility is set in both branches because holders are recycled, so a row that showed
        // the marker must be reset to GONE.
        if(mList.get(position).isNewChatMsg()){
            holder.room_new_message_check.setVisibility(View.VISIBLE);
        }else{
            holder.room_new_message_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up each row's child views once, when the row is created, so that binding only sets
     * their content.
     */
    class RoomAdapter extends RecyclerView.ViewHolder{

        ImageView room_image;
        TextView room_name;
        TextView room_latest_chat;
        TextView chat_latest_time;
        TextView room_new_message_check;

        RoomAdapter(@NonNull View itemView) {
            super(itemView);
            room_image = itemView.findViewById(R.id.room_image);
            room_name = itemView.findViewById(R.id.room_name);
            room_latest_chat = itemView.findViewById(R.id.room_latest_chat);
            chat_latest_time = itemView.findViewById(R.id.chat_latest_time);
            room_new_message_check = itemView.findViewById(R.id.room_new_message_check);
        }
    }
}
