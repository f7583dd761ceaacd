/*
 * Holds the settings of a messaging atom: seven strings plus a message type, all starting empty or
 * zero. On load, the strings are read from the archive after the base look attributes. Plain
 * accessors expose them, and the look overrides report no title and zero alignment and font
 * values.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartMessengerAttrib extends LookAttrib {
	private int m_nMessageType;
	private String m_strProjectID;
	private String m_strProjectNumber;
	private String m_strWebApiKey;
	private String m_strSenderID;
	private String m_strReceiverID;
	private String m_strPackageName;
	private String m_strProductCode;
	
	/**
	 * Starting every string at "" means getters return empty text rather than null when nothing
	 * has been loaded.
	 */
	public SmartMessengerAttrib(){
		m_nMessageType=0;
		m_strProjectID="";
		m_strProjectNumber="";
		m_strWebApiKey="";
		m_strSenderID="";
		m_strReceiverID="";
		m_strPackageName="";
		m_strProductCode="";
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Reading happens only when the archive is loading. The order must match the archive
		// layout exactly: package name and product code come before sender and receiver, unlike
		// the field declaration order.
		if (!ar.isStored())
		{
			m_strProjectID = ar.toStringX();
			m_strProjectNumber = ar.toStringX();
			m_strWebApiKey = ar.toStringX();
			m_strPackageName = ar.toStringX();
			m_strProductCode = ar.toStringX();
			m_strSenderID = ar.toStringX();
			m_strReceiverID = ar.toStringX();
		}

	}
	
	/**
	 * The message type is not among the values read in serialize, so it changes only through this
	 * setter.
	 */
	public int getMessageType() {return m_nMessageType;}
	public void setMessageType(int nMessageType) {m_nMessageType = nMessageType;}

	public String getStrReceiver() {return m_strReceiverID;}
	public void setStrReceiver(String strReceiverID) {m_strReceiverID = strReceiverID;}

	public String getStrSender() {return m_strSenderID;}
	public void setStrSender(String strSenderID) {m_strSenderID = strSenderID;}

	public String getstrPackageName() {return m_strPackageName;}
	public void setstrPackageName(String strPackageName) {m_strPackageName = strPackageName;}

	public String getstrProductCode() {return m_strProductCode;}
	public void setstrProductCode(String strProductCode) {m_strProductCode = strProductCode;}

	public String getstrProjectID() {return m_strProjectID;}
	public void setstrProjectID(String strProjectID) {m_strProjectID = strProjectID;}
	
	/**
	 * These look overrides supply no title and zero for line alignment, font key and alignment.
	 */
	@Override public String getTitle() {
		return null;
	}

	@Override public int getLineAlign() {
		return 0;
	}

	@Override public int getFontKey() {
		return 0;
	}

	@Override public int getAlign() {
		return 0;
	}

}
