/*
 * Writes schedule records for the document's Schedule atoms into a SCHEDULER table on the login
 * data source. Callers register variable names with addScheduleVar. saveSchedule and
 * deleteSchedule then look each name up in the LightJDoc, skip anything that is not a Schedule
 * atom, and build SQL from the atom's ScheduleAttrib. A save counts the rows whose S01 holds the
 * key, then either updates that single row or deletes the existing rows and inserts one row per
 * person. The database index, module key and local flag are stored in fields by deleteSchedule or
 * getSaveQuery and read by both execute methods, so they must be set before any query runs.
 */
package com.bralador.pqbos.function.atom;

import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ScheduleAction {
	private LightJDoc m_objDoc;
	private ArrayList<String>  m_alScheduleVar;	// scheduler 변수
	
	/**
	 * Connection settings are stored by deleteSchedule and by each getSaveQuery call; execute uses
	 * whatever values were stored last.
	 */
	private int m_nDBIndex;
	private String m_strModuleKey;
	private boolean m_bLocal;
	
	public ScheduleAction(LightJDoc lightJDoc)
	{
		m_objDoc = lightJDoc;
		m_alScheduleVar = new ArrayList<String>();
	}
	
	/**
	 * Duplicates are kept, so a name added twice is saved or deleted twice.
	 */
	public void addScheduleVar(String strVarName)
	{
		m_alScheduleVar.add(strVarName);
	}
	
	/**
	 * Each schedule's queries run as one batch through execute(String[]). On the insert path, a
	 * delete may already have run while the batch was being built.
	 */
	public void saveSchedule(Atom atom)
	{
		for (int i = 0; i < m_alScheduleVar.size(); i++) {
			String strVarName = m_alScheduleVar.get(i);
			Atom atomSch = m_objDoc.getAtomByVarName(strVarName);
			if (atomSch != null && atomSch.isClassOf(Schedule.class))
				execute(getSaveQuery((Schedule)atomSch, atom));
		}
	}
	
	/**
	 * The connection fields and table name are set once before the loop, because every schedule
	 * here uses the same login table.
	 */
	public void deleteSchedule(Atom atom)
	{
		// the login database, as getSaveQuery takes it: a local DB uses the bare table name
		DataSourceInfo dsInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		m_nDBIndex = dsInfo.getDBIndex();
		m_strModuleKey = m_objDoc.getSQLModel().getModuleKey(m_nDBIndex);
		m_bLocal = m_objDoc.getSQLModel().isLocalDB(m_nDBIndex);
		// A remote database gets the owner-qualified name from getOwnerWithDBName.
		String strTable = m_bLocal ? "SCHEDULER" : dsInfo.getOwnerWithDBName().concat(".SCHEDULER");
		for (int i = 0; i < m_alScheduleVar.size(); i++) {
			String strVarName = m_alScheduleVar.get(i);
			Atom atomSch = m_objDoc.getAtomByVarName(strVarName);
			if (atomSch != null && atomSch.isClassOf(Schedule.class)) {
				String strQuery = getDeleteQuery(strTable, getKeyValue((Schedule)atomSch, atom)); 
				execute(strQuery);
			}
		}
	}
	
	/**
	 * Returns a single UPDATE only when exactly one row exists and exactly one person is listed.
	 * Otherwise it returns INSERTs, e.g. count 1 with persons "a;b" leads to a delete and then two
	 * inserts.
	 */
	private String[] getSaveQuery(Schedule atomSch, Atom atom)
	{
		DataSourceInfo dsInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		m_nDBIndex = dsInfo.getDBIndex(); 
		m_strModuleKey = m_objDoc.getSQLModel().getModuleKey(m_nDBIndex);
		m_bLocal = m_objDoc.getSQLModel().isLocalDB(m_nDBIndex);
		String strTable = dsInfo.getOwnerWithDBName().concat(".SCHEDULER");
		if (m_bLocal)  strTable = "SCHEDULER";
		String strKeyValue = getKeyValue(atomSch, atom);
		// If the count query fails, a toast is shown and nCount stays 0, so the insert path runs
		// without deleting existing rows first.
		int nCount = 0;
		try {
			nCount = getDataCount(strKeyValue, strTable);
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		} catch (PQSessionTimeOutException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		ScheduleAttrib objAttr = (ScheduleAttrib)atomSch.getAttrib();
		ArrayList<String> alPerson = getPersonList(objAttr);
		// Update Query
		if (1 == nCount && 1 == alPerson.size()) {
			String strUpdate = getUpdateQuery(strTable, alPerson.get(0), strKeyValue, objAttr);
			return new String[]{strUpdate};
		}
		// Insert Query
		else {
			return getInsertQuery(nCount, strTable, alPerson, strKeyValue, objAttr);
		}
	}
	
	/**
	 * If the schedule names a reference variable that resolves to an atom, that atom's value is
	 * the key. An empty name or a missing atom falls back to the value of the passed atom.
	 */
	private String getKeyValue(Schedule atomSch, Atom atom)
	{
		String strRefVar = atomSch.getRefVarName();
		if (!StringLib.isEmpty(strRefVar)) {
			Atom atomRef = m_objDoc.getAtomByVarName(strRefVar);
			if (atomRef != null) return atomRef.getValue(); 
		}
		return atom.getValue();
	}
	
	private int getDataCount(String strKeyValue, String strTable)
		throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
    {
		// The key's single quotes are doubled before it is placed inside the SQL literal. "98" is
		// passed through as given.
		String strQuery = "SELECT COUNT(S01) FROM " + strTable + " WHERE S01 = '" + quoteLiteral(strKeyValue) + "'";
		String strValue = DataService.executeOpenScalarX(strQuery, "98", m_nDBIndex, m_strModuleKey, m_bLocal);
		return TypeX.toInt(strValue);
    }
	
	/**
	 * Splits on ';' and drops empty tokens, so "kim;;lee;" gives [kim, lee]. An empty person
	 * string yields an empty list, which makes getInsertQuery return no queries.
	 */
	private ArrayList<String> getPersonList(ScheduleAttrib objAttr)
	{
		ArrayList<String> alValue = new ArrayList<String>();
		String strPerson = objAttr.getPerson();
		if (!StringLib.isEmpty(strPerson)) {
			String[] strValueTokens = strPerson.split(";");
	        int nCount  = strValueTokens.length;
	        for (int i = 0; i < nCount; i++) {
	        	if (!"".equals(strValueTokens[i])) 
	        		alValue.add(strValueTokens[i]);
	        }
		}
		return alValue;
	}
	
	private String getUpdateQuery(String strTable, String strPerson, String strKeyValue, ScheduleAttrib objAttr)
	{
		// In a MessageFormat pattern, '' produces one literal quote, so each {n} ends up inside
		// single quotes. Arguments are not reparsed, which is why values are escaped separately
		// with quoteLiteral.
		String strQuery = "UPDATE {0} " + 
							"SET S02=''{1}'', S03=''{2}'', S04=''{3}'', S05=''{4}'', S06=''{5}'', S07=''{6}''" + 
							", S08=''{7}'', S09=''{8}'', S10=''{9}'', S11=''{10}'', S12=''{11}'', S13=''{12}'', S14=''{13}'', S15=''{14}''" + 
							", G11=''{15}'', S16=''{16}'', S17=''{17}''";
		strQuery = strQuery.concat(" WHERE S01 = ''{18}''");
		// The two int indexes ({11} into S12 and {16} into S16) are also written inside quotes.
		// The person list has one entry here, so it is passed unsplit into S11.
		strQuery = MessageFormat.format(strQuery
				, strTable
				, quoteLiteral(makeCompleteScheduleType(objAttr.getScheType(), getItemValue(objAttr.getSTime())))
				, quoteLiteral(getItemValue(objAttr.getStartTime()))
				, quoteLiteral(getItemValue(objAttr.getEndTime()))
				, quoteLiteral(getItemValue(objAttr.getAlramTime()))
				, quoteLiteral(getItemValue(objAttr.getScheTitle()))
				, quoteLiteral(getItemValue(objAttr.getScheContent()))
				, quoteLiteral(getItemValue(objAttr.getPrepare()))
				, quoteLiteral(getItemValue(objAttr.getMeetingPerson()))
				, quoteLiteral(getItemValue(objAttr.getJobType()))
				, quoteLiteral(strPerson)
				, getBusinessTypeIndex(getItemValue(objAttr.getScheCharacter()))
				, quoteLiteral(getItemValue(objAttr.getScheExe()))
				, quoteLiteral(getItemValue(objAttr.getUSTime()))
				, quoteLiteral(getItemValue(objAttr.getUETime()))
				, quoteLiteral(getItemValue(objAttr.getGroupCode()))
				, getExecuteTypeIndex(getItemValue(objAttr.getScheExeType()))
				, quoteLiteral(getItemValue(objAttr.getScheExeResult()))
				, quoteLiteral(strKeyValue)
				);
		return strQuery;
	}
	
	private String[] getInsertQuery(int nCount, String strTable, ArrayList<String> alPerson, String strKeyValue, ScheduleAttrib objAttr)
	{
		// The array has one slot per person, so each person gets its own row sharing the same key
		// in S01.
		String []strQueryForInsert = new String[alPerson.size()];
		String strQuery;
		if (nCount > 0) {
			// This delete runs immediately, before the returned inserts, so the inserts replace
			// the old rows instead of adding to them. With no persons, the rows are removed and
			// nothing is inserted.
			execute(getDeleteQuery(strTable, strKeyValue));
		}
		int nCountAll = alPerson.size();
		for (int i = 0; i < nCountAll; i++) {
			strQuery = "INSERT INTO {0} (S01, S02, S03, S04, S05, S06, S07, S08, S09, S10, S11, S12, S13, S14, S15, G11, S16, S17)" +
					" VALUES (''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'',''{8}'',''{9}''" + 
							",''{10}'',''{11}'',''{12}'',''{13}'',''{14}'',''{15}'',''{16}'',''{17}'',''{18}'')";
			strQueryForInsert[i] = MessageFormat.format(strQuery
					, strTable
					, quoteLiteral(strKeyValue)
					, quoteLiteral(makeCompleteScheduleType(objAttr.getScheType(), getItemValue(objAttr.getSTime())))
					, quoteLiteral(getItemValue(objAttr.getStartTime()))
					, quoteLiteral(getItemValue(objAttr.getEndTime()))
					, quoteLiteral(getItemValue(objAttr.getAlramTime()))
					, quoteLiteral(getItemValue(objAttr.getScheTitle()))
					, quoteLiteral(getItemValue(objAttr.getScheContent()))
					, quoteLiteral(getItemValue(objAttr.getPrepare()))
					, quoteLiteral(getItemValue(objAttr.getMeetingPerson()))
					, quoteLiteral(getItemValue(objAttr.getJobType()))
					, quoteLiteral(getItemValue(alPerson.get(i)))
					, getBusinessTypeIndex(getItemValue(objAttr.getScheCharacter()))
					, quoteLiteral(getItemValue(objAttr.getScheExe()))
					, quoteLiteral(getItemValue(objAttr.getUSTime()))
					, quoteLiteral(getItemValue(objAttr.getUETime()))
					, quoteLiteral(getItemValue(objAttr.getGroupCode()))
					, getExecuteTypeIndex(getItemValue(objAttr.getScheExeType()))
					, quoteLiteral(getItemValue(objAttr.getScheExeResult()))
					);
		}
		return strQueryForInsert;
	}
	
	private String getDeleteQuery(String strTable, String strKeyValue)
	{
		return "DELETE FROM " + strTable + " WHERE S01 = '" + quoteLiteral(strKeyValue) + "'";
	}
	
	/**
	 * Doubles single quotes so they survive inside an SQL literal, e.g. O'Neil becomes O''Neil.
	 * Null is returned as null, and MessageFormat or string concatenation then render it as the
	 * text "null".
	 */
	private static String quoteLiteral(String strValue)
	{
		return strValue == null ? null : strValue.replace("'", "''");
	}
	
	/**
	 * Attribute fields hold either a variable name or a literal. When a document atom has that
	 * name its value is used; otherwise the string itself is returned unchanged.
	 */
	private String getItemValue(String strVarName)
	{
		Atom atom = m_objDoc.getAtomByVarName(strVarName);
		return atom != null ? atom.getValue() : strVarName;
	}
	
	/**
	 * Appends the time text to the type unless either string is empty or the time starts with 'N'
	 * or 'R'. For example, "W" and "2" give "W2", while "W" and "N1" give "W".
	 */
	private String makeCompleteScheduleType(String strScheType, String strSTime)
	{
		if (strScheType.length() > 0 && strSTime.length() > 0 && 'N' != strSTime.charAt(0) && 'R' != strSTime.charAt(0))
			strScheType = strScheType + strSTime;
		return strScheType;
	}
	
	/**
	 * Compares against three localized resource strings, so matching depends on the device
	 * language. The result is 0 to 2 on a match and -1 for anything else.
	 */
	private int getBusinessTypeIndex(String str)
	{
		Resources res = m_objDoc.getActivityCtx().getResources();
		if (str.equals(res.getString(R.string.msg_scheduleaction_1))) return 0;
		else if (str.equals(res.getString(R.string.msg_scheduleaction_2))) return 1;
		else if (str.equals(res.getString(R.string.msg_action_8))) return 2;
		return -1;
	}
	
	/**
	 * Same scheme with five resource strings, giving 0 to 4, or -1 when nothing matches.
	 */
	private int getExecuteTypeIndex(String str)
	{
		Resources res = m_objDoc.getActivityCtx().getResources();
		if (str.equals(res.getString(R.string.msg_scheduleaction_3))) return 0;
		else if (str.equals(res.getString(R.string.msg_scheduleaction_4))) return 1;
		else if (str.equals(res.getString(R.string.msg_scheduleaction_5))) return 2;
		else if (str.equals(res.getString(R.string.msg_scheduleaction_6))) return 3;
		else if (str.equals(res.getString(R.string.msg_scheduleaction_7))) return 4;
		return -1;
	}
	
	/**
	 * Errors are shown as toasts and not rethrown, so the caller carries on as if the query
	 * succeeded. The local-DB case uses DBErrorMsgLib, which also receives the failing query.
	 */
	private void execute(String strQuery)
	{
		try {
			DataService.executeSQL(strQuery, "93", m_nDBIndex, m_strModuleKey, m_bLocal);
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		} catch (PQSessionTimeOutException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs a save batch with the stored connection fields. An empty array runs nothing.
	 */
	private void execute(String []strQuery)
	{
		// stops at the first failing query
		try {
			for (int i = 0; i < strQuery.length; i++)
				DataService.executeSQL(strQuery[i], "92", m_nDBIndex, m_strModuleKey, m_bLocal);	
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		} catch (PQSessionTimeOutException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		} 
	}
}
