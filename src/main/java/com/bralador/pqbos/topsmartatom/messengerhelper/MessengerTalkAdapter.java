package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.common.ChatControlView;
import com.bralador.pqcore.library.StringLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows MessengerTalk items as bubbles: a row whose user name equals m_strUserName uses the my*
 * views, every other row uses the other* views.
 */
public class MessengerTalkAdapter extends RecyclerView.Adapter<MessengerTalkAdapter.TalkAdapter>{

    private ArrayList<MessengerTalk> mList;
    private String m_otherLatestVisit;
    private Context m_context;
    private String m_strUserName;
    private ChatControlView m_objControlView;
    private Bitmap m_otherProfile;
    private LightJDoc m_objDoc;
    private SimpleDateFormat df_insert;
    private SimpleDateFormat df;
	
	/**
	 * The display format depends on the locale, while the stored format is always "yyyy-MM-dd
	 * HH:mm:ss.SSS"; both formats are fixed once here.
	 */
	public MessengerTalkAdapter(ArrayList<MessengerTalk> list, Context context,ChatControlView objControlView) {
		this.mList = list;
		this.m_context = context;
		this.m_objControlView = objControlView;
        this.m_objDoc =m_objControlView.getDoc();
        if(LocaleManager.getInstance().isKorean()){
            df = new SimpleDateFormat("a hh:mm", Locale.KOREA);
            df_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA);
        } else if(LocaleManager.getInstance().isJapaness()){
            df = new SimpleDateFormat("hh:mm a", Locale.JAPAN);
            df_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN);
        } else {
            df = new SimpleDateFormat("hh:mm a", Locale.US);
            df_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
	}
	
	@NonNull
	@Override
	public MessengerTalkAdapter.TalkAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View talkHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.smartmessenger_item, parent, false);
        return new TalkAdapter(talkHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull MessengerTalkAdapter.TalkAdapter holder, int position) {

        Calendar.getInstance().getTime();
        String strInsertDate =mList.get(position).getTimeStamp();
        // Any parse failure is swallowed, so a bad timestamp only surfaces later through
        // convertDate, which returns it unchanged.
        try {
            if (df_insert.parse(strInsertDate) == null)
                throw new Exception("insertDate is Null");
        } catch(Exception ex){}

        String strDupliCheckTime = mList.get(position).getUserName();

        // A null user name here throws NullPointerException; m_strUserName stays null until
        // setUserName is called, so until then every row is drawn as another user's.
        if(mList.get(position).getUserName().equals(m_strUserName)){

            // Every view from the other branch is hidden first because holders are recycled
            // between both kinds of rows.
            holder.otherLinkChat.setVisibility(View.GONE);
            holder.otherChat.setVisibility(View.GONE);
            holder.otherChatBox.setVisibility(View.GONE);
            holder.otherTime.setVisibility(View.GONE);
            holder.otherImageView.setVisibility(View.GONE);
            holder.otherName.setVisibility(View.GONE);
            holder.otherChatImage.setVisibility(View.GONE);

            if(mList.get(position).isImage()){

                try {
                    JSONObject imgInfo = new JSONObject(mList.get(position).getMessage());
                    // required keys; a missing one throws JSONException
                    imgInfo.get("ImageURL");
                    imgInfo.get("LinkPath");
                    imgInfo.get("Param");
                    imgInfo.get("LinkType");

                    // Message type 1 carries a JSON Title that is shown as link text; other types
                    // hide the link view.
                    if(mList.get(position).getMessageType() == 1){
                        holder.myChatBox.setVisibility(View.VISIBLE);
                        holder.myLinkChat.setText((String) imgInfo.get("Title"));
                        Glide.with(m_context).load((String) imgInfo.get("ImageURL")).override((int)(200f* GraphicLib.s_fScale), (int)(200f* GraphicLib.s_fScaleY)).into(holder.myChatImage);
                    }else{
                        holder.myChatBox.setVisibility(View.VISIBLE);
                        holder.myLinkChat.setVisibility(View.GONE);
                        Glide.with(m_context).load((String) imgInfo.get("ImageURL")).override((int)(200f* GraphicLib.s_fScale), (int)(200f* GraphicLib.s_fScaleY)).into(holder.myChatImage);
                    }

                    // JSONObject.get never returns null, as it throws when the key is missing, so
                    // this check always passes once reached.
                    if(imgInfo.get("LinkPath")!= null) {
                        holder.setEventListener(imgInfo.get("LinkPath").toString(),imgInfo.get("Param").toString(),imgInfo.get("LinkType").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {

                JSONObject textInfo = null;

                try {
                    // Only type 1 text is JSON with Text, Title and link keys; any other type
                    // shows the raw message.
                    if(mList.get(position).getMessageType() == 1) {
                        textInfo = new JSONObject(mList.get(position).getMessage());
                        holder.myChat.setText((String) textInfo.get("Text"));
                        holder.myLinkChat.setText((String) textInfo.get("Title"));
                        holder.myChatImage.setVisibility(View.GONE);
                        holder.myChatBox.setVisibility(View.VISIBLE);
                    }else{
                        holder.myChat.setText(mList.get(position).getMessage());
                        holder.myChatImage.setVisibility(View.GONE);
                        holder.myLinkChat.setVisibility(View.GONE);
                        holder.myChatBox.setVisibility(View.VISIBLE);
                    }

                    // Only JSON messages get click listeners; a recycled holder keeps listeners
                    // from an earlier bind.
                    if(textInfo != null) {
                        if (textInfo.get("LinkPath") != null) {
                            holder.setEventListener(textInfo.get("LinkPath").toString(), textInfo.get("Param").toString(), textInfo.get("LinkType").toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            holder.myChatime.setText(convertDate(mList.get(position).getTimeStamp()));

            try {
                // With no visit time known for the other user, every own message shows "1" as
                // unread.
                if(m_otherLatestVisit == null){
                    holder.myUnreadCheck.setText("1");
                }
                else {
                    // Shows "1" only when the other user's last visit is strictly earlier than
                    // this message; an equal time counts as read.
                    if (df_insert.parse(m_otherLatestVisit).compareTo(df_insert.parse(mList.get(position).getTimeStamp())) == -1) {
                        holder.myUnreadCheck.setText("1");
                    } else {
                        holder.myUnreadCheck.setText("");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.myChatime.setVisibility(View.VISIBLE);
            holder.myUnreadCheck.setVisibility(View.VISIBLE);

            // Hides the time when the next message is from the same sender in the same displayed
            // minute, so only the last of a run shows it.
            if(position+1 != mList.size()) {
                if (mList.get(position + 1).getUserName().equals(strDupliCheckTime)
                        && convertDate(mList.get(position + 1).getTimeStamp()).equals(convertDate(mList.get(position).getTimeStamp())))
                    holder.myChatime.setVisibility(View.GONE);
            }

        }else {

            // Hides every own-message view first, because the holder may have shown an own message
            // before.
            holder.myChat.setVisibility(View.GONE);
            holder.myLinkChat.setVisibility(View.GONE);
            holder.myChatime.setVisibility(View.GONE);
            holder.myUnreadCheck.setVisibility(View.GONE);
            holder.myChatImage.setVisibility(View.GONE);
            holder.myChatBox.setVisibility(View.GONE);
            holder.otherName.setVisibility(View.VISIBLE);
            holder.otherImageView.setVisibility(View.VISIBLE);
            holder.otherTime.setVisibility(View.VISIBLE);

            // Unlike the own branch, the required keys are not checked up front here; a missing
            // key throws only when it is read.
            if(mList.get(position).isImage()){

                try {
                    JSONObject imgInfo = new JSONObject(mList.get(position).getMessage());

                    if(mList.get(position).getMessageType() == 1){
                        holder.otherChatBox.setVisibility(View.VISIBLE);
                        holder.otherLinkChat.setText((String) imgInfo.get("Title"));
                        Glide.with(m_context).load((String) imgInfo.get("ImageURL")).override((int)(200f* GraphicLib.s_fScale), (int)(200f* GraphicLib.s_fScaleY)).into(holder.otherChatImage);
                    }else{
                        holder.otherChatBox.setVisibility(View.VISIBLE);
                        holder.otherLinkChat.setVisibility(View.GONE);
                        Glide.with(m_context).load((String) imgInfo.get("ImageURL")).override((int)(200f* GraphicLib.s_fScale), (int)(200f* GraphicLib.s_fScaleY)).into(holder.otherChatImage);
                    }

                    if(imgInfo.get("LinkPath")!= null) {
                        holder.setEventListener(imgInfo.get("LinkPath").toString(),imgInfo.get("Param").toString(),imgInfo.get("LinkType").toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                JSONObject textInfo = null;
                try {
                    if(mList.get(position).getMessageType() == 1) {
                        textInfo = new JSONObject(mList.get(position).getMessage());
                        holder.otherChatBox.setVisibility(View.VISIBLE);
                        holder.otherChat.setText((String) textInfo.get("Text"));
                        holder.otherLinkChat.setText((String) textInfo.get("Title"));
                        holder.otherChatImage.setVisibility(View.GONE);
                    }else{
                        holder.otherChat.setText(mList.get(position).getMessage());
                        holder.otherLinkChat.setVisibility(View.GONE);
                        holder.otherChatBox.setVisibility(View.VISIBLE);
                        holder.otherChatImage.setVisibility(View.GONE);
                    }

                    if(textInfo != null && textInfo.get("LinkPath")!= null) {
                        holder.setEventListener(textInfo.get("LinkPath").toString(),textInfo.get("Param").toString(),textInfo.get("LinkType").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(position+1 != mList.size()) {
                if (mList.get(position + 1).getUserName().equals(strDupliCheckTime)
                        && convertDate(mList.get(position + 1).getTimeStamp()).equals(convertDate(mList.get(position).getTimeStamp())))
                    holder.otherTime.setVisibility(View.GONE);
            }

            // The name stays INVISIBLE rather than GONE so consecutive bubbles keep their
            // alignment; the avatar is removed.
            if(position-1 > -1) {
                if (mList.get(position - 1).getUserName().equals(mList.get(position).getUserName())
                        && convertDate(mList.get(position - 1).getTimeStamp()).equals(convertDate(mList.get(position).getTimeStamp()))) {
                    holder.otherName.setVisibility(View.INVISIBLE);
                    holder.otherImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
	
	/**
	 * Holds the views of one message row; both image views open ImageViewActivity on a long press.
	 */
	class TalkAdapter extends RecyclerView.ViewHolder{
	    LinearLayout myChatBox;
	    TextView myLinkChat;
	    TextView myChatime;
	    TextView myChat;
	    TextView myUnreadCheck;

	    TextView otherLinkChat;
	    LinearLayout otherChatBox;
        TextView otherTime;
        TextView otherChat;
        TextView otherName;
        ImageView otherImageView;
        ImageView myChatImage;
        ImageView otherChatImage;

        /**
         * Returns false, so the long press is not reported as consumed.
         */
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View Img) {

                Intent objIntent = new Intent(m_context, ImageViewActivity.class);
                objIntent.putExtra("FILE_SAVE_MODE", false);
                objIntent.putExtra("SELECT_MODE", false);
                objIntent.putExtra("DELETE_MODE", false);
                objIntent.putExtra("OPEN_TYPE", 1);
                objIntent.putExtra("READ_TYPE", false);
                // Passes the whole message string, which for image messages is the JSON text.
                objIntent.putExtra("SMARTMESSENGER_URI", mList.get(getAdapterPosition()).getMessage());
                ((Activity)m_context).startActivityForResult(objIntent,14);

                return false;
            }
        };

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every event except up and cancel, and opens the viewer on either of
                // those.
                if(event.getAction()!=MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
                {
                    return true;
                }
                Intent objIntent = new Intent(m_context, ImageViewActivity.class);
                objIntent.putExtra("FILE_SAVE_MODE", false);
                objIntent.putExtra("SELECT_MODE", false);
                objIntent.putExtra("DELETE_MODE", false);
                objIntent.putExtra("OPEN_TYPE", 1);
                objIntent.putExtra("READ_TYPE", false);
                objIntent.putExtra("SMARTMESSENGER_URI", mList.get(getAdapterPosition()).getMessage());
                ((Activity)m_context).startActivityForResult(objIntent,14);
                return false;
            }
        };

        TalkAdapter(@NonNull View itemView) {
			super(itemView);

			myChatBox = itemView.findViewById(R.id.myChatBox);
            myLinkChat = itemView.findViewById(R.id.myLinkChat);
            myChatime = itemView.findViewById(R.id.myChatime);
			myChat = itemView.findViewById(R.id.myChat);
			myUnreadCheck = itemView.findViewById(R.id.myUnReadCheck);

            otherLinkChat = itemView.findViewById(R.id.otherLinkChat);
            otherChatBox = itemView.findViewById(R.id.otherChatBox);
            otherTime = itemView.findViewById(R.id.otherTime);
			otherChat = itemView.findViewById(R.id.otherChat);
			otherName = itemView.findViewById(R.id.otherName);
			otherImageView = itemView.findViewById(R.id.otherImageView);
            myChatImage = itemView.findViewById(R.id.myChatImage);
            otherChatImage = itemView.findViewById(R.id.otherChatImage);
            otherChatImage.setOnLongClickListener(this.onLongClickListener);
            myChatImage.setOnLongClickListener(this.onLongClickListener);
		}

        /**
         * Attaches the same link to the text and to the title view.
         */
        public void setEventListener(final String strPath, final String strRefVar, final String strFormStatus) {

            myChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChildForm(strPath,strRefVar,strFormStatus);
                }
            });

            myLinkChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChildForm(strPath,strRefVar,strFormStatus);
                }
            });
        }

        /**
         * Empty paths are ignored; otherwise a MODEL_OPEN event is fired with the path, Param and
         * LinkType.
         */
        public void openChildForm(String strPath, String strRefVar, String strFormStatus){

            if (!StringLib.isEmpty(strPath)) {

                String strDocPath = StringLib.removePQPath(strPath);
                String strPQPath = StringLib.getPathString(strDocPath);

                String[] paramList = new String[]{"Model open",strPQPath, strRefVar, strFormStatus};
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MODEL_OPEN, paramList));
            }
        }
    }
	
	/**
	 * Turns a stored timestamp into display form, for example "2020-01-01 14:05:00.000" as "02:05
	 * PM" in the US format; on failure it returns the input unchanged.
	 */
	private String convertDate(String time) {
	    try {
            Date insertDate = df_insert.parse(time);
            if (insertDate != null)
                return df.format(insertDate);
        }catch (Exception ex){
            Log.d("MessengerTalkAdapter", "InValidate MSG Err"+ ex.getMessage());
        }
        return time;
    }

    public void setUserName(String strUserName){
	    this.m_strUserName = strUserName;
    }

    public void setOtherProfile(Bitmap otherProfile) {
        this.m_otherProfile = otherProfile;
    }

    public void setOtherLatestVisit(String latestvisit) {
        this.m_otherLatestVisit = latestvisit;
    }
}
