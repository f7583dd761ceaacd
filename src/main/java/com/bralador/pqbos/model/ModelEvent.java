/*
 * Carries a typed model notification from a source to listeners, with an optional string argument
 * array whose first entry doubles as the message and an object payload that can be attached after
 * construction.
 */
package com.bralador.pqbos.model;

import java.util.EventObject;

public class ModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private ModelEventType m_objEventType;
	private Object m_objArgs;
	
	private String m_strMessage;
	private String[] m_arArgs;
	
	public ModelEvent(Object source, ModelEventType eventtype) {
		super(source);
		m_objEventType = eventtype;
	}
	public ModelEvent(Object source, ModelEventType eventtype, String[] arg) {
		super(source);
		m_objEventType = eventtype;
		
		// arg must hold at least one element; its first entry becomes the message and also stays
		// at index 0 of the argument array.
		m_strMessage = arg[0];
		m_arArgs = arg;
	}
	
	public String getMessage() {
		return m_strMessage;
	}
	public String getArgument(int index) {
		// Returns null instead of throwing when no array was given or the index is at or past its
		// end.
		if(null != m_arArgs && index < m_arArgs.length) {
			return m_arArgs[index];
		}
		return null;
	}
	public Object getObjectArg() {
		return m_objArgs;
	}
	public void setObjectArg(Object obj) {
		m_objArgs = obj;
	}
	
	public ModelEventType getEventType() {
		return m_objEventType;
	}
	public void setEventType(ModelEventType eventType) {
		this.m_objEventType = eventType;
	}
	public String[] getArgs() {
		return m_arArgs;
	}
}
