/*
 * Builds and drives a five-tab dialog over the item arrays of a SignalofAtom, one tab per array
 * index 0 to 4, and acts on what the user picks. showDialog inflates the layout, fills the tabs
 * through SignalTabFactory and only then shows the dialog, so every other public method that reads
 * the tab host or dismisses the dialog needs showDialog to have run first. Clicked items with
 * operation type 0 are fetched through the view's action object, written to a temp or download
 * folder and then opened; other items are opened straight from their local path or stored URL.
 * Long clicks rename or delete an item by changing its operation type, and the add methods record
 * the current tab, close the dialog and hand off to file, camera, gallery or URL input.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.phone.camera.CameraActivity;
import com.bralador.pqbos.topatom.control.SignalofAtom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

/**
 * Signal Dialog 관리 클래스
 */
public class SignalDialog
{
    /**
     * Used to inflate views, read strings and start activities; the methods that launch for a
     * result cast it to Activity, so those paths need an Activity here.
     */
    Context          m_objContext; /// 문맥 객체

    /// Signal Dialog 객체
    private AlertDialogEx m_objDialog;
    /**
     * Set at the end of initTab and read by the add methods for the current tab index.
     */
    private TabHost       m_objTabHost;   /// 탭 컨트롤
    /**
     * Re-inflated on every showDialog call, so each showing gets fresh tab content.
     */
    private View          m_entryView;    /// 다이얼로그 내용 뷰

    /**
     * Supplies the per-tab item arrays, the download action and the delete list that deleteItem
     * fills.
     */
    private SignalofAtom m_objSignalView;  /// Signal 객체 참조
    /**
     * Left null until the first getMimeType call creates it.
     */
    private MimeOpener   m_objMimeMan;     /// Mime 관리자

    /**
     * Sent as the prefix of the SIGNAL_INFO extra in openFileSelect.
     */
    private String       m_strSignalVar;

    /**
     * 생성자 함수
     * @param objContext   문맥 객체
     * @param objSignalView Signal 객체
     */
    public SignalDialog(Context objContext, SignalofAtom objSignalView, String strSignalVar)
    {
        // The dialog itself is not built here; nothing is shown until showDialog.
        m_objContext   = objContext;
        m_objSignalView  = objSignalView;
        m_strSignalVar = strSignalVar;
    }

    /**
     * Signal Dialog 객체 초기화
     */
    private void initSignalDialog(Context objContext)
    {
        /// 다이얼로그를 구성할 문서탭 퍼스트 뷰를 설정한다
        m_entryView = LayoutInflater.from(objContext).inflate(R.layout.document_manager, null);

        // initTab looks up the tab host inside m_entryView, so the inflation above must come
        // first.
        initTab();
    }

