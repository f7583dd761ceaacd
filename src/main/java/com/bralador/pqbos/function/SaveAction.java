/*
 * Builds SQL statements from a form's key groups, its list (scroll) atoms and its first grid, and
 * runs them through DataService as one save or delete. A save gathers statements with
 * extractTransactionEx or scrollSave and appends any parent statements left by saveParentQuery or
 * applyParentSaveQuery. It then calls executeTransactionEx, which may run the first statement
 * alone to get a new key and rebuild the list, and finally calls saveEnding for media atoms.
 * Extraction must come before execution, because it sets the shared m_nDBIndex and
 * m_objKeyFieldAtom that execution reads.
 */
package com.bralador.pqbos.function;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.atom.GridExAction;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fields used here but not declared here (m_objDoc, m_objSQLModel, m_objContext,
 * m_alDefaultKeyGroup, m_alEndingAtomList) and loadSaveEndingImage come from DefaultAction.
 */
public class SaveAction extends DefaultAction
{
	/**
	 * Filled by the first remote save or by getModelUID from MobileService.executeModelInit, then
	 * reused; it stays null for a local DB.
	 */
	private String m_strModelUID;
	private String m_strProjectCode;
	private String m_strServerUrl;
	/**
	 * Set by saveParentQuery or applyParentSaveQuery; the next save or scrollSave appends it to
	 * its own statements and then drops it, so it is used once.
	 */
	private ArrayList<String> m_alParentSaveQuery = null;
	/**
	 * Overwritten during extraction, with the last group that sets it winning; it decides local
	 * versus remote and the module key at execution.
	 */
	private int m_nDBIndex;	// DBIndex
	/**
	 * When non-null at execution, its statement is run first on its own and the returned key is
	 * written back into this atom.
	 */
	private Atom m_objKeyFieldAtom;	// AutoIncrease KeyField
	/**
	 * executeTransactionEx reads it and resets it to 0, so the count never carries over to a later
	 * call.
	 */
	private int m_nParentQueryCount;	// parent save queries merged at the end
	private EnvironmentInfo m_environmentInfo;

	/**
	 * extractGridTransaction treats 0 as "no key groups" and then takes the grid's DB index
	 * instead.
	 */
	private	int		m_nGroupSize;		// Group SIze


	public SaveAction(LightJDoc objDoc, ArrayList<DefaultKeyGroup>	alDefaultKeyGroup,
			ArrayList<Atom> alEndingAtomList)
	{
		// DefaultAction receives the document and the document's own SQL model.
		super(objDoc, objDoc.getSQLModel());
		m_strModelUID = null;
		m_alParentSaveQuery = null;
		m_alDefaultKeyGroup = alDefaultKeyGroup;

		m_alEndingAtomList = alEndingAtomList;

		// Connection settings are cached once here for the MobileService calls made by getModelUID
		// and executeTransactionEx.
		m_strProjectCode = m_objDoc.getEnvironmentInfo().getProjectCode();
		m_strServerUrl = m_objDoc.getEnvironmentInfo().getServerUrl();
		m_environmentInfo = m_objDoc.getEnvironmentInfo();
	}

	public void setDefaultKeyGroup(ArrayList<DefaultKeyGroup> alDefaultKeyGroup)
	{
		m_alDefaultKeyGroup = alDefaultKeyGroup;
	}


	/**
	 * Shows the progress bar, then runs save on the calling thread's looper 100 ms later. Result 1
	 * goes to objMan.handlerSaveResult, 2 fires LOGIN_AGAIN and anything else shows the
	 * msg_saveaction_2 toast.
	 */
	public void handlerSave(final boolean bAfterSaveInfo, final boolean bAfterSaveAndIncInfo, final String strRefAtom, final ActionManager objMan)
	{
		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());

