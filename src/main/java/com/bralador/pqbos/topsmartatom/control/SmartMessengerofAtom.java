/*
 * Shows a sender's chat rooms as a list and, when a room is tapped or entered by script, lays a
 * ChatControlView over it with that room's stored messages. The nested SQLite helper keeps two
 * tables: room rows that pair two names with the latest message and its time, and talk rows keyed
 * by room id. m_strSender and m_nCurrentRoom carry state between calls, and m_nCurrentRoom is -1
 * while the list shows. The chat view is built on the first open after the list was shown and
 * reused until the back button removes it. Sending writes to the database first, then appends the
 * bubble and clears the input.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.SmartMessengerAttrib;
import com.bralador.pqbos.topsmartatom.control.common.ChatControlView;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoom;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoomAdapter;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * View of the messenger atom: the list of the sender's chat rooms and, once a room is entered,
 * its talk (ChatControlView) with an input line. Rooms and messages are kept in the app's
 * messenger database (smartmessenger.db); a room joins a sender and a receiver.
 */
public class SmartMessengerofAtom extends FrameLayout {
	/**
	 * In this pattern, later times compare greater as plain strings, which lets getRooms sort
	 * rooms newest first with ORDER BY last_date DESC. Locale.US keeps the digits ASCII.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private final SmartMessenger m_objAtom;
	private final MessengerDB m_db;
	private final RecyclerView m_roomListView;
	private final ArrayList<MessengerRoom> m_lstRoom = new ArrayList<MessengerRoom>();
	private final MessengerRoomAdapter m_roomAdapter;
	private ChatControlView m_chatView;
	private String m_strSender = "";
	/**
	 * -1 while the room list is visible; otherwise the database id of the room being shown.
	 */
	private int m_nCurrentRoom = -1;