    /**
     * Signal Dialog 생성
     * @param objContext 문맥 객체
     */
    private void createSignalDialog(Context objContext)
    {
        /// 대화상자를 시작한다
        AlertDialogEx.Builder aBuilder = new AlertDialogEx.Builder(objContext);
        // m_entryView must already hold the inflated tabs, which is why showDialog runs
        // initSignalDialog before this method.
        aBuilder.setView(m_entryView);
        aBuilder.setIcon(R.drawable.mbiz_pop_title_icon_manager);
        aBuilder.setTitle(m_objContext.getText(R.string.msg_signaldialog_1).toString());

        // show() builds and displays in one step; the returned dialog is kept so later actions can
        // dismiss it.
        m_objDialog = aBuilder.show();
        m_objDialog.setCanceledOnTouchOutside(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Dialog 수행
     * @param objContext 문맥 객체
     */
    public void showDialog(Context objContext)
    {
        // Order matters: the content view must exist before the builder attaches it.
        initSignalDialog(objContext);
        createSignalDialog(objContext);
    }

    /**
     * Tab Host 초기화
     */
    private void initTab()
    {
        TabHost tabHost = m_entryView.findViewById(R.id.doctabhost);
        // A TabHost found by id rather than hosted by a TabActivity needs setup() before any tab
        // is added.
        tabHost.setup();

        /// 문서 종류별 스트링을 설정한다
        String strApp   = m_objContext.getText(R.string.msg_signaldialog_2).toString();
        String strDoc   = m_objContext.getText(R.string.msg_signaldialog_3).toString();
        String strImage = m_objContext.getText(R.string.msg_signaldialog_4).toString();
        String strUrl   = m_objContext.getText(R.string.msg_signaldialog_5).toString();
        String strVideo = m_objContext.getText(R.string.msg_signaldialog_6).toString();

        // The five tabs are added in order with item arrays 0 through 4, so a tab's index equals
        // its array index; each indicator label is padded with two spaces on each side.
        TabHost.TabSpec aSpec = tabHost.newTabSpec("doc_tab1");
        aSpec.setIndicator("  " + strApp + "  ", m_objContext.getResources().getDrawable(R.drawable.signal_dialog0));
        aSpec.setContent(new SignalTabFactory (m_objContext, m_objSignalView.getItemArray(0), this));
        tabHost.addTab(aSpec);

        aSpec = tabHost.newTabSpec("doc_tab2");
        aSpec.setIndicator("  " + strDoc + "  ", m_objContext.getResources().getDrawable(R.drawable.signal_dialog1));
        aSpec.setContent(new SignalTabFactory (m_objContext, m_objSignalView.getItemArray(1), this));
        tabHost.addTab(aSpec);

        aSpec = tabHost.newTabSpec("doc_tab3");
        aSpec.setIndicator("  " + strImage + "  ", m_objContext.getResources().getDrawable(R.drawable.signal_dialog2));
        aSpec.setContent(new SignalTabFactory (m_objContext, m_objSignalView.getItemArray(2), this));
        tabHost.addTab(aSpec);

        aSpec = tabHost.newTabSpec("doc_tab4");
        aSpec.setIndicator("  " + strUrl + "  ", m_objContext.getResources().getDrawable(R.drawable.signal_dialog3));
        aSpec.setContent(new SignalTabFactory (m_objContext, m_objSignalView.getItemArray(3), this));
        tabHost.addTab(aSpec);

        aSpec = tabHost.newTabSpec("doc_tab5");
        aSpec.setIndicator("  " + strVideo + "  ", m_objContext.getResources().getDrawable(R.drawable.signal_dialog4));
        aSpec.setContent(new SignalTabFactory (m_objContext, m_objSignalView.getItemArray(4), this));
        tabHost.addTab(aSpec);

        // Stored only after all five tabs exist.
        m_objTabHost = tabHost;
    }

    /**
     * 다이얼로그를 닫는다
     */
    private void resetTabContent()
    {
        // Only dismisses; the changed item arrays appear the next time showDialog rebuilds the
        // tabs.
        m_objDialog.dismiss();
    }
    //////////////////////////////////////////////////////////////////////////////////////
    /**
     * 아이템 선택시 해당 문서를 실행한다
     * @param objItem 문서 데이터 아이템
     */
    public void executeItemClick(DocumentDataItem objItem)
    {
        // Operation type is checked before data type, so any type-0 item is downloaded whatever
        // its data type.
        int iOperation = objItem.getOperationType();
        int iDataType  = objItem.getDataType();

        /// 서버에 등록된 항목은 다운로드하여 연다
        if (0 == iOperation)
        {
            executeDownload(objItem);
        }
        /// 이미지 파일을 연다
        else if (1 == iDataType)
        {
            String  strFilePath = objItem.getFilePath();
            File    objFile     = new File(strFilePath);

            // A missing local file is ignored with no message.
            if (false == objFile.exists())
                return;

            Intent   imageIntent = new Intent(m_objContext, ImageViewActivity.class);
            /// 사용모드를 보기로 한다
            imageIntent.putExtra("FILE_SAVE_MODE", false);
            // All three mode flags false open the image viewer for viewing only.
            imageIntent.putExtra("SELECT_MODE",    false);
            imageIntent.putExtra("DELETE_MODE",    false);
            imageIntent.putExtra("FILE_PATH",      strFilePath);
            m_objContext.startActivity(imageIntent);
        }
        /// 문서 파일을 연다
        else if (2 == iDataType)
        {
            String strFilePath = objItem.getFilePath();
            File   objFile     = new File(strFilePath);

            if (false == objFile.exists())
                return;

            // The full path is passed so the MIME type comes from its last extension.
            openFileExt(objFile, strFilePath);
        }
        /// URL을 연다
        else if (3 == iDataType)
        {
            // Data types other than 1, 2 and 3 do nothing.
            openWebUrl(objItem.getWebUrl());
        }
    }

    /**
     * Signal 파일을 클라이언트에 다운로드한다
     * @param objItem 아이템 객체
     */
    public void executeDownload(DocumentDataItem objItem)
    {
        int iDataType = objItem.getDataType();

        /// 다운로드 조건을 설정한다
        String strCondition = "S_CODE = '" + objItem.getCode() + "' AND S_DATA_SERI = " + objItem.getSerial();

        byte [] btData     = m_objSignalView.getAction().executeDownload(strCondition);
        // Read after the download call; an empty name aborts before anything is written, even when
        // data came back.
        String  strFileNm  = m_objSignalView.getAction().getFileName();

        if (StringLib.isEmpty(strFileNm))
            return;

        // Takes everything from the first dot, e.g. plan.v2.pdf gives .v2.pdf; a name with no dot
        // gives an empty extension.
        int    iPoint      = strFileNm.indexOf(".");
        String strExt      = (iPoint < 0) ? "" : strFileNm.substring(iPoint);   /// 확장자
        // The subject plus the server extension, e.g. Budget and .v2.pdf give Budget.v2.pdf.
        String strDispName = objItem.getSubject() + strExt; /// 현재 파일명

        // Null data ends the method without any message.
        if (btData != null)
        {
            boolean bCheck = true;
            if (1 == iDataType)
            {
                // Images are saved in the temp folder under the server file name, not the display
                // name.
                String  strTempPath = FileLib.getTempPath();
                File    objFile     = new File(strTempPath, strFileNm);
                String  strFilePath = "";

                try
                {
                    objFile.createNewFile();
                    FileLib.writeFile(objFile, btData);
                    strFilePath = objFile.getCanonicalPath();
                }
                catch (IOException e)
                {
                    // A write failure ends the method before the viewer is started.
                    return;
                }

                // The gallery viewer receives the canonical path of the written file.
                Intent   imageIntent = new Intent(m_objContext, GalleryViewActivity.class);
                imageIntent.putExtra("FILE_PATH",      strFilePath);
                m_objContext.startActivity(imageIntent);
            }
            else if (2 == iDataType)
            {
                // Documents go to a download folder under the deploy path, created on demand, and
                // are saved under the display name.
                String strRootPath = FileLib.getDeployPath();
                String strDnPath   = strRootPath + "/download";
                File   objPath     = null;
                File   objFile     = null;

                /// 다운로드 경로를 생성한다
                try
                {
                    objPath = new File(strDnPath);

                    if (objPath.exists() == false)
                        objPath.mkdirs();

                    objFile = new File(objPath, strDispName);
                    objFile.createNewFile();
                    FileLib.writeFile(objFile, btData);
                }
                catch (IOException e)
                {
                    // The flag stops the open step below after a write failure.
                    bCheck = false;
                }

                // The server name is passed only for the MIME lookup; its last extension matches
                // the display name's, since strExt holds everything after the first dot.
                if (true == bCheck && objFile != null)
                    openFileExt(objFile, strFileNm);
            }
            /// 웹 URL을 실행한다
            else if (3 == iDataType)
            {
                // The downloaded bytes are decoded with the platform default charset and used as
                // the URL.
                openWebUrl(new String(btData));
            }
        }
    }

    /**
     * Signal 파일을 연다
     * @param objFile 파일 객체
     */
    private void openFileExt(File objFile, String strFileName)
    {
        // Uses the last dot, e.g. plan.v2.pdf gives pdf; with no dot lastIndexOf returns -1, so
        // the whole name is used as the extension.
        int     iPoint  = strFileName.lastIndexOf(".");
        String  strExt  = strFileName.substring (iPoint + 1);
        String  strMime = getMimeType(strExt);

        // An unknown extension gives null and nothing is opened.
        if (strMime != null)
        {
            Intent   docIntent = new Intent();
            docIntent.setAction(Intent.ACTION_VIEW);
            // A file URI plus the MIME type lets the system choose a viewer app.
            docIntent.setDataAndType(Uri.fromFile(objFile), strMime);

            // Without a matching viewer app, the exception is swallowed and nothing happens.
            try
            {
                ((Activity)m_objContext).startActivity(docIntent);
            }
            catch (ActivityNotFoundException e)
            {

            }
        }
    }

    /**
     * 해당 파일의 Mime을 얻는다
     * @param strExt 확장자명
     */
    private String getMimeType(String strExt)
    {
        // Created once, then reused for later lookups.
        if (m_objMimeMan == null)
            m_objMimeMan = new MimeOpener();

        return m_objMimeMan.getMimeType(strExt);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * File select activity를 수행한다
     * @param strSelectName 선택 모드
     */
    public void openFileSelect(String strSelectName)
    {
        Intent dlpIntent = new Intent(m_objContext, FileSelectActivity.class);
        dlpIntent.putExtra("SELECT_MODE", strSelectName);
        // The signal variable and current tab index joined by a dollar sign, e.g. sig and the
        // third tab give sig$2.
        dlpIntent.putExtra("SIGNAL_INFO", m_strSignalVar + "$" + m_objTabHost.getCurrentTab());

        // The main dialog is closed before the selector starts; request code 10 identifies the
        // result.
        m_objDialog.dismiss();
        ((Activity)m_objContext).startActivityForResult(dlpIntent, 10);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 아이템 롱 클릭시 해당 문서 정보를 수정한다
     * @param objItem 문서 데이터 아이템
     */
    public void checkDeleteModify(final DocumentDataItem objItem)
    {
        AlertDialogEx.Builder aBuilder = new AlertDialogEx.Builder(m_objContext);
        aBuilder.setTitle("Operation");
        aBuilder.setMessage(m_objContext.getText(R.string.msg_signaldialog_7).toString());

        //// 저장
        final EditText objEditSubject = new EditText(m_objContext);
        objEditSubject.setWidth(400);
        objEditSubject.setText(objItem.getSubject());
        aBuilder.setView(objEditSubject);

        // The positive button saves the edited subject; the negative button, labelled with the
        // cancel string, deletes the item.
        aBuilder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The subject is read at click time, after any edits.
                modifyItem(objItem, objEditSubject.getText().toString());
            }
        });
        //// 삭제
        aBuilder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // No confirmation is asked before the delete.
                deleteItem(objItem);
            }

        });

        aBuilder.show();
    }

    /**
     * 해당 항목을 삭제 설정한다
     * @param objItem 삭제할 아이템 객체
     */
    private void deleteItem(DocumentDataItem objItem)
    {
        int iOperation = objItem.getOperationType();

        // Type 1 items are only dropped from their tab's array.
        if (1 == iOperation)
        {
            m_objSignalView.getItemArray(objItem.getDocType()).remove(objItem);
        }
        else if (0 == iOperation)
        {
            // A type-0 item is marked 3 and queued in the view's delete list before it leaves its
            // array, so it is still tracked after removal.
            objItem.setOperationType(3);

            m_objSignalView.getDeleteItems().add(objItem);
            // getDocType selects the array, so it must match the tab that holds the item.
            m_objSignalView.getItemArray(objItem.getDocType()).remove(objItem);
        }

        /// Dialog reset
        resetTabContent();
    }

    /**
     * 항목의 정보를 수정한다
     * @param objItem 수정할 아이템 객체
     */
    private void modifyItem(DocumentDataItem objItem, String strSubject)
    {
        objItem.setSubject(strSubject);

        // Only type 0 becomes 2; items of other types keep their type and only take the new
        // subject.
        if (0 == objItem.getOperationType())
            objItem.setOperationType(2);

        /// Dialog reset
        resetTabContent();
    }

    ///////////////////////////////////////////////////////////////////////////////
    /**
     * WEB URL 등록 Dialog를 생성한다
     */
    public void addWebUrl()
    {
        AlertDialogEx.Builder objAlert = new AlertDialogEx.Builder(m_objContext);
        objAlert.setIcon(R.drawable.mbiz_pop_title_icon_manager);
        objAlert.setTitle(m_objContext.getText(R.string.msg_signaldialog_8).toString());
        objAlert.setMessage(m_objContext.getText(R.string.msg_signaldialog_9).toString());

        // Vertical container holding the subject field above the URL field.
        LinearLayout objContainer = new LinearLayout(m_objContext);
        objContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(objContainer);

        final EditText objSubject = new EditText(m_objContext);
        objSubject.setText(m_objContext.getText(R.string.msg_signaldialog_10).toString());
        objContainer.addView(objSubject);

        final EditText objEdit = new EditText(m_objContext);
        objEdit.setText("http://");

        objContainer.addView(objEdit);
        objAlert.setView(objContainer);

        objAlert.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The tab index is read at click time; m_objTabHost still holds it after the main
                // dialog was dismissed.
                m_objSignalView.addUrl(objEdit.getText().toString(), objSubject.getText().toString(), m_objTabHost.getCurrentTab());
            }
        });

        objAlert.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        // The main dialog closes before the URL dialog shows, and the cancel button just closes
        // the URL dialog.
        m_objDialog.dismiss();
        objAlert.show();
    }

    /**
     * 선정한 Web Url 을 연다
     * @param strUrl Url
     */
    private void openWebUrl(String strUrl)
    {
        // The URL is passed unchanged to the in-app web view.
        Intent   dlpIntent = new Intent(m_objContext, WebViewActivity.class);
        dlpIntent.putExtra("WEBVIEW_URL", strUrl);
        m_objContext.startActivity(dlpIntent);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // camera
    public void openCameraActivity ()
    {
        // Records the current tab with the value 2 before launching; request code 13 identifies
        // the result.
        m_objSignalView.setAddEventInfo(m_objTabHost.getCurrentTab(), 2);
        m_objDialog.dismiss();

        Intent intent = new Intent(m_objContext, CameraActivity.class);
        ((Activity) m_objContext).startActivityForResult(intent, 13);
    }

    public void openCamera  ()
    {
        m_objSignalView.setAddEventInfo(m_objTabHost.getCurrentTab(), 2);

        Intent  imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String  strPath   = FileLib.getTempPath();
        // A fixed name, so each capture reuses the same temp.jpg.
        File    objFile   = new File(strPath, "temp.jpg");

        try
        {
            objFile.createNewFile();
        }
        catch (IOException e)
        {
            // A failure returns before the dismiss, so the tab dialog stays open.
            return;
        }

        // The camera app writes the photo to this file; request code 15 identifies the result.
        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(objFile));
        m_objDialog.dismiss();
        ((Activity) m_objContext).startActivityForResult(imgIntent, 15);
    }

    public void openGallery ()
    {
        m_objSignalView.setAddEventInfo(m_objTabHost.getCurrentTab(), 2);

        Intent   imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Lets the user pick any image type; request code 16 identifies the result.
        imageIntent.setType("image/*");

        m_objDialog.dismiss();
        ((Activity)m_objContext).startActivityForResult(imageIntent, 16);
    }
}
