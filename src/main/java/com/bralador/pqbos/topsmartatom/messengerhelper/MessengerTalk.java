/*
 * Holds one chat message: sender name, text, timestamp, a display-position code, a message-type
 * code, and whether it carries an image. The no-argument constructor starts isImage as false, and
 * the setters fill the rest. Equality is defined through hashCode, which uses only name, message
 * and timestamp, so the other three fields never affect equals or hashing.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

public class MessengerTalk {

	public MessengerTalk(){
		isImage = false;
	}

    public MessengerTalk(String userName, String message, String timeStamp, int messageDisplayType, int messageType, boolean isImage) {
		this.userName = userName;
		this.message = message;
		this.timeStamp = timeStamp;
		this.messageDisplayType = messageDisplayType;
		this.messageType = messageType;
        this.isImage = isImage;
	}

	private String userName;       //이름
	private String message;        //메시지
	private String timeStamp;      //등록일
	private int messageDisplayType; //메시지 디스플레이 위치
    private int messageType; //메시지 타입
    private boolean isImage; //이미지 삽입 여부

	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public int getMessageDisplayType() {
		return messageDisplayType;
	}

	public void setMessageDisplayType(int messageDisplayType) {
		this.messageDisplayType = messageDisplayType;
	}

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isImage(){return  isImage;}

    public void setImage(boolean chkImage){this.isImage = chkImage;}

	@Override
	public int hashCode() {
		// String.valueOf turns a null field into "null", so a null field hashes the same as the
		// literal text "null" and never throws.
		return (String.valueOf(userName).hashCode())+(String.valueOf(message).hashCode())+(String.valueOf(timeStamp).hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEq =false;
		if(obj instanceof MessengerTalk)
		{
			// Two talks are equal whenever their summed hash codes match, regardless of display
			// type, message type or image flag.
			isEq =this.hashCode()==obj.hashCode();
		}
		return isEq;
	}
}
