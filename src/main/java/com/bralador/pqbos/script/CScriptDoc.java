/*
 * Abstract base for documents that run scripts. The constructor reads the run-time settings from
 * an EnvironmentInfo, creates an empty table of query results keyed by handle, and builds a
 * CScriptServer bound to this document. Script function calls, message handlers, function lookups,
 * symbol reads and script serialization are passed to that server; most of these return a neutral
 * value when it is null. createForminService loads or reuses a child document through
 * ScriptRepository and links it back to this one as parent. The property, action and form hooks
 * here return fixed codes or do nothing, and subclasses such as CServiceDoc override some of them.
 */
package com.bralador.pqbos.script;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public abstract class CScriptDoc extends TopDoc {

    // [MobiApp]
    private boolean m_bLocalTopComm = false;    // Flag for TopCommLite in Client
    private String m_strProjectName = "";       // Project Name
    private String m_strMbizRequestURL = "";    // MbizRequest URL

    // [PAS]
    protected int m_nDocKind;
    protected CScriptServer m_objScriptServer;              // Script Server
    /**
     * Keyed by the handle passed to addQueryResult, so a repeated handle replaces the earlier
     * table; findQueryResult scans the values.
     */
    protected Map<Integer, CDataTableServer> m_mapQueryResult;
    protected DBMaster m_objDBMaster;
    protected SQLModel m_objSQLModel;
    protected ScriptAction m_objScriptAction;
    private boolean m_bNtoaSaveFile;
    /**
     * Set through setParentDoc, which also registers this document with the parent.
     */
    protected CScriptDoc m_objParentDoc;

    private boolean m_bInitParameterForRelationshipForm;


    /**
     * The request URL is the server URL with "ws.do" appended and no separator added, so a server
     * URL of "X/" gives "X/ws.do". initializeScriptServer repeats these same steps on an existing
     * document.
     */
    public CScriptDoc(EnvironmentInfo environmentInfo) {

        m_bLocalTopComm = environmentInfo.isLocalTopcomm();
        m_strProjectName = environmentInfo.getProjectName();
        m_strMbizRequestURL = environmentInfo.getServerUrl() + "ws.do";

        m_mapQueryResult = new HashMap<Integer, CDataTableServer>();
        m_objScriptServer = new CScriptServer(this);
    }


    public boolean isLocalTopcomm() {
        return m_bLocalTopComm;
    }

    public String getProjectName() {
        return m_strProjectName;
    }

    public String getMbizRequestURL() {
        return m_strMbizRequestURL;
    }

    /**
     * Null tables are dropped, so the map never holds null values; findQueryResult depends on this
     * because it calls containsColumnName on every value.
     */
    public void addQueryResult(int nHandle, CDataTableServer objDataTableServer) {
        if (objDataTableServer == null) {
            return;
        }
        m_mapQueryResult.put(nHandle, objDataTableServer);
    }

    /**
     * Returns false when there is no script server; otherwise it returns whatever the server
     * reports for the call.
     */
    public boolean CallFunction(final String strFunctionName, CVariantX[] objArgumentArray, CVariantX objResult) {

        if (m_objScriptServer != null) {
            return m_objScriptServer.CallFunction(strFunctionName, objArgumentArray, objResult);
        }
        return false;
    }


    public boolean callMsgHandler(String strFormName, CVariantX[] objArgArray, CVariantX objResult) throws PQScriptException {
        if (m_objScriptServer != null) {
            return m_objScriptServer.callMsgHandler(strFormName, objArgArray, objResult);
        }
        return false;
    }


    public SQLModel getSQLModel() {
        return this.m_objSQLModel;
    }


    public void setSQLModel(SQLModel objSQLModel) {
        this.m_objSQLModel = objSQLModel;
    }


    /**
     * Created lazily on first use and reused by every later call.
     */
    public ScriptAction getScriptAction() {
        if (m_objScriptAction == null)
            m_objScriptAction = new ScriptAction(this);

        return m_objScriptAction;
    }


    /**
     * Unlike CallFunction, this does no null check and relies on the server created by the
     * constructor or by initializeScriptServer.
     */
    public boolean findFunction(String strFuncName) {
        return m_objScriptServer.findFunction(strFuncName);
    }


    /**
     * Matches by calling containsColumnName with the given string. HashMap iteration order is
     * unspecified, so if several tables match, which one is returned is not defined. Returns null
     * when no table matches or the map is empty.
     */
    public CDataTableServer findQueryResult(String strTableName) {

        CDataTableServer objDataTableServer = null;
        for (Map.Entry<Integer, CDataTableServer> entry : m_mapQueryResult.entrySet()) {
            objDataTableServer = entry.getValue();

            if (objDataTableServer.containsColumnName(strTableName)) {
                return objDataTableServer;
            }
        }

        return null;
    }


    /**
     * Always returns 3, the value these hooks return when a code is not handled.
     */
    public int get_NtoaProperty(Integer nCode, CVariantX[] objArgumentArray, CVariantX objResult) {
        return 3;
    }


    public int getDocKind() {
        return m_nDocKind;
    }


    public boolean getIsInitParameterForRelationshipForm() {
        return m_bInitParameterForRelationshipForm;
    }


    public boolean isNtoaSaveFile() {
        return m_bNtoaSaveFile;
    }


    public CScriptDoc getParentDoc() {
        return m_objParentDoc;
    }


    public CScriptServer getScriptServer() {
        return m_objScriptServer;
    }


    /**
     * Returns "" when there is no script server or the server has no form executor; otherwise it
     * returns the symbol's text form.
     */
    public String getSymbolValue(Integer nSymbolKind) {

        String retValue = "";
        if (m_objScriptServer != null) {
            CFormExe objFormExe = m_objScriptServer.getFormExe();
            if (objFormExe != null) {
                String symbolValue = objFormExe.getSymbol(nSymbolKind).toStringX();
                retValue = symbolValue;
            }
        }

        return retValue;
    }


    public boolean isEBLSource() {
        return m_objScriptServer.isEBLScriptSource();
    }


    public void setEBLtrue() {
        m_objScriptServer.setEBLtrue();
    }


    @Override
    public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
        super.serialize(objArchiveX);
    }


    /**
     * Returns false only when no script server exists; serialization errors propagate as
     * PQSerializeException.
     */
    public boolean serializeScript(CArchiveX ar) throws PQSerializeException {
        if (m_objScriptServer == null) {
            return false;
        }

        // Serialize Script file.
        m_objScriptServer.serialize(ar);

        return true;
    }


    public int set_ViewProperty(Integer nCode, CVariantX[] objArgumentArray, CVariantX objResult) {
        return 3;
    }


    public int get_ViewProperty(Integer nCode, CVariantX[] objArgumentArray, CVariantX objResult) {
        return 3;
    }


    public void setDocKind(int nDocKind) {
        this.m_nDocKind = nDocKind;
    }


    public void setNtoaSaveFile(boolean bNtoaSaveFile) {
        this.m_bNtoaSaveFile = bNtoaSaveFile;
    }


    /**
     * The parent reaches the form executor only when the server reports itself valid. The parent
     * must be non-null, because regChildDOC is then called on it; in this class that call does
     * nothing and returns 0.
     */
    public void setParentDoc(CScriptDoc objParentDoc) {
        this.m_objParentDoc = objParentDoc;
        if (m_objScriptServer != null) {
            if (m_objScriptServer.isValidServer()) {
                CFormExe objFormExe = m_objScriptServer.getFormExe();
                objFormExe.setParentForm(objParentDoc);
            }
        }

        this.m_objParentDoc.regChildDOC(this);
    }

    //region  Service Property

    public CScriptDoc createForminService(String strModelPath, String strServiceKey) {

        String tempModelPath = strModelPath.trim();
        CScriptDoc objChildDoc = null;
        boolean bFound = false;

        // Trimmed paths shorter than three characters are rejected at once.
        if (tempModelPath == null || 3 > tempModelPath.length()) {
            return null;
        } else {

            String strRealModelfilePath = "";

            // With a service environment present, the path is resolved against that environment's
            // project name; otherwise it uses this document's own project name.
            if (LauncherApplication.getInstance().getServiceEnvironmentInfo() != null) {

                EnvironmentInfo objEnvironmentInfo = LauncherApplication.getInstance().getServiceEnvironmentInfo();

                strRealModelfilePath = FileLib.getRealFilepath(tempModelPath, objEnvironmentInfo.getProjectName());
            } else {
                strRealModelfilePath = FileLib.getRealFilepath(tempModelPath, getProjectName());
            }
            // The repository is checked under the trimmed path first and then under the resolved
            // path, so a document cached under either key is reused instead of read again.
            objChildDoc = ScriptRepository.get(tempModelPath);    // 등록된 CScriptDoc craeted 확인. 중복방지.
            if (objChildDoc == null) {
                objChildDoc = ScriptRepository.get(strRealModelfilePath);    // 등록된 CScriptDoc craeted 확인. 중복방지.
                if (objChildDoc == null) {
                    // Marks that the document was read here rather than taken from the repository;
                    // only such documents are parented and cached below.
                    bFound = true;
                    FileReader objReader = new FileReader();    // Modelfile Read
                    try {

                        if (LauncherApplication.getInstance().getServiceEnvironmentInfo() != null) {
                            objChildDoc = (CScriptDoc) objReader.readFile(ContextApplication.getInstance().getApplicationContext(), new File(strRealModelfilePath), LauncherApplication.getInstance().getServiceEnvironmentInfo());    // Service와 연관된 Modelfile을 Read
                        } else {

                            // Without a service environment, the environment comes from the
                            // current activity. Only MapModelActivity and MenuFileActivity are
                            // handled; for any other activity nothing is read and the method
                            // returns null.
                            if (ContextApplication.getInstance().getActivityContext() instanceof MapModelActivity) {
                                MapModelActivity objActivity = (MapModelActivity) ContextApplication.getInstance().getActivityContext();
                                EnvironmentInfo objEnvInfo = objActivity.getEnvironmentInfo();
                                objChildDoc = (CScriptDoc) objReader.readFile(ContextApplication.getInstance().getApplicationContext(), new File(strRealModelfilePath), objEnvInfo);    // Service와 연관된 Modelfile을 Read
                            } else if (ContextApplication.getInstance().getActivityContext() instanceof MenuFileActivity) {
                                MenuFileActivity objActivity = (MenuFileActivity) ContextApplication.getInstance().getActivityContext();
                                EnvironmentInfo objEnvInfo = objActivity.getEnvironmentInfo();
                                objChildDoc = (CScriptDoc) objReader.readFile(ContextApplication.getInstance().getApplicationContext(), new File(strRealModelfilePath), objEnvInfo);    // Service와 연관된 Modelfile을 Read
                            }
                        }

                    } catch (PQSerializeException e) {
                        Log.e("Service", "Can not Activate Serialize");
                    } catch (FileNotFoundException e) {
                        Log.e("Service", "Can not Activate Serialize");
                    }
                    if (objChildDoc == null) {
                        Log.e("Service", "objChildDoc : null");
                    }
                } else {
                    Log.e("Service", "Context is Null? : " + ContextApplication.getInstance().getApplicationContext());
                }
            }


            if (objChildDoc != null) {
                // A newly read document gets this document as its parent and is stored under the
                // resolved path; a cached document is returned as it is, without being
                // re-parented.
                if (bFound) {
                    objChildDoc.setParentDoc(this);        // ParentForm Setting
                    ScriptRepository.put(strRealModelfilePath, objChildDoc);
                }
                return objChildDoc;
            }
        }

        return null;
    }


    /**
     * Replaces the script server and starts a fresh query-result map, discarding every table added
     * before.
     */
    public void initializeScriptServer(EnvironmentInfo environmentInfo) {

        m_bLocalTopComm = environmentInfo.isLocalTopcomm();
        m_strProjectName = environmentInfo.getProjectName();
        m_strMbizRequestURL = environmentInfo.getServerUrl() + "ws.do";

        m_mapQueryResult = new HashMap<Integer, CDataTableServer>();
        m_objScriptServer = new CScriptServer(this);
    }


    //endregion

    //region Relationship Property


    public int raw_UpdateFormData(CVariantX[] arg, CVariantX result) {
        return 3;
    }


    //endregion

    public int regChildDOC(CScriptDoc objChildForm) {

        return 0;
    }


    /**
     * Only code 254 returns 0; every other code returns 3.
     */
    public int get_Property(int nCode, CVariantX[] arg, CVariantX result) {
        int nRet = 3;

        switch (nCode) {
            case 254:
                nRet = 0;
                break;
        }

        return nRet;
    }


    /**
     * Only code 251 returns 0; every other code returns 3.
     */
    public int set_Property(int nCode, CVariantX[] arg, CVariantX result) {
        int nRet = 3;

        switch (nCode) {
            case 251:
                nRet = 0;
                break;
        }

        return nRet;
    }


    public int set_NULL(CVariantX[] arg, CVariantX result) {
        return 3;
    }


    public int set_NULL_EX(Integer nCode, CVariantX[] objArgumentArray, CVariantX objResult) {
        return 3;
    }


    /**
     * Returns 0 for any input; CServiceDoc overrides this int-typed form.
     */
    public int action(int nType, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }

    public int action(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }

    public int getProperty(int nType, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }


    public int getProperty(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }


    public int setProperty(int nType, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }


    public int setProperty(String strName, int nCode, CVariantX[] arg, CVariantX result) throws PQScriptException {
        return 0;
    }


    public void executeFormClose(String strFormName) {

    }


    public void executeConnectionModel(String strServerAlias, String strUserId, String strPassword) {

    }

}
