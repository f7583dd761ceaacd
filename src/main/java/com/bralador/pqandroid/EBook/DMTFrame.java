/*
 * Opens an e-book package, which is a zip archive, by unpacking it once into an EBook/<name>/
 * folder next to it. It then deserializes the manager, frame, master and etc files from the
 * unpacked copies. Each file is read fully into memory, wrapped in a CArchiveX whose version map
 * is read first, and then handed to the matching object's serialize. The results go into
 * EbookInfo's static fields, where other code reads the current book. The zip itself is opened
 * only to check which entries exist. Serialization errors are printed and loading goes on with
 * whatever was filled in.
 */
package com.bralador.pqandroid.EBook;

import android.util.Log;

import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DMTFrame {

    /**
     * Replaced by a new, empty manager on each OnLoadEBookModel or onLoadQEBPage call; only
     * OnLoadEBookModel fills it.
     */
    EBookManager m_EBookManager = null;

    private String m_strFirstPageName = "";

    private EnvironmentInfo m_objEnvironmentInfo;

    // 첫화면
    public String getFirstPageName() {
        return m_strFirstPageName;
    }

    public DMTFrame(EnvironmentInfo environmentInfo) {
        m_objEnvironmentInfo = environmentInfo;
    }

    public boolean OnLoadEBookModel(String strPath) {
        if (StringLib.isEmpty(strPath)) {
            return false;
        }

        if (!strPath.contains("/")) {
            return false;
        }

        // For "/a/b/Book.QEB" this gives "/a/b/EBook", and s_strPagePath becomes "/a/b/EBook/".
        String strEBookPath = strPath.substring(0, strPath.lastIndexOf("/") + 1) + "EBook";
        EbookInfo.s_strPagePath = strEBookPath + "/";
        // the book a page opened on its own reopens at another page (MapModelActivity page flip)
        EbookInfo.s_strModelPath = strPath;


        // The substring keeps the leading slash, giving "/Book" and the folder "/a/b/EBook/Book/".
        // The path needs a dot after its last slash, or substring throws, and this happens outside
        // the try.
        String strPageName = strPath.substring(strPath.lastIndexOf("/"), strPath.lastIndexOf("."));
        strEBookPath += (strPageName + "/");

        m_EBookManager = new EBookManager();

        File bookPath = new File(strEBookPath + "EBookFrame.QEB.properties");
        // The frame properties file marks a finished unpack; when it exists, the folder left by an
        // earlier call is used as is.
        if (!bookPath.exists()) {
            deployArchive(new File(strPath), strEBookPath);
        }

        try {
            // Any failure from here, including a file that is not a zip, returns false.
            // s_strPagePath and s_strModelPath keep the values already set above.
            ZipFile zf = new ZipFile(strPath);

            ZipEntry zeFrame = zf.getEntry("EBookFrame.QEB.properties");
            ZipEntry zeManager = zf.getEntry("EBookManager.QEB.properties");

            String strPageEntryName = EBookZipHelper.GetPageEntryName(1);
            String strMasterEntryName = EBookZipHelper.GetPageMasterEntryName();
            String strEtcEntryName = EBookZipHelper.GetEtcEntryName();

            ZipEntry zePage = zf.getEntry(strPageEntryName);
            ZipEntry zeMaster = zf.getEntry(strMasterEntryName);
            ZipEntry zeEtc = zf.getEntry(strEtcEntryName);

            m_strFirstPageName = strEBookPath + strPageEntryName;

            // At least one of the frame or manager entries must exist; the files are then loaded
            // from the unpacked folder. The manager loads first because it fills the
            // m_EBookManager created above.
            if (zeFrame != null || zeManager != null) {
                // 최상위 EBook/EBookManager -> EBookInfoList
                OnLoadEBookManagerFile(strEBookPath + "EBookManager.QEB.properties");

                // Book 정보 데이터 로드(Decompress) Frame File
                DMTFrameAttrib objFrameAttrib = OnLoadEBookFrameFile(strEBookPath + "EBookFrame.QEB.properties");
                EbookInfo.s_DMTFrameAttrib = objFrameAttrib;

                // Book의 Master(속성) 정보 데이터 로드(Decompress) Master File
                OnLoadEBookPageMasterFile(strEBookPath + strMasterEntryName, objFrameAttrib);

                // Book 기타 정보 데이터 로드(Decompress) 글꼴 및 기타 파일 File
                OnLoadEBookEtcFile(strEBookPath + strEtcEntryName);

                OnLoadMediaResource(strEBookPath);

                // First Page Load
                OnLoadFirstPage(strEBookPath + zePage);

            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }


    private void OnLoadMediaResource(String strPath) {

    }

    private void OnLoadFirstPage(String strPage) {

    }

    public void onLoadQEBPageList(String strModelPath, String strEbookPageDir) {
        if (StringLib.isEmpty(strModelPath)) {
            return;
        }
        if (!strModelPath.contains("/")) {
            return;
        }

        // Keeps the trailing slash, so onLoadQEBPage gets a folder path it can append to. The
        // ".QEB" suffix test is case-sensitive, and a null listing (not a folder) is skipped.
        String strEBookPageDir = strModelPath.substring(0, strModelPath.lastIndexOf("/") + 1);

        EbookInfo.s_strModelPath = strModelPath;

        File dir = new File(strEBookPageDir);

        String[] pageList = dir.list();

        if (pageList != null && pageList.length > 0) {
            for (String page : pageList) {
                if (page.endsWith(".QEB")) {
                    onLoadQEBPage(strEBookPageDir, page);
                }
            }
        }
    }

    /**
     * strModelPath is a folder ending in "/" and strPn a file name. "/a/b/" and "Page2.QEB" unpack
     * into "/a/b/EBook/Page2/". Nothing is deserialized here.
     */
    public void onLoadQEBPage(String strModelPath, String strPn) {
        if (StringLib.isEmpty(strModelPath)) {
            return;
        }
        if (!strModelPath.contains("/")) {
            return;
        }

        String strEBookPath = strModelPath + "EBook/";

        String strShortFn = strPn.substring(0, strPn.lastIndexOf("."));

        strEBookPath += (strShortFn + "/");

        m_EBookManager = new EBookManager();

        File bookPath = new File(strEBookPath + "EBookFrame.QEB.properties");
        if (!bookPath.exists()) {
            deployArchive(new File(strModelPath + strPn), strEBookPath);
        }
    }

    /**
     * Both paths are made absolute, and ZipLibEx.unzip's result is returned unchanged.
     */
    public int deployArchive(File archive, String dir) {
        File outputDir = new File(dir);
        return ZipLibEx.unzip(archive.getAbsolutePath(), outputDir.getAbsolutePath());
    }

    /**
     * Returns null only when the file does not exist. A serialize failure still returns the partly
     * filled object.
     */
    public DMTFrameAttrib OnLoadEBookFrameFile(String strEBookFrameFilePath) {
        File file = new File(strEBookFrameFilePath);

        if (!file.exists()) {
            return null;
        }
        DataInputStream is = readFile(file);
        CArchiveX ar = InitLoadArchive(is);

        DMTFrameAttrib objFrameAttrib = new DMTFrameAttrib();
        try {
            objFrameAttrib.serialize(ar);
        } catch (PQSerializeException e) {
            e.printStackTrace();
        }

        return objFrameAttrib;
    }

    public void OnLoadEBookManagerFile(String strEBookManagerFilePath) {

        File file = new File(strEBookManagerFilePath);
        if (!file.exists()) {
            return;
        }

        DataInputStream is = readFile(file);
        CArchiveX ar = InitLoadArchive(is);

        try {
            m_EBookManager.serialize(ar);
        } catch (PQSerializeException e) {
            e.printStackTrace();
        }
    }

    private void OnLoadEBookPageMasterFile(String strMasterFilePath, FrameAttrib frameAttrib) {
        // Cleared first, so a missing master file leaves no earlier book's document in place.
        EbookInfo.s_DMTDoc = null;
        File file = new File(strMasterFilePath);
        if (!file.exists()) {
            return;
        }

        // pqDocument
        m_objEnvironmentInfo.setEbook(true);
        // The ebook flag is set before the environment is handed to the DMTDoc constructor. The
        // context comes from LauncherApplication, which must have been given its application
        // context.
        DMTDoc objMyDoc = new DMTDoc(m_objEnvironmentInfo);

        objMyDoc.setFilePath(strMasterFilePath);

        objMyDoc.setContext(LauncherApplication.getInstance().getApplicationContext(), LauncherApplication.getInstance().getApplicationContext());

        DataInputStream is = readFile(file);

        CArchiveX ar = InitLoadArchive(is);


        try {
            objMyDoc.serialize(ar);
        } catch (PQSerializeException e) {
            e.printStackTrace();
        }

        m_objEnvironmentInfo.setEbook(true);
        EbookInfo.s_DMTDoc = objMyDoc;

    }

    /**
     * Only the archive header and version map are read; nothing else in the file is deserialized.
     */
    private void OnLoadEBookEtcFile(String strfilePath) {
        File file = new File(strfilePath);
        if (!file.exists()) {
            return;
        }

        DataInputStream is = readFile(file);
        InitLoadArchive(is);
    }

    /**
     * Sets load mode, the buffer and the class table, then reads the version map. Each caller's
     * serialize reads objects from the position after it.
     */
    private CArchiveX InitLoadArchive(DataInputStream is) {
        CArchiveX ar = new CArchiveX();
        ar.setStored(false);
        ar.setLoadBuffer(is);
        ar.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
        try {
            ar.serializeVersionMap();
        } catch (PQSerializeException e) {
            e.printStackTrace();
        }
        return ar;
    }

    /**
     * Returns null when the file cannot be opened.
     */
    protected DataInputStream readFile(File file) {
        DataInputStream is = null;
        try {
            is = readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
        }
        return is;
    }

    protected DataInputStream readStream(InputStream stream) {
        DataInputStream dis;

        try {
            // For a FileInputStream, available() is the remaining file length, so one read loads
            // the whole file into memory.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer, 0, size);

            dis = new DataInputStream(new ByteArrayInputStream(buffer));
        } catch (IOException e) {
            Log.e("File Reader:", e.getMessage());
            dis = null;
        }

        return dis;
    }

}
