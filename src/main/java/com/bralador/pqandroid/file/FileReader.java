/*
 * Opens a saved document file and deserializes it into a LightJDoc. readFile opens a
 * content-resolver stream for scoped-storage files and a plain file stream otherwise, unwraps it
 * with FileLib depending on whether the environment is an e-book, and passes the resulting data
 * stream to deserializeQpgModel. readRawStream does the same for a stream that is already open,
 * always using the archive reader. The flip-view flag set beforehand is copied into every document
 * built afterward.
 */
package com.bralador.pqandroid.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileReader {

    /**
     * Applied to each document deserialized after it is set, and it stays until it is changed.
     */
    private boolean m_bIsFlipView = false;

    public void setIsFlipView(boolean m_bIsFlipView) {
        this.m_bIsFlipView = m_bIsFlipView;
    }

    /**
     * @param file
     * @param envInfo
     * read the content of a file into a LightJDoc
     */
    public LightJDoc readFile(Context context, File file, EnvironmentInfo envInfo)
            throws PQSerializeException, FileNotFoundException {

        FileInputStream fIn = null;
        if (FileLib.isScopedStorage(context, file)) {
            Uri fileUri = FileLib.getFileUri(context, file, true);
            ContentResolver resolver = context.getContentResolver();
            fIn = (FileInputStream) resolver.openInputStream(fileUri);
        } else {
            fIn = new FileInputStream(file);
        }

        DataInputStream inputStream = null;
        // E-book files use the plain stream reader and other files use the archive reader; if
        // either returns null, readFile returns null instead of a document.
        if (envInfo.isEbook()) inputStream = FileLib.readStream(fIn);
        else inputStream = FileLib.readArchiveStream(fIn);

        if (inputStream != null) {
            return deserializeQpgModel(inputStream, envInfo);
        }

        return null;
    }

    public LightJDoc readRawStream(InputStream stream, EnvironmentInfo envInfo) throws PQSerializeException {
        DataInputStream inputStream = FileLib.readArchiveStream(stream);

        if (inputStream != null) {
            return deserializeQpgModel(inputStream, envInfo);
        }

        return null;
    }

    /**
     * @param sArch
     * build a LightJDoc from the archive stream
     */
    private LightJDoc deserializeQpgModel(DataInputStream sArch, EnvironmentInfo envInfo)
            throws PQSerializeException {

        CArchiveX arch = new CArchiveX();
        arch.setStored(false);

        LightJDoc doc = new LightJDoc(envInfo);
        doc.setContext(LauncherApplication.getInstance().getApplicationContext(),
                LauncherApplication.getInstance().getApplicationContext());

        // E-book documents receive the fixed frame attributes from EbookInfo before any content is
        // loaded.
        if (envInfo.isEbook()) {
            doc.setFrameAttrib(EbookInfo.s_DMTFrameAttrib);
        }

        if (m_bIsFlipView == true) doc.setIsFlipView(true);

        // a form read before its activity (start file, menu) builds its sound animations' speech with this
        if (MessageDialog.s_objModelContext == null)
            MessageDialog.s_objModelContext = LauncherApplication.getInstance().getApplicationContext();

        // The buffer, the ID-to-class table and the version map are all set on the archive before
        // doc.serialize reads the document from it.
        arch.setLoadBuffer(sArch);
        // Each load uses a new RuntimeClasses to supply the table that maps stored class IDs to
        // classes.
        arch.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
        arch.serializeVersionMap();
        doc.serialize(arch);

        return doc;
    }
}
