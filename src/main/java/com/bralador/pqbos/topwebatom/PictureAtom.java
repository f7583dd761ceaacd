/*
 * Shows one picture in a PictureofAtom control and exposes it to scripts through numeric property
 * and action IDs. The atom works either alone, through the single control in m_wndImage, or as a
 * column of a scrollable container, where the row overloads look up the view for a given row. A
 * picture can arrive as raw bytes, a CImageServer's binary, a local path resolved against the
 * project, or a server file name that is turned into a download URL. Path-based properties check
 * for scoped storage from API 29 and then go through DocumentFile. When the value is read for
 * saving, a local file becomes a server descriptor, and inside a scroll atom an upload is started
 * on a background thread.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.common.util.Base64Utils;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PictureAtom extends Touch {
    /**
     * Query text for the scroll container. setValue(byte[], int, String) changes it only when the
     * new text is non-empty, while setScrollQuery overwrites it unconditionally, even with an
     * empty string.
     */
    public String m_strQuery = "";

    /**
     * The control made by createControl(Context). Row views made by the row overload are never
     * stored here. Methods such as onDestroyProc, setFocusAtom and getAlterView use it directly,
     * so they need createControl to have run first.
     */
    protected PictureofAtom m_wndImage = null;

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    protected View createControl(Context ctx) {
        m_wndImage = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);

        m_wndImage.setLandStyle(getAttrib());

        return m_wndImage;
    }

    /**
     * Builds a separate control for one cell of a scroll container. Its scroll rectangle comes
     * from the atom's origin rectangle, and its position is fixed to nRow and nCol. The result is
     * returned to the caller and is not kept in m_wndImage.
     */
    protected View createControl(Context ctx, int nRow, int nCol) {
        final PictureofAtom control = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);

        control.setScrollRect(GraphicLib.getRect(getOriginRect()));

        control.setLandStyle(getAttrib());

        control.setScrollPosition(nRow, nCol);

        return control;
    }

    public void setDualViewLayout(View view) {
        super.setDualViewLayout(view);
    }

    public void restoreLayout(View view) {
        view.setVisibility(View.VISIBLE);

        // The view is made visible before the layout reset. It is detached from its owner activity
        // only afterwards.
        resetLayout(false);

        ((PictureofAtom) view).setOwnerActivity(null);
    }

    /**
     * The superclass cleanup runs before the control's own cleanup. The control is dereferenced
     * without a null check, so this must not run before createControl.
     */
    public void onDestroyProc() {
        super.onDestroyProc();

        m_wndImage.onDestroyProc();
    }

    public View getAlterView() {
        return m_wndImage;
    }

    public void setFocusAtom() {
        m_wndImage.setFocusControl();
    }

    /**
     * Inside an ExtensionScrollAtom, the clear is posted to the main looper, so it runs later on
     * the UI thread rather than before this call returns. In every other case it runs at once on
     * the caller's thread.
     */
    public void clearEmptyImage() {
        if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    m_wndImage.clearEmptyImage();
                }
            });
        } else
            m_wndImage.clearEmptyImage();
    }

    public void moveNextAtom(int nOption) {
        moveNextTabAtom(nOption);
    }

    /**
     * A null array clears the control to its empty state. Any other array, including an empty one,
     * is passed to setImage with false.
     */
    public void setValue(byte[] image) {
        if (image == null)
            m_wndImage.clearEmptyImage();
        else
            m_wndImage.setImage(image, false);
    }

    /**
     * Only the query is kept. After that, the method returns early when the image is null, when
     * there is no scroll atom, or when no view exists for nRow. The view it finds is not used
     * further, so the image itself is never applied here.
     */
    public void setValue(byte[] image, int nRow, String strQuery) {
        if (!StringLib.isEmpty(strQuery))
            m_strQuery = strQuery;
        if (null == image)
            return;

        Scrollable scrollable = getScrollAtom();
        if (null == scrollable) {
            return;
        }

        PictureofAtom atomView = null;
        if (scrollable instanceof ExtensionScrollAtom) {
            atomView = ((PictureofAtom) ((ExtensionScrollAtom) scrollable).getAtomView(this, nRow, false));
        } else {
            atomView = ((PictureofAtom) scrollable.getAtomView(this, nRow));
        }
        if (null == atomView) {
            return;
        }
    }

    public String getScrollQuery() {
        return m_strQuery;
    }

    public void setScrollQuery(String strQuery) {
        m_strQuery = strQuery;
    }

    /**
     * A "$" ends the file name, so "abc$xyz" becomes "abc". That name is appended as FileName to
     * the Download.do request on the environment's server address, with
     * ServiceName=WebPictureAtom. A null value, or one that is empty after TypeX.toString, clears
     * the picture instead.
     */
    public void setValue(String strValue) {
        if (null != strValue) {

            strValue = TypeX.toString(strValue);
            if (!StringLib.isEmpty(strValue)) {

                if (strValue.contains("$")) {
                    strValue = strValue.substring(0, strValue.indexOf("$"));
                }

                String strURL = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/Download.do?";
                strURL = strURL + "ServiceName=WebPictureAtom&FileName=" + strValue;
                m_wndImage.setValue(strURL);

            } else
                clearEmptyImage();
        } else {
            clearEmptyImage();
        }
    }

    /**
     * Returns "" instead of null while there is no control, so callers can use the path string
     * without a null check.
     */
    public String getPathValue() {
        if (null != m_wndImage)
            return m_wndImage.getValue();
        else
            return "";
    }

    public byte[] getImageValue() {
        if (null != m_wndImage)
            return m_wndImage.getImage();
        else
            return null;
    }

    /**
     * A missing image is encoded as zero bytes. Any exception raised while encoding is printed and
     * leaves the result as "".
     */
    public String getBase64Data() {
        String sData = "";

        try {
            byte[] byteData;
            if (getImageValue() != null)
                byteData = getImageValue();
            else
                byteData = new byte[0];

            sData = Base64Utils.encode(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sData;
    }

    /**
     * Reads the row's image bytes from the scroll atom's stored data rather than from a view. Only
     * an ExtensionScrollAtom supplies such data, so any other scrollable, or no scroll atom at
     * all, yields null.
     */
    public byte[] getImageValue(int nRow) {
        Scrollable scrollable = getScrollAtom();
        if (null == scrollable) {
            return null;
        }

        byte[] image = null;
        if (scrollable instanceof ExtensionScrollAtom) {
            image = ((ExtensionScrollAtom) scrollable).getImgValue(nRow, getVarName());
        }

        return image;
    }

    public boolean clearContent(boolean bClearInput, boolean bClearOutput, boolean bResetLink) {
        // A link reset returns true before anything is cleared, even when bClearOutput is also
        // set. Input is never cleared by this atom.
        if (bResetLink)
            return true;
        if (bClearOutput)
            clearEmptyImage();

        return true;
    }

    /**
     * A refresh clears the output only, through clearContent.
     */
    public boolean refresh() {
        return clearContent(false, true, false);
    }

    public int setProperty(int nPropID, final CVariantX[] arrParam, final CVariantX varValue) {
        // Each case pair accepts a small index and a larger code, and both reach the same handler,
        // which always receives the larger code. For example, 1 and 286 both call
        // set_GdiProperty(286, ...). An ID matching no case returns 3.
        switch (nPropID) {
            case 11:
            case 724:
                return set_ImageProperty(724, m_wndImage, arrParam, varValue, -1);
            case 1:
            case 286:
                return set_GdiProperty(286, arrParam, varValue);
            case 2:
            case 287:
                return set_GdiProperty(287, arrParam, varValue);
            case 3:
            case 253:
                return set_GdiProperty(253, arrParam, varValue);
            case 4:
            case 263:
                return set_WindowProperty(263, arrParam, varValue);
            case 5:
            case 288:
                return set_GdiProperty(288, arrParam, varValue);
            case 0:
            case 203:
                // Returns 7 while there is no control. For type 4, the bytes of a CImageServer are
                // applied only when they are non-empty. Type 3 is handled as a string. Any other
                // type is cast to a byte array.
                if (m_wndImage == null)
                    return 7;
                else if (4 == varValue.getType()) {
                    CImageServer imageServer = (CImageServer) varValue.toExeServer();
                    if (imageServer != null && imageServer.getLongBinary() != null
                            && imageServer.getLongBinary().length > 0) {

                        m_wndImage.setImage(imageServer.getLongBinary(), false);

                    }
                } else if (3 == varValue.getType()) {
                    String strV = varValue.toStringX();
                    if (!StringLib.isEmpty(strV)) {
                        // A non-empty string that neither starts with "http" nor contains "$" is
                        // taken as a local path and resolved under the project. Anything else goes
                        // through setValue(String), which builds the download URL.
                        if (!strV.startsWith("http") && !strV.contains("$")) {
                            m_wndImage.setImage(FileLib.getRealFilepath(varValue.toStringX(),
                                    getProjectName()), -1);
                        } else {
                            setValue(strV);
                        }
                    } else {
                        // An empty string clears the picture, through the null branch of
                        // setValue(byte[]).
                        setValue((byte[]) null);
                    }
                } else
                    m_wndImage.setImage((byte[]) varValue.toObject(), false);

                return 0;
            case 6:
            case 300:
                return set_AtomProperty(300, arrParam, varValue);
            case 7:
            case 301:
                return set_AtomProperty(301, arrParam, varValue);
            case 8:
            case 851:
                return set_ImageProperty(851, m_wndImage, arrParam, varValue, -1);
            case 9:
            case 549:
                return set_ImageProperty(549, m_wndImage, arrParam, varValue, -1);
            default:
                return 3;
        }
    }

    /**
     * Finds this atom's view for nRow before dispatching on the ID. An ExtensionScrollAtom is
     * queried with false, and any view it returns is registered under its tag. Other scrollables
     * return their row view directly. atomView can stay null, and several cases below answer that
     * with 7.
     */
    public int setProperty(int nPropID, final CVariantX[] arrParam, final CVariantX varValue, int nRow) throws PQScriptException {
        Scrollable scrollable = getScrollAtom();

        PictureofAtom atomView = null;
        if (null != scrollable) {
            // 스크롤 아토피인 경우에는 화면에 있는 아토피인지 아닌지를 구분한다. 
            if (scrollable instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) scrollable;
                atomView = (PictureofAtom) extScrollAtom.getAtomView(this, nRow, false);
                // A row with no view (not made, or out of range) has no changed view to keep.
                if (atomView != null)
                    extScrollAtom.addChangedPropertyView(nRow, (String) atomView.getTag(), atomView);
            } else
                atomView = ((PictureofAtom) scrollable.getAtomView(this, nRow));
        }

        switch (nPropID) {
            case 10:
            case 286:
                // Only -1, 0 and 1 are accepted, and any other value returns 3. -1 restores the
                // visibility stored in the attributes, so an attribute marked hidden makes the
                // atom invisible. With 1, toBoolean gives true, so the view becomes GONE and the
                // atom is marked not visible.
                int nVisible = varValue.toInt();
                if (nVisible != -1 && nVisible != 0 && nVisible != 1) {
                    return 3;
                }
                if (nVisible == -1) {
                    setVisibility(!m_pAttrib.isHidden());
                } else {
                    boolean bHidden = varValue.toBoolean();
                    int nView = (bHidden ? View.GONE : View.VISIBLE);
                    // The model view is invalidated before visibility changes. When there is no
                    // row view, only the atom's own visibility flag is updated.
                    fireModelViewInvalidate();
                    if (atomView != null) {
                        atomView.setVisibility(nView);
                        setVisibility((bHidden ? false : true));
                    } else {
                        setVisibility((bHidden ? false : true));
                    }
                }
                return 0;
            case 8:
            case 851:
                if (atomView == null)
                    return 7;

                PictureAttrib picAttrib = (PictureAttrib) atomView.getAtom().getAttrib();
                int nInputType = varValue.toInt();

                // Script codes are mapped to stored input types: 1009 gives 3, 1360 gives 2, 1361
                // gives 6, and every other value gives 1. For example, 1360 is stored as 2, and 0
                // is stored as 1.
                if (nInputType == 1009)
                    nInputType = 3;
                else if (nInputType == 1360)
                    nInputType = 2;
                else if (nInputType == 1361)
                    nInputType = 6;
                else
                    nInputType = 1;

                picAttrib.setDefaultInputType(nInputType);
                // When the row view has no image bytes, it is cleared so that it shows the empty
                // state for the new input type.
                if (atomView.getImage() == null || atomView.getImage().length <= 0) {
                    atomView.clearEmptyImage();
                }
                return 0;
            case 0:
            case 203:
                if (atomView == null)
                    return 7;

                // Same dispatch on value type as the row-less setter, except that the image is
                // applied to the row's view or to the row's data instead of to m_wndImage.
                if (4 == varValue.getType()) {
                    CImageServer imageServer = (CImageServer) varValue.toExeServer();
                    if (imageServer != null && imageServer.getLongBinary() != null
                            && imageServer.getLongBinary().length > 0) {
                        // In an ExtensionScrollAtom, the bytes are not put on the view. They are
                        // written into the container's data for the row and the row is queued for
                        // an image update. The atom's current view position replaces nRow when it
                        // is not -1, and a negative row is skipped.
                        if (scrollable instanceof ExtensionScrollAtom) {
                            ExtensionScrollofAtom ctr = (ExtensionScrollofAtom) scrollable.getAtomView();
                            ExtensionScrollAtom extAtom = (ExtensionScrollAtom) scrollable;
                            int nViewPos = extAtom.getViewPosition(this);
                            if (nViewPos != -1) {
                                nRow = nViewPos;
                            }

                            String strVarName = getVarName();
                            byte[] tmpByte = imageServer
                                    .getLongBinary();

                            if (nRow >= 0) {
                                extAtom.setValue(nRow, strVarName,
                                        tmpByte);
                                extAtom.addImgUpdateRow(nRow);
                            }
                        } else {
                            atomView.setImage(imageServer.getLongBinary(), false);
                        }
                    } else {
                        // An empty CImageServer sets this atom's entry in the row's image map to
                        // null. A missing data list or row raises an exception, which is logged
                        // and ignored.
                        if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
                            ExtensionScrollAtom extAtom = (ExtensionScrollAtom) getScrollAtom();
                            try {
                                HashMap mapData = (HashMap) extAtom.getControl().getAlImageDatas()
                                        .get(nRow);
                                mapData.put(getVarName(), null);
                            } catch (Exception e) {
                                Log.e("ExtensionScroll", "Does not Have Image Data Array");
                            }
                        }
                    }


                } else if (3 == varValue.getType()) {
                    // An http string is passed to the row view unchanged. Any other non-empty
                    // string is resolved as a project file path first.
                    if (!StringLib.isEmpty(varValue.toStringX())) {
                        if (varValue.toStringX().startsWith("http")) {
                            atomView.setImage(varValue.toStringX(), nRow);
                        } else {
                            atomView.setImage(FileLib.getRealFilepath(varValue.toStringX(),
                                    getProjectName()), nRow);

                        }
                    } else {
                        if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
                            ExtensionScrollAtom extAtom = (ExtensionScrollAtom) getScrollAtom();
                            try {
                                HashMap mapData = (HashMap) extAtom.getControl().getAlImageDatas()
                                        .get(nRow);
                                mapData.put(getVarName(), null);
                            } catch (Exception e) {
                                Log.e("ExtensionScroll", "Does not Have Image Data Array");
                            }
                        }
                        // Besides clearing the row's map entry, an empty string also clears the
                        // row-less control through setValue(byte[]).
                        setValue((byte[]) null);
                    }
                } else {

                    atomView.setImage((byte[]) varValue.toObject(), false);
                }
                return 0;
            // IDs not handled here return 0, whereas the row-less setProperty returns 3 for them.
            default:
                return 0;
        }
    }

    /**
     * Action IDs are tried first. Any ID that is not an action is answered as a property read
     * through getProperty.
     */
    public int action(int nPropID, final CVariantX[] arrParam, final CVariantX varValue) {
        switch (nPropID) {
            case 10:
            case 245:
                return raw_ImageAction(arrParam, varValue);
            case 21:
            case 306:
                return raw_MoveAtom(arrParam, varValue);
            case 22:
            case 344:
                return raw_LandAction(344, arrParam, varValue);
            case 23:
            case 345:
                return raw_LandAction(345, arrParam, varValue);
            default:
                return getProperty(nPropID, arrParam, varValue);
        }
    }

    public int getProperty(int nPropID, final CVariantX[] arrParam, final CVariantX varValue) {
        switch (nPropID) {
            case 11:
            case 724:
                return get_ImageProperty(724, m_wndImage, arrParam, varValue, -1);
            case 1:
            case 286:
                return get_GdiProperty(286, arrParam, varValue);
            case 2:
            case 287:
                return get_GdiProperty(287, arrParam, varValue);
            case 3:
            case 253:
                return get_GdiProperty(253, arrParam, varValue);
            case 4:
            case 263:
                return get_WindowProperty(263, arrParam, varValue);
            case 5:
            case 288:
                return get_GdiProperty(288, arrParam, varValue);
            case 0:
            case 203:
                // The control is fetched from getAtomView when it was not yet set, and the result
                // is kept in m_wndImage for later calls. Without any view, the value becomes "".
                if (m_wndImage == null)
                    m_wndImage = (PictureofAtom) getAtomView();
                if (m_wndImage != null)
                    varValue.setValue(m_wndImage.getOriginPath());
                else
                    varValue.setValue("");
                return 0;
            case 6:
            case 300:
                return get_AtomProperty(300, arrParam, varValue);
            case 7:
            case 301:
                return get_AtomProperty(301, arrParam, varValue);
            case 8:
            case 851:
                return get_ImageProperty(851, m_wndImage, arrParam, varValue, -1);
            case 9:
            case 549:
                return get_ImageProperty(549, m_wndImage, arrParam, varValue, -1);
            default:
                return 3;
        }
    }

    /**
     * The view lookup and its registration of changed views match the row overload of setProperty.
     */
    public int getProperty(int nPropID, final CVariantX[] arrParam, final CVariantX varValue, int nRow) throws PQScriptException {
        Scrollable scrollable = getScrollAtom();

        PictureofAtom atomView = null;
        if (null != scrollable) {
            // 스크롤 아토피인 경우에는 화면에 있는 아토피인지 아닌지를 구분한다.
            if (scrollable instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) scrollable;
                atomView = (PictureofAtom) extScrollAtom.getAtomView(this, nRow, false);
                if (atomView != null)
                    extScrollAtom.addChangedPropertyView(nRow, (String) atomView.getTag(), atomView);
            } else
                atomView = ((PictureofAtom) scrollable.getAtomView(this, nRow));
        }

        switch (nPropID) {
            case 0:
            case 203:
                // Only 0 and 203 write a value, the row view's origin path or "" when there is no
                // view. That case then falls into default, so every ID returns 0.
                if (atomView != null)
                    varValue.setValue(atomView.getOriginPath());
                else
                    varValue.setValue("");
            default:
                return 0;

        }
    }

    /**
     * A null control is replaced by getAtomView. The attribute is read before the switch, so every
     * ID needs a control, including IDs that return 3.
     */
    public int set_ImageProperty(int nPropID, PictureofAtom wndImage, final CVariantX[] arrParam, final CVariantX varValue, int nRow) {
        if (wndImage == null)
            wndImage = (PictureofAtom) getAtomView();
        int nInputType;
        File file;

        PictureAttrib picAttrib = (PictureAttrib) wndImage.getAtom().getAttrib();
        switch (nPropID) {
            case 724:
                String strName = varValue.toStringX();

                // The value is taken as a full path. Outside scoped storage, an existing file is
                // used as it is, and a missing one is created first through FileLib.createFile, so
                // the control then points to a file that exists.
                file = new File(strName);
                // From API 29, a path under scoped storage is resolved through its DocumentFile's
                // URI in the granted tree, and the control stores the resolved real path.
                if (29 <= Build.VERSION.SDK_INT) {
                    if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
                        DocumentFile mDocuofFile = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if (mDocuofFile != null && mDocuofFile.isFile() && mDocuofFile.exists()) {
                            Uri mUri = mDocuofFile.getUri();
                            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
                            String path = FileLib.getPathFromURI(m_objDoc.getActivityCtx(), docUri);
                            wndImage.setValue(path);
                        } else {
                            // When the scoped document cannot be found, only the script value is
                            // reset to "", and the control keeps its previous path.
                            varValue.setValue("");
                        }
                    } else {
                        if (file.isFile() && file.exists()) {
                            wndImage.setValue(new File(strName).getPath());
                        } else {
                            File file1 = new File(strName);
                            FileLib.createFile(file1);
                            wndImage.setValue(file1.getPath());
                        }
                    }
                } else {
                    if (file.isFile() && file.exists()) {
                        wndImage.setValue(new File(strName).getPath());
                    } else {
                        File file1 = new File(strName);
                        FileLib.createFile(file1);
                        wndImage.setValue(file1.getPath());
                    }
                }
                break;
            case 549:
                // The new value is a bare file name, and the old path is read from the control.
                // For example, old "/d/a.png" with name "b.png" targets "/d/b.png".
                strName = varValue.toStringX();
                String strOldName = wndImage.getValue();

                file = new File(strOldName);
                if (29 <= Build.VERSION.SDK_INT) {
                    if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
                        DocumentFile mDocuofFile = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if (mDocuofFile != null && mDocuofFile.isFile() && mDocuofFile.exists()) {
                            // The document's URI follows a rename that took, so a failed one
                            // keeps the old path.
                            mDocuofFile.renameTo(strName);
                            // TreeDocumentFile 아닌 실제 변화된 위치의 파일을 가져옴        
                            Uri mUri = mDocuofFile.getUri();
                            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
                            String path = FileLib.getPathFromURI(m_objDoc.getActivityCtx(), docUri);
                            wndImage.setValue(path);
                        } else {
                            varValue.setValue("");
                        }
                    } else {
                        if (file.isFile() && file.exists()) {
                            // The renamed file stays in the old file's directory. A failed rename
                            // is logged, and the control is then set to file2's path.
                            File file2 = new File(file.getParentFile(), strName);
                            if (!file.renameTo(file2))
                                Log.e("Scan", "Failed rename");
                            wndImage.setValue(file2.getPath());
                        } else {
                            // When the old file does not exist, a new file with the given name is
                            // created in the project directory instead of the old directory.
                            File file2 = new File(FileLib.getProjectDir(m_objDoc.getProjectName()), strName);
                            FileLib.createFile(file2);
                            wndImage.setValue(file2.getPath());
                        }
                    }
                } else {
                    if (file.isFile() && file.exists()) {
                        File file2 = new File(file.getParentFile(), strName);
                        if (!file.renameTo(file2))
                            Log.e("Scan", "Failed rename");
                        wndImage.setValue(file2.getPath());
                    } else {
                        File file2 = new File(FileLib.getProjectDir(m_objDoc.getProjectName()), strName);
                        FileLib.createFile(file2);
                        wndImage.setValue(file2.getPath());
                    }
                }
                break;
            case 851:

                nInputType = varValue.toInt();

                // Uses the same code mapping as the row setter: 1009 gives 3, 1360 gives 2, 1361
                // gives 6, and anything else gives 1.
                if (nInputType == 1009)
                    nInputType = 3;
                else if (nInputType == 1360)
                    nInputType = 2;
                else if (nInputType == 1361)
                    nInputType = 6;
                else
                    nInputType = 1;

                picAttrib.setDefaultInputType(nInputType);
                // A control that already has image bytes keeps them. Only an empty control is
                // redrawn in its empty state.
                if (wndImage.getImage() != null && wndImage.getImage().length > 0) {

                } else {
                    wndImage.clearEmptyImage();
                }
                break;
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Reading is the counterpart of set_ImageProperty. 724 gives the absolute path, 549 gives the
     * file name, and 851 gives the stored input type. A file that cannot be found gives "" for the
     * first two, and any other ID leaves varValue untouched and returns 0.
     */
    public int get_ImageProperty(int nPropID, PictureofAtom wndImage, final CVariantX[] arrParam, final CVariantX varValue, int nRow) {
        if (wndImage == null)
            wndImage = (PictureofAtom) getAtomView();
        int nInputType;
        File file;

        switch (nPropID) {

            case 724:

                String strName = wndImage.getValue();
                file = new File(strName);
                if (29 <= Build.VERSION.SDK_INT) {
                    if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
                        DocumentFile mDocuofFile = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if (mDocuofFile != null && mDocuofFile.isFile() && mDocuofFile.exists()) {
                            // For scoped storage, the DocumentFile is used only to check that the
                            // file exists. The value returned is still the plain File's absolute
                            // path.
                            varValue.setValue(file.getAbsolutePath());
                        } else {
                            varValue.setValue("");
                        }
                    } else {
                        if (file.isFile() && file.exists()) {
                            varValue.setValue(file.getAbsolutePath());
                        } else {
                            varValue.setValue("");
                        }
                    }
                } else {
                    if (file.isFile() && file.exists()) {
                        varValue.setValue(file.getAbsolutePath());
                    } else {
                        varValue.setValue("");
                    }
                }
                break;
            case 549:

                strName = wndImage.getValue();
                file = new File(strName);
                if (29 <= Build.VERSION.SDK_INT) {
                    if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
                        DocumentFile mDocuofFile = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if (mDocuofFile != null && mDocuofFile.isFile() && mDocuofFile.exists()) {
                            // In scoped storage, the name comes from the document, not from the
                            // path string.
                            varValue.setValue(mDocuofFile.getName());
                        } else {
                            varValue.setValue("");
                        }
                    } else {
                        if (file.isFile() && file.exists()) {
                            varValue.setValue(file.getName());
                        } else {
                            varValue.setValue("");
                        }
                    }
                } else {
                    if (file.isFile() && file.exists()) {
                        varValue.setValue(file.getName());
                    } else {
                        varValue.setValue("");
                    }
                }
                break;
            case 851:

                // The stored, already-mapped type is returned, so a value set as 1360 reads back
                // as 2.
                PictureAttrib picAttrib = (PictureAttrib) wndImage.getAtom().getAttrib();
                nInputType = picAttrib.getDefaultInputType();
                varValue.setValue(nInputType);
                break;
        }
        return 0;
    }

    /**
     * arrParam[1] selects the mode, and arrParam[2] onward carry its arguments. Missing attributes
     * or parameters return 7, fewer than three parameters return 9, and an unknown mode returns 3.
     */
    public int raw_ImageAction(final CVariantX[] arrParam, final CVariantX varRet) {
        int nMode;

        PictureAttrib picAttrib = (PictureAttrib) getAttrib();
        if (null == picAttrib || null == arrParam)
            return 7;

        if (arrParam.length < 3)
            return 9;
        // The context is filled lazily from the document. The capture mode needs it for its
        // scoped-storage checks.
        if (mContext == null)
            mContext = getDocument().getContext();

        nMode = arrParam[1].toInt();
        switch (nMode) {
            // Saves the current image bytes to a path resolved under the project. An empty name
            // returns 9.
            case 1134:
                String strFileName = arrParam[2].toStringX();
                if (StringLib.isEmpty(strFileName))
                    return 9;
                else {

                    strFileName = FileLib.getRealFilepath(strFileName,
                            m_objDoc.getEnvironmentInfo().getProjectName());
                    saveProc(strFileName);
                }
                break;
            // Loads a local file's bytes into the control and records the given path as its origin
            // path. A path that does not name an existing file leaves everything unchanged but
            // still returns 0.
            case 1009:

                strFileName = arrParam[2].toStringX();

                if (StringLib.isEmpty(strFileName))
                    return 9;

                else {
                    File file = new File(strFileName);
                    if (file.exists() && file.isFile()) {
                        setValue(FileLib.getByteArray(file));
                        ((PictureofAtom) getAtomView()).setOriginPath(strFileName);
                    }
                }
                break;
            // Crops the current image to the rectangle in arrParam[2] to arrParam[5]. varRet
            // receives a CImageServer holding the encoded crop, or -1 when decoding fails.
            case 1147:
                double dXpos = arrParam[2].toDouble();
                double dYpos = arrParam[3].toDouble();
                double dWidth = arrParam[4].toDouble();
                double dHeight = arrParam[5].toDouble();

                try {

                    // A control without image bytes makes this line throw. The outer catch turns
                    // that into -1.
                    Bitmap bmpSrc = BitmapFactory.decodeByteArray(m_wndImage.getImage(), 0, m_wndImage.getImage().length);
                    if (bmpSrc != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date currentTime = new Date();

                        Bitmap bmpTmpCapture;
                        // When the rectangle fits the bitmap, it is cut exactly. For example, an
                        // 800x600 bitmap with x=100, y=100, w=200, h=200 gives a 200x200 crop.
                        // When one side overflows, that side's size is replaced by the control's
                        // width or height minus the offset.
                        if (bmpSrc.getWidth() >= (int) (dXpos + dWidth) &&
                                bmpSrc.getHeight() >= (int) (dYpos + dHeight)) {
                            bmpTmpCapture = Bitmap.createBitmap(bmpSrc, (int) dXpos, (int) dYpos, (int) dWidth, (int) dHeight);
                        } else if (bmpSrc.getWidth() > (int) (dXpos + dWidth) && bmpSrc.getHeight() < (int) (dYpos + dHeight)) {
                            bmpTmpCapture = Bitmap.createBitmap(bmpSrc, (int) dXpos, (int) dYpos, (int) dWidth, (int) (m_wndImage.getHeight() - dYpos));

                        } else if (bmpSrc.getWidth() < (int) (dXpos + dWidth) && bmpSrc.getHeight() > (int) (dYpos + dHeight)) {
                            bmpTmpCapture = Bitmap.createBitmap(bmpSrc, (int) dXpos, (int) dYpos, (int) (m_wndImage.getWidth() - dXpos), (int) dHeight);
                        } else {
                            bmpTmpCapture = Bitmap.createBitmap(bmpSrc, (int) dXpos, (int) dYpos, (int) (m_wndImage.getWidth() - dXpos), (int) (m_wndImage.getHeight() - dYpos));
                        }

                        FileOutputStream out;
                        // A temporary file named with "captureimage" and a timestamp is created in
                        // the project path. It exists only to turn the cropped bitmap into bytes,
                        // and it is deleted after being read back.
                        File fileTmp = new File(FileLib.getProjectPath(m_objDoc.getProjectName()) + "/captureimage" + formatter.format(currentTime) + ".png");

                        if (FileLib.isScopedStorage(mContext, fileTmp))
                            out = (FileOutputStream) FileLib.openOutputStream(mContext, fileTmp);
                        else
                            out = new FileOutputStream(fileTmp);
                        bmpTmpCapture.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        // 이미지를 Byte Array 형태로 만드는 작업
                        CImageServer imgSV = new CImageServer(m_objDoc);
                        out.flush();
                        out.close();

                        // The file is read back in 1024-byte chunks until read returns -1, and
                        // then deleted, through DocumentFile under scoped storage. A failure here
                        // is printed, and the bytes collected so far are still returned.
                        FileInputStream in;
                        int nCount;
                        byte[] buf = new byte[1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            if (FileLib.isScopedStorage(mContext, fileTmp))
                                in = (FileInputStream) FileLib.openInputStream(mContext, fileTmp);
                            else
                                in = new FileInputStream(fileTmp);

                            while ((nCount = in.read(buf)) != -1)
                                bos.write(buf, 0, nCount);
                            in.close();
                            if (fileTmp.exists()) {
                                if (FileLib.isScopedStorage(mContext, fileTmp))
                                    FileLib.getDocumentFile(mContext, fileTmp, true).delete();
                                else
                                    fileTmp.delete();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        imgSV.setLongBinary(bos.toByteArray());

                        varRet.setValue(imgSV);
                    } else {
                        varRet.setValue(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The text of the exception chooses the toast. Text containing "<=" or ">="
                    // gives one message, text mentioning null gives another, and any other failure
                    // shows none. In every case the result is -1.
                    if (e.toString().contains("<=") || e.toString().contains(">="))
                        Toast.makeText(m_objDoc.getActivityCtx(), "캡쳐할 대상의 범위를 벗어났습니다.", Toast.LENGTH_SHORT).show();
                    else if (e.toString().toLowerCase().contains("null"))
                        Toast.makeText(m_objDoc.getActivityCtx(), "캡쳐할 대상이 없습니다.", Toast.LENGTH_SHORT).show();

                    varRet.setValue(-1);
                }
                break;
            // Resizes the current image to exactly arrParam[2] by arrParam[3], stores it as PNG,
            // and returns 7 when there is no image.
            case 1197:
                int nWidth, nHeight;
                nWidth = arrParam[2].toInt();
                nHeight = arrParam[3].toInt();
                BitmapFactory.Options resize = new BitmapFactory.Options();
                byte[] pDst = this.getImageValue();
                if (pDst == null)
                    return 7;

                int nWid = BitmapLib.getBitmapOfWidth(pDst, 0, pDst.length);
                // The source is decoded at reduced size first. A width over 4000 decodes at a
                // quarter of its size. A width over 2000, or over twice the target width, decodes
                // at half size. For example, a 1500-pixel image going to a width of 600 gives 1500
                // > 1200, so it is halved.
                if (4000 < nWid)
                    resize.inSampleSize = 4;
                else if (2000 < nWid || (nWidth * 2) < nWid)
                    resize.inSampleSize = 2;
                Bitmap bmOriginal = BitmapFactory.decodeByteArray(
                        pDst, 0, pDst.length, resize);
                // Scaling ignores the aspect ratio and stretches to the requested size with
                // filtering. Both bitmaps are recycled once the PNG bytes exist.
                Bitmap bmScaled = Bitmap.createScaledBitmap(bmOriginal, nWidth,
                        nHeight, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmScaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] pOnImgae = stream.toByteArray();
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bmOriginal.recycle();
                bmScaled.recycle();

                setValue(pOnImgae);
                break;
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Nothing is written when the control has no image bytes. A write failure shows a short toast
     * with a string resource instead of throwing.
     */
    public void saveProc(String strFileName) {
        byte[] bImage = captureScan();
        if (null == bImage)
            return;

        File file = new File(strFileName);
        try {
            FileLib.writeFile(file, bImage);
        } catch (IOException e) {
            Toast.makeText(m_wndImage.getContext(), m_wndImage.getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * An empty array is reported as null, so callers have only one case to check.
     */
    public byte[] captureScan() {
        byte[] bImage = m_wndImage.getImage();

        if (bImage != null && bImage.length > 0)
            return bImage;

        return null;
    }

    public PictureofAtom getControl() {
        return m_wndImage;
    }

    /**
     * The origin path takes priority over the control's value. Either one is converted by
     * getServerSaveData, so this call can start an upload.
     */
    public String getValue() {
        if (null == m_wndImage)
            return "";

        String strValue = "";
        if (!m_wndImage.getOriginPath().isEmpty()) {
            strValue = m_wndImage.getOriginPath();
            strValue = getServerSaveData(strValue);
        } else {
            strValue = m_wndImage.getValue();
            strValue = getServerSaveData(strValue);
        }

        return strValue;
    }

    /**
     * An empty value gives "". A value containing "$", or starting with "http" in any case, is
     * already a server reference and is returned unchanged.
     */
    public String getServerSaveData(String strValue) {
        String strResult = "";
        if (strValue.isEmpty() == true)
            return "";

        if (strValue.contains("$") == true || strValue.toLowerCase(Locale.ROOT).startsWith("http")) {
            strResult = strValue;
        } else {
            PictureAttrib picAttr = (PictureAttrib) getAttrib();
            String strServerPath = picAttr.getPicturePath();
            // The name is whatever follows the last "/", or the whole value when there is none.
            String strFileName = strValue.substring(strValue.lastIndexOf("/") + 1);
            // The extension is taken from the file name's last "."; a name without "." has none.
            String strExt = strFileName.contains(".") ? strFileName.substring(strFileName.lastIndexOf(".")) : "";
            // The timestamp plus the original extension becomes the stored server name. For
            // example, "photo.jpg" becomes T + ".jpg", where T is the formatted time.
            String strTime = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.getDefault()).format(new Date());
            strTime = strTime + strExt;
            File file = new File(strValue);
            // The descriptor has the form serverPath/storedName$originalName$length. For example,
            // with picture path P it is "P/T.jpg$photo.jpg$N", where N is the local file's length,
            // and a missing file gives 0.
            strResult = strServerPath + "/" + strTime + "$" + strFileName + "$" + file.length();

            String strURL = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do?";
            strURL = strURL + "Directory=" + strServerPath + "&fileName=/" + strTime + "&kind=1";
            // The upload starts only when the atom sits in a scroll container. It runs on a new
            // thread, and the descriptor is returned without waiting for the upload to finish.
            if (getScrollAtom() != null) {
                String finalStrURL = strURL;
                String finalStrTime = strTime;
                new Thread(() -> getControl().executeHttpFileAction(finalStrURL, finalStrTime, file)).start();
            }
        }

        return strResult;
    }
}
