/*
 * Holds a message atom's type, recipients, subject, body, attachment and sender details. serialize
 * fills them from an archive and getters expose them; only loading is handled.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

 /**
 * Smart-Message Control Atom Property
 * Atom Module
 * 
 *
 */
public class MessageAtomAttrib extends LabelAttrib{
	
	private int		m_nMessageType;
	
	private String	m_strReceiver;
	private String	m_strCC;
	private String	m_strBCC;
	private String	m_strSubject;
	private String	m_strContent;
	private String	m_strAttach;
	private String	m_strProjectID;
	private String	m_strSender = "";
	private String	m_strSenderKey = "";
	
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The seven fixed fields are read in this order for every archive. Until a load, the
		// recipient and body strings are null, while the sender fields start empty.
		if (ar.isStored() == false) {
			int nVersion = ar.getVersion("__SmartMessage");
			m_nMessageType	= ar.toInt();
			m_strReceiver	= ar.toStringX();
			m_strCC			= ar.toStringX();
			m_strBCC		= ar.toStringX();
			m_strSubject	= ar.toStringX();
			m_strContent	= ar.toStringX();
			m_strAttach		= ar.toStringX();
			// A version of -1 only resets the project ID; it does not change which fields are
			// read.
			if(-1 == nVersion){
				m_strProjectID = "";
			}
			// Only message type 5 carries a sender and sender key in the archive. Other types
			// leave these fields as they were, initially empty.
			if(5 == m_nMessageType) {
				m_strSender = ar.toStringX();
				m_strSenderKey = ar.toStringX();
			}
		}
	}
	
	public int 		getMessageType(){		return m_nMessageType;	}
	public String 	getReceiver(){			return m_strReceiver;	}
	public String 	getSubject(){			return m_strSubject;	}
	public String 	getContent(){			return m_strContent;	}
	public String 	getAttach(){			return m_strAttach;		}
	public String 	getCC(){				return m_strCC;			}
	public String 	getBCC(){				return m_strBCC;			}
	public String 	getProjectID(){			return m_strTitle;		}
	public String 	getSender(){			return m_strSender;		}
	public String 	getSenderKey(){			return m_strSenderKey;  }

}
