/*
 * Hosts a chat screen inside a FrameLayout: setRoomLandStyle inflates the layout, wires a vertical
 * message list, a horizontal strip of picked images and the text input, then adds the room view to
 * itself. Messages go through addMsg into a list shared with MessengerTalkAdapter, and the caller
 * must then call invalidateMsg or invalidateLastMsg to refresh the list. Picked image URIs and
 * file paths are held here, shown through MessengerTalkImageAdapter and cleared by the caller
 * after use. setRoomLandStyle must run first, since every other method except the constructor and
 * getDoc uses the views, lists or adapters it creates.
 */
package com.bralador.pqbos.topsmartatom.control.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalk;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalkAdapter;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalkImageAdapter;

import java.util.ArrayList;

/**
 * ChatControlView Class
 */
public class ChatControlView extends FrameLayout
{
	/**
	 * Stays null until setRoomLandStyle creates it, so addMsg or getChatListSize before that
	 * throws NullPointerException.
	 */
	private ArrayList<MessengerTalk> m_alChatList = null;
	/**
	 * Runs parallel to m_alChatList and holds each added message's hashCode; two messages with
	 * equal hashCode count as one, and contains scans the whole list on each add.
	 */
	private ArrayList<Integer> m_alChatListDuplicateCheck = new ArrayList<Integer>();

	private Context m_context = null;
	private Atom m_objAtom = null;
	private LightJDoc m_objDoc = null;

	private MessengerTalkAdapter m_objChatApdater = null;
	private MessengerTalkImageAdapter m_objChatImageAdapter = null;

	private View m_objChatListView = null;
	private RecyclerView m_objChatRecyclerView = null;
	private RecyclerView m_objChatImageRecyclerView = null;

	private TextView m_objChatTitle = null;
	private ImageView m_objChatbackButton = null;
	private Button m_objChatImage = null;
	private EditText m_objChatData = null;

	private Button m_objChatSend = null;
	private RelativeLayout m_objChatMainLayout2 = null;

	/**
	 * Stays -1 until the first scroll event sets it.
	 */
	private int m_nLastVisiblePosition = -1;

	/**
	 * Both image lists are replaced by reference in setSendInputImage, so later clears act on the
	 * caller's lists.
	 */
	private ArrayList<Uri> m_alImageUri = new ArrayList<Uri>();
	private ArrayList<String> m_alImageFilePath = new ArrayList<String>();

	/**
	 * The Atom supplies the document, the variable name sent to the gallery and the rectangle that
	 * caps the input height.
	 */
	public ChatControlView(Context context, Atom atom)
	{
		super(context);
		m_context = context;
		m_objAtom = atom;
		m_objDoc = atom.getDocument();
	}

	public void setRoomLandStyle()
	{
		LayoutInflater layoutInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_objChatListView = layoutInflater.inflate(R.layout.smartmessenger_layout, null);

		m_objChatRecyclerView = m_objChatListView.findViewById(R.id.chat_list);
		m_objChatImageRecyclerView = m_objChatListView.findViewById(R.id.chat_image_list);
		m_objChatTitle = m_objChatListView.findViewById(R.id.chat_title);
		m_objChatbackButton= m_objChatListView.findViewById(R.id.chat_backbutton);
		m_objChatImage= m_objChatListView.findViewById(R.id.chat_input_image);
		m_objChatData = m_objChatListView.findViewById(R.id.chat_input);
		m_objChatSend = m_objChatListView.findViewById(R.id.chat_send);
		m_objChatMainLayout2 = m_objChatListView.findViewById(R.id.chatRoomView);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_context);
		m_objChatRecyclerView.setLayoutManager(linearLayoutManager);

		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(m_context);
		linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		m_objChatImageRecyclerView.setLayoutManager(linearLayoutManager2);
		// The image strip starts hidden and becomes visible only through setSendInputImage.
		m_objChatImageRecyclerView.setVisibility(View.GONE);

		m_alChatList = new ArrayList<MessengerTalk>();
		// The adapter is given the same list object that addMsg appends to, so additions show only
		// after an adapter notify call.
		m_objChatApdater = new MessengerTalkAdapter(m_alChatList, m_context, this);
		m_objChatImageAdapter = new MessengerTalkImageAdapter(m_alImageUri, this);
		m_objChatRecyclerView.setAdapter(m_objChatApdater);
		// With no item animator, the notifyItemChanged calls in invalidateMsg redraw items without
		// the change animation.
		m_objChatRecyclerView.setItemAnimator(null);
		m_objChatData.setTextColor(Color.BLACK);
		m_objChatImageRecyclerView.setAdapter(m_objChatImageAdapter);
		m_objChatImageRecyclerView.setItemAnimator(null);

