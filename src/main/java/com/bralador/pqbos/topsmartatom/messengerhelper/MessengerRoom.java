/*
 * Holds one chat room's list-row data: its DB id, name, participant ID, image string, last message
 * and date, an array of last-visit times, and a new-message flag. The constructor leaves the
 * new-message flag false until setNewChatMsg is called, and MessengerRoomAdapter reads these
 * fields to fill each room row.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.util.Log;

public class MessengerRoom {

	private int    roomId;         //DB Room Table ID
	private String roomName;       //채팅방 이름
	private String roomUserID;     //현재 채팅창에 참여한 유저 ID
	private String imageString;    //채팅방 이미지
	private String roomLastMessage;//마지막 메시지
	private String roomLastDate;   //마지막 날짜
	private String[] roomLastVisit;//마지막 방문 시간
	private boolean isNewChatMsg;        //새로운 메시지 플래그

	public MessengerRoom(int roomId,String imageString, String roomName, String roomUserID, String roomLastMessage,String roomLastDate,String[] roomLastVisit){
		this.roomId = roomId;
		this.imageString = imageString;
		this.roomName = roomName;
		this.roomUserID = roomUserID;
		this.roomLastMessage = roomLastMessage;
		this.roomLastDate = roomLastDate;
		this.roomLastVisit = roomLastVisit;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * getimageString/setimageString and getImageString/setImageString read and write the same
	 * imageString field, so either pair can be used.
	 */
	public String getimageString() {
		return imageString;
	}

	public void setimageString(String imageString) {
		this.imageString = imageString;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomUserID() {
		return roomUserID;
	}

	public void setRoomUserID(String roomUserID) {
		this.roomUserID = roomUserID;
	}

	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	public String getRoomLastDate() {
		return roomLastDate;
	}

	public void setRoomLastDate(String roomLastDate) {
		this.roomLastDate = roomLastDate;
	}

	public String getRoomLastMessage() {
		return roomLastMessage;
	}

	public void setRoomLastMessage(String roomLastMessage) {
		this.roomLastMessage = roomLastMessage;
	}

	/**
	 * Returns the entry at nPos, or "" after logging when the array is null or nPos is out of
	 * range; for a two-entry array, nPos 2 gives "".
	 */
	public String getRoomLastVisit(int nPos) {
		String lastVisit = "";
		try{
			lastVisit = roomLastVisit[nPos];
		}catch(Exception e){
			Log.e("MessengerRoom","Exception occcured");
			lastVisit ="";
		}
		return lastVisit;
	}

	public void setRoomLastVisit(String[] roomLastVisit) {
		this.roomLastVisit = roomLastVisit;
	}

	public boolean isNewChatMsg() {
		return isNewChatMsg;
	}

	public void setNewChatMsg(boolean newChatMsg) {
		isNewChatMsg = newChatMsg;
	}
}
