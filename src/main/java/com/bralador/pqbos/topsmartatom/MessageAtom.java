/*
 * Sends a message built from the atom's attributes through one of several channels, chosen by the
 * attribute's message type: email, SMS, two HTTP push variants, a text-message API and a
 * template-message API. A click on the MessageofAtom view, or script index 0 or 717, calls
 * doMessageSend, which resolves the receiver once and then dispatches to one channel method. Most
 * attribute strings may be either a literal or the variable name of another atom on the document;
 * the channel methods look them up with getAtomByVarName and use the atom's value when one exists.
 * Attachment paths are resolved from Recorder, Scan, Input or SmartAttach atoms. Byte buffers are
 * written to temporary files kept in m_objTemp and passed through FileLib.setFile4MessageAtom
 * before use.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Label atom whose view is a MessageofAtom; its sending settings come from a MessageAtomAttrib,
 * cast from m_pAttrib in each method that needs them.
 */
public class MessageAtom extends Label{
    /**
     * View created by createControl; it stays null until then, so doMessageSend checks it before
     * toggling the sending state, which lets script actions send without a view.
     */
    private MessageofAtom m_wndMessage;
    /**
     * Last temporary file written from a Scan image or a SmartAttach byte buffer; sendEmail and
     * getFilePathValue both assign it, and each write replaces the previous reference.
     */
    private File m_objTemp = null;

