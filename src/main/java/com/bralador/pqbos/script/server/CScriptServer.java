/*
 * Hosts a loaded script executable (CFormExe) for a script document and forwards messages and
 * function calls to it. loadScriptFile wraps a stream in a CArchiveX and calls serialize, which
 * reads the version, the option flags and, when flagged, the executable, then skips any stored
 * source text. initScript must come next: it binds the document and resources and runs the
 * executable. isValidServer, callMsgHandler and CallFunction all depend on the executable being
 * present. The class also runs repeating timers keyed by event ID, each of which sends a
 * service-timer message to the server registered under the document's key name.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CServiceDoc;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class CScriptServer extends CExeServer implements ISerializeX
{
	/**
	 * Holds one java.util.Timer per event ID. Each Timer runs on its own background thread until
	 * it is cancelled.
	 */
	private HashMap<Integer, Timer> m_mapTimer;
	private int m_dwOption;
	private CFormExe m_objFormExe;
	private boolean m_bGlobalScript;
	private String	m_strUniqueID;
	/**
	 * Once setEBLtrue has been called, this overrides option bit 1048576 in isEBLScriptSource.
	 */
	private boolean setISEBL;
	
	public  CScriptServer(CScriptDoc pDoc) 
	{
		super(pDoc);
		
		m_objFormExe = null;
		m_bGlobalScript = false;
		m_strUniqueID = null;
		setISEBL = false;
		m_mapTimer = new HashMap<Integer, Timer>();
	}
	
	/**
	 * Marks the server as global. The executable stays null until serialize loads one.
	 */
	public CScriptServer(CScriptDoc pDoc, String strUniqueID) throws PQScriptException
	{
		super(pDoc);
		
		m_mapTimer = new HashMap<Integer, Timer>();
		m_bGlobalScript = true;
	}
	
	public String getUniqueID() { return m_strUniqueID; }
	public void setUniqueID(String strUniqueID) { m_strUniqueID = strUniqueID; }

	
	public CFormExe getFormExe() { return m_objFormExe; }
	public void  setFormExe(CFormExe pFormExe) { m_objFormExe = pFormExe; }
	
	public boolean isGlobalScript(){ return m_bGlobalScript; }
	
	private boolean isHasScriptSource() { return getOption(	131072	); }
	private boolean isHasIndexSource() { return getOption( 262144 	); }
	private boolean isHasScriptExe() { return getOption( 65536		); }
	
	/**
	 * m_dwOption is 0 until serialize runs, so every option test reports false before loading.
	 */
	private boolean getOption(int dwFlag) { return 0 != (dwFlag & m_dwOption); }
	
	public boolean isScriptExist()
	{
		return m_objFormExe != null && m_objFormExe.getExeTable().size() > 0;
	}
	
	@Override
	public boolean isValidServer()
	{
		return m_objFormExe != null;
	}
	
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException
	{
		// Only loading is supported, so a storing archive is left untouched.
		if(archive.isStored()) return;
		
		int nVersion = archive.toInt();
		archive.setScriptVersion(nVersion);
		
		// option flags are stored in the upper 16 bits
		m_dwOption = ((short)archive.toInt()) << 16;
				
		if( isHasScriptExe() )
		{
			try {
				m_objFormExe = new CFormExe();
			} catch (PQScriptException e) {
				e.printStackTrace();
			}
			if(null != m_objFormExe)
				m_objFormExe.serialize(archive);
		}
		
		@SuppressWarnings("unused")
		int nScriptSourceLength = archive.toInt();
		
		// the script source is read and skipped
		if(isHasScriptSource()) {
			// Versions above 8 use toStringEX and older ones toStringX. Either way the text is
			// read and discarded so that later reads stay aligned.
			if(8 < nVersion) {
				archive.toStringEX();
			} else {
				archive.toStringX();
			}
		}
		
		if(isHasIndexSource()) {			
			// A stored index source is present only in archives below version 3.
			if(3 > nVersion) {
				archive.toStringX();
			}
		}
	}
	
	@Override 	
	public int action(String bstrSourceName, int dwID, CVariantX[] lpPath, CVariantX pRetVal) throws PQScriptException
	{
		boolean bRet = callMsgHandler(bstrSourceName, lpPath, pRetVal);
		if(true == bRet) return 0;
		
		return 3;
	}
	@Override
	public int action(int dwKind, int dwID, CVariantX[] lpPath, CVariantX pRetVal) throws PQScriptException
	{
		int dwRet = 3;

		// Only ID 233 (close) is handled. Any other ID, an ID of -1 or a null result returns 3.
		if(-1 != dwID && pRetVal != null)
		{
			switch(dwID)
			{
				case 233:
				{
					try
					{
						raw_Close(lpPath, pRetVal);
						dwRet = 0;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					break;
				}
			}
		}
		
		return dwRet;
	}
	@Override
	public  int getProperty(int dwKind, int dwID, CVariantX[] lpPath, CVariantX pResult) throws PQScriptException
	{
		int dwRet = 3;
		
		if(-1 != dwID && pResult != null)
		{
			pResult.setValue(0);
			
			switch(dwID)
			{
				case 221	:	pResult.setValue( isValidServer() ? 1 : 0 );	break;
				case 204	:	pResult.setValue( 1009						);	break;
				default : return 3;
			}
			
			try
			{
				// After the value is set, the inherited get_Property is still called with the same
				// ID and a null path. 0 is returned only if that call does not throw.
				get_Property(dwID, null, pResult);
				dwRet = 0;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return dwRet;
	}
	@Override
	public int getProperty(String bstrName, int dwIndex, CVariantX[] lpPath, CVariantX pResult) {
		return 13;
	}
	@Override
	public int setProperty(int dwKind, int dwID, CVariantX[] lpPath, CVariantX pRight)
	{
		return 13;
	}
	@Override
	public int setProperty(String bstrName, int dwIndex, CVariantX[] lpPath, CVariantX pRight) {
		return 13;
	}
	
	public boolean initScript(Context context, CScriptDoc pDoc) throws PQScriptException
	{
		// Returns false without executing when no executable is loaded. The document is bound
		// before the context check, so it stays set even if that check fails.
		if(m_objFormExe == null)
			return false;
		
		m_objFormExe.setDocument(pDoc);
		
		if(context == null) return false;
		if( !m_objFormExe.initServerSymbol(pDoc, context.getResources()) ) return false;
		
		m_objFormExe.setUseEBLSource(isEBLScriptSource());
		m_objFormExe.execute();
		
		return true;
	}
	
	public boolean findFunction( String strFunctionName ) 
	{
		if( m_objFormExe == null )
			return false;
		
		return m_objFormExe.findFunction(strFunctionName);
	}
	
	public boolean callMsgHandler(String strMessageName, CVariantX[] lpPath, CVariantX	pResult) throws PQScriptException
	{
		if( isValidServer() ) return m_objFormExe.callMsgHandler(strMessageName, lpPath, pResult);
		return false;
	}
	
	public boolean CallFunction( String strFuncName, CVariantX[] arArgs, CVariantX pResult)
	{
		if( isValidServer() ) return m_objFormExe.CallFunction(strFuncName, arArgs, pResult);
		return false;
	}
	
	
	@Override
	protected void dropServer() 
	{
		// Releasing the executable makes isValidServer false, so later message and function calls
		// return false.
		setFormExe(null);
	}

	public boolean isEBLScriptSource() {
		return setISEBL ? setISEBL : getOption(1048576);
	}
	
	public void setEBLtrue() {
		setISEBL = true;
	}

	public void loadScriptFile(DataInputStream is) throws PQScriptException {
		CArchiveX ar = new CArchiveX();
		// The archive needs its encoding version, the input buffer and the runtime class table
		// before serialize can read objects.
		ar.setVersion("__Encoding", 1);
		ar.setLoadBuffer(is);
		ar.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
		try {
			serialize(ar);
		} catch (PQSerializeException e) {
			// Serialization errors are rethrown as PQScriptException. The stream is closed in
			// finally whether or not loading succeeded.
			throw PQScriptException.create(this, e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class FormTimerTask extends TimerTask
	{
		private int			m_nEventID;

		public FormTimerTask(int nEventID) {
			super();

			m_nEventID = nEventID;
		}

		private void timeProc(int nEventID) {

			CScriptServer pServer = null;

			CVariantX[] arParams = new CVariantX[2];

			arParams[0] = new CVariantX();
			// The handler receives two string arguments: "1" and the event ID.
			arParams[0].setValue("1");

			arParams[1] = new CVariantX();
			arParams[1].setValue(String.valueOf(nEventID));

			try {
				// The server is looked up by the service document's key name instead of using the
				// enclosing instance. Any failure, including a document that is not a CServiceDoc,
				// is printed and that tick is skipped.
				pServer = CScriptApp.getScriptServer(((CServiceDoc)m_objDoc).getKeyName());
				pServer.callMsgHandler( ("IM" + EVS_TYPE.EVS_S_SERVICETIMER), arParams, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			timeProc(m_nEventID);
		}
	};

	public void SetScriptTimer(int nEventID, int nElapse) {
		Timer timer = null;
		// A negative ID skips the lookup and always starts a new timer. KillScriptTimer ignores
		// negative IDs, so such timers stop only through ScriptKillTimerAll.
		if(0 <= nEventID) {
			timer = m_mapTimer.get(nEventID);
		}

		// If a timer already exists for the ID, it keeps its period and this nElapse is ignored.
		// Otherwise the first run is after nElapse milliseconds and then every nElapse, and
		// Timer.schedule rejects a period that is not positive.
		if(timer == null) {
			timer = new Timer();
			FormTimerTask task = new FormTimerTask(nEventID);
			timer.schedule(task, nElapse, nElapse);

			m_mapTimer.put(nEventID, timer);
		}
	}

	public void KillScriptTimer(int nEventID) {

		if( (nEventID >= 0) && (m_mapTimer.size() != 0) )
		{
			Timer timer = m_mapTimer.get(nEventID);
			if(timer != null)
			{
				timer.cancel();
				// Removing the entry lets a later SetScriptTimer with the same ID start a new
				// timer.
				m_mapTimer.remove(nEventID);
			}
		}
	}

	public void ScriptKillTimerAll() {

		if(m_mapTimer != null)
		{
			Iterator<Integer> it = m_mapTimer.keySet().iterator();
			// The loop walks the key iterator exactly size() times, cancelling each timer before
			// the map is cleared.
			for(int i=0; i<m_mapTimer.size(); i++)
			{
				Timer timer = m_mapTimer.get(it.next());
				timer.cancel();
			}
			m_mapTimer.clear();
		}
	}

	public void executeScriptAction(int nKind, int nID, String[] nArgs, boolean bFlag){
		// Runs the document's script action with this server as the executing context.
		m_objDoc.getScriptAction().execute(nKind, nID, nArgs, bFlag, CScriptServer.this);
	}
}
