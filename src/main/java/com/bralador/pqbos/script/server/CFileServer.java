/*
 * Gives scripts line-based reading and appending of one text file at a time. Open records the path
 * and access mode, checks that a file being read exists, and for writing creates the parent
 * directory and the file. It does this through the storage framework's DocumentFile API when
 * FileLib reports scoped storage, and through java.io.File otherwise. raw_FileRead and
 * raw_FileWrite then reopen the path stored by Open on each call, so Open must run first. Both
 * return numeric result codes and pass data through CVariantX values.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * - read
 * FILE_MODE_READ     1010
 *
 * - write
 * FILE_MODE_WRITE    1011
 */
public class CFileServer extends CExeServer {

    /**
     * Access-mode values that Open compares against; the FILE_MODE_ constants carry the same two
     * numbers.
     */
    final protected int _READ            = 1010;
    final protected int _WRITE           = 1011;
    final protected int FILE_MODE_WRITE  = 1011;
    final protected int FILE_MODE_READ   = 1010;

    /**
     * Set by Open and reused by both raw_FileRead and raw_FileWrite, which build fresh File
     * objects from it rather than using objFile.
     */
    protected String strFileName;
    protected int nFileMode, nAccessMode;

    protected byte[] m_arData;
    protected long m_lSize;

    protected File objFile;
    /**
     * Used for scoped-storage checks, DocumentFile lookups and content resolver streams, except
     * for the first check in raw_FileRead, which uses CFuncServer.s_Context.
     */
    private Context m_objContext;

    public CFileServer(Context context, CScriptDoc objParent){
        super(objParent);
        strFileName = "";
        m_objContext = context;
        m_arData = null;
    }