		// 이미지 버튼 클릭 이벤트
		m_objChatImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery with request code 30 and type 1; the cast below requires
				// m_context to be an Activity.
				Intent intent = new Intent(m_context, EBookMultiMediaGalleryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MULTIMEDIA_VAR", m_objAtom.getVarName());
				bundle.putInt("MULTIMEDIA_TYPE", 1);
				intent.putExtras(bundle);
				((Activity) m_context).startActivityForResult(intent, 30);
			}
		});

		m_objChatData.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Measures with no limits to get the height the text would need if it were
				// unclamped.
				m_objChatData.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

				// Caps the input at half the atom's scaled height; e.g. rect height 400 and scale
				// 2.0 give a cap of 400 px, so a 450 px measure is clamped to 400.
				if(m_objChatData.getMeasuredHeight() > m_objAtom.getRect().getHeight() * GraphicLib.s_fScale * 0.5) {
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)m_objChatData.getLayoutParams();
					params.height = (int)( m_objAtom.getRect().getHeight() * GraphicLib.s_fScale * 0.5);
					m_objChatData.setLayoutParams(params);
				}
				else {
					// Below the cap the field returns to wrap-content, and clearing the percent
					// height stops a percent constraint from overriding that.
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)m_objChatData.getLayoutParams();
					params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
					params.matchConstraintPercentHeight = 0.0f;
					m_objChatData.setLayoutParams(params);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Tracks the last visible chat item while scrolling
		m_objChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Keeps the last visible index for getLastVisiblePosition, so callers can tell
				// whether the user has scrolled up.
				LinearLayoutManager linearLayoutManager1 = ((LinearLayoutManager)m_objChatRecyclerView.getLayoutManager());
				m_nLastVisiblePosition = linearLayoutManager1.findLastVisibleItemPosition();
			}
		});

		addView(m_objChatMainLayout2);
	}

	/**
	 * Appends without notifying the adapter; call invalidateMsg afterwards so the new row appears.
	 */
	public void addMsg(MessengerTalk message) {
		if(m_alChatListDuplicateCheck.contains(message.hashCode()) == false) {
			// 삭제된 메시지 일 경우
			if(message.getMessageDisplayType() == 1) {
				// A display type of 1 replaces the text with a fixed deleted-message notice before
				// the message is stored.
				message.setMessage("삭제된 메시지 입니다.");
			}

			m_alChatList.add(message);
			m_alChatListDuplicateCheck.add(message.hashCode());
		}
	}

	/**
	 * Reports the last row as inserted and the one before it as changed; with 5 messages, index 4
	 * is inserted and 3 is changed, while with 1 message only index 0 is inserted.
	 */
	public void invalidateMsg() {
		m_objChatApdater.notifyItemInserted(m_alChatList.size()-1);
		if(m_alChatList.size() - 2 > -1) {
			m_objChatApdater.notifyItemChanged(m_alChatList.size()-2);
		}
	}

	public void invalidateLastMsg() {
		m_objChatApdater.notifyDataSetChanged();
	}

	public ArrayList<MessengerTalk> getmChatList() {
		return m_alChatList;
	}

	public MessengerTalkAdapter getm_chatApdater() {
		return m_objChatApdater;
	}

	public TextView getChat_title() {
		return m_objChatTitle;
	}

	public ImageView getChatbackButton() {
		return m_objChatbackButton;
	}

	public RecyclerView getChat_RecyclerView() {
		return m_objChatRecyclerView;
	}

	public EditText getChat_Data() {
		return m_objChatData;
	}

	public Button getChat_Send() {
		return m_objChatSend;
	}

	public void setUserName(String userName)
	{
		m_objChatApdater.setUserName(userName);
	}

	public void setOtherProfile(Bitmap otherProfile)
	{
		m_objChatApdater.setOtherProfile(otherProfile);
	}

	public void setOtherLatestVisit(String latestVisit)
	{
		m_objChatApdater.setOtherLatestVisit(latestVisit);
	}

	/**
	 * Keeps the given lists themselves, so clearImageList later empties the caller's lists too.
	 */
	public void setSendInputImage(ArrayList<Uri> alImageUri, ArrayList<String> alImageFilePath) {
		m_alImageUri = alImageUri;
		m_alImageFilePath = alImageFilePath;

		m_objChatImageRecyclerView.setVisibility(View.VISIBLE);
		m_objChatImageAdapter.setImageList(m_alImageUri);
		m_objChatImageAdapter.notifyDataSetChanged();
	}

	public void setImageRecyclerViewGone() {
		m_objChatImageRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * Counts through the image adapter rather than m_alImageUri, which match only after
	 * setSendInputImage has handed the list to the adapter.
	 */
	public int getImageListCount() {
		return m_objChatImageAdapter.getItemCount();
	}

	public ArrayList<Uri> getImageList() {
		return m_alImageUri;
	}

	public ArrayList<String> getImageFilePathList() {
		return m_alImageFilePath;
	}

	/**
	 * Hiding the strip is separate: call setImageRecyclerViewGone as well.
	 */
	public void clearImageList() {
		m_alImageUri.clear();
		m_alImageFilePath.clear();
	}

	/**
	 * Also resets the duplicate check, so previously seen messages can be added again; the adapter
	 * is not notified here.
	 */
	public void clearChat() {
		m_alChatList.clear();
		m_alChatListDuplicateCheck.clear();
	}

	public int getChatListSize() {
		return m_alChatList.size();
	}

	/**
	 * Uses the view height as the offset, placing the item's top at the bottom edge of the list.
	 */
	public void scrollToPosition(final int nPosition) {
		LinearLayoutManager linearLayoutManager = ((LinearLayoutManager)m_objChatRecyclerView.getLayoutManager());
		linearLayoutManager.scrollToPositionWithOffset(nPosition, m_objChatRecyclerView.getHeight());
	}

	/**
	 * The negative height offset pushes the last message fully into view at the bottom; with an
	 * empty list the position passed is -1.
	 */
	public void scrollToBottom() {
		LinearLayoutManager linearLayoutManager = ((LinearLayoutManager)m_objChatRecyclerView.getLayoutManager());
		linearLayoutManager.scrollToPositionWithOffset(m_alChatList.size() - 1, -m_objChatRecyclerView.getHeight());
	}

	public int getLastVisiblePosition() {
		return m_nLastVisiblePosition;
	}

	/**
	 * Refreshes one row of the image strip, not of the message list.
	 */
	public void notifyItem(int nPosition) {
		m_objChatImageAdapter.notifyItemChanged(nPosition);
	}

	public LightJDoc getDoc()
	{
		return m_objDoc;
	}
}