		// new Handler() binds to the current thread's Looper, so this must be called from a thread
		// that has one; the save itself then runs on that same thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				int nIsHandler = save(strRefAtom, bAfterSaveInfo, bAfterSaveAndIncInfo);
				if(nIsHandler == 1)
				{
					objMan.handlerSaveResult(bAfterSaveInfo, strRefAtom);
				}
				else
				{
					if(nIsHandler == 2)
					{
						// Inside the anonymous Runnable, "this" is the Runnable, so the runnable
						// rather than SaveAction is the event source.
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
					}
					else
					{
						String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_2).toString();
						Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}, 100);
	}

	/**
	 * Returns 1 on success, 2 on a session timeout, and 0 on any other failure. The other failures
	 * are caught inside executeTransactionEx and surface only as a false result.
	 */
	public int save(String strRefAtom, boolean bAfterSaveInfo, boolean bAfterSaveAndIncInfo)
	{
		// Cleared so that a key atom from an earlier run is never reused; extraction sets it again
		// if a group qualifies.
		m_objKeyFieldAtom = null;

		ArrayList<String> retQuery = new ArrayList<String>();
		extractTransactionEx(retQuery, strRefAtom);

		// Parent statements go after the form's own statements. Their count lets
		// executeTransactionEx keep this tail when it rebuilds the list after a key change.
		if(m_alParentSaveQuery != null)
		{
			m_nParentQueryCount = m_alParentSaveQuery.size();
			for(int nIndex = 0; nIndex < m_alParentSaveQuery.size(); nIndex++)
				retQuery.add(m_alParentSaveQuery.get(nIndex));

			m_alParentSaveQuery.clear();
			m_alParentSaveQuery = null;
		}

		try {
			if (executeTransactionEx(retQuery, strRefAtom, bAfterSaveInfo,  bAfterSaveAndIncInfo)) {
				saveEnding();

				// The after-save bookkeeping runs only for a plain "after save info" call, not
				// when the increase flag is also set.
				if (bAfterSaveInfo == true && bAfterSaveAndIncInfo == false)
					finishSaveTransaction(strRefAtom);

				return 1;
			}
		}catch(PQSessionTimeOutException e)
		{
			return 2;
		}

		return 0;
	}

	/**
	 * Same result codes as save, but it collects statements only from groups bound to a list atom,
	 * plus the grid. It passes an empty ref-atom name and never calls finishSaveTransaction.
	 */
	public int scrollSave( boolean bAfterSaveInfo, boolean bAfterSaveAndIncInfo)
	{
		m_objKeyFieldAtom = null;
		
		ArrayList<String> retQuery = new ArrayList<String>();

		if (m_alDefaultKeyGroup != null)
		{
			m_nGroupSize = m_alDefaultKeyGroup.size();

			for(int nIndex=0; nIndex<m_nGroupSize; nIndex++)
			{
				DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);

				Atom objAtom = objGroup.getAutoLoadAtom(nIndex);

				if(objAtom != null)
				{
					if(objAtom.isClassOf(Input.class))
					{
						InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
						// Input atoms not marked as save fields add nothing.
						if(!objAttrib.isSaveField())	continue;
					}

					if(objAtom.getScrollAtom() != null)
					{
						// for scroll
						int nSaveType = objGroup.getSaveType();
						// Only a list group reached while no statement has been collected yet, and
						// with save type 0, sets the DB index and the auto-increase key atom.
						if(retQuery.size() == 0 && nSaveType == 0 )
						{
							m_nDBIndex = objAtom.getDBIndex();
							if(objAtom.isClassOf(Input.class))
							{
								InputAttrib objAttri = (InputAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						extractScrollSaveQuery(objAtom.getScrollAtom(), retQuery, objAtom.getDBIndex());
					}
				}
			}
		}

		// Grid statements follow the list statements, and parent statements come last.
		extractGridTransaction(retQuery);

		if(m_alParentSaveQuery != null)
		{
			m_nParentQueryCount = m_alParentSaveQuery.size();
			for(int nIndex = 0; nIndex < m_alParentSaveQuery.size(); nIndex++)
				retQuery.add(m_alParentSaveQuery.get(nIndex));

			m_alParentSaveQuery.clear();
			m_alParentSaveQuery = null;
		}

		try {
			if (executeTransactionEx(retQuery, "", bAfterSaveInfo,  bAfterSaveAndIncInfo)) {
				saveEnding();
				return 1;
			}
		}catch (PQSessionTimeOutException e)
		{
			return 2;
		}

		return 0;
	}

	/**
	 * Runs after a successful save. Every Touch atom whose group still has save type 0 is moved to
	 * type 1, the index extractScrollSaveQuery uses for rows flagged "U" (0 is used for rows
	 * flagged "I"). For list groups with type 0 it also records the DB index and auto-increase key
	 * atom. At the end, every list row is flagged "F".
	 */
	protected void finishSaveTransaction(String strRefAtom)
	{
		if(m_alDefaultKeyGroup == null)	return ;

		m_nGroupSize = m_alDefaultKeyGroup.size();

		if(!StringLib.isEmpty(strRefAtom))
		{
			// strRefAtom 이 입력된 경우에는 해당 Atom 들만
			String[] strGetRefAtoms;
			// Names are compared exactly after a plain comma split, so "a, b" gives " b", which
			// matches no atom.
			strGetRefAtoms = strRefAtom.split(",");

			// Stays false when none of the named atoms belongs to a key group.
			boolean bNamed = false;
			for(int nIndex=0; nIndex<m_nGroupSize; nIndex++)
			{
				DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);
				Atom objAtom = objGroup.getAutoLoadAtom(nIndex);
				if(objAtom == null)	continue;

				boolean isContain = false;
				for(String getRefAtom : strGetRefAtoms)
				{
					String getVar = objAtom.getVarName();
					if(getVar.equals(getRefAtom))
					{
						isContain = true;
						break;
					}
				}
				if(!isContain)	continue;
				bNamed = true;


				if(objAtom != null)
				{
					if(objAtom.isClassOf(Input.class))
					{
						InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
						if(!objAttrib.isSaveField())	continue;
					}

					if(objAtom.getScrollAtom() == null)
					{
						int nSaveType = objGroup.getSaveType();
						// Only Touch atoms are switched here; other atoms keep their group's save
						// type.
						if(objAtom instanceof Touch)
						{
							if(nSaveType == 0 )
							{
								((Touch)objAtom).setSaveType(1);
								objGroup.setSaveType(1);
							}
						}
					}
					else
					{
						int nSaveType = objGroup.getSaveType();
						if(nSaveType == 0 )
						{
							m_nDBIndex = objAtom.getDBIndex();
							if(objAtom.isClassOf(Input.class))
							{
								InputAttrib objAttri = (InputAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						if(objAtom instanceof Touch)
						{
							if(nSaveType == 0 )
							{
								((Touch)objAtom).setSaveType(1);
								objGroup.setSaveType(1);
							}
						}
					}
				}
			}
			// a save button passes its own name: the whole form was saved, as extractTransactionEx takes it
			if(!bNamed)
				finishSaveTransaction("");
		}
		else
		{
			// Same handling as the named branch, applied to every group.
			for(int nIndex=0; nIndex<m_nGroupSize; nIndex++)
			{
				DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);
				Atom objAtom = objGroup.getAutoLoadAtom(nIndex);
				if(objAtom != null)
				{
					if(objAtom.isClassOf(Input.class))
					{
						InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
						if(!objAttrib.isSaveField())	continue;
					}

					if(objAtom.getScrollAtom() == null)
					{
						int nSaveType = objGroup.getSaveType();
						if(objAtom instanceof Touch)
						{
							if(nSaveType == 0 )
							{
								((Touch)objAtom).setSaveType(1);
								objGroup.setSaveType(1);
							}
						}
					}
					else
					{
						int nSaveType = objGroup.getSaveType();
						if(nSaveType == 0 )
						{
							m_nDBIndex = objAtom.getDBIndex();
							if(objAtom.isClassOf(Input.class))
							{
								InputAttrib objAttri = (InputAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						if(objAtom instanceof Touch)
						{
							if(nSaveType == 0 )
							{
								((Touch)objAtom).setSaveType(1);
								objGroup.setSaveType(1);
							}
						}
					}
				}
			}
		}
		//Scroll Action result Set Flag "F"
		for(ExtensionScrollAtom objlistAtom : m_objDoc.getExtensionScrollAtomList())
		{
			// Rows flagged "F" are not picked up by extractScrollSaveQuery, which selects only "U"
			// and "I" rows, so saved rows are not written again. extractScrollDeleteQuery does
			// include them.
			if(objlistAtom == null)	continue;
			for(DataRow objData : objlistAtom.getAlDataRow())
			{
				if(!objData.getFlag().equalsIgnoreCase("F"))
					objData.setFlag("F");
			}
		}
	}

	/**
	 * Collects the save statements into alQuery. With names in strRefAtom, only groups whose atom
	 * var name is listed contribute. If that yields nothing, it calls itself once with "" to
	 * collect every group; that branch does not recurse, so the call ends. Grid statements are
	 * appended last in both paths.
	 */
	protected void extractTransactionEx(ArrayList<String> alQuery, String strRefAtom)
	{
		if(m_alDefaultKeyGroup == null)	return ;

		m_nGroupSize = m_alDefaultKeyGroup.size();

		if(!StringLib.isEmpty(strRefAtom))
		{
			// strRefAtom 이 입력된 경우에는 해당 Atom 들만
			String[] strGetRefAtoms;
			// Split and exact match as in finishSaveTransaction.
			strGetRefAtoms = strRefAtom.split(",");

			for(int nIndex=0; nIndex<m_nGroupSize; nIndex++)
			{
				DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);
				Atom objAtom = objGroup.getAutoLoadAtom(nIndex);
				if(objAtom == null)	continue;

				boolean isContain = false;
				for(String getRefAtom : strGetRefAtoms)
				{
					String getVar = objAtom.getVarName();
					if(getVar.equals(getRefAtom))
					{
						isContain = true;
						break;
					}
				}
				if(!isContain)	continue;


				if(objAtom != null)
				{
					if(objAtom.isClassOf(Input.class))
					{
						InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
						if(!objAttrib.isSaveField())	continue;
					}

					// A non-list atom gives one statement built from its group's save type.
					if(objAtom.getScrollAtom() == null)
					{
						int nSaveType = objGroup.getSaveType();
						// The attrib of every non-list group atom is cast to InputScndAttrib, so
						// any other attrib type throws ClassCastException here.
						InputScndAttrib objAttri = (InputScndAttrib)objAtom.getAttrib();
						if(nSaveType == 0 )
						{
							// With type 0, this atom is the key candidate. If it is not
							// auto-increase, the group's auto-increase atom replaces it, both for
							// the key and for the statement built below. If that atom is not
							// auto-increase either, the first atom stays as the key and
							// executeTransactionEx's isIncrease check then decides.
							m_objKeyFieldAtom = objAtom;
							if(!objAttri.getAutoIncrease())
							{
								objAtom = objGroup.getAutoIncreaseAtom(nIndex);
								objAttri = (InputScndAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						// Each non-list group overwrites the DB index, so the last one processed
						// decides it.
						m_nDBIndex = objAtom.getDBIndex();
						extractSaveQuery(objAtom, alQuery, nSaveType);
					}
					else
					{
						// for scroll
						int nSaveType = objGroup.getSaveType();
						if(alQuery.size() == 0 && nSaveType == 0 )
						{
							m_nDBIndex = objAtom.getDBIndex();
							if(objAtom.isClassOf(Input.class))
							{
								InputAttrib objAttri = (InputAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						extractScrollSaveQuery(objAtom.getScrollAtom(), alQuery, objAtom.getDBIndex());
					}
				}
			}

			// Falls back to the whole form when the named atoms produced no statements.
			if(alQuery.size() == 0)
			{
				extractTransactionEx(alQuery, "");
				return;
			}
		}
		else
		{
			// Same per-group handling as the named branch, without the name filter.
			for(int nIndex=0; nIndex<m_nGroupSize; nIndex++)
			{
				DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);
				Atom objAtom = objGroup.getAutoLoadAtom(nIndex);
				if(objAtom != null)
				{
					if(objAtom.isClassOf(Input.class))
					{
						InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();
						if(!objAttrib.isSaveField())	continue;
					}

					if(objAtom.getScrollAtom() == null)
					{
						int nSaveType = objGroup.getSaveType();
						InputScndAttrib objAttri = (InputScndAttrib)objAtom.getAttrib();
						if(nSaveType == 0 )
						{
							m_objKeyFieldAtom = objAtom;
							if(!objAttri.getAutoIncrease())
							{
								objAtom = objGroup.getAutoIncreaseAtom(nIndex);
								objAttri = (InputScndAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						m_nDBIndex = objAtom.getDBIndex();
						extractSaveQuery(objAtom, alQuery, nSaveType);
					}
					else
					{
						// for scroll
						int nSaveType = objGroup.getSaveType();
						if(alQuery.size() == 0 && nSaveType == 0 )
						{
							m_nDBIndex = objAtom.getDBIndex();
							if(objAtom.isClassOf(Input.class))
							{
								InputAttrib objAttri = (InputAttrib)objAtom.getAttrib();
								if(objAttri.getAutoIncrease())
									m_objKeyFieldAtom = objAtom;
							}
						}

						extractScrollSaveQuery(objAtom.getScrollAtom(), alQuery, objAtom.getDBIndex());
					}
				}
			}
		}

		extractGridTransaction(alQuery);
	}

	/**
	 * Takes the type from the upper 16 bits of the field index (0x00030005 gives 3) and asks the
	 * DBMaster for the manager of that save type and type. A missing manager or an empty query
	 * adds nothing. Otherwise the query is converted for the atom's DB index and its atom names
	 * are filled in.
	 */
	private void extractSaveQuery(Atom objAtom, ArrayList<String> alQuery, int nSaveType)
	{
		// upper 16 bits of the field index hold the field type
		int nType = ((objAtom.getFieldIndex() >> 16) & 0xFFFF);
		DBMaster model = objAtom.getDBMaster();

		DocQueryMgr objQueryMng = model.getAtSQLManager(nSaveType, nType);
		if(objQueryMng == null)	return ;

		String strQuery = objQueryMng.toQuery(model, 0, false, false);
		if(StringLib.isEmpty(strQuery))	return ;

		String strConvertQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
		// The last argument is true only for save type 0.
		strConvertQuery = SqlQueryLib.replaceAtomVarName(strConvertQuery, m_objDoc, nSaveType == 0 ? true : false);

		alQuery.add(strConvertQuery);
	}

	/**
	 * Initialises the model UID on first call for a remote DB. A PQRemoteException is ignored, so
	 * the result stays null and the next call tries again.
	 */
	public String getModelUID()
	{
		boolean isLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);

		if( m_strModelUID ==null && !isLocalDB)
		{
			try {
				MobileService objService = new MobileService(m_strProjectCode, m_strServerUrl, m_environmentInfo.getServerPort(),
						m_environmentInfo.getSSL());

				m_strModelUID = objService.executeModelInit(m_objDoc);
			} catch(PQRemoteException e)
			{
				;
			}
		}

		return m_strModelUID;
	}
	
	/**
	 * Holds whatever the latest extraction set, so it is meaningful only after extraction.
	 */
	public int getDBIndex()
	{
		return m_nDBIndex;
	}

	public String getModuleKey()
	{
		return m_objSQLModel.getModuleKey(m_nDBIndex);
	}

	/**
	 * Runs the collected statements. A remote DB first needs a model UID. If a transaction is
	 * available it is begun, except when a remote call has a single statement. The key statement,
	 * if any, runs first and may trigger a rebuild. Statements containing "[<" run one by one
	 * through executeKeySQL, and the rest go to executeTranSQL as one batch. Remote, data-service
	 * and local-DB exceptions give false; only PQSessionTimeOutException propagates.
	 */
	protected boolean executeTransactionEx(ArrayList<String> alQuery, String strRefAtom, boolean bAfterSaveInfo, boolean bAfterSaveAndIncInfo) throws PQSessionTimeOutException
	{
		// Copied and reset before any early return, so a failed run leaves no stale count behind.
		int nParentCount = m_nParentQueryCount;
		m_nParentQueryCount = 0;
		boolean isLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);

		if(!isLocalDB && m_strModelUID == null)
		{
			try {
				MobileService objService = new MobileService(m_strProjectCode, m_strServerUrl, m_environmentInfo.getServerPort(), m_environmentInfo.getSSL());

				String strModelUID = objService.executeModelInit(m_objDoc);

				// An empty UID counts as failure and is not cached.
				if(StringLib.isEmpty(strModelUID))
					return false;

				m_strModelUID = strModelUID;
			} catch(PQRemoteException e)
			{

				e.printStackTrace();
				return false;
			}
		}

		int nStartIndex = 0;
		int nSize = alQuery.size();

		// An empty list counts as success; on a remote DB this happens only after the model UID
		// exists.
		if(nSize == 0)	return true;

		String strModuleKey = m_objSQLModel.getModuleKey(m_nDBIndex);
		boolean isShows = true;
		boolean isUseTransaction;
		try {
			isUseTransaction = DataService.executeGetCanTransaction(m_strModelUID, isLocalDB);

			// A single remote statement always runs without Begin.
			if(!isLocalDB && nSize == 1)	isUseTransaction = false;
			if(true == isUseTransaction)
			{
				DataService.executeTransactionBegin("", m_strModelUID, m_nDBIndex, strModuleKey, isLocalDB);
			}
		} catch (PQRemoteException e) {
			e.printStackTrace();
			isShows = false;
			return isShows;
		} catch (PQDataServiceException e) {
			e.printStackTrace();
			isShows = false;
			return isShows;
		} catch (PQLocalDBException e) {
			e.printStackTrace();
			isShows = false;
			return isShows;
		}

		// Auto Increase key field
		Atom objKeyFieldAtom	= m_objKeyFieldAtom;

		// Non-Input key atoms count as auto-increase; an Input atom uses its attrib flag.
		boolean isIncrease = true;
		if(objKeyFieldAtom instanceof Input)
		{
			InputScndAttrib objAttrib = (InputScndAttrib)objKeyFieldAtom.getAttrib();
			isIncrease = objAttrib.getAutoIncrease();
		}

		// Example: with bAfterSaveInfo true and bAfterSaveAndIncInfo false the key branch is
		// skipped even for an auto-increase atom, and every statement goes through the loop below.
		if(objKeyFieldAtom != null && ((isIncrease && (bAfterSaveInfo == false)) || bAfterSaveAndIncInfo == true))
		{
			// The old key is the display text for Input atoms and the plain value otherwise; it is
			// compared trimmed with the returned key.
			String strOldValue ="";
			String strNewValue ="";

			if(objKeyFieldAtom instanceof Input)
			{
				strOldValue = ((Input) objKeyFieldAtom).getDisplayValue();
			}
			else
			{
				strOldValue = objKeyFieldAtom.getValue();
			}

			// Perform the Query
			try {
				if (m_objDoc.getEnvironmentInfo().isDebuggingMode())
				{
					DebugTime.produceDebugQuery("Save", alQuery.get(0));
				}

				if (true == isUseTransaction) {
					// The boolean passed to executeKeySQL is true inside a transaction or when
					// more statements follow, and false only for a lone statement outside a
					// transaction.
					strNewValue = DataService.executeKeySQL(alQuery.get(0), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", true, isLocalDB);
				} else {
					if (alQuery.size() == 1) {
						strNewValue = DataService.executeKeySQL(alQuery.get(0), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", false, isLocalDB);
					} else {
						strNewValue = DataService.executeKeySQL(alQuery.get(0), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", true, isLocalDB);
					}
				}
			} catch (PQRemoteException e) {
				e.printStackTrace();
				return false;
			} catch (PQDataServiceException e) {
				e.printStackTrace();
				return false;
			} catch (PQLocalDBException e) {
				e.printStackTrace();
				return false;
			}


			// 기존값과 변경된 값을 비교
			if( (!StringLib.isEmpty(strNewValue) && !strNewValue.trim().equals(strOldValue.trim()) && (bAfterSaveInfo == false)) ||
					(bAfterSaveAndIncInfo == true) )
			{
				// Writes the new key into the atom and runs its atom operation, then re-extracts
				// every statement so that they carry the new value. The parent tail is kept: with
				// nSize 5 and nParentCount 2, subList(3, 5) keeps the last two statements. The
				// rebuild also happens whenever bAfterSaveAndIncInfo is true, even if the key did
				// not change.
				m_objKeyFieldAtom.setValue(strNewValue);
				m_objDoc.executeAtomOperation(m_objKeyFieldAtom);

				ArrayList<String> alParentQuery = new ArrayList<String>(alQuery.subList(nSize - nParentCount, nSize));
				alQuery.clear();
				extractTransactionEx(alQuery, strRefAtom);
				alQuery.addAll(alParentQuery);
				nSize = alQuery.size();
			} else
			{
				// A null key result fails the save; an empty or unchanged key lets the remaining
				// statements run.
				if(strNewValue == null)
				{
					return false;
				}
			}
			// Index 0 of the possibly rebuilt list is the key statement that has already run, so
			// the loop starts at 1.
			nStartIndex++;
		}

		// Sized for every remaining statement; slots for "[<" statements stay null and are dropped
		// below.
		String[] strRetQuery = new String[nSize-nStartIndex];

		try {
			// nRetIndex advances for every statement, including those run directly, so the array
			// keeps the original positions with gaps.
			for(int nIndex=nStartIndex, nRetIndex=0; nIndex<nSize; nIndex++)
			{
				// key queries are run on their own and left out of the transaction batch
				if(alQuery.get(nIndex).contains("[<"))
				{
					if (m_objDoc.getEnvironmentInfo().isDebuggingMode())
					{
						DebugTime.produceDebugQuery("Save", alQuery.get(nIndex));
					}

					String strValue = "";

					if(true == isUseTransaction)
					{
						strValue = DataService.executeKeySQL(alQuery.get(nIndex), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", true, isLocalDB);
					}
					else
					{
						if(alQuery.size() == 1)
						{
							strValue = DataService.executeKeySQL(alQuery.get(nIndex), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", false, isLocalDB);
						}
						else
						{
							strValue = DataService.executeKeySQL(alQuery.get(nIndex), m_strModelUID, m_nDBIndex, strModuleKey, "_CheckDuplicate_", true, isLocalDB);
						}
					}

					// A null or empty key result marks the save as failed, but the loop and the
					// batch still run.
					if (strValue == null || strValue.isEmpty()) {
						isShows = false;
					}
				}
				else
				{
					strRetQuery[nRetIndex] = alQuery.get(nIndex);
				}
				nRetIndex++;
			}

			// Null slots from directly run statements and empty statements are removed before the
			// batch is sent.
			List<String> list = new ArrayList<String>(Arrays.asList(strRetQuery));
			list.removeAll(Collections.singleton(null));
			list.removeAll(Collections.singleton(""));

			// When every statement was run directly, the transaction is closed with
			// executeTransactionFinally instead of sending a batch.
			if(list.toArray().length == 0)
			{
				if(isUseTransaction)
					DataService.executeTransactionFinally("", m_strModelUID, m_nDBIndex, strModuleKey, isLocalDB);
				return isShows;
			}
			strRetQuery = list.toArray(new String[list.toArray().length]);

			if(strRetQuery.length > 0)
			{
				DataService.executeTranSQL(strRetQuery, m_strModelUID, m_nDBIndex, strModuleKey, isLocalDB);

			} else
			{
				if(m_objKeyFieldAtom != null && isUseTransaction)
				{
					DataService.executeTransactionFinally("", m_strModelUID, m_nDBIndex, strModuleKey, isLocalDB);
				}
			}
		} catch (PQRemoteException e) {
			// All three failure types show the msg_saveaction_3 resource text through
			// executeScriptAction and return false; a local-DB failure also toasts its reason,
			// message and query.
			String strMessage[] = new String[1];
			strMessage[0] = "서버접속불가";
			strMessage[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strMessage, true);
			e.printStackTrace();
			return false;
		} catch (PQDataServiceException e) {
			String strMessage[] = new String[1];
			strMessage[0] = "서버접속불가";
			strMessage[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strMessage, true);
			e.printStackTrace();
			return false;
		} catch (PQLocalDBException e) {
			String strMessage[] = new String[1];
			strMessage[0] = "서버접속불가";
			strMessage[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strMessage, true);
			e.printStackTrace();
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
			return false;
		}
		return isShows;
	}

	/**
	 * Returns the result of executeTransactionEx, and fires LOGIN_AGAIN itself on a session
	 * timeout. m_objKeyFieldAtom stays null, so the key branch is skipped whatever the flags are;
	 * "[<" statements still run one by one.
	 */
	public boolean delete(String strRefAtom, boolean bAfterSaveInfo, boolean bAfterSaveAndIncInfo)
	{
		ArrayList<String> alQuery = new ArrayList<String>();

		m_objKeyFieldAtom = null;

		extractTransactionExDelete(alQuery);
		try {
			return executeTransactionEx(alQuery, strRefAtom, bAfterSaveInfo, bAfterSaveAndIncInfo);
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent( new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
			return false;
		}
	}

	//Data delete transaction extract query
	protected void extractTransactionExDelete(ArrayList<String> alQuery)
	{
		// Groups are walked from last to first, so statements for later groups come first. Each
		// group's first default key atom is used, which requires a non-empty key atom list.
		// Non-list atoms use type 2, the same index extractScrollSaveQuery uses for deleted rows.
		// The DB index is taken only from group 0, and only when that group is not a list.
		if(m_alDefaultKeyGroup == null)	return ;

		for(int nIndex=m_alDefaultKeyGroup.size()-1; nIndex>=0; nIndex--)
		{
			DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nIndex);
			Atom objAtom = objGroup.getDefaultKeyAtom().get(0);
			if(objAtom.getScrollAtom() != null)
				extractScrollDeleteQuery(objAtom.getScrollAtom(), alQuery);
			else {
				if(nIndex == 0)
					m_nDBIndex = objAtom.getDBIndex();
				extractDeleteQuery(objAtom, alQuery, 2);
			}
		}
	}

	//Data Delete Query get
	public void extractDeleteQuery(Atom objAtom, ArrayList<String> alQuery, int nDeleteType)
	{
		int nType = ((objAtom.getFieldIndex() >> 16) & 0xFFFF);
		DBMaster model = objAtom.getDBMaster();

		String strQuery = model.getAtSQLManager(nDeleteType, nType).toQuery(model, 0, false, false);

		if(StringLib.isEmpty(strQuery))	return ;

		String strConvertQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
		strConvertQuery = SqlQueryLib.replaceAtomVarName(strConvertQuery, m_objDoc, false);
		alQuery.add(strConvertQuery);
	}

	/**
	 * Adds statements for rows flagged "U" (manager 1), rows flagged "I" (manager 0) and deleted
	 * rows (manager 2), in that order, one statement per row. When no manager exists for the type,
	 * executeScrollOperation runs first and the lookup is retried with another second argument.
	 * Rows are filled in by the get*QueryString helpers, then atom names are replaced.
	 */
	private void extractScrollSaveQuery( Scrollable obScrlAtom, ArrayList<String> alQuery, int DBIndex )
	{
		// For Scroll One

		int nType = ((obScrlAtom.getFieldIndex() >> 16) & 0xFFFF);
		DBMaster model = obScrlAtom.getDBMaster();

		ArrayList<DataRow> alDataRow = obScrlAtom.getDataRowByFlag("U");
		ArrayList<DataRow> alInsertRow = obScrlAtom.getDataRowByFlag("I");
		ArrayList<DataRow> alDeleteRow = obScrlAtom.getAllDeleteRow();

		DocQueryMgr objQueryMng = null;
		String strQuery = null;


		if(alDataRow.size() > 0)
		{
			objQueryMng = model.getAtSQLManager(1, nType);
			if(objQueryMng==null)
			{
				m_objDoc.executeScrollOperation(obScrlAtom);
				// For updates, the retry tries the list's DB index and then the caller's DBIndex.
				objQueryMng = model.getAtSQLManager(1, obScrlAtom.getDBIndex());

				if(objQueryMng==null)
				{
					objQueryMng = model.getAtSQLManager(1, DBIndex);
				}
			}

			if(objQueryMng != null)
			{
				strQuery = objQueryMng.toQuery(model, 0, false, false);
				// Update queries are converted with the manager's DB index, while insert and
				// delete queries use the list atom's DB index.
				strQuery = m_objSQLModel.convertQuery(strQuery, objQueryMng.getDBIndex());

				for(int nIndex = 0; nIndex < alDataRow.size(); nIndex++)
				{
					String strResult = getUpdateQueryString(strQuery, alDataRow.get(nIndex), obScrlAtom);
					strResult =  SqlQueryLib.replaceAtomVarName(strResult, m_objDoc, false);
					alQuery.add(strResult);
				}
			}
		}

		if(alInsertRow.size() > 0)
		{
			objQueryMng = model.getAtSQLManager(0, nType);
			if(objQueryMng==null)
			{
				m_objDoc.executeScrollOperation(obScrlAtom);
				objQueryMng = model.getAtSQLManager(0, 2);
			}

			if(objQueryMng != null)
			{
				strQuery = objQueryMng.toQuery(model, 0, false, false);
				strQuery = m_objSQLModel.convertQuery(strQuery, obScrlAtom.getDBIndex());

				for(int nIndex = 0; nIndex < alInsertRow.size(); nIndex++)
				{
					String strResult = getInsertQueryString(strQuery, alInsertRow.get(nIndex), obScrlAtom);
					strResult =  SqlQueryLib.replaceAtomVarName(strResult, m_objDoc, false);
					alQuery.add(strResult);
				}
			}
		}

		if(alDeleteRow.size() > 0)
		{
			objQueryMng = model.getAtSQLManager(2, nType);
			if(objQueryMng==null)
			{
				m_objDoc.executeScrollOperation(obScrlAtom);
				objQueryMng = model.getAtSQLManager(2, 2);
			}
			if(objQueryMng != null)
			{
				strQuery = objQueryMng.toQuery(model, 0, false, false);
				strQuery = m_objSQLModel.convertQuery(strQuery, obScrlAtom.getDBIndex());

				for(int nIndex = 0; nIndex < alDeleteRow.size(); nIndex++)
				{
					String strResult = getDeleteQueryString(strQuery, alDeleteRow.get(nIndex), obScrlAtom);
					strResult =  SqlQueryLib.replaceAtomVarName(strResult, m_objDoc, false);
					alQuery.add(strResult);
				}
			}
		}
	}

	// Scroll delete Query Create
	private void extractScrollDeleteQuery(Scrollable obScrlAtom, ArrayList<String> alQuery)
	{
		int nType = ((obScrlAtom.getFieldIndex() >> 16) & 0xFFFF);
		DBMaster model = obScrlAtom.getDBMaster();

		DocQueryMgr objQueryMng = null;
		String strQuery = null;

		ArrayList<DataRow> alDeleteRow = obScrlAtom.getAllDeleteRow();
		ArrayList<DataRow> alDataRow = obScrlAtom.getDataRowByFlag("U");
		ArrayList<DataRow> alInsertRow = obScrlAtom.getDataRowByFlag("F");

		alDeleteRow.addAll(alDataRow);
		alDeleteRow.addAll(alInsertRow);

		if(alDeleteRow.size() > 0)
		{
			try {
				objQueryMng = model.getAtSQLManager(2, nType);
				strQuery = objQueryMng.toQuery(model, 0, false, false);
				strQuery = m_objSQLModel.convertQuery(strQuery, obScrlAtom.getDBIndex());
				for (int nIndex = 0; nIndex < alDeleteRow.size(); nIndex++) {
					String strResult = getDeleteQueryString(strQuery, alDeleteRow.get(nIndex), obScrlAtom);
					strResult = SqlQueryLib.replaceAtomVarName(strResult, m_objDoc, false);
					alQuery.add(strResult);
				}
			} catch(Exception e)
			{
				Log.e("SaveAction", "objQuerMgr is Null");
			}
		}
	}

	/**
	 * Binds one row into an update query. Placeholders "#name" of bound atoms are first tagged by
	 * quoting. Then the part before "WHERE" gets current values and the part after it gets
	 * original values, so a changed key column is still located by its old value. A query without
	 * exactly one "WHERE" is returned tagged but unfilled.
	 */
	private String getUpdateQueryString( String strQuery, DataRow objRow, Scrollable obScrlAtom)
	{
		ArrayList<Integer> alQueryBindIndex = obScrlAtom.getQueryBindIndex();
		ArrayList<Atom> alBindedAtoms = obScrlAtom.getBindedAtoms();

		// WHERE 와 SET 으로 구분한다.
		String resultQuery = strQuery.replace("#"+m_objContext.getString(R.string.msg_defaultaction_1), "#");

		// #만있는 키워드는 붙이기위해 체크 필요
		ArrayList<String> alSharp = new ArrayList<String>();
		// Bind indexes below 0 are skipped here and in the fill loop.
		for(int nIndex = 0; nIndex < alQueryBindIndex.size(); nIndex++) {
			int nBindIndex = alQueryBindIndex.get(nIndex);
			if( nBindIndex >= 0 )  {
				String strAtomName = alBindedAtoms.get(nBindIndex).getVarName();
				alSharp.add("#"+strAtomName);
			}
		}
		resultQuery = replaceCharacterFlagString(resultQuery, alSharp);

		// The split is case-sensitive, so a lowercase "where" leaves the query as one part.
		String[] strSubQuery = resultQuery.split( "WHERE" );
		if( strSubQuery!=null && 2==strSubQuery.length )
		{
			for( int nIndex = 0; nIndex < alQueryBindIndex.size(); nIndex++ )
			{
				int nBindIndex = alQueryBindIndex.get(nIndex);
				if( nBindIndex >= 0 )
				{
					Atom objTouch = alBindedAtoms.get( nBindIndex );
					String strAtomName = "#" + objTouch.getVarName();
					// A plain list uses the bind position as the column; an extension list looks
					// the column up by the atom's var name.
					int nCol = nIndex;
					if(obScrlAtom instanceof ExtensionScrollAtom)
						nCol = ((ExtensionScrollAtom)obScrlAtom).getDataRowColIndex( objTouch.getVarName() );

					String strValue = getScrollColValue(objRow, objTouch, nCol);
					strSubQuery[0] = removeCharacterFlagString(strSubQuery[0], strAtomName, strValue);

					// Update 쿼리에 Where 조건절의 변경할 필드가 있으면 에러 발생함으로 원값으로 변경 필요함
					strValue = escapeQuote(objRow.getColOrigin(nCol));
					strSubQuery[1] = removeCharacterFlagString(strSubQuery[1], strAtomName, strValue);
				}
			}
			String strAtomName = "#" + obScrlAtom.getVarName();
			// Example for the serial placeholder: a row moved from origin index 3 to current index
			// 1 gets "2" in SET and "3" in WHERE. An extension list without the update-serial flag
			// uses its serial column instead, and only when that column exists and is not empty.
			if(obScrlAtom instanceof ExtensionScrollAtom == false || (obScrlAtom instanceof ExtensionScrollAtom == true  && obScrlAtom.getAttrib().getIsUpdateSerialNum())){
				//for backward compatibility, for scroll, not extension scroll
				String strValue = String.valueOf(objRow.getCurIndex()+1);
				strSubQuery[0] = strSubQuery[0].replace(strAtomName, strValue);
				strValue = String.valueOf(objRow.getOriginIndex());
				strSubQuery[1] = strSubQuery[1].replace(strAtomName, strValue);
			}
			else {
				// P - Query 일련번호 변경 옵션
				int nSerialIndex = ((ExtensionScrollAtom)obScrlAtom).getDataRowColIndex(obScrlAtom.getVarName());
				if(nSerialIndex != -1){
					String strValue = escapeQuote(objRow.getColValue(nSerialIndex));
					if(!StringLib.isEmpty(strValue)){
						strSubQuery[0] = strSubQuery[0].replace(strAtomName, strValue);
						strValue = String.valueOf(objRow.getOriginIndex());
						strSubQuery[1] = strSubQuery[1].replace(strAtomName, strValue);
					}
				}
			}
			// Both parts are rejoined with the "WHERE" that the split removed.
			resultQuery = SqlQueryLib.getConvertQueryEmptyValue(strSubQuery[0]+"WHERE" + strSubQuery[1]);
		}

		return resultQuery;
	}

	/**
	 * Walks every "#". Example: "SET N='#N', A=#A WHERE" with "#N" and "#A" bound becomes "SET
	 * N=#N__IS_CHARACTER_TYPE, A=#A__IS_NON_CHARACTER_TYPE WHERE". An unquoted token ends only at
	 * a space or at the end, so "#A," is not tagged. A "#" at index 0 makes charAt(index-1) throw.
	 */
	private String replaceCharacterFlagString(String strTmpQuery, ArrayList<String> alSharp) {
		int index = 0;
		index = strTmpQuery.indexOf("#");
		boolean isSearch = strTmpQuery.contains("#");
		while(isSearch)
		{
			boolean isCharacterType = String.valueOf(strTmpQuery.charAt(index-1)).equals("'");
			if(isCharacterType)
			{
				// Takes the text from the opening quote to the next quote, drops the quotes and
				// checks it against the bound names.
				String tmpStr = strTmpQuery.substring(index-1, (strTmpQuery.indexOf("'", index)+1));
				tmpStr = tmpStr.replace("'", "");
				if(alSharp.contains(tmpStr))
				{
					tmpStr = tmpStr+ "__IS_CHARACTER_TYPE";
					strTmpQuery = strTmpQuery.substring(0, index-1) + tmpStr + strTmpQuery.substring((strTmpQuery.indexOf("'", index)+1), strTmpQuery.length());
				}
			}
			else
			{
				String tmpStr;
				if(strTmpQuery.indexOf(" ", index) != -1)
					tmpStr = strTmpQuery.substring(index, strTmpQuery.indexOf(" ", index));
				else
					tmpStr = strTmpQuery.substring(index, strTmpQuery.length());

				if(alSharp.contains(tmpStr))
				{
					tmpStr = tmpStr+ "__IS_NON_CHARACTER_TYPE";
					String strAfter = "";
					if(strTmpQuery.indexOf(" ", index) != -1)
						strAfter = strTmpQuery.substring(strTmpQuery.indexOf(" ", index), strTmpQuery.length());
					strTmpQuery = strTmpQuery.substring(0, index) + tmpStr + strAfter;
				}
			}
			// The next search starts one character past the current "#", so the tag just inserted
			// is not scanned again.
			index += 1;
			index = strTmpQuery.indexOf("#", index);
			if(index == -1)
				isSearch = false;
		}
		return strTmpQuery;
	}

	/**
	 * A non-character tag gets the bare value and a character tag gets the value in single quotes;
	 * only the first tag type found for the name is filled. Without a tag, each occurrence of the
	 * name followed directly by "_" is replaced through replaceFirst, and other occurrences are
	 * stepped over.
	 */
	private String removeCharacterFlagString(String strSubQuery, String strAtomName, String strValue)
	{
		if(strSubQuery.contains(strAtomName+"__IS_NON_CHARACTER_TYPE"))
		{
			strSubQuery = strSubQuery.replace(strAtomName+"__IS_NON_CHARACTER_TYPE", strValue);
		}
		else if(strSubQuery.contains(strAtomName+"__IS_CHARACTER_TYPE"))
		{
			strSubQuery = strSubQuery.replace(strAtomName+"__IS_CHARACTER_TYPE", "'"+strValue+"'");
		}
		else
		{
			if(strValue == null)	strValue = "";
			for(int i=0;i<=strSubQuery.length();){
				i = strSubQuery.indexOf(strAtomName, i);

				if(i == -1) {
					break;
				}
				if(i < strSubQuery.length()) {
					if (strSubQuery.substring(i+strAtomName.length(), i+strAtomName.length() + 1).equals("_")) {
						strSubQuery = strSubQuery.replaceFirst(strAtomName, strValue);
					}
					else {
						i = i + strAtomName.length() + 1;
					}
				}
			}
		}
		return strSubQuery;
	}

	/**
	 * Binds one row into an insert query. A bound placeholder is replaced only when followed by a
	 * space, a quote or ")", so "#A," stays in place. Values come from getScrollColValue.
	 */
	private String getInsertQueryString(String strQuery, DataRow objRow, Scrollable obScrlAtom)
	{
		// Where 절이 없음

		String resultQuery = strQuery.replace("#"+m_objContext.getString(R.string.msg_defaultaction_1), "#");
		ArrayList<Integer> alQueryBindIndex = obScrlAtom.getQueryBindIndex();
		ArrayList<Atom> alBindedAtoms = obScrlAtom.getBindedAtoms();

		int nBindIndex;
		for( int nIndex = 0; nIndex < alQueryBindIndex.size(); nIndex++)
		{
			nBindIndex = alQueryBindIndex.get(nIndex).intValue();
			if( nBindIndex >= 0 )
			{
				Atom objTouch = alBindedAtoms.get( nBindIndex );
				String strAtomName = "#" + objTouch.getVarName();
				int nCol = nIndex;
				if(obScrlAtom instanceof ExtensionScrollAtom)
					nCol = ((ExtensionScrollAtom)obScrlAtom).getDataRowColIndex( objTouch.getVarName() );

				String strValue = getScrollColValue(objRow, objTouch, nCol);

				resultQuery = resultQuery.replace(strAtomName+" ", strValue+" ");
				resultQuery = resultQuery.replace(strAtomName+"'", strValue+"'");
				resultQuery = resultQuery.replace(strAtomName+")", strValue+")");
			}
		}

		// P - Query 일련번호 변경 옵션
		String strAtomName = "#" + obScrlAtom.getVarName();
		// An extension list without the update-serial flag takes its serial column parsed as an
		// int ("007" gives "7"; a non-number throws NumberFormatException). Otherwise the serial
		// is the current index plus 1.
		if(obScrlAtom instanceof ExtensionScrollAtom == true && !obScrlAtom.getAttrib().getIsUpdateSerialNum()){
			int nSerialIndex = ((ExtensionScrollAtom)obScrlAtom).getDataRowColIndex(obScrlAtom.getVarName());

			String strValue = String.valueOf(Integer.parseInt(objRow.getColValue(nSerialIndex)));
			resultQuery = resultQuery.replace(strAtomName, strValue);
		}
		else {
			String strValue = String.valueOf(objRow.getCurIndex() + 1);
			resultQuery = resultQuery.replace(strAtomName, strValue);
		}

		resultQuery = SqlQueryLib.getConvertQueryEmptyValue(resultQuery);
		return resultQuery;
	}

	/**
	 * Binds one row into a delete query using only original values, so the stored record is
	 * matched. A column missing or not found gives an empty value, and the list's own placeholder
	 * gets the original index.
	 */
	private String getDeleteQueryString(String strQuery, DataRow objRow, Scrollable obScrlAtom) {
		//레코드가 삭제되는 경우 레코드의 Original Index 값을 이용해서 삭제하게 한다.
		String resultQuery;
		resultQuery = strQuery.replace("#" + m_objContext.getString(R.string.msg_defaultaction_1), "#");
		ArrayList<Integer> alQueryBindIndex = obScrlAtom.getQueryBindIndex();
		ArrayList<Atom> alBindedAtoms = obScrlAtom.getBindedAtoms();
		int nBindIndex;

		for (int nIndex = 0; nIndex < alQueryBindIndex.size(); nIndex++) {
			nBindIndex = alQueryBindIndex.get(nIndex);
			if (nBindIndex >= 0) {
				Atom objTouch = alBindedAtoms.get(nBindIndex);
				String strAtomName = "#" + objTouch.getVarName();

				int nCol = nIndex;
				String strValue;
				try {
					if (obScrlAtom instanceof ExtensionScrollAtom)
						nCol = ((ExtensionScrollAtom) obScrlAtom).getDataRowColIndex(objTouch.getVarName());

					if(nCol >= 0) {
						strValue = escapeQuote(objRow.getColOrigin(nCol));
					}
					else {
						strValue = "";
					}
				} catch(Exception e)
				{
					Log.e("SaveAction", "CannotFind nCol index of String : " + objTouch.getVarName() + " index : " + nBindIndex);
					strValue = "";
				}
				resultQuery = resultQuery.replace(strAtomName, strValue);
			}
		}

		String strAtomName = "#" + obScrlAtom.getVarName();
		//리스트의 original index 값을 세팅
		String strValue = String.valueOf(objRow.getOriginIndex());
		resultQuery = resultQuery.replace(strAtomName, strValue);
		
		resultQuery = SqlQueryLib.getConvertQueryEmptyValue(resultQuery);
		return resultQuery;
	}

	/**
	 * An empty value becomes the unquoted literal NULL only for numeric Touch atoms. A picture
	 * value without "$" is converted by getServerSaveData. The result is always quote-escaped.
	 */
	private String getScrollColValue( DataRow objRow, Atom objTouch, int nCol )
	{
		String strValue = objRow.getColValue(nCol);
		if(StringLib.isEmpty(strValue))
		{
			if( objTouch instanceof Touch )
				if( ((Touch)objTouch).isNumericType() )
					strValue = "NULL";
		} else
		{
			if( objTouch instanceof PictureAtom && !strValue.contains("$"))
			{
				strValue = ((PictureAtom)objTouch).getServerSaveData(strValue);
			}
		}

		return escapeQuote(strValue);
	}

	/**
	 * Doubles single quotes for SQL literals, so O'Neil becomes O''Neil; null passes through.
	 */
	private String escapeQuote(String strValue)
	{
		if(strValue == null)	return null;
		return strValue.replace("'", "''");
	}

	/**
	 * Prepares statements to be run at the end of the next save or scrollSave in this object.
	 */
	public void saveParentQuery(String strRefAtom)
	{
		m_alParentSaveQuery = new ArrayList<String>();
		extractTransactionEx( m_alParentSaveQuery, strRefAtom );
	}

	/**
	 * Joins the pending parent statements with a ";" after each one, so ["A","B"] gives "A;B;".
	 * Returns null when none are pending.
	 */
	public String getParentSaveQuery()
	{
		if(m_alParentSaveQuery != null)
		{
			String strQuery = "";
			for(int nIndex=0; nIndex<m_alParentSaveQuery.size(); nIndex++)
			{
				strQuery += m_alParentSaveQuery.get(nIndex)+";";
			}
			return strQuery;
		}
		return null;
	}

	/**
	 * Inverse of getParentSaveQuery: "A;B;" gives ["A","B"], because split drops trailing empty
	 * strings.
	 */
	public void applyParentSaveQuery(String strQuery)
	{
		// Splits only at a ';' outside quotes (an even number of quotes follows it), so a saved
		// value holding ';' keeps its statement whole.
		String[] strQueries = strQuery.split(";(?=(?:[^']*'[^']*')*[^']*$)");

		m_alParentSaveQuery = new ArrayList<String>();
		for(int nIndex=0; nIndex<strQueries.length; nIndex++)
			m_alParentSaveQuery.add(strQueries[nIndex]);
	}

	/**
	 * Runs ending actions for media atoms after a successful save. A Scan whose field type is not
	 * "image" returns at once and stops the remaining atoms as well. A Scan bound to a list is
	 * handled per image-updated row in an extension list, or per counted input row in a plain
	 * list. A PictureAtom bound to a list is skipped. Non-media atoms are handled only for field
	 * type "text".
	 */
	private void saveEnding()
	{
		if(m_alEndingAtomList != null && m_alEndingAtomList.size() > 0)
		{
			for(Atom objAtom : m_alEndingAtomList)
			{
				if(objAtom.isKindOf(Scan.class) || objAtom.isKindOf(PictureAtom.class) || objAtom.isKindOf(Recorder.class)
				|| objAtom.isKindOf(SmartAttach.class) || objAtom.isKindOf(EBookMultiMedia.class)
				) {
					if (objAtom.isKindOf(Scan.class)) {
						if (!objAtom.getAttrib().getFieldTypeString().equals("image"))
						{
							return;
						}
					}

					if(objAtom.getScrollAtom() != null && (objAtom.isKindOf(Scan.class)
							|| objAtom.isKindOf(PictureAtom.class)))
					{
						if(objAtom instanceof PictureAtom) continue;
						if(objAtom.getScrollAtom() instanceof ExtensionScrollAtom == true)
						{
							ExtensionScrollAtom objScroll = (ExtensionScrollAtom)objAtom.getScrollAtom();

							for(int i=0; i<objScroll.getImgUpdateRow().size(); i++)
								loadSaveExtensionEndingImage(objAtom, true, objScroll.getImgUpdateRow().get(i));
						}
						else
						{
							int nListSize = objAtom.getScrollAtom().getCountSureInputRow(true);
							for(int nIndex=0; nIndex<nListSize; nIndex++)
							{
								loadSaveEndingImage(objAtom, true, nIndex);
							}
						}
					}
					else {
						loadSaveEndingImage(objAtom, true);
					}

				}
				else
				{
					if(objAtom.getAttrib().getFieldTypeString().equals("text"))
						loadSaveEndingImage(objAtom, true);
				}
			}
		}
	}
	
	/**
	 * Appends the statements of the document's first DBGridEx browse atom through GridExAction,
	 * using the current DB index. When no key groups were counted, the grid's own DB index is used
	 * instead.
	 */
	protected void extractGridTransaction(ArrayList<String> arrQuery)
	{
		GridExAction objGridAct;
		
		Atom objGridAtom = m_objDoc.getFirstBrowseAtom(DBGridEx.class);
		if(objGridAtom != null)
		{
			if(m_nGroupSize==0)
			{
				m_nDBIndex = ((DBGridEx)objGridAtom).getDBIndex();
			}
			
			objGridAct = new GridExAction(m_objDoc);
			objGridAct.getSaveQuery((DBGridEx)objGridAtom, arrQuery, m_nDBIndex);
		}
	}
}