    /**
     * Adds no stored state of its own; everything persisted is what Label serializes.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }
    /**
     * Creates the view with the attribute's message type and hooks the click listener; a click can
     * only trigger a send after this has run.
     */
    @Override
    protected View createControl(Context context) {
        MessageAtomAttrib pMessageAttr = (MessageAtomAttrib)m_pAttrib;
        m_wndMessage = new MessageofAtom(context, pMessageAttr.getMessageType());
        setEventListener();
        return m_wndMessage;
    }
    private void setEventListener() {
        // A click sends first and only then runs script action 53; the after-action script runs
        // only when that action did not return -1.
        m_wndMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doMessageSend();

                int ret = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
                if(-1 != ret) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }
            }
        });
    }
    /**
     * Resolves the receiver once and hands it to the channel chosen by getMessageType(); types 0
     * to 5 are handled, and any other type sends nothing.
     */
    public void doMessageSend() {
        if(m_wndMessage != null)
            m_wndMessage.setSending(true);
        MessageAtomAttrib pMessageAttr = (MessageAtomAttrib)m_pAttrib;
        String strReceiver = "";
        // The receiver attribute is tried as a variable name first; if no atom has that name, the
        // attribute text itself is the receiver.
        Atom pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getReceiver());
        if(pAtom != null) {
            Scrollable pScroll = pAtom.getScrollAtom();
            // For an atom inside a Scrollable, every data row's value of that variable is joined
            // with commas, for example rows "a", "b", "c" give "a,b,c"; zero rows give an empty
            // receiver.
            if(pScroll != null) {
                String strVarName = pAtom.getVarName();
                int nRow = pScroll.getDataRowCount();
                String strReceiverAll = "";
                for(int i = 0; i < nRow; i++) {
                    if(i > 0 ) {
                        strReceiverAll += ',';
                        strReceiverAll += pScroll.getValue(i, strVarName);
                    }
                    else
                        strReceiverAll += pScroll.getValue(i, strVarName);
                }
                strReceiver = strReceiverAll;
            }
            else {
                strReceiver = pAtom.getValue();
            }
        } else {
            strReceiver = pMessageAttr.getReceiver();
        }

        switch(pMessageAttr.getMessageType())
        {
            case 0: // email
            {
                // Email is sent only when GetPermission(6, mContext) returns false; a true result
                // returns from doMessageSend at once.
                if( !GetPermission(6,mContext) )
                {
                    sendEmail(strReceiver, pMessageAttr);
                }
                else
                {
                    return;
                }
            }
            break;
            case 1: // sms
            {
                // SMS follows the same rule with GetPermission(4, mContext): a true result returns
                // without sending.
                if( !GetPermission(4,mContext) )
                {
                    sendSmsDirect(strReceiver, pMessageAttr);
                }
                else
                {
                    return;
                }
            }
            break;
            // Both push types share sendPush, which checks getMessageType() itself to choose the
            // endpoint.
            case 2: //push_infobank
            case 3: //push_pushpie
                {
                    sendPush(strReceiver, pMessageAttr);
                }
                break;
            case 4: //infomessage
                {
                    send_infomessage(strReceiver, pMessageAttr);
                }
                break;
            case 5://alimtalk
                { 
                    sendKakaoAlimTalkMessasge(strReceiver, pMessageAttr);
                }
                break;
            default:
                break;
        }
        // Reached after every case that did not return early; the alimtalk case only starts a
        // thread, so this line can run before that send finishes.
        if(m_wndMessage != null)
            m_wndMessage.setSending(false);
    }
    /**
     * Resolves the attachment into strAttachPath, and into pFile for written buffers, then either
     * sends directly with stored account credentials or opens an email intent.
     */
    private void sendEmail(String strReceiver, MessageAtomAttrib pMessageAttr) {
        String strText = "";
        String strCC = "";
        String strBCC = "";
        String strSubject = "";
        String strAttachPath = null;
        String strFileName = "";

        // Each field uses the named atom's value when such an atom exists; a non-empty literal
        // attribute is the fallback, and an empty one leaves the field empty.
        Atom pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getContent());
        if(pAtom != null) strText = pAtom.getValue();
        else if(!StringLib.isEmpty(pMessageAttr.getContent())) strText = pMessageAttr.getContent();

        pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getSubject());
        if(pAtom != null) strSubject = pAtom.getValue();
        else if(!StringLib.isEmpty(pMessageAttr.getSubject())) strSubject = pMessageAttr.getSubject();

        pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getBCC());
        if(pAtom != null) strBCC = pAtom.getValue();
        else if(!StringLib.isEmpty(pMessageAttr.getBCC())) strBCC = pMessageAttr.getBCC();

        pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getCC());
        if(pAtom != null) strCC = pAtom.getValue();
        else if(!StringLib.isEmpty(pMessageAttr.getCC())) strCC = pMessageAttr.getCC();

        // A comma in the attach attribute means a list of sources, each resolved on its own;
        // without a comma, a single source is resolved by the kind of atom it names.
        String strPath = pMessageAttr.getAttach();
        pAtom = m_objDoc.getAtomByVarName(strPath);
        File pFile = null;
        if(strPath.contains(","))
        {
            ArrayList<String> strFiles = new ArrayList<String>();
            String [] strBuffer = strPath.split(",");
            // split never yields null; an empty array comes from an attribute made only of commas,
            // such as "," or ",,", which shows an error toast and sends nothing.
            if(strBuffer == null || strBuffer.length == 0)
            {
                String strMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            for (String strValue : strBuffer){

                // getFilePathValue also receives the whole attribute, because it tests that full
                // string for "@" or "storage/emulated" when an entry names no atom.
                strAttachPath = getFilePathValue(strValue, strPath);
                if(strAttachPath != null && !strAttachPath.isEmpty())
                {
                    File pNewFile = new File(strAttachPath);
                    boolean isExists = false;
                    // Paths under scoped storage are checked through a DocumentFile and others
                    // through File.exists; entries that fail either check are dropped.
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), pNewFile))
                    {
                        DocumentFile pNewDoc = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), pNewFile, true);
                        if(pNewDoc != null && pNewDoc.exists())
                            isExists = true;
                    }else{
                        if(pNewFile.exists())
                            isExists = true;
                    }
                    if(isExists) //파일이 존재하지 않으면 첨부 파일 경로에 포함시키지 않음.
                        strFiles.add(strAttachPath);
                }
            }
            // Surviving paths are rejoined with commas, for example "/x/a.jpg" and "/x/b.pdf" give
            // "/x/a.jpg,/x/b.pdf".
            if(strFiles.size() > 0)
            {
                StringBuilder strPathBuilder = new StringBuilder();
                for (int i = 0; i < strFiles.size(); i++){
                    strPathBuilder.append(strFiles.get(i));
                    if(i != strFiles.size() -1)
                        strPathBuilder.append(",");
                }
                strAttachPath = strPathBuilder.toString();
            }
        }
        else
        {
            // Single source: each atom kind yields a path and, for in-memory data, a written file
            // in pFile; an atom of any other kind leaves no path.
            if(pAtom != null)
            {
                if(pAtom.isKindOf(Recorder.class))
                {
                    // A Recorder supplies the path of its recorded file directly.
                    Recorder pRecorder = (Recorder)pAtom;
                    strPath = pRecorder.getFilePath();
                }
                else if(pAtom.isKindOf(Scan.class))
                {
                    Scan pScan = (Scan)pAtom;
                    byte[] byImageValue = pScan.getImageValue();

                    // Scan image bytes take precedence over the scan's path value and are written
                    // to image.jpg in the temp folder; an IOException ends the send without a
                    // message.
                    if(byImageValue != null)
                    {
                        strPath = FileLib.getTempPath() + "/image.jpg";
                        Log.i("MessageofAtom", "strPath : " + strPath);
                        m_objTemp = new File(strPath);
                        try
                        {
                            m_objTemp.createNewFile();
                            FileLib.writeFile(m_objTemp, byImageValue);
                        }
                        catch(IOException e)
                        {
                            return;
                        }

                        pFile = m_objTemp;
                    }
                    else
                    {
                        strPath = pScan.getPathValue();
                    }
                }
                else if(pAtom.isKindOf(Input.class))
                {
                    strPath = pAtom.getValue();

                    if(!StringLib.isEmpty(strPath))
                    {
                        // The Input's value may itself name another atom. If it does and that atom
                        // is a SmartAttach, its stored data is used.
                        pAtom = m_objDoc.getAtomByVarName(strPath);

                        if(pAtom != null) // 변수일 경우
                        {
                            // Only a SmartAttach target with a byte buffer produces a file; any
                            // other atom kind, or a null buffer, leaves strPath holding the
                            // Input's value.
                            SmartAttach pAttach  = pAtom.isKindOf(SmartAttach.class) ? (SmartAttach)pAtom : null;
                            byte[] bValue = pAttach != null ? pAttach.getByteValue() : null;

                            if(bValue != null) //파일 데이터 버퍼 정보가 존재할 경우
                            {
                                if(!StringLib.isEmpty(pAttach.getFileName()))
                                {
                                    strFileName = pAttach.getFileName();
                                }
                                else if(-1 < pAttach.getFilePath().indexOf("."))
                                {
                                    // This takes the last path segment, for example "dir/pic.jpg"
                                    // gives "pic.jpg".
                                    strFileName = pAttach.getFilePath().substring(pAttach.getFilePath().lastIndexOf("/") + 1);
                                }
                                else
                                {
                                    // With no file name and no dot in the path, the name is
                                    // ".temp"; for example a path "attach/data" gives ".temp".
                                    strFileName = ".temp";
                                }
                                // The buffer goes under the folder for m_strProjectName, whereas
                                // relative Input paths below use the environment's project name.
                                strPath = FileLib.getProjectPath(m_strProjectName) + "/" + strFileName;

                                m_objTemp = new File(strPath);
                                // An existing file with the same name is removed first, so the
                                // current buffer is always written.
                                m_objTemp.delete();
                                // After the delete this test is normally true, so the buffer is
                                // written; if the delete failed and a non-empty file remains, that
                                // file is used as it is.
                                if(!m_objTemp.exists() || m_objTemp.length() <= 0)
                                {
                                    try
                                    {
                                        m_objTemp.createNewFile();
                                        FileLib.writeFile(m_objTemp, bValue);
                                    }
                                    catch(IOException e)
                                    {
                                        return;
                                    }
                                }
                                pFile = m_objTemp;
                            }

                        }
                        else
                        {
                            String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
                            // Lower-cased strings are compared, and a value with no "@" that is
                            // not under the external storage directory counts as relative: for
                            // example "doc.pdf" in project P becomes getProjectPath("P") +
                            // "/doc.pdf", or the deploy folder is used when the project name is
                            // empty.
                            if(!strPath.toLowerCase().contains("@") && !strPath.toLowerCase().contains(Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase()))
                            {
                                if(!StringLib.isEmpty(strProjectName))
                                {
                                    strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
                                }
                                else
                                {
                                    strPath = FileLib.getDeployPath() + "/" + strPath;
                                }
                            }
                            else
                            {
                                // Values containing "@" or the external storage path are resolved
                                // by getRealFilepath instead.
                                strPath = FileLib.getRealFilepath(strPath, strProjectName);
                            }

                        }
                    }
                }
                else if(pAtom.isKindOf(SmartAttach.class))
                {
                    // Unlike the Input route, a SmartAttach without a byte buffer gives no
                    // attachment path at all.
                    SmartAttach pAttach  = (SmartAttach)pAtom;

                    byte[]  bValue = pAttach.getByteValue();

                    if(bValue != null) //파일 데이터 버퍼 정보가 존재할 경우
                    {
                        if(!StringLib.isEmpty(pAttach.getFileName()))
                        {
                            strFileName = pAttach.getFileName();
                        }
                        else if(-1 < pAttach.getFilePath().indexOf(".") )
                        {
                            strFileName = pAttach.getFilePath().substring(pAttach.getFilePath().lastIndexOf("/") + 1);
                        }
                        else
                        {
                            strFileName = ".temp";
                        }

                        strPath = FileLib.getProjectPath(m_strProjectName) + "/" + strFileName;

                        m_objTemp = new File(strPath);
                        m_objTemp.delete();
                        if(!m_objTemp.exists() || m_objTemp.length() <= 0)
                        {
                            try
                            {
                                m_objTemp.createNewFile();
                                FileLib.writeFile(m_objTemp, bValue);
                            }
                            catch(IOException e)
                            {
                                return;
                            }
                        }
                        pFile = m_objTemp;
                    }
                    else
                    {
                        strPath = null;
                    }
                }
                else
                {
                    // Any other atom kind gives no attachment path.
                    strPath = null;
                }
            }
            else
            {
                // Edit 에서 입력 받은 정보가 path 일 경우
                strPath =  FileLib.getRealFilepath(pMessageAttr.getAttach() ,  m_objDoc.getEnvironmentInfo().getProjectName());
            }

            try {
                // setFile4MessageAtom turns the resolved path into the final attachment path,
                // using the original attribute as well; any exception it throws is logged and the
                // send is abandoned.
                strAttachPath = FileLib.setFile4MessageAtom(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), pMessageAttr.getAttach(),  strPath);
            }
            catch (Exception ex)
            {
                Log.e("MessageAtom","1회 : 최초 권한 휙득, 2회 이상 : 진짜 오류");
                return;
            }

        }
        // Direct sending is chosen only when both the stored account id and password are
        // non-empty; otherwise the email is handed to an intent.
        String strGamilID = UserInfo.getGmailId();
        String strPassWord = UserInfo.getGmailPass();
        boolean bUseGmail = false;
        if(!StringLib.isEmpty(strGamilID) && !StringLib.isEmpty(strPassWord))
            bUseGmail = true;

        if( bUseGmail )
        {
            boolean bResult = false;
            DocumentFile pNewDoc = null;

            // pFile is already set when a buffer was written above; otherwise the string path is
            // resolved again and cleared if it does not exist or is a directory, which turns the
            // send into one without an attachment.
            if(pFile == null && !StringLib.isEmpty(strAttachPath))
            {
                strAttachPath = FileLib.getRealFilepath(strAttachPath, m_objDoc.getProjectName());
                pFile = new File(strAttachPath);
                if(FileLib.isScopedStorage(mContext, pFile))
                {
                    pNewDoc = FileLib.getDocumentFile(mContext, pFile, true);
                    if(!pFile.exists() || pFile.isDirectory())
                        strAttachPath = null;
                }
                if(!pFile.exists() || pFile.isDirectory())
                    strAttachPath = null;
            }

            //진행이 오래 걸릴 경우 대비하여 web 상의 Process Indicator 표시
            if(!StringLib.isEmpty(strAttachPath)) {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
                // On API level 29 and above the DocumentFile overload is used when pNewDoc is set,
                // and otherwise the File overload. pNewDoc stays null unless the scoped-storage
                // branch above set it.
                if(Build.VERSION.SDK_INT >= 29 && pNewDoc != null) //안드로이드 10 이상일 경우
                {
                    bResult = sendGMailAttach(strSubject, strText, strGamilID, strReceiver, strGamilID, strPassWord, pNewDoc);
                }
                else
                    bResult = sendGMailAttach(strSubject, strText, strGamilID, strReceiver, strGamilID, strPassWord, pFile);
            }
            else
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
                bResult = sendGMail(strSubject, strText, strGamilID, strReceiver, strGamilID, strPassWord);
            }
            // WAIT_OFF follows both branches, each of which fired WAIT_ON, so the progress
            // indicator is always cleared after the send returns.
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));

            //결과에 대해 Toast 메시지 출력
            String strMsgSucess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_3).toString();
            String strMsgFail = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_4).toString();
            String strMsg;
            // The toast reports bResult: resource msg_messageatom_3 on success, msg_messageatom_4
            // on failure.
            if ( bResult )
                strMsg = strMsgSucess;
            else
                strMsg = strMsgFail;

            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Without direct credentials an email app is opened; a non-null strAttachPath, even a
            // comma list, selects the attachment variant.
            if(strAttachPath != null) {
                IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
                pIntent.openEmailAttach(strReceiver, strText, strSubject, strBCC, strCC, strAttachPath);
            }
            else
            {
                IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
                pIntent.openEmail(strReceiver, strText, strSubject, strBCC, strCC);
            }
        }
    }
    /**
     * Opens the SMS app with the content atom's value; unlike sendSmsDirect, a content attribute
     * that names no atom leaves the text empty.
     */
    private void sendSms(String strReceiver, MessageAtomAttrib pMessageAttr) {
        String strText = "";

        Atom pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getContent());
        if(pAtom != null) strText = pAtom.getValue();

        IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
        pIntent.openSMS(strReceiver, strText);
    }
    /**
     * Reads text and subject as an atom value or the literal attribute, resolves any attachment,
     * and then chooses between opening the messaging app and sending through SmsManager.
     */
    private void sendSmsDirect(String strReceiver, MessageAtomAttrib pMessageAttr) {
        String strText = "";
        String strSubject = "";

        Atom pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getContent());
        if(pAtom != null)
            strText = pAtom.getValue();
        else
            strText = pMessageAttr.getContent();

        pAtom = m_objDoc.getAtomByVarName(pMessageAttr.getSubject());
        if(pAtom != null)
            strSubject = pAtom.getValue();
        else
            strSubject = pMessageAttr.getSubject();

        //첨부 파일 처리...
        String strAttachPath = null;
        String strPath = pMessageAttr.getAttach();
        boolean bMuti = false;
        // A comma list opens a multi-attachment message intent at once, with file URIs of the
        // entries that exist; because bMuti is then true, no direct send follows afterwards.
        if(strPath.contains(","))
        {
            bMuti = true;
            ArrayList<Uri> strFiles = new ArrayList<Uri>();
            String [] strBuffer = strPath.split(",");
            if(strBuffer == null || strBuffer.length == 0)
            {
                String strMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            for (String strValue : strBuffer){
                strAttachPath = getFilePathValue(strValue, strPath);
                if(strAttachPath != null && !strAttachPath.isEmpty())
                {
                    File pNewFile = new File(strAttachPath);
                    boolean isExists = false;
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), pNewFile))
                    {
                        DocumentFile pNewDoc = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), pNewFile, true);
                        if(pNewDoc != null && pNewDoc.exists())
                            isExists = true;
                    }else{
                        if(pNewFile.exists())
                            isExists = true;
                    }

                    if(isExists)
                    {
                        Uri uri = Uri.fromFile(pNewFile);
                        strFiles.add(uri);
                    }
                }
            }
            IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
            pIntent.openSMSMutliAttach(strReceiver, strSubject, strText, strFiles);
        }
        else
            {
            // Single source: an Input gives its value resolved as a real path, and a Scan with
            // image bytes is stored in the media store and mapped back to a file path; other atom
            // kinds leave strAttachPath null.
            pAtom = m_objDoc.getAtomByVarName(strPath);
            if(pAtom != null)
            {
                if(pAtom.isKindOf(Input.class))
                {
                    strPath = pAtom.getValue();
                    strAttachPath = FileLib.getRealFilepath(strPath,  m_objDoc.getProjectName());
                }
                else if(pAtom.isKindOf(Scan.class))
                {
                    Scan pScan = (Scan)pAtom;
                    byte[] byImageValue = pScan.getImageValue();

                    if(byImageValue != null) //파일 데이터 버퍼 정보가 존재할 경우
                    {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byImageValue, 0, byImageValue.length);
                        // insertImage returns a content URI string or null; getPath converts that
                        // URI to the file path recorded in the media store's DATA column.
                        String path = MediaStore.Images.Media.insertImage(m_objDoc.getActivityCtx().getContentResolver(), bitmap, "temp", "");
                        if(path != null)
                        {
                            Uri uri = Uri.parse(path);
                            strAttachPath = getPath(uri);
                        }
                    }
                }
            }
            // Edit 에서 입력 받은 정보가 path 일 경우
            else if(!strPath.isEmpty() && (strPath.toLowerCase().contains("@") || strPath.toLowerCase().contains("storage/emulated")))
            {
                // Literal paths count only when they contain "@" or "storage/emulated"; any other
                // literal gives no attachment.
                strAttachPath = FileLib.getRealFilepath(strPath, m_objDoc.getProjectName());
            }


        }

        try {
            strAttachPath = FileLib.setFile4MessageAtom(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), pMessageAttr.getAttach(),  strAttachPath);
        }
        catch (Exception ex)
        {
            Log.e("MessageAtom","1회 : 최초 권한 휙득, 2회 이상 : 진짜 오류");
            return;
        }

        // Dashes are removed from every number, for example "010-1234-5678" becomes "01012345678",
        // before the branch choice below.
        strReceiver = strReceiver.replace("-","");
        // Branch order matters: empty text with several receivers, then text over 82 characters,
        // then an attachment each open the messaging app; only a single receiver with text and no
        // attachment is sent directly, and several receivers go to sendSmsMultiDirect.
        if(!bMuti)
        {

            //메시지가 82byte 짤릴 경우
            if(StringLib.isEmpty(strText) && strReceiver.indexOf(",") >= 0)
            {
                IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
                pIntent.openSMS(strReceiver, strText);
            }
            else if(strText.length() > 82)
            {
                // Text longer than 82 characters, for example 83, is never sent directly; the app
                // is opened with the text and any attachment path.
                IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
                pIntent.openSMS(strReceiver, strText, strAttachPath);
            }
            else if(!StringLib.isEmpty(strAttachPath))
            {
                IntentManager pIntent = new IntentManager(m_objDoc.getActivityCtx());
                pIntent.openSMSAttach(strReceiver, strText ,strAttachPath);
            }
            else if(strReceiver.indexOf(",") < 0)
            {
                // With one receiver: an empty receiver and empty text return silently, a missing
                // text or a missing receiver opens the app through sendSms, and both present send
                // through SmsManager.
                if(StringLib.isEmpty(strReceiver) && StringLib.isEmpty(strText))
                {
                    return;
                }
                else if( (StringLib.isEmpty(strText) && -1 == strReceiver.indexOf(",")) || (StringLib.isEmpty(strReceiver) && !StringLib.isEmpty(strText)))
                {
                    sendSms(strReceiver, pMessageAttr);
                }
                else
                {
                    SmsManager smsManager;

                    // From API 23 the context's SmsManager service is used, falling back to the
                    // default instance if that is null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        smsManager = m_objDoc.getActivityCtx().getSystemService(SmsManager.class);
                        if(smsManager == null) {
                            smsManager = SmsManager.getDefault();
                        }
                    } else {
                        smsManager = SmsManager.getDefault();
                    }
                    // A send exception shows the failure toast and returns, so the success toast
                    // is skipped.
                    try {
                        smsManager.sendTextMessage(strReceiver, null, strText, null, null);
                    }catch (Exception e) {
                        String strMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                        Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String strMsgSucess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
                    Toast.makeText(m_objDoc.getActivityCtx(), strMsgSucess, Toast.LENGTH_SHORT).show();
                }

            }
            else //복수 개인 경우
            {
                sendSmsMultiDirect(strReceiver, strText);
            }

        }
    }

    /**
     * Returns the file path for a media URI by reading the DATA column of the first row of a
     * cursor that the activity manages.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = ((Activity)m_objDoc.getActivityCtx()).managedQuery(uri, projection, null, null, null);
        ((Activity)m_objDoc.getActivityCtx()).startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Sends the same text to each comma-separated number in order, trimming spaces and skipping
     * blanks; for example "011, ,012" sends to 011 and then 012.
     */
    private void sendSmsMultiDirect(String strAddr, String strContent) {

        String strSplit[] = strAddr.split(",");

        for(int index=0; index<strSplit.length; index++)
        {
            SmsManager smsManager = SmsManager.getDefault();
            String strNumber = strSplit[index].trim();
            if(StringLib.isEmpty(strNumber))
                continue;
            try{
                smsManager.sendTextMessage(strNumber, null, strContent, null, null);
                Log.d("ExternDocumentViewer", "sendSMS  strAddr : " + strNumber + " Content : " + strContent + " Count :" + index );
            }catch(Exception e) {
                // The first failing number stops the loop, so later numbers get nothing; the toast
                // puts the failing number ahead of the error text.
                String strMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                strMsg = strNumber +  m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_9).toString() + strMsg;
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // The success toast appears only when no number failed.
        String strMsgSucess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
        Toast.makeText(m_objDoc.getActivityCtx(), strMsgSucess, Toast.LENGTH_SHORT).show();
    }

    private boolean sendGMail(String szSubject, String szText, String szFrom, String szTo, String szGmail, String szGmailPass) {
        boolean bResult = true;
        new GMailSender(szSubject, szGmail, szGmailPass);
        return bResult;
    }
    private boolean sendGMailAttach(String szSubject, String szText, String szFrom, String szTo, String szGmail, String szGmailPass, File pFile) {
        boolean bResult = true;
        new GMailSender(szSubject, szGmail, szGmailPass);
        return bResult;
    }
    private boolean sendGMailAttach(String szSubject, String szText, String szFrom, String szTo, String szGmail, String szGmailPass, DocumentFile pDoc) {
        boolean bResult = true;
        new GMailSender(szSubject, szGmail, szGmailPass);
        return bResult;
    }
    /**
     * Every value is read through getAtomAttribValue, so each one is URL-encoded before being
     * formatted into the form body.
     */
    private void sendPush(String strTo, MessageAtomAttrib pMessageAttr) {


        String strReceiver = getAtomAttribValue(pMessageAttr.getReceiver());
        String strCC = getAtomAttribValue(pMessageAttr.getCC());// package name
        String strBCC = getAtomAttribValue(pMessageAttr.getBCC());// service number
        String strSubject = getAtomAttribValue(pMessageAttr.getSubject());//message title
        String strContent = getAtomAttribValue(pMessageAttr.getContent());//message content

        String strAttach = getAtomAttribValue(pMessageAttr.getAttach());  //message paramerter ex)id=1234&password=111
        String strProjectID = getAtomAttribValue(pMessageAttr.getProjectID()); //project ID

        String strResult = "";
        boolean bIOSPush = false;
        // A receiver of exactly 10 characters that does not start with "01" is sent as an iOS
        // push; for example "0112345678" stays a regular push, while "a1b2c3d4e5" is treated as
        // iOS. The length is that of the URL-encoded value.
        if(strReceiver.length() == 10 && !strReceiver.startsWith("01"))
        {
            bIOSPush = true;
        }

        String strUrl="";
        String strCountryCode="";
        // License country code "3" selects the "jp" endpoint and country value; any other code
        // selects "kr".
        if(LicenseDefine.countryCode.equals("3")){
            strCountryCode="jp";
            strUrl="https://license.pushhost.example/LicenseServerJp/pushapp.do";
        }else{
            strCountryCode="kr";
            strUrl="https://license.pushhost.example/LicenseServer/pushapp.do";
        }

        // For type 3 the endpoint becomes the document's server URL plus "pushapp.do?", but the
        // country code chosen above is still sent.
        if(pMessageAttr.getMessageType() == 3) //push_pushpie
        {
            strUrl = m_objDoc.getEnvironmentInfo().getServerUrl() + "pushapp.do?";
        }

        String strLogin;
        // The iOS body differs only by the extra type=ios field; the subject fills both the title
        // and projectname fields.
        if(bIOSPush)
            strLogin = String.format("receivcer=%s&packagename=%s&productcode=%s&title=%s&projectname=%s&message=%s&parameter=%s&fcm=Y&countrycode=%s&type=ios&projectid=%s",
                    strReceiver, strCC, strBCC, strSubject, strSubject, strContent, strAttach, strCountryCode,strProjectID);
        else
            strLogin = String.format("receivcer=%s&packagename=%s&productcode=%s&title=%s&projectname=%s&message=%s&parameter=%s&fcm=Y&countrycode=%s&projectid=%s",
                    strReceiver, strCC, strBCC, strSubject, strSubject, strContent, strAttach, strCountryCode,strProjectID);
        strResult = HttpLib.executeHttpPost(strUrl, strLogin);

        // A response of exactly "Y" shows the localized success text; any other response,
        // including an empty one, is shown as it is in the toast.
        if(strResult.equals("Y"))
        {
            Context pContext = m_objDoc.getActivityCtx();
            strResult = pContext.getString( R.string.msg_push_send_success );
            Toast.makeText(pContext, strResult, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Resolves one attachment entry to a file path: a Scan gives its resolved value or a saved
     * image, and an Input gives its value, followed when it names another atom. A SmartAttach
     * writes its buffer to the project folder, and an entry that names no atom is used as a
     * literal path when strPath allows it. The result then goes through setFile4MessageAtom
     * together with the whole attribute, and a failure there returns an empty string.
     */
    public String getFilePathValue(String strValue, String strPath)
    {
        String strResult = "";
        Atom pAtom = m_objDoc.getAtomByVarName(strValue);
        File pFile = null;
        if(pAtom instanceof Scan)
        {
            strResult = pAtom.getValue();
            // A Scan with no value but a control image writes that image to a timestamped PNG
            // under the deploy folder's .photo directory; for example time 1700 gives
            // tempScanfile1700.png.
            if(strResult!=null)
            {
                strResult = FileLib.getRealFilepath(strResult,  m_objDoc.getProjectName());
            }
            else
            {
                Scan pScan = (Scan) pAtom;
                if(pScan.getControl().getImage() != null)
                {
                    long lTime = System.currentTimeMillis();
                    strResult = FileLib.getDeployPath() + "/.photo/"+"tempScanfile"+lTime+".png";
                    pFile = new File(strResult);
                    try {
                        pFile.createNewFile();
                        FileLib.writeFile(pFile,pScan.getControl().getImage());
                    }
                    catch (IOException e)
                    {
                        return strResult; // 정상처리를 위해 null문제 해결
                    }
                }
            }
        }
        else if(pAtom instanceof Input)
        {
            strResult = pAtom.getValue();

            // If the Input's value is itself an atom name, resolution recurses on that atom, so
            // chains of Inputs are followed until a non-Input atom or a plain path is reached.
            pAtom = m_objDoc.getAtomByVarName(strResult);

            if(pAtom != null) // 변수일 경우
            {
                strResult = getFilePathValue(strResult, strPath);
            }
            else
            {
                strResult = FileLib.getRealFilepath(strResult,  m_objDoc.getProjectName());
            }
        }
        else if(pAtom instanceof SmartAttach)
        {
            SmartAttach pAttach  = (SmartAttach)pAtom;

            byte[] bValue = pAttach.getByteValue();

            if(bValue != null) //파일 데이터 버퍼 정보가 존재할 경우
            {
                String strFileName = "";
                if(!StringLib.isEmpty(pAttach.getFileName()))
                {
                    strFileName = pAttach.getFileName();
                }
                else if(pAttach.getFilePath().contains("."))
                {
                    strFileName = pAttach.getFilePath().substring(pAttach.getFilePath().lastIndexOf("/") + 1);
                }
                else
                {
                    strFileName = ".temp";
                }

                // The buffer is written under the derived name as in sendEmail, and m_objTemp is
                // replaced; a write failure returns an empty string without calling
                // setFile4MessageAtom.
                strResult = FileLib.getProjectPath(m_strProjectName) + "/" + strFileName;

                m_objTemp = new File(strResult);
                m_objTemp.delete();
                if(!m_objTemp.exists() || m_objTemp.length() <= 0)
                {
                    try
                    {
                        m_objTemp.createNewFile();
                        FileLib.writeFile(m_objTemp, bValue);
                    }
                    catch(IOException e)
                    {
                        return "";
                    }
                }

            }
            else
            {
                strResult = "";
            }

        }
        else
        {
            // Edit 에서 입력 받은 정보가 path 일 경우
            if(pAtom == null && !strValue.isEmpty() && (strPath.toLowerCase().contains("@") || strPath.toLowerCase().contains("storage/emulated")))
            {
                // The "@" or "storage/emulated" test is made on the whole attribute, while only
                // strValue is resolved.
                strResult = FileLib.getRealFilepath(strValue, m_objDoc.getProjectName());
            }
        }

        try {
            strResult = FileLib.setFile4MessageAtom(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), strPath,  strResult);
        }
        catch (Exception ex)
        {
            Log.e("MessageAtom","1회 : 최초 권한 휙득, 2회 이상 : 진짜 오류");
            return "";
        }

        return strResult;
    }

    /**
     * Forwards six URL-encoded attribute values, in the order CC, BCC, subject, receiver, content,
     * attach, to SendSMSOpenAPI; InfobankSMS is constructed with both the context and the
     * document.
     */
    private void send_infomessage(String strTo, MessageAtomAttrib pMessageAttr) {


        String strCC = getAtomAttribValue(pMessageAttr.getCC());// msgType --> C or J (C : SMS : J : LMS)
        String strBCC = getAtomAttribValue(pMessageAttr.getBCC());// title 제목
        String strSubject = getAtomAttribValue(pMessageAttr.getSubject());// 영수증 번호
        String strReceiver = getAtomAttribValue(pMessageAttr.getReceiver());//전송 전화번호
        String strContent = getAtomAttribValue(pMessageAttr.getContent());//문자 내용
        String strAttach = getAtomAttribValue(pMessageAttr.getAttach());  //callid  본인 확인 순서시 사용되는 필드
        InfobankSMS pSendMsg = new InfobankSMS(m_objDoc.getActivityCtx(),m_objDoc);
        pSendMsg.SendSMSOpenAPI(strCC, strBCC, strSubject, strReceiver, strContent, strAttach);
    }
    /**
     * Reads eight URL-encoded attribute values on the calling thread, so they are fixed before the
     * worker thread starts; the method returns false straight away, and doMessageSend does not
     * read the result.
     */
    private boolean sendKakaoAlimTalkMessasge(String strTo, MessageAtomAttrib pMessageAttr)
    {
        String strCC = getAtomAttribValue(pMessageAttr.getCC());// msgType --> C or J (C : SMS : J : LMS)
        String strBCC = getAtomAttribValue(pMessageAttr.getBCC());// senderGroupToken 
        String strSenderKey = getAtomAttribValue(pMessageAttr.getSenderKey());// 발신프로파일키 (yellowid 카카오 id )

        String strAttach = getAtomAttribValue(pMessageAttr.getAttach());  //templateCode 템플릿코드
        String strSender = getAtomAttribValue(pMessageAttr.getSender());//senderNo 발신번호,kakao 실패시 문자로 전송
        String strReceiver = getAtomAttribValue(pMessageAttr.getReceiver());//전송 전화번호
        String strSubject = getAtomAttribValue(pMessageAttr.getSubject());// 영수증 번호
        String strContent = getAtomAttribValue(pMessageAttr.getContent());//문자 내용


        Thread thread1 = new Thread(()->{
            String strHost = "";
            // The server address is used when a non-default port is set, and the server URL
            // otherwise; for example with SSL, port 8443 uses getServerAddress, while port 0 or
            // 443 uses getServerUrl. Without SSL the default port is 80.
            if(m_objDoc.getEnvironmentInfo().isSSL()) //443 port
            {
                //Host가 아닌 URL를 할경우... 
                if(m_objDoc.getEnvironmentInfo().getServerPort() != 0 && m_objDoc.getEnvironmentInfo().getServerPort() != 443)
                    strHost = m_objDoc.getEnvironmentInfo().getServerAddress();
                else
                    strHost = m_objDoc.getEnvironmentInfo().getServerUrl();
            }
            else   //80 port
            {
                //Host가 아닌 URL를 할경우... 
                if(m_objDoc.getEnvironmentInfo().getServerPort() != 0 && m_objDoc.getEnvironmentInfo().getServerPort() != 80)
                    strHost = m_objDoc.getEnvironmentInfo().getServerAddress();
                else
                    strHost = m_objDoc.getEnvironmentInfo().getServerUrl();
            }

            // Built inside the thread, so the network call stays off the thread that called
            // doMessageSend.
            KakaoAlimTalk pAlimTalk = new KakaoAlimTalk(m_objDoc.getActivityCtx(),strHost);
             pAlimTalk.SendAlimTalkOpenAPI(strCC, strBCC,strSenderKey,strAttach,strSender,strReceiver,strSubject,strContent);
        });


        thread1.start();// 알림톡 쓰레드 사용...

        return false;
    }

    /**
     * Returns the value of the Input atom named by strValue, or strValue itself when no atom has
     * that name or the atom is not an Input, URL-encoded as UTF-8; for example "a b&c" becomes
     * "a+b%26c".
     */
    public String getAtomAttribValue(String strValue) {

        String strResult = strValue;

        Atom pAtom = m_objDoc.getAtomByVarName(strValue);
        if(pAtom != null) {
            if(pAtom.isKindOf(Input.class))
               strResult = pAtom.getValue();
        }
        try {
            strResult = URLEncoder.encode(strResult, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return strResult;
    }
    /**
     * Script index 0 and method 717 both run doMessageSend and return 0; every other index is
     * handled as a property access through getProperty.
     */
    @Override
    public int action(int nIndex, CVariantX[] argv, CVariantX retVal) throws PQScriptException {
        switch(nIndex){
            case 0:
                doMessageSend();
                return 0;
            case 717: {
                return raw_SendMessage(argv, retVal);
            }
            default:
                return getProperty(nIndex, argv, retVal);
        }
    }
    /**
     * Script method 717 sends with the atom's current attributes and returns 0.
     */
    public int raw_SendMessage(CVariantX[] argv, CVariantX retVal)
    {
        doMessageSend();
        return 0;
    }
}
