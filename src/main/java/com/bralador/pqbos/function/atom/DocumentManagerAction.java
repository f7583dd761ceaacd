/*
 * Reads and writes attachment rows in a DOCUMENT table, keyed by S_CODE and S_DATA_SERI, either
 * locally or under an owner-qualified remote name. executeInquiry lists a code's rows.
 * executeDownload fetches one S_DATA blob, parses its DocInfo header through CArchiveX, keeps the
 * file name and data kind, and returns the bytes after the header. executeSave walks the view's
 * item lists and deleted items, and executeQuery turns each changed item into a DELETE, UPDATE or
 * INSERT plus blob write. The SQL model and DB index are stored by executeInquiry or executeSave,
 * and executeDownload reads them, so one of those must run first.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DocumentManagerAction {

    private Signal m_objSignal;
    private SQLModel m_objSQLModel;
    private int m_nDBindex;
    /**
     * Set by deserialize to the archive's load buffer after the DocInfo header has been read, so
     * executeDownload can read the payload that follows.
     */
    private DataInputStream m_streamFile = null;
    private String m_strFileName = "";
    /**
     * Stays -1 until a download parses a header; it then holds the DocInfo data kind.
     */
    private int m_nDataType = -1;
    /**
     * Created fresh by executeSave. executeQuery puts an entry in, excuteSerialize reads it by the
     * same key, and executeQuery removes it after the blob write.
     */
    HashMap<String, DocInfo> m_heDocInfoMap = null;     // Lưu DocInfo theo key

    public DocumentManagerAction(Signal objSignal) {
        m_objSignal = objSignal;
    }

    /**
     * Thực hiện select tra cứu dữ liệu (code, dataseri, dataType, docType, subject, )
     *
     * @param objSQLModel model (1)
     * @param strWhere    mã khóa code
     */
    public JBinDataTable executeInquiry(SQLModel objSQLModel, String strWhere, int nDBindex) {
        m_objSQLModel = objSQLModel;
        // A local DB uses the bare table name; a remote one gets the owner-with-DB-name prefix.
        boolean bInquiry = m_objSQLModel.isLocalDB(nDBindex);
        m_nDBindex = nDBindex;
        // strWhere is a code value inside quotes, so O'Neil becomes 'O''Neil'.
        String strSQL = "SELECT S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT " +
                "FROM " + (bInquiry ? "" : m_objSQLModel.getStateManager(nDBindex).getOwnerWithDBName() + ".") + "DOCUMENT WHERE S_CODE = '" + escapeQuote(strWhere) + "'";
        JBinDataTable objDataTable = null;
        try {
            // Any of the four data service exceptions leaves objDataTable null, and null is
            // returned.
            objDataTable = DataService.executeOpenX(strSQL, "87", nDBindex, m_objSQLModel.getModuleKey(nDBindex), bInquiry);
        } catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {

        }
        return objDataTable;
    }

    /**
     * table DOCUMENT에서 조건에 해당하는 파일데이타를 읽어온다.
     */
    public byte[] executeDownload(String strWhere) {
        byte[] pbyteFileData = null;
        // Uses m_objSQLModel and m_nDBindex stored by an earlier executeInquiry or executeSave.
        boolean bInquiry = m_objSQLModel.isLocalDB(m_nDBindex);
        String strTBName = (!bInquiry ? (m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName(m_nDBindex) + ".DOCUMENT") : "DOCUMENT");
        // strWhere goes in as raw text after WHERE, so the caller passes a full condition such as
        // S_CODE = 'A1' AND S_DATA_SERI = 2.
        String strSQL = "SELECT S_DATA FROM " + strTBName + " WHERE " + strWhere;
        try {
            byte[] pbyteFile = (byte[]) DataService.executeOpenBlob(strSQL, "53", m_nDBindex, m_objSQLModel.getModuleKey(m_nDBindex), bInquiry);
            if (pbyteFile != null) {
                // 데이타타입과 파일명을 분석하자.
                int nODataKindPosition = deserialize(pbyteFile);
                // deserialize returns the header length, so the payload is whatever follows it: a
                // 1000-byte blob with a 120-byte header yields 880 bytes.
                pbyteFileData = new byte[pbyteFile.length - nODataKindPosition];
                try {
                    // If the read fails, the trace is printed and the array is still returned.
                    m_streamFile.readFully(pbyteFileData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
        }
        return pbyteFileData;
    }

    /**
     * Loads a DocInfo from the blob head with the archive in load mode. It records file name and
     * data kind, and returns how many bytes the header used.
     */
    private int deserialize(byte[] pbyteFile) {
        CArchiveX objCArchive = new CArchiveX();
        DocInfo objDocInfo = new DocInfo();
        InputStream objStream = null;
        DataInputStream objDataStream = null;
        try {
            objStream = new ByteArrayInputStream(pbyteFile);
            objDataStream = new DataInputStream(objStream);
            objCArchive.setLoadBuffer(objDataStream);
            objCArchive.setStored(false);
            objDocInfo.serialize(objCArchive);
            m_streamFile = objCArchive.getLoadBuffer();
        } catch (PQSerializeException e) {
            e.printStackTrace();
        } finally {
            if (objStream != null) {
                try {
                    objStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (objDataStream != null) {
                try {
                    objDataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Subject "report" with format "pdf" gives "report.pdf".
        m_strFileName = objDocInfo.getSubject() + "." + objDocInfo.getFileFormat();
        m_nDataType = objDocInfo.getDataKind();

        // The archive position after loading is the header size that executeDownload subtracts.
        return objCArchive.getPosition();
    }

    public String getFileName() {
        return m_strFileName;
    }

    /**
     * 데이타베이스에 반영하지 않은 런타임변경을 DB에 반영한다.
     */
    public void executeSave(SQLModel objSQLModel) {
        // A null model shows a short toast and returns before any field is changed.
        if (objSQLModel == null) {
            Toast.makeText(m_objSignal.getDocument().getActivityCtx(),
                    MessageDialog.s_objModelContext.getText(R.string.msg_document_manager_action_1).toString(),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The DB index comes from the signal, not from the caller.
        m_nDBindex = m_objSignal.getDBIndex();
        m_objSQLModel = objSQLModel;
        m_heDocInfoMap = new HashMap<String, DocInfo>();

        // 대응화면의 레코드데이타를 찾아보고 변경내용에 따라 해당 SQL연산을 실행한다.
        ArrayList<DocumentDataItem> lstDocumentDataItem;
        DocumentDataItem objItem;

        String strCode = m_objSignal.getRefAtomValue();
        String strDocKind = m_objSignal.getVarName();
        String strTableName = m_objSignal.getAttrib().getTableName();

        String strVisblore = m_objSignal.getRefVarName();
        String strKeyField = m_objSignal.getFieldName();

        // Item lists for data types 0 through 4 are each scanned; items whose operation type is 0
        // are skipped.
        for (int nDataType = 0; nDataType < 5; nDataType++) {
            lstDocumentDataItem = m_objSignal.getView().getItemArray(nDataType);
            for (int iCnt = 0; iCnt < lstDocumentDataItem.size(); iCnt++) {
                objItem = lstDocumentDataItem.get(iCnt);
                if (objItem.getOperationType() != 0)
                    executeQuery(objItem, strCode, strDocKind, strTableName, strVisblore, strKeyField);
            }
        }

        // Deleted items are handled after all type lists, through the same dispatch.
        ArrayList<DocumentDataItem> lstDeleteItems = m_objSignal.getView().getDeleteItems();
        for (int iCnt = 0; iCnt < lstDeleteItems.size(); iCnt++) {
            objItem = lstDeleteItems.get(iCnt);
            if (objItem.getOperationType() != 0)
                executeQuery(objItem, strCode, strDocKind, strTableName, strVisblore, strKeyField);
        }
    }

    /**
     * 해당 아이템에 대해 SQL연산을 실행한다.
     *
     * @param strCode     검색조건인 CODE
     * @param strDocKind  키 이름에 쓰이는 변수명
     */
    private void executeQuery(DocumentDataItem objItem, String strCode, String strDocKind, String strTableName, String strVisblore, String strKeyField) {
        String strOwner;
        int nSerial = objItem.getSerial();
        // The "WHERE " prefix is kept for the DELETE and UPDATE statements and stripped later for
        // executeBlob.
        String strWhere = "WHERE S_CODE = '" + escapeQuote(strCode) + "' AND S_DATA_SERI = " + nSerial;
        int nOperationType = objItem.getOperationType();
        boolean bInquiry = m_objSQLModel.isLocalDB(m_nDBindex);
        String strModulekey = m_objSQLModel.getModuleKey(m_nDBindex);
        String strTBName;

        strOwner = (!bInquiry ? m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName() + "." : "");
        try {
            // 3 deletes the row, 2 renames its subject and 1 inserts it; any other nonzero value
            // runs no SQL.
            if (3 == nOperationType) {   // 삭제
                DataService.executeSQL("DELETE FROM " + (strOwner + "DOCUMENT ") + strWhere, "48", m_nDBindex, strModulekey, bInquiry);
            } else if (2 == nOperationType) {  // 파일이름수정
                DataService.executeSQL("UPDATE " + (strOwner + "DOCUMENT SET S_SUBJECT = '" + escapeQuote(objItem.getSubject()) + "' ") + strWhere, "48", m_nDBindex, strModulekey, bInquiry);
            } else if (1 == nOperationType) {  // 파일추가 이력
                int nDataType = objItem.getDataType();
                int nDocType = objItem.getDocType();
                String strFileName = objItem.getSubject();
                String strKey = "";
                String strFilePath;
                byte[] pbyteFileData = null;
                DocInfo objDocInfo = new DocInfo();

                // These header values are what excuteSerialize writes in front of the file bytes.
                objDocInfo.setDocInfo1Value(2, "", strCode, strTableName, strVisblore, strKeyField);
                objDocInfo.setDocInfo2Value(0, nSerial, nDataType, nDocType, "", "", "ScanCtrl", strFileName);

                // The row is inserted with S_DATA null; the blob is filled in afterwards by
                // executeBlob with the same code and serial condition.
                DataService.executeSQL("INSERT INTO " + (strOwner + "DOCUMENT (S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT, S_DATA) VALUES " +
                        "('" + escapeQuote(strCode) + "', " + nSerial + ", " + nDataType + ", " + nDocType + ", '" + escapeQuote(strFileName) + "', null)"), "48", m_nDBindex, strModulekey, bInquiry);
                if (3 == nDataType) {
                    String strURL = objItem.getWebUrl();
                    // 첫 바이트에 URL 길이를 넣는다.
                    byte nStringlength = (byte)strURL.length();
                    byte[] pData = (" " + strURL).getBytes();
                    pData[0] = nStringlength;

                    // Serial 5 and doc kind "DOC" give "_WebUrl_5_DOC".
                    strKey = "_WebUrl_" + nSerial + "_" + strDocKind;
                    m_heDocInfoMap.put(strKey, objDocInfo);
                    pbyteFileData = excuteSerialize(pData, strKey, "");
                } else {
                    strFilePath = objItem.getFilePath();
                    File srcFile = new File(strFilePath);

                    // When the file is absent, pbyteFileData stays null and strKey stays empty,
                    // and executeBlob is still called with null.
                    if (srcFile.exists()) {
                        pbyteFileData = FileLib.getByteArray(srcFile);
                        // Serial 5 and doc kind "DOC" give "DOC_5".
                        strKey = strDocKind + "_" + objItem.getSerial();
                        m_heDocInfoMap.put(strKey, objDocInfo);
                        strFilePath = objItem.getFilePath();
                        // The stored name is the part after the last slash: "/sdcard/a/b.jpg"
                        // gives "b.jpg". With no slash, lastIndexOf returns -1 and the whole path
                        // is kept.
                        pbyteFileData = excuteSerialize(pbyteFileData, strKey, strFilePath.substring(strFilePath.lastIndexOf("/") + 1));
                    }
                }

                strTBName = (!bInquiry ? strOwner + "DOCUMENT" : "DOCUMENT");
                // substring(6) removes "WHERE ", leaving the bare condition that executeBlob
                // takes.
                DataService.executeBlob(pbyteFileData, "S_DATA", strTBName, strWhere.substring(6), "47",  m_nDBindex, strModulekey, bInquiry);
                m_heDocInfoMap.remove(strKey);
            }
        } catch (PQRemoteException | PQDataServiceException | PQLocalDBException | PQSessionTimeOutException e) {
            e.printStackTrace();
            Toast.makeText(m_objSignal.getDocument().getActivityCtx(),
                    String.valueOf(e.getMessage()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the DocInfo stored under strKey and returns null if there is none. Otherwise it
     * sets the file name and data, computes the read size, and serializes in store mode, returning
     * the archive's save buffer as the blob.
     */
    public byte[] excuteSerialize(byte[] pbyteFileData, String strKey, String strFileName) {
        CArchiveX objCArchive = new CArchiveX();
        DocInfo objDocInfo = m_heDocInfoMap.get(strKey);

        if (objDocInfo != null) {
            try {
                objCArchive.setStored(true);
                objDocInfo.setFileName(strFileName);
                objDocInfo.setBinaryData(pbyteFileData);
                objDocInfo.calculateReadSize();

                objDocInfo.serialize(objCArchive);
            } catch (PQSerializeException e) {
                e.printStackTrace();
            }

            return objCArchive.getSaveBuffer().toByteArray();
        }

        return null;
    }

    // SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이스케이프한다.
    private static String escapeQuote(String strValue) {
        // Doubling each quote keeps the value inside its SQL literal; a null value is returned
        // unchanged.
        return strValue == null ? null : strValue.replace("'", "''");
    }
}