    /**
     * Stores all three arguments even when it returns false. The context parameter is not used;
     * m_objContext from the constructor is used instead.
     */
    public boolean Open(String strFileName, int nAccessMode, int nFileMode, Context context){
        this.strFileName = strFileName;
        this.nAccessMode = nAccessMode;
        this.nFileMode   = nFileMode;

        if (nAccessMode == _READ){
            objFile = new File(strFileName);
            if (objFile.exists() == false)
                return false;
        }
        else if (nAccessMode == _WRITE){
            // strFileName must contain a '/'. For "/sdcard/a/b.txt", strPath is "/sdcard/a" and
            // the name used for the created file is "b.txt".
            String strPath = strFileName.substring(0, strFileName.lastIndexOf("/"));
            if(FileLib.isScopedStorage(m_objContext, new File(strPath)) == true) {
                objFile = new File(strPath);
                if(objFile.exists() == false) {
                    DocumentFile documentTree = FileLib.getDocumentFile(m_objContext, objFile, false);
                    documentTree.createDirectory(objFile.getPath().substring(objFile.getPath().lastIndexOf("/") + 1));
                }
                DocumentFile documentWrite = FileLib.getDocumentFile(m_objContext, objFile, true);
                documentWrite.createFile("*/*", strFileName.substring(strFileName.lastIndexOf("/") + 1));
            }
            else {
                // Plain file system: mkdirs creates the whole missing parent chain before the file
                // itself is created.
                objFile = new File(strPath);
                if (objFile.exists() == false) {
                    try {
                        objFile.mkdirs();
                        File file = new File(strFileName);
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        objFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    File file = new File(strFileName);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Also reached for any access mode other than 1010 or 1011, with only the fields updated.
        return true;
    }

    @Override
    public int raw_FileRead(CVariantX[] arParams, CVariantX ret_value) throws PQScriptException {
        // Local objFile shadows the field. If this path does not exist, the method returns 7
        // without touching ret_value.
        File objFile = new File(strFileName);
        CStringArray sarret = new CStringArray();
        String END;
        InputStream objInput = null;
        FileLib.UnicodeBOMInputStream is = null;

        if(objFile.exists()){
            try {
                try{
                    // First pass opens the file only to detect its byte order mark. Both streams
                    // are closed in the finally block before the file is reopened for line
                    // reading.
                    if(FileLib.isScopedStorage(CFuncServer.s_Context, objFile) == true) {
                        objInput = FileLib.openInputStream(CFuncServer.s_Context, objFile);
                    }
                    else {
                        objInput = new FileInputStream(objFile);
                    }
                    is = new FileLib.UnicodeBOMInputStream(objInput);
                    // The BOM bytes are turned into a String with the platform default charset,
                    // and that String is then stripped from each line read below.
                    END = new String(is.getBOM().getBytes());
                } catch (Exception e) {
                    // BOM could not be detected, fall back to the UTF-8 byte order mark
                    END = "\uFEFF";
                } finally {
                    if (objInput != null) {
                        objInput.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }

                BufferedReader br = null;
                if(FileLib.isScopedStorage(m_objContext, objFile) == true) {
                    Uri uri = FileLib.getFileUri(m_objContext, objFile, true);
                    DocumentFile documentFile = DocumentFile.fromTreeUri(m_objContext, uri);
                    // Takes the part of the path after the tree root's name and walks it one
                    // segment at a time. For a root named "Root" and path ".../Root/dir/f.txt",
                    // findFile is called with "dir" and then "f.txt".
                    String[] pathName = objFile.getPath().substring(
                            objFile.getPath().indexOf(documentFile.getName()) + documentFile.getName().length() + 1).split("/");
                    for (int i = 0; i < pathName.length; i++) {
                        documentFile = documentFile.findFile(pathName[i]);
                    }
                    br = new BufferedReader(new InputStreamReader(m_objContext.getContentResolver().openInputStream(documentFile.getUri())));
                }
                else {
                    br = new BufferedReader(new FileReader(strFileName));
                }
                String str;

                // Every occurrence of the BOM string is removed from a line, not only one at the
                // start of the file.
                while ((str = br.readLine()) != null) {
                    // BOM 제거
                    if (str.contains(END) == true)
                        str = str.replace(END, "");
                    sarret.add(str);
                }

                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when reading fails, so the caller always gets type 6 holding whatever
                // lines were collected, possibly none.
                ret_value.setType(6);
                ret_value.setValue(sarret);
            }

        }else
            return  7;

        return 0;
    }

    @Override
    public int raw_FileWrite(CVariantX[] arParams, CVariantX ret_value) throws PQScriptException {
        // Needs at least two parameters and returns 9 with fewer. Returns 7 if creating a missing
        // file throws IOException, and 0 otherwise, including when writing fails.
        File objFile = new File(strFileName);
        Object[] arParm_args = new Object[0];

        if(arParams.length < 2)
            return 9;

        // Type 3 is written as a single line. Type 6 is expanded into one line per element. Any
        // other type leaves the list empty, so nothing is written, though a missing file is still
        // created.
        if(arParams[1].getType() == 3){
            arParm_args = new Object[1];
            arParm_args[0] = arParams[1].getValue();
        }
        else if(arParams[1].getType() == 6){
            arParm_args = arParams[1].toArray().toArray();
        }
        if(objFile.exists() == false){
            try {
                if(FileLib.isScopedStorage(m_objContext, objFile) == true) {
                    DocumentFile documentWrite = FileLib.getDocumentFile(m_objContext, objFile, true);
                    documentWrite.createFile("*/*", objFile.getPath().substring(objFile.getPath().lastIndexOf("/") + 1));
                }
                else{
                    objFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 7;
            }
        }

        try{
            BufferedWriter bw = null;
            // Both branches append ("wa" mode or FileWriter with true), so repeated calls add
            // lines after the existing content.
            if(FileLib.isScopedStorage(m_objContext, objFile) == true) {
                Uri uri = FileLib.getFileUri(m_objContext, objFile, true);
                // Here the file goes through the content resolver's output stream in append mode,
                // matching the appending FileWriter used below.
                bw = new BufferedWriter(new OutputStreamWriter(m_objContext.getContentResolver().openOutputStream(uri, "wa")));
            }
            else {
                bw = new BufferedWriter(new FileWriter(strFileName, true));
            }
            // Each item must be a String or a CVariantX holding a String. Any other value makes
            // the cast throw, the exception is printed, and the lines already written are not
            // flushed by close.
            for (Object item: arParm_args) {
                if(item.getClass() == CVariantX.class )
                    bw.write((String)((CVariantX)item).getValue());
                else
                    bw.write((String)item);
                bw.newLine();
            }
            bw.close();
        } catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean isValidServer() throws PQScriptException { return true; }
}
