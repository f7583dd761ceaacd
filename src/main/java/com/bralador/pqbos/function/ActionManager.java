package com.bralador.pqbos.function;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.function.atom.ChartAction;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.function.atom.PopupAction;
import com.bralador.pqbos.function.atom.ScheduleAction;
import com.bralador.pqbos.function.atom.TreeAction;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The data actions of a form: search of list, tree, chart and popup atoms, inquiry (reading the
 * form's record), save and delete. It keeps the key groups of the form (the auto-load key inputs
 * of each table) that inquiry and save use.
 */
public class ActionManager {

	/** DBMaster query kind of the select queries */
	private static final int SQL_KIND_SELECT = 3;

	private LightJDoc m_objDoc;
	private BrowseAction m_objBrowseAction;
	private DocumentManagerAction m_objDocumentManagerAction;
	private SaveAction m_objSaveAction;
	private ScheduleAction m_objScheduleAction;
	private boolean m_bDeleted;
	private ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup;
	private String m_strModelUid;

	public ActionManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
		m_alDefaultKeyGroup = new ArrayList<DefaultKeyGroup>();
		m_strModelUid = null;
		// m_objSaveAction is still null here, so no SaveAction is updated yet.
		initMaxQueryAction();
	}

	/**
	 * Builds the key groups again: the auto-load inputs of each table, in tab order.
	 */
	public void initMaxQueryAction() {
		// LinkedHashMap keeps tables in the order they are first seen in tab order. For example,
		// inputs A(T1), B(T2), C(T1) give T1 [A, C] as order 0 and T2 [B] as order 1.
		LinkedHashMap<String, ArrayList<Atom>> mapKey = new LinkedHashMap<String, ArrayList<Atom>>();
		LinkedHashMap<String, Integer> mapSQLIndex = new LinkedHashMap<String, Integer>();
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			// Only auto-load Input atoms with a table name become keys.
			if (!objAtom.isClassOf(Input.class)) continue;
			InputAttrib objAttrib = (InputAttrib) objAtom.getAttrib();
			if (objAttrib == null || !objAttrib.getIsAutoLoad()) continue;
			String strTable = objAttrib.getTableName();
			if (strTable == null || strTable.length() == 0) continue;
			if (!mapKey.containsKey(strTable)) {
				mapKey.put(strTable, new ArrayList<Atom>());
				// A table's SQL index comes from its first key input. Later inputs of that table
				// do not change it.
				mapSQLIndex.put(strTable, objAtom.getSQLIndex());
			}
			mapKey.get(strTable).add(objAtom);
		}

		// Rebuilt from scratch, and left null when the form has no Schedule atom.
		m_objScheduleAction = null;
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (!objAtom.isClassOf(Schedule.class)) continue;
			if (m_objScheduleAction == null) m_objScheduleAction = new ScheduleAction(m_objDoc);
			m_objScheduleAction.addScheduleVar(objAtom.getVarName());
		}

		// A new list, not a cleared one, so a SaveAction holding the old list must be handed the
		// new one below.
		m_alDefaultKeyGroup = new ArrayList<DefaultKeyGroup>();
		int nOrder = 0;
		for (String strTable : mapKey.keySet()) {
			DefaultKeyGroup objGroup = new DefaultKeyGroup(strTable, "", "", mapKey.get(strTable), mapSQLIndex.get(strTable));
			objGroup.setOrder(nOrder++);
			m_alDefaultKeyGroup.add(objGroup);
		}
		if (m_objSaveAction != null)
			m_objSaveAction.setDefaultKeyGroup(m_alDefaultKeyGroup);
	}

	public String getModelUid() {
		// Computed once and cached. A null result is computed again on each call.
		if (m_strModelUid == null)
			m_strModelUid = new SearchAction(m_objDoc).getModelUID();
		return m_strModelUid;
	}

	//region Search

	public BrowseAction getBrowseAction() {
		return m_objBrowseAction;
	}

	/**
	 * Searches the list atom in the background; the progress shows until the rows arrive.
	 */
	public void executeBrowseAction(String strVarName, BrowseActionParam objParam) {
		// A new action replaces the one getBrowseAction returns.
		m_objBrowseAction = new BrowseAction(m_objDoc);
		m_objBrowseAction.setThreadSearch(true);
		m_objBrowseAction.executeSearch(strVarName, objParam);
	}

	public void executeBrowseActionNoThread(String strVarName, BrowseActionParam objParam) {
		// Same as the threaded search, but it runs on the calling thread.
		m_objBrowseAction = new BrowseAction(m_objDoc);
		m_objBrowseAction.setThreadSearch(false);
		m_objBrowseAction.executeSearch(strVarName, objParam);
	}

	public void exectueTreeAction(Tree objTree, TreeActionParam objParam) {
		new TreeAction(m_objDoc).executeSearch(objTree, objParam);
	}

	/**
	 * Fills the extension scroll with the rows of its query (group 3 at its SQL index); bCursor
	 * reads the next page of its cursor.
	 */
	public void executeExtensionScrollAction(String strVarName, ExtensionScrollActionParam objParam) {
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if (!(objAtom instanceof ExtensionScrollAtom) || objAtom.getDBMaster() == null) return;
		DocQueryMgr objSQL = objAtom.getDBMaster().getAtSQLManager(3, objAtom.getSQLIndex());
		// If there is no query for the atom's SQL index, the scroll is left unchanged.
		if (objSQL == null) return;
		ExtensionScrollAction objAction = new ExtensionScrollAction(m_objDoc);
		// The query is preprocessed only when the caller has not set one. A caller's query is used
		// as is.
		if (objParam.getQuery() == null)
			objParam.setQuery(objAction.getPreProcessedQuery(objSQL.toQuery(objAtom.getDBMaster(), 0, false, false), objSQL.getDBIndex()));
		objAction.executeSearch((ExtensionScrollAtom) objAtom, objParam);
	}

	/** Fills the named combos with the options of their queries. */
	public void executeComboAction(ArrayList<String> alVarName) {
		new ComboAction(m_objDoc, alVarName).executeSearch();
	}

	public void executeChartAction(String strVarName) {
		new ChartAction(m_objDoc).executeSearch(strVarName);
	}

	/**
	 * Draws the charts that show the named list atom's rows.
	 */
	public void executeShowChart(String strVarName) {
		new BrowseAction(m_objDoc).executeShowChart(strVarName);
	}

	/**
	 * The popup's rows for the key, sorted by strOrderBy; bNext reads the next page of its
	 * cursor.
	 */
	public JBinDataTable executePopupAction(BindPopup objPopup, String strKey, String strOrderBy, boolean bClear, boolean bNext) {
		try {
			return new PopupAction(m_objDoc).executePopup(objPopup, strKey, strOrderBy, bClear, bNext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public DocumentManagerAction getDocumentManagerAction() {
		// Created from the form's first Signal atom. While the form has none, this stays null and
		// is looked up again on each call.
		if (m_objDocumentManagerAction == null) {
			Signal objSignal = m_objDoc.getFirstBrowseAtom(Signal.class);
			if (objSignal != null)
				m_objDocumentManagerAction = new DocumentManagerAction(objSignal);
		}
		return m_objDocumentManagerAction;
	}

	//endregion

	//region Inquiry

	/**
	 * Reads the form's record with the select queries of the database master: nMode 0 the record
	 * of the current keys, 1 the previous and 2 the next record. Each selected column goes to the
	 * atom the query names for it. strRefAtom limits the inquiry to the queries of that atom.
	 */
	public void executeInquiryAction(int nMode, String strRefAtom) {
		SQLModel objSQLModel = m_objDoc.getSQLModel();
		DBMaster objDBMaster = m_objDoc.getDBMaster();
		if (objSQLModel == null || objDBMaster == null) return;

		// -1 means all select queries run.
		int nRefSQLIndex = -1;
		if (strRefAtom != null && strRefAtom.length() > 0) {
			Atom objRef = m_objDoc.getAtomByVarName(strRefAtom);
			// An unknown atom name leaves -1, so all queries run.
			if (objRef != null) nRefSQLIndex = objRef.getSQLIndex();
		}

		CObArray oaSelect = objDBMaster.getAtSQLKindManager(SQL_KIND_SELECT);
		if (oaSelect == null) return;
		for (int i = 0; i < oaSelect.size(); i++) {
			// Entries that are not queries are skipped.
			if (!(oaSelect.get(i) instanceof DocQueryMgr)) continue;
			DocQueryMgr objQuery = (DocQueryMgr) oaSelect.get(i);
			if (nRefSQLIndex >= 0 && objQuery.getSQLIndex() != nRefSQLIndex) continue;
			inquiry(objQuery, objDBMaster, objSQLModel, nMode);
		}
		// Closed after every query, even when none ran. The early returns above do not close it.
		ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
	}

	private void inquiry(DocQueryMgr objQuery, DBMaster objDBMaster, SQLModel objSQLModel, int nMode) {
		int nDBIndex = objQuery.getDBIndexOfManager();
		String strSQL = objQuery.toQuery(objDBMaster, nMode, false, false);
		if (strSQL == null || strSQL.length() == 0) return;
		String[] arAtom = objQuery.getSelectAtomList();
		if (arAtom == null) return;

		JBinDataTable objTable;
		try {
			objTable = DataService.executeOpenX(new SearchAction(m_objDoc).getPreProcessedQuery(strSQL, nDBIndex), "20", nDBIndex,
					objSQLModel.getModuleKey(nDBIndex), objSQLModel.isLocalDB(nDBIndex));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// With no rows, the atoms keep their values.
		if (objTable == null || objTable.rowCount < 1) return;

		// Only the first row is read, and column j goes to the j-th named atom. With 3 names and 2
		// columns, the third atom is left as it was.
		Object[] arRow = objTable.rowData[0];
		for (int j = 0; j < arAtom.length && j < arRow.length; j++) {
			Atom objAtom = m_objDoc.getAtomByVarName(arAtom[j]);
			if (objAtom == null) continue;
			// A null column becomes an empty string. Each atom's operation runs as soon as its own
			// value is set, before later atoms are filled.
			objAtom.setValue(arRow[j] == null ? "" : arRow[j].toString());
			m_objDoc.executeAtomOperation(objAtom);
		}
	}

	/**
	 * Reads the image columns of the rows of a list atom after its rows arrived.
	 */
	public void loadImageInquiryExtension(String strVarName, String strTableName) {
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if (!(objAtom instanceof ExtensionScrollAtom)) return;
		ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom;
		Integer[] arRow = new Integer[objScroll.getDataRowCount()];
		// Row indexes are 0..count-1, which covers every row of the scroll.
		for (int i = 0; i < arRow.length; i++) arRow[i] = i;
		for (Atom objBound : objScroll.getBindedAtoms()) {
			String strTable = objBound.getAttrib().getTableName();
			// The table filter applies only when both names are non-empty, and it ignores case.
			if (strTableName != null && strTableName.length() > 0 && strTable != null && strTable.length() > 0
					&& !strTableName.equalsIgnoreCase(strTable)) continue;
			if (isEndingAtom(objBound))
				getSaveAction().loadSaveExtensionEndingImage(objBound, false, arRow);
		}
	}

	/**
	 * Atoms whose data (images, sound, files, long text) are read after the record itself.
	 */
	private static boolean isEndingAtom(Atom objAtom) {
		return objAtom.isKindOf(com.bralador.pqbos.topatom.Scan.class) || objAtom.isKindOf(com.bralador.pqbos.topwebatom.PictureAtom.class)
				|| objAtom.isKindOf(com.bralador.pqbos.topsmartatom.Recorder.class) || objAtom.isKindOf(com.bralador.pqbos.topsmartatom.SmartAttach.class)
				|| "text".equals(objAtom.getAttrib().getFieldTypeString());
	}

	//endregion

	//region Save

	public SaveAction getSaveAction() {
		if (m_objSaveAction == null) {
			// This takes the current key group list. initMaxQueryAction later hands over a new
			// one.
			m_objSaveAction = new SaveAction(m_objDoc, m_alDefaultKeyGroup, new ArrayList<Atom>());
			m_objSaveAction.initEndingAtomList();	// images, sound, files and long text are written after the record
		}
		return m_objSaveAction;
	}

	/**
	 * nType 1 saves, 2 saves and starts a new record, 3 deletes the record of strRefAtom (the
	 * whole form when empty). bAfterSave reads the record again after a save.
	 */
	public void executeSaveAction(int nType, String strRefAtom, boolean bAfterSave, boolean bAfterSaveAndInc, boolean bNoProgress) {
		SaveAction objAction = getSaveAction();
		if (3 == nType) {
			// m_bDeleted is set only when the delete succeeds, and the record is not read again
			// afterwards.
			if (objAction.delete(strRefAtom, bAfterSave, bAfterSaveAndInc)) {
				m_bDeleted = true;
				handlerSaveResult(false, strRefAtom);
			}
			return;
		}
		// Type 1 forces the reread and type 2 forces the new record. Other types use the flags as
		// given.
		objAction.handlerSave(bAfterSave || 1 == nType, bAfterSaveAndInc || 2 == nType, strRefAtom, this);
	}

	/**
	 * After a successful save or delete the schedules of the form's schedule atoms for the
	 * record's key (the first key group's key input) are written or deleted, the progress ends, the record is read again when asked,
	 * and the form script gets event 60.
	 */
	public void handlerSaveResult(boolean bAfterSaveInfo, String strRefAtom) {
		// The key is the first group's first auto-load atom. With no groups, schedules are left
		// alone.
		Atom objKey = m_alDefaultKeyGroup.isEmpty() ? null : m_alDefaultKeyGroup.get(0).getAutoLoadAtom(0);
		if (m_objScheduleAction != null && objKey != null && m_bDeleted) m_objScheduleAction.deleteSchedule(objKey);
		else if (m_objScheduleAction != null && objKey != null) m_objScheduleAction.saveSchedule(objKey);
		if (!m_bDeleted && getDocumentManagerAction() != null) getDocumentManagerAction().executeSave(m_objDoc.getSQLModel());	// the record's documents
		// Reset so that the next save is not taken for a delete.
		m_bDeleted = false;
		ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
		// The record is read again before the script event, so the script sees the reread values.
		if (bAfterSaveInfo)
			executeInquiryAction(0, strRefAtom);
		// A null reference atom is passed to the script as an empty string.
		m_objDoc.executeScriptAction(-1, 60, new String[] {strRefAtom == null ? "" : strRefAtom}, false);
	}

	/**
	 * The service parameter of this form's remote calls.
	 */
	public Object makeServiceParameter() {
		// The form's file path serves as the model name.
		return new com.bralador.pqbos.enterprise.param.ServiceParameter(m_objDoc, m_objDoc.getFilePath());
	}

	//endregion
}
