package com.bralador.pqbos.enterprise.param;

import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.HashMap;

/**
 * One request to the enterprise server: the form (document and model name), the service and its
 * event, the query kind, the atom that raised it and, for a search, the atoms the query filters on.
 */
public class ServiceParameter {

	private LightJDoc m_objLightJDoc;
	private String m_strModelName;
	private SERVICE_DEFINE m_eServiceName = SERVICE_DEFINE.NONE;
	private SERVICE_EVENT_DEFINE m_eServiceEventName = SERVICE_EVENT_DEFINE.NORMAL;
	/**
	 * ExecuteService does not set the query kind, so it stays NONE unless set here, and then no
	 * query result is read.
	 */
	private QUERY_EVENT m_eEventName = QUERY_EVENT.NONE;
	private String m_strEventVarName = "";
	/**
	 * Null means all atoms. SetFilterAtomMap always replaces this with a non-null map.
	 */
	private HashMap<String, String> m_mapFilterAtoms = null;

	public ServiceParameter(LightJDoc objLightJDoc, String strModelName) {
		m_objLightJDoc = objLightJDoc;
		// A null model name is stored as an empty string.
		m_strModelName = strModelName == null ? "" : strModelName;
	}

	public LightJDoc getLightJDoc() {
		return m_objLightJDoc;
	}

	public String getModelName() {
		return m_strModelName;
	}

	public SERVICE_DEFINE getServiceName() {
		return m_eServiceName;
	}

	public void setServiceName(SERVICE_DEFINE eServiceName) {
		m_eServiceName = eServiceName;
	}

	public SERVICE_EVENT_DEFINE getServiceEventName() {
		return m_eServiceEventName;
	}

	public void setServiceEventName(SERVICE_EVENT_DEFINE eServiceEventName) {
		m_eServiceEventName = eServiceEventName;
	}

	public QUERY_EVENT getEventName() {
		return m_eEventName;
	}

	public void setEventName(QUERY_EVENT eEventName) {
		m_eEventName = eEventName;
	}

	public String getEventVarName() {
		return m_strEventVarName;
	}

	public void setEventVarName(String strEventVarName) {
		// A null name is stored as an empty string.
		m_strEventVarName = strEventVarName == null ? "" : strEventVarName;
	}

	/** Atom variable names a search filters on (name to name), or null for all atoms. */
	public HashMap<String, String> getFilterAtoms() {
		return m_mapFilterAtoms;
	}

	public void setFilterAtoms(HashMap<String, String> mapFilterAtoms) {
		// The map is stored as given, so later changes to it show here.
		m_mapFilterAtoms = mapFilterAtoms;
	}
}