	public SmartMessengerofAtom(Context context, SmartMessenger atom) {
		super(context);
		m_objAtom = atom;
		m_db = new MessengerDB(context);

		m_roomListView = new RecyclerView(context);
		m_roomListView.setLayoutManager(new LinearLayoutManager(context));
		m_roomAdapter = new MessengerRoomAdapter(m_lstRoom, atom.getDocument());
		m_roomListView.setAdapter(m_roomAdapter);
		// onSingleTapUp returns true and onDown keeps the default false, so the detector reports
		// true only on the lifting of a tap, not on a press or a scroll.
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
		m_roomListView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
				View child = rv.findChildViewUnder(e.getX(), e.getY());
				if (child != null && detector.onTouchEvent(e)) {
					int nPosition = rv.getChildAdapterPosition(child);
					// getChildAdapterPosition can give -1 while a layout is pending, so the bounds
					// check stops a stale position from indexing the list.
					if (0 <= nPosition && nPosition < m_lstRoom.size())
						openRoom(m_lstRoom.get(nPosition).getRoomId());
					// Returning true intercepts the tap once the room is opened, so the row does
					// not handle it as well.
					return true;
				}
				return false;
			}
		});
		addView(m_roomListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes the sender of the attributes and shows its rooms.
	 */
	public void initSender() {
		setSeneder(((SmartMessengerAttrib) m_objAtom.getAttrib()).getStrSender());
	}

	public void setSeneder(String strSender) {
		// null becomes "" so the room query always binds a string.
		m_strSender = (strSender == null) ? "" : strSender;
		loadRoomList();
	}

	public int getCurrentRoomNum() {
		return m_nCurrentRoom;
	}

	/**
	 * Enters the sender's room with the receiver when there is one.
	 */
	public void checkChatRoom(String strSender, String strReceiver) {
		// findRoom matches both directions, so checkChatRoom("a", "b") also finds a room made as
		// ("b", "a").
		int nRoom = m_db.findRoom(strSender, strReceiver);
		if (nRoom != -1)
			openRoom(nRoom);
	}

	/**
	 * Enters the room of the sender and the receiver, made first when there is none.
	 */
	public void createChatRoom(String strSender, String strReceiver) {
		int nRoom = m_db.findRoom(strSender, strReceiver);
		if (nRoom == -1)
			nRoom = m_db.createRoom(strSender, strReceiver, now());
		// The list is reloaded before opening so a newly made room is already in it when the user
		// goes back.
		loadRoomList();
		openRoom(nRoom);
	}

	/**
	 * Enters a room by its number or its name (the receiver).
	 */
	public void intoRoom(String strRoom) {
		int nRoom;
		try {
			// A value such as " 12 " opens room 12. Text such as "bob" throws, and is then looked
			// up as the other member of a room with the current sender.
			nRoom = Integer.parseInt(strRoom.trim());
		} catch (NumberFormatException e) {
			nRoom = m_db.findRoom(m_strSender, strRoom);
		}
		if (nRoom != -1)
			openRoom(nRoom);
	}

	/**
	 * Leaves the room and shows the room list again.
	 */
	public void clearRoomList() {
		if (m_chatView != null) {
			removeView(m_chatView);
			// Clearing the reference makes the next openRoom build a fresh chat view and wire its
			// buttons again.
			m_chatView = null;
		}
		m_nCurrentRoom = -1;
		m_roomListView.setVisibility(View.VISIBLE);
		loadRoomList();
	}

	public void onPause() {
		if (m_chatView != null)
			m_chatView.getChat_Data().clearFocus();
	}

	public void onResume() {
		// Reopening re-reads the talks, so messages stored while paused are shown.
		if (m_nCurrentRoom != -1)
			openRoom(m_nCurrentRoom);
		else
			loadRoomList();
	}

	private void loadRoomList() {
		// The list is refilled in place because the adapter holds this same list object.
		m_lstRoom.clear();
		m_lstRoom.addAll(m_db.getRooms(m_strSender));
		m_roomAdapter.notifyDataSetChanged();
	}

	private void openRoom(final int nRoom) {
		if (m_chatView == null) {
			m_chatView = new ChatControlView(getContext(), m_objAtom);
			m_chatView.setRoomLandStyle();
			addView(m_chatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			m_chatView.getChatbackButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearRoomList();
				}
			});
			m_chatView.getChat_Send().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessage();
				}
			});
		}
		m_nCurrentRoom = nRoom;
		m_roomListView.setVisibility(View.GONE);
		m_chatView.setUserName(m_strSender);
		m_chatView.getChat_title().setText(m_db.getRoomName(nRoom, m_strSender));
		// Talks are read from the database on each open, so the old bubbles are cleared first to
		// avoid showing them twice.
		m_chatView.clearChat();
		for (MessengerTalk talk : m_db.getTalks(nRoom))
			m_chatView.addMsg(talk);
		m_chatView.invalidateLastMsg();
		m_chatView.scrollToBottom();
	}

	private void sendMessage() {
		String strText = m_chatView.getChat_Data().getText().toString();
		// Whitespace-only input is ignored, but any other text is stored untrimmed.
		if (strText.trim().isEmpty() || m_nCurrentRoom == -1)
			return;
		String strTime = now();
		// addTalk also sets the room's last message and date, which moves this room to the top on
		// the next list load.
		m_db.addTalk(m_nCurrentRoom, m_strSender, strText, strTime);
		m_chatView.addMsg(new MessengerTalk(m_strSender, strText, strTime, 0, 0, false));
		m_chatView.invalidateMsg();
		m_chatView.scrollToBottom();
		m_chatView.getChat_Data().setText("");
	}

	private static String now() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Messenger database: rooms (sender, receiver, last message and date) and their talks.
	 */
	private static class MessengerDB extends SQLiteOpenHelper {
		MessengerDB(Context context) {
			// Version 1. Raising it runs onUpgrade, which drops both tables and loses every stored
			// room and message.
			super(context, "smartmessenger.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE room (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, receiver TEXT, last_message TEXT, last_date TEXT)");
			db.execSQL("CREATE TABLE talk (id INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER, user_name TEXT, message TEXT, time_stamp TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS room");
			db.execSQL("DROP TABLE IF EXISTS talk");
			onCreate(db);
		}

		int findRoom(String strSender, String strReceiver) {
			Cursor c = getReadableDatabase().rawQuery(
					"SELECT id FROM room WHERE (sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)",
					new String[] { strSender, strReceiver, strReceiver, strSender });
			try {
				// The first matching id, or -1 when the two names share no room.
				return c.moveToFirst() ? c.getInt(0) : -1;
			} finally {
				c.close();
			}
		}

		int createRoom(String strSender, String strReceiver, String strTime) {
			ContentValues values = new ContentValues();
			values.put("sender", strSender);
			values.put("receiver", strReceiver);
			values.put("last_message", "");
			values.put("last_date", strTime);
			return (int) getWritableDatabase().insert("room", null, values);
		}

		/**
		 * The other member of the room, seen from the user.
		 */
		String getRoomName(int nRoom, String strUser) {
			Cursor c = getReadableDatabase().rawQuery("SELECT sender, receiver FROM room WHERE id = ?",
					new String[] { String.valueOf(nRoom) });
			try {
				if (!c.moveToFirst()) return "";
				// When the user is the sender the receiver is the name shown, otherwise the
				// sender; an unknown room gives "".
				return strUser.equals(c.getString(0)) ? c.getString(1) : c.getString(0);
			} finally {
				c.close();
			}
		}

		ArrayList<MessengerRoom> getRooms(String strUser) {
			ArrayList<MessengerRoom> lstRoom = new ArrayList<MessengerRoom>();
			Cursor c = getReadableDatabase().rawQuery(
					"SELECT id, sender, receiver, last_message, last_date FROM room WHERE sender = ? OR receiver = ? ORDER BY last_date DESC",
					new String[] { strUser, strUser });
			try {
				while (c.moveToNext()) {
					// Names the member who is not strUser, so a room is titled by the other person
					// whichever side created it.
					String strOther = strUser.equals(c.getString(1)) ? c.getString(2) : c.getString(1);
					lstRoom.add(new MessengerRoom(c.getInt(0), "null", strOther, strUser, c.getString(3), c.getString(4), new String[0]));
				}
			} finally {
				c.close();
			}
			return lstRoom;
		}

		ArrayList<MessengerTalk> getTalks(int nRoom) {
			ArrayList<MessengerTalk> lstTalk = new ArrayList<MessengerTalk>();
			Cursor c = getReadableDatabase().rawQuery(
					"SELECT user_name, message, time_stamp FROM talk WHERE room_id = ? ORDER BY id",
					new String[] { String.valueOf(nRoom) });
			try {
				while (c.moveToNext())
					lstTalk.add(new MessengerTalk(c.getString(0), c.getString(1), c.getString(2), 0, 0, false));
			} finally {
				c.close();
			}
			return lstTalk;
		}

		void addTalk(int nRoom, String strUser, String strMessage, String strTime) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("room_id", nRoom);
			values.put("user_name", strUser);
			values.put("message", strMessage);
			values.put("time_stamp", strTime);
			db.insert("talk", null, values);
			ContentValues room = new ContentValues();
			room.put("last_message", strMessage);
			room.put("last_date", strTime);
			db.update("room", room, "id = ?", new String[] { String.valueOf(nRoom) });
		}
	}
}
