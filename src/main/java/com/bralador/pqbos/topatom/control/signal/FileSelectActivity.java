package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 클래스 이름 : FileSelectActivity<br>
 * 클래스 역할 : 파일 조회 및 선택 UI 제공 클래스<br>
 */

@SuppressWarnings({"ConstantConditions"})
public class FileSelectActivity extends Activity {

    private File m_objSDRoot = new File(FileLib.getDeployPath());
    private File m_objCurrentDir;

    private ListView m_objView;
    private EditText m_objPathEdit;

    private String[] m_alPathList;
    private String[] m_alViewList;

    private String m_strVarName;
    private String m_strSignalInfo;

    // EXCEL_PNP로 전달받은 프로젝트명
    private String m_strEXCEL_ProjectName;
    private String m_ProjectName;

    // Define
    private final int FILE_SELECT = 0;
    private final int IMAGE_SELECT_SCAN = 1;
    private final int IMAGE_SELECT_SIGNAL = 2;
    private final int FILE_SAVE = 3;
    private final int IMAGE_SAVE = 4;

    // Variable
    private int m_nMode;

    public FileSelectActivity() {
        m_nMode = FILE_SELECT;
        m_strEXCEL_ProjectName = "";
        m_ProjectName = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle objExtras;
        objExtras = this.getIntent().getExtras();
        if (objExtras != null) {
            // getString returns null when SELECT_MODE is absent, so equals would throw; callers
            // must always pass it. An unrecognised value leaves the constructor default of
            // FILE_SELECT.
            String strMode = objExtras.getString("SELECT_MODE"); // Get Type ex) FILE, IMAGE_SCAN, IMAGE_SIGNAL
            if (strMode.equals("FileSelect")) {
                m_nMode = FILE_SELECT;
            } else if (strMode.equals("ImageSelectScan")) {
                m_nMode = IMAGE_SELECT_SCAN;
            } else if (strMode.equals("ImageSelectSignal")) {
                m_nMode = IMAGE_SELECT_SIGNAL;
            } else if (strMode.equals("FileSave")) {
                m_nMode = FILE_SAVE;
            } else if (strMode.equals("ImageSave")) {
                m_nMode = IMAGE_SAVE;
            }

           if (objExtras.getString("EXCEL_PNP") != null) {
                m_strEXCEL_ProjectName = objExtras.getString("EXCEL_PNP"); // 프로젝트명을 전달받아서 사용
            }

            if (objExtras.getString("SMART_VAR") != null) {
                m_strVarName = objExtras.getString("SMART_VAR"); // 스마트 관련 변수명
            }

            if (objExtras.getString("PROJECT_NAME") != null) {
                m_ProjectName = objExtras.getString("PROJECT_NAME"); // 일반 프로젝트명
            }

            // Read even when absent, so it may stay null; selectSignalClose then writes the text
            // "null" as the first field of SIGNAL_INFO.
            m_strSignalInfo = objExtras.getString("SIGNAL_INFO"); // Signal 정보 모드를 선택할 경우
        }

        initLayout();

        String strProjectPath = "";
        String[] strFileList;
        // The Excel project name takes priority over the plain project name. With neither set the
        // listing starts at the deploy root itself.
        if (!StringLib.isEmpty(m_strEXCEL_ProjectName)) {
            strProjectPath = "/.project/" + m_strEXCEL_ProjectName;
        } else if (!StringLib.isEmpty(m_ProjectName)) {
            strProjectPath = "/.project/" + m_ProjectName;
        }

        // Returns null when the directory cannot be read or resolved; the listing then falls back
        // to the deploy root.
        strFileList = readFromSDCard(m_objSDRoot, strProjectPath);
        if (strFileList == null) {
            strFileList = readFromSDCard(m_objSDRoot, "");
        }

        checkDirectory(strFileList);
        setArrayAdapterEx();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 메소드 이름 : initLayout()<br>
     * 메소드 역할 : 화면 UI 초기화<br>
     */
    private void initLayout() {
        // set layout view
        setContentView(R.layout.document_file_activity);

        findViewById(R.id.LinearLayout01).setBackgroundColor(Color.WHITE);

        m_objPathEdit = findViewById(R.id.EditTextPath);
        m_objView = findViewById(R.id.ListViewFile);

        initButtonLayout();
    }

    /**
     * 메소드 이름 : initButtonLayout()<br>
     * 메소드 역할 : 버튼 UI 초기화<br>
     */
    private void initButtonLayout() {
        Button objBtn = findViewById(R.id.ButtonSelect);
        String strLabel = getText(R.string.msg_imageviewactivity_6).toString();
        // Relies on the mode constants being ordered: FILE_SAVE and IMAGE_SAVE are the only values
        // at or above 3, so both save modes get the save label.
        if (m_nMode >= FILE_SAVE) {
            strLabel = getText(R.string.msg_fileselectactivity_2).toString();
        }
        objBtn.setText(strLabel);
        objBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkSaveSelect();
            }

        });
    }

    /**
     * 메소드 이름 : readFromSDCard(File objParentDir, String p_strDir)<br>
     * 메소드 역할 : 경로 설정<br>
     */

    /**
     * @ Parameter 1 - 기본 상위 디렉토리
     * @ Parameter 2 - 문자열 디렉토리
     */
    private String[] readFromSDCard(File objParentDir, String p_strDir) {
        File objFile;
        objFile = new File(objParentDir, p_strDir);

        // Scoped storage paths are listed through DocumentFile; other paths use plain File access.
        // Both branches set m_objCurrentDir only on success, so a failed read leaves the previous
        // directory current.
        if (FileLib.isScopedStorage(this, objFile)) {
            DocumentFile objDF;
            objDF = FileLib.getDocumentFile(this, objFile, true);
            if (objDF == null) {
                return null;
            }

            if (objDF.canRead() && objDF.isDirectory()) {

                m_objCurrentDir = objFile;

                DocumentFile[] itemList = objDF.listFiles();
                // DocumentFile names are copied into an array so both branches return the same
                // shape as File.list().
                String[] strList = new String[itemList.length];
                for (int i = 0; i < itemList.length; i++) {
                    strList[i] = itemList[i].getName();
                }

                return strList;
            }
        }
        else
        {
            if (objFile.canRead() && objFile.isDirectory()) {

                m_objCurrentDir = objFile; // 현재 디렉터리 셋팅

                return objFile.list();
            }
        }

        return null;
    }

    /**
     * 메소드 이름 : checkDirectory(String[] strFiles)<br>
     * 메소드 역할 : 경로 출력 체크<br>
     */
    private void checkDirectory(String[] strFiles) {

        int nListCount;
        int nAddParent = 0;

        // strFiles must be non-null here; an unreadable folder reaches this line as null.
        nListCount = strFiles.length;

        String p = "";
        try {
            // If canonicalisation fails p stays empty, which is not "/", so a ".." entry is still
            // added.
            p = m_objCurrentDir.getCanonicalPath();
        } catch (IOException e) {
        }
        // Only the filesystem root omits "..". For a folder holding a and b the path list becomes
        // "..", a, b, three entries.
        if (!p.equals("/")) {
            nListCount++; // 목록 수 추가
            nAddParent = 1; // '..' 추가시 index 보정
        }

        m_alPathList = new String[nListCount];

        if (nAddParent == 1) {
            m_alPathList[0] = ".."; // 상위 디렉터리
        }

        // With nAddParent set, index i in the path list maps to i - 1 in strFiles, shifting every
        // name down by one slot.
        for (int i = nAddParent; i < nListCount; i++) {
            if (nAddParent == 1) {
                m_alPathList[i] = strFiles[i - 1];
            } else {
                m_alPathList[i] = strFiles[i];
            }

        }

        // 보여질 목록 갯수 할당 ".."추가를 위해 갯수 보정
        m_alViewList = new String[nListCount];

        // m_alViewList stays index-aligned with m_alPathList, so a clicked list position addresses
        // both. Directories get a leading "/" only for display.
        for (int i = 0; i < nListCount; i++) {
            String f = m_alPathList[i];
            // 보여질 목록 결정(경로는 '/'붙음)
            File objFile;
            objFile = new File(m_objCurrentDir, f);
            if (objFile.isDirectory()) {
                m_alViewList[i] = "/" + f;
            }
            else {
                m_alViewList[i] = f;
            }
        }

        updatePathText(m_objCurrentDir);
    }

    /**
     * 메소드 이름 : setArrayAdapterEx()<br>
     * 메소드 역할 : Array Adapter 생성<br>
     */
    private void setArrayAdapterEx() {
        List<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();

        for (String f : m_alViewList) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // A "/" anywhere in the display name is taken to mark a folder, which holds because
            // checkDirectory prefixes folders with one.
            if (f.contains("/")) {
                item.put("icon", R.drawable.mbiz_filelist_icon_folder_closed);
            } else {
                item.put("icon", R.drawable.mbiz_filelist_icon_sub);
            }
            item.put("name", f);

            tempList.add(item);
        }

        // set item layout
        int nLayout = R.layout.alert_dialog_item;

        // GalleryViewActivity-independent layout choice: a different item layout is used when
        // GraphicLib.isGalTab() reports that device class.
        if (GraphicLib.isGalTab()) {
            nLayout = R.layout.alert_dialog_item_125;
        }

        SimpleAdapterEx tempAdapter = new SimpleAdapterEx(FileSelectActivity.this,
                tempList,
                nLayout,
                new String[] {
                        "icon",
                        "name"
                },
                new int[] {
                        android.R.id.icon,
                        android.R.id.text1
                }
        );
        m_objView.setAdapter(tempAdapter);
        m_objView.setDividerHeight(0);
        m_objView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the raw name, not the display name, so the "/" prefix never reaches the
                // path. ".." resolves to the parent through the File path.
                String strPath = m_alPathList[position];
                String[] strFileList;

                File objFile;
                objFile = new File(m_objCurrentDir, strPath);

                if (FileLib.isScopedStorage(FileSelectActivity.this, objFile))
                {
                    DocumentFile objDF;
                    objDF = FileLib.getDocumentFile(FileSelectActivity.this, objFile, true);
                    if (objDF == null) {
                        return;
                    }

                    if (objDF.canRead()) {
                        // The directory check and readability both come from the DocumentFile.
                        if (objDF.isDirectory()) {
                            // Relative name against the current directory; readFromSDCard updates
                            // m_objCurrentDir only if the new folder can be read.
                            strFileList = readFromSDCard(m_objCurrentDir, strPath);
                            checkDirectory(strFileList);
                            setArrayAdapterEx();
                        } else {
                            // 디렉터리가 아니면 선택한 파일 경로를 표시
                            updatePathText(new File(m_objCurrentDir, strPath));
                        }
                    }
                }
                else
                {
                    if (objFile.canRead()) {
                        if (objFile.isDirectory()) {
                            strFileList = readFromSDCard(m_objCurrentDir, strPath);
                            checkDirectory(strFileList);
                            setArrayAdapterEx();
                        } else {
                            // 디렉터리가 아니면 선택한 파일 경로를 표시
                            updatePathText(new File(m_objCurrentDir, strPath));
                        }
                    }
                }
            }
        });

        m_objView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String strPath = m_alPathList[position];
                boolean bRet;

                if (strPath.equals("..")) {
                    return true;
                }

                File objFile;
                objFile = new File(m_objCurrentDir, strPath);

                if (FileLib.isScopedStorage(FileSelectActivity.this, objFile))
                {
                    DocumentFile objDF;
                    objDF = FileLib.getDocumentFile(FileSelectActivity.this, objFile, true);
                    if (objDF == null) {
                        return false;
                    }

                    if (objDF.canRead()) {
                        // A long press on any readable entry other than ".." offers deletion.
                        checkDelete(objFile, strPath); // 삭제 확인 대화상자 표시
                        bRet = true;
                    } else {
                        bRet = false;
                    }
                }
                else
                {
                    if (objFile.canRead()) {
                        checkDelete(objFile, strPath); // 삭제 확인 대화상자 표시
                        bRet = true;
                    } else {
                        bRet = false;
                    }
                }

                // Returning true consumes the long press so the ordinary click handler does not
                // also fire.
                return bRet; // return this for stop event
            }
        });

    }

    /**
     * 메소드 이름 : updatePathText(File p_objFile)<br>
     * 메소드 역할 : 선택한 경로를 표시 합니다.<br>
     */
    private void updatePathText(File p_objFile) {
        try {
            // Nonexistent paths leave the field unchanged, and a canonical path failure is ignored
            // silently.
            if (p_objFile.exists()) {
                String p = p_objFile.getCanonicalPath();
                m_objPathEdit.setText(p);
            }
        } catch (IOException e) {
        }
    }


    /**
     * 메소드 이름 : checkDelete(final File p_objFile,final String p_strFileName)<br>
     * 메소드 역할 : 삭제 체크 메시지 박스<br>
     */
    /**
     * @ Parameter 1 - 파일
     * @ Parameter 2 - 파일 이름
     */
    private void checkDelete(final File p_objFile, final String p_strFileName) {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
        builder.setTitle("Operation");
        builder.setMessage("Delete : " + p_strFileName);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 파일 삭제 및 아래 checkDirectory & setArrayAdapterEx로 조회 리스트 새로 고침
                        if (FileLib.isScopedStorage(FileSelectActivity.this, p_objFile))
                        {
                            DocumentFile objDF;
                            objDF = FileLib.getDocumentFile(FileSelectActivity.this, p_objFile, true);
                            if (objDF == null) {
                                return;
                            }

                            objDF.delete();
                        }
                        else
                        {
                            p_objFile.delete();
                        }

                        // An empty relative name lists m_objCurrentDir itself to refresh after
                        // deletion.
                        String pStrDir = "";
                        // Deleting the last readable state of the folder makes this return null,
                        // which checkDirectory cannot handle.
                        String[] strFileList = readFromSDCard(m_objCurrentDir, pStrDir);

                        checkDirectory(strFileList);
                        setArrayAdapterEx();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * 메소드 이름 : checkSaveSelect()<br>
     * 메소드 역할 : 저장 버튼, 파일 경로 체크<br>
     */
    private void checkSaveSelect() {
        Intent resultIntent;
        // The path comes from the editable field, so the user may have typed it rather than picked
        // it.
        String strPath = m_objPathEdit.getText().toString();
        File objFile = new File(strPath);

        // 프로젝트명이 있다면 등록모드이므로 파일명을 인식하고, 없다면 위치만 받아가도 된다.
        if (m_nMode <= IMAGE_SELECT_SIGNAL && StringLib.isEmpty(m_strEXCEL_ProjectName)){
            // exists() accepts a directory here, unlike the isFile check in the other branch.
            if (!objFile.exists()) {
                Toast.makeText(FileSelectActivity.this, "Select Existing File", Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                // 스캔 이미지는 바로 반환하고, 그 외에는 제목 입력 요청
                if (m_nMode == IMAGE_SELECT_SCAN)
                    selectImageClose(strPath);
                else
                    showInputDialog(getText(R.string.msg_fileselectactivity_1).toString(),
                            "Input Subject", strPath);
            }
        }
        else {
            // Excel registration requires an existing regular file; a save mode takes a location,
            // a folder or a new name in one.
            boolean bLocation = objFile.exists() || (objFile.getParentFile() != null && objFile.getParentFile().isDirectory());
            if (!StringLib.isEmpty(m_strEXCEL_ProjectName) ? !objFile.isFile() : !bLocation) { // 프로젝트명이 있다면 등록모드이므로 파일명을 인식하고, 없다면 위치만
                                     // 받아가도 된다.
                Toast.makeText(FileSelectActivity.this,
                        getString(R.string.msg_fileselectactivity_3),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {

                // 선택 후 선택된 위치를 넘겨준다.
                resultIntent = new Intent();
                resultIntent.putExtra("SELECT_PATH", strPath);
                // SMART_VAR is echoed back only when the caller supplied it.
                if (m_strVarName != null)
                    resultIntent.putExtra("SMART_VAR", m_strVarName);

                setResult(Activity.RESULT_OK, resultIntent); // 어떤 결과 인지에 따라 setResult 에 인자값을
                                                             // 설정해 각각 다르게 설정 해 준다.
                finish();
            }
        }

    }

    /**
     * 메소드 이름 : showInputDialog(String p_strTitle, String p_strLabel, final String strPath)<br>
     * 메소드 역할 : Input Dialog<br>
     */
    /**
     * @ Parameter 1 - 메시지 타이틀 명
     * @ Parameter 2 - 레이블 명
     * @ Parameter 3 - 파일 전체 경로
     */
    public void showInputDialog(String p_strTitle, String p_strLabel, final String strPath) {

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        // get document_dialog_entry.xml view
        View objView = inflater.inflate(R.layout.document_dialog_entry, null);

        builder.setView(objView);

        final EditText userinput = objView.findViewById(R.id.subject_edit);

        TextView objLabel;
        objLabel = objView.findViewById(R.id.TextView01);
        objLabel.setText(getText(R.string.lay_title).toString() + " :");

        // The subject field starts filled with the same title text shown in its label.
        userinput.setText(getText(R.string.lay_title).toString());

        builder.setTitle(p_strTitle);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_manager);

        builder.setPositiveButton(
                R.string.login_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String strSubject = userinput.getText().toString();
                        dialog.dismiss();
                        selectSignalClose(strSubject, strPath);
                    }
                });

        builder.setNegativeButton(R.string.login_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * 메소드 이름 : selectSignalClose(String p_strSubject, String p_strResultPath)<br>
     * 메소드 역할 : 선택된 Signal 파일 명과 파일 명과 선택한 파일 전체 위치 전달<br>
     */
    /**
     * @ Parameter 1 - Signal 파일 명
     * @ Parameter 2 - 선택한 파일 전체 위치
     */
    private void selectSignalClose(String p_strSubject, String p_strResultPath) {
        Intent resultIntent;
        resultIntent = new Intent();
        // Fields are joined with "$", so a subject or signal info containing "$" makes the string
        // ambiguous to split. The mode is appended as its number, 0 to 4.
        resultIntent.putExtra("SIGNAL_INFO", m_strSignalInfo + "$" + p_strSubject + "$" + m_nMode);
        resultIntent.putExtra("SELECT_PATH", p_strResultPath);

        setResult(Activity.RESULT_OK, resultIntent); // 어떤 결과 인지에 따라 setResult 에 인자값을 설정해 각각 다르게 설정 해 준다.
        finish();
    }

    /**
     * 메소드 이름 : selectImageClose(String p_strResultPath)<br>
     * 메소드 역할 : 선택된 Img 파일로 전달 반환<br>
     */
    /**
     * @ Parameter 1 - 파일 전체 경로
     */
    private void selectImageClose(String p_strResultPath) {
        Intent resultIntent;
        resultIntent = new Intent();
        resultIntent.putExtra("SELECT_PATH", p_strResultPath);
        setResult(Activity.RESULT_OK, resultIntent); // 어떤 결과 인지에 따라 setResult 에 인자값을 설정해 각각 다르게 설정 해 준다.
        finish();
    }

}
