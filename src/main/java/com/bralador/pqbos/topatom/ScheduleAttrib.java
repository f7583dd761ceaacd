/*
 * Holds 18 atom names that a schedule reads its record items from, all loaded as strings in one
 * fixed order and read back through getters. Each field starts as "" and stays so until an archive
 * is loaded. When the archive is storing, only the base attribute data is passed on and none of
 * these names is written.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Schedule atom attributes: for each item of a schedule record, the name of the atom that holds
 * it (type, times, title, content, people, group, job, preparation, character, execution). The
 * person items hold ";"-separated names.
 */
public class ScheduleAttrib extends Attrib {

	private String m_strScheType = "";
	private String m_strSTime = "";
	private String m_strStartTime = "";
	private String m_strEndTime = "";
	private String m_strAlramTime = "";
	private String m_strScheTitle = "";
	private String m_strScheContent = "";
	private String m_strPerson = "";
	private String m_strMeetingPerson = "";
	private String m_strGroupCode = "";
	private String m_strJobType = "";
	private String m_strPrepare = "";
	private String m_strScheCharacter = "";
	private String m_strScheExe = "";
	private String m_strScheExeResult = "";
	private String m_strScheExeType = "";
	private String m_strUSTime = "";
	private String m_strUETime = "";

	/** load order: the items above, each a string */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The reads below must follow the archive's exact field order; inserting, dropping or
		// reordering one shifts every later field into the wrong member.
		if (!ar.isStored()) {
			m_strScheType = ar.toStringX();
			m_strSTime = ar.toStringX();
			m_strStartTime = ar.toStringX();
			m_strEndTime = ar.toStringX();
			m_strAlramTime = ar.toStringX();
			m_strScheTitle = ar.toStringX();
			m_strScheContent = ar.toStringX();
			// Going by the class comment, this and the next name point to atoms whose text holds
			// several names separated by ";".
			m_strPerson = ar.toStringX();
			m_strMeetingPerson = ar.toStringX();
			m_strGroupCode = ar.toStringX();
			m_strJobType = ar.toStringX();
			m_strPrepare = ar.toStringX();
			m_strScheCharacter = ar.toStringX();
			m_strScheExe = ar.toStringX();
			m_strScheExeResult = ar.toStringX();
			m_strScheExeType = ar.toStringX();
			m_strUSTime = ar.toStringX();
			m_strUETime = ar.toStringX();
		}
	}

	/**
	 * The getters return the stored names unchanged and never look them up.
	 */
	public String getScheType() { return m_strScheType; }

	public String getSTime() { return m_strSTime; }

	public String getStartTime() { return m_strStartTime; }

	public String getEndTime() { return m_strEndTime; }

	public String getAlramTime() { return m_strAlramTime; }

	public String getScheTitle() { return m_strScheTitle; }

	public String getScheContent() { return m_strScheContent; }

	public String getPerson() { return m_strPerson; }

	public String getMeetingPerson() { return m_strMeetingPerson; }

	public String getGroupCode() { return m_strGroupCode; }

	public String getJobType() { return m_strJobType; }

	public String getPrepare() { return m_strPrepare; }

	public String getScheCharacter() { return m_strScheCharacter; }

	public String getScheExe() { return m_strScheExe; }

	public String getScheExeResult() { return m_strScheExeResult; }

	public String getScheExeType() { return m_strScheExeType; }

	public String getUSTime() { return m_strUSTime; }

	public String getUETime() { return m_strUETime; }
}
