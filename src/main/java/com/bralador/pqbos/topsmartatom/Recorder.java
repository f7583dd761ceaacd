/*
 * Wraps a RecorderofAtom audio-recorder view as a scriptable atom. Script action and property IDs
 * arrive through action, getProperty and setProperty, and are routed to the view's recording,
 * playback, byte-value and visibility calls. The view built by createControl(Context) is kept in
 * m_wndRecorder and is the target of most calls, so it must exist before they are used. Per-row
 * views from the row/column overload are reached only through setProperty with an index. Taps
 * reach actionAtomExcute, which cycles the recording state, and saveProc copies the recorded bytes
 * to a path resolved with the project name.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.ExtAudioRecorder;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;

public class Recorder extends Touch implements
        RecorderofAtom.OnAtomExcuteListenr {
    /**
     * Set only by createControl(Context). Most methods dereference it without a null check, so
     * that call must have run first.
     */
    private RecorderofAtom m_wndRecorder;

    public void serialize(CArchiveX pArchive) throws PQSerializeException {
        super.serialize(pArchive);
    }

    @Override
    protected View createControl(Context context) {
        m_wndRecorder = new RecorderofAtom(context, this);
        m_wndRecorder.setLandStyle(getAttrib());
        m_wndRecorder.setContext(m_objDoc.getActivityCtx());
        m_wndRecorder.setEventListener();
        // Only this main view gets the atom as its listener; views made by the row/column overload
        // below do not.
        m_wndRecorder.setOnAtomExcuteListener(this);

        return m_wndRecorder;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        // Views for a scroll container's cells are returned but not stored, so getByteValue,
        // getFilePath and the actions below never touch them.
        RecorderofAtom wndObject = new RecorderofAtom(context, this);

        wndObject.setLandStyle(getAttrib());
        wndObject.setScrollPosition(nRow, nCol);
        wndObject.setContext(m_objDoc.getActivityCtx());
        wndObject.setEventListener();

        return wndObject;
    }

    public void setByteValue(byte[] byteValue) {
        m_wndRecorder.setByteValue(byteValue);
    }

    public byte[] getByteValue() {
        return m_wndRecorder.getByteValue();
    }

    public byte[] getByteValue(String path) {
        return m_wndRecorder.getByteValue(path);
    }

    public String getFilePath()
    {
        return m_wndRecorder.getFilePath();
    }

    @Override
    public void onAtomExcute() {
    }

    private String getAudioFilePath(String fileName) {
        return FileLib.getRealFilepath(fileName, m_objDoc.getEnvironmentInfo().getProjectName());
    }

    public int action(int nActionID, CVariantX[] vParams, CVariantX vReturn)
            throws PQScriptException {

        // Several IDs share each branch; for example, 21 and 195 both pause. ID 16 goes to
        // raw_ImageAction, and any unlisted ID is treated as a property read, so an unknown action
        // returns 3 unless it is 0 or 203.
        switch (nActionID) {
            case 19:
            case 22:
            case 231:
            case 345:
                m_wndRecorder.openPlayer();
                break;

            case 21:
            case 195:
                // Pausing and stopping are skipped when getAudioRecorder() returns null.
                if (m_wndRecorder.getAudioRecorder() != null) {
                    m_wndRecorder.pauseRecording();
                }
                break;

            case 20:
            case 184:
                if (m_wndRecorder.getAudioRecorder() != null) {
                    m_wndRecorder.stopRecording();
                    // Refreshes the icon from the state that stopRecording left behind.
                    m_wndRecorder.setIconState(m_wndRecorder.getState());
                }
                break;

            case 16:
                return raw_ImageAction(vParams, vReturn);

            default:
                return getProperty(nActionID, vParams, vReturn);
        }

        return 0;
    }

    /**
     * Only IDs 0 and 203 are readable, and both read the recorded bytes through get_ItemProperty;
     * every other ID returns 3.
     */
    public int getProperty(int nProperty, CVariantX[] vParams, CVariantX vReturn) {
        int errCode = 0;

        switch (nProperty) {
            case 0:
            case 203:
                errCode = get_ItemProperty(203, vParams, vReturn);
                break;

            default:
                errCode = 3;
                break;
        }
        return errCode;
    }

    /**
     * Maps each alias to one canonical ID (6 to 286 for visibility, 0 to 203 for the value) and
     * applies it to the main view.
     */
    public int setProperty(int nProperty, CVariantX[] vParams, CVariantX vValue) {
        int errCode = 0;
        switch (nProperty) {
            case 6:
            case 286:
                errCode = set_ItemProperty(286, vParams, vValue);
                break;
            case 0:
            case 203:
                errCode = set_ItemProperty(203, vParams, vValue);
                break;
            default:
                errCode = 3;
                break;
        }
        return errCode;
    }

    /**
     * Same mapping as above, but applied to the view for one row of the enclosing scroll
     * container, found by index. With no scroll atom it returns 0 and changes nothing.
     * ExtensionScrollAtom is asked with a third argument of false, other Scrollable types with the
     * two-argument form, and the result is cast to RecorderofAtom.
     */
    public int setProperty(int nProperty, CVariantX[] vParams,
                           CVariantX vValue, int index) throws PQScriptException {

        Scrollable pAtom = getScrollAtom();
        if (pAtom != null) {
            RecorderofAtom wndAtom = null;
            if (pAtom instanceof ExtensionScrollAtom)
                wndAtom = (RecorderofAtom) ((ExtensionScrollAtom) pAtom)
                        .getAtomView(this, index, false);
            else
                wndAtom = (RecorderofAtom) pAtom.getAtomView(this, index);

            switch (nProperty) {
                case 6:
                case 286:
                    return set_ItemProperty(wndAtom, 286, vParams, vValue);

                case 0:
                case 203:
                    return set_ItemProperty(wndAtom, 203, vParams, vValue);
                default:
                    return 3;
            }

        } else {
            return 0;
        }
    }

    public int set_ItemProperty(int nProperty, CVariantX[] vParams,
                                CVariantX vValue) {
        return set_ItemProperty(m_wndRecorder, nProperty, vParams, vValue);
    }

    public int get_ItemProperty(int nProperty, CVariantX[] vParams,
                                CVariantX vReturn) {
        switch (nProperty) {
            case 203:

                // pValue stays null when the view is missing, so the script receives null. With a
                // view but no bytes, it receives a CImageServer with no binary set.
                Object pValue = null;

                if (m_wndRecorder != null) {
                    byte[] byteValue = getByteValue();
                    pValue = new CImageServer(m_objDoc);

                    if (byteValue != null) {
                        ((CImageServer) pValue).setLongBinary(byteValue);
                    }
                }

                vReturn.setValue(pValue);
                break;

            default:
                return 3;
        }
        return 0;
    }

    /**
     * pAtom may be null: the value branch then does nothing, while the visibility branch still
     * updates the atom's own hidden flag.
     */
    public int set_ItemProperty(RecorderofAtom pAtom, int nProperty,
                                CVariantX[] vParams, CVariantX vValue) {
        switch (nProperty) {

            case 203:
                boolean bValue = false;

                if (pAtom == null)
                    break;

                // Type 4 is unwrapped as a CImageServer and type 3 as a path string. Any other
                // type is cast straight to byte[], which throws ClassCastException if toObject
                // returns something else.
                if (4 == vValue.getType()) {
                    CImageServer server = (CImageServer) vValue.toExeServer();

                    if (server != null) {
                        pAtom.setByteValue(server.getLongBinary());
                    }
                } else if (3 == vValue.getType()) {
                    String filepath = vValue.toStringX();

                    if (filepath.isEmpty()) {
                        // 빈 경로면 녹음을 멈추고 녹음 파일을 지운다
                        if (pAtom.getAudioRecorder() != null) {
                            if (pAtom.getAudioRecorder().getState() == ExtAudioRecorder.State.RECORDING)
                                pAtom.getAudioRecorder().stop();
                            pAtom.getAudioRecorder().reset();
                            pAtom.deleteFile();
                        }
                    } else {
                        // A non-empty path is resolved with the project name through
                        // getAudioFilePath before it goes to the view.
                        pAtom.setFilePath(getAudioFilePath(filepath));
                    }
                } else {
                    byte[] byteValue = (byte[]) vValue.toObject();
                    pAtom.setByteValue(byteValue);
                }

                break;

            case 286:
                int Value = vValue.toInt();

                // Only -1, 0 and 1 are accepted; anything else returns 3 and leaves visibility
                // unchanged.
                if (Value == -1 || Value == 0 || Value == 1) {

                } else {
                    return 3;
                }

                // -1 이면 현재 표시 상태를 반전한다
                if (Value == -1) {
                    // The toggle acts on the atom itself, not on the row view pAtom, and returns
                    // before fireModelViewInvalidate runs. Example: if the atom is shown, hidden
                    // becomes true and setVisibility(false) hides it.
                    bValue = !m_pAttrib.isHidden();

                    m_pAttrib.setHidden(bValue);
                    setVisibility(!bValue);
                    return 0;
                } else {
                    // For 0 or 1, toBoolean gives the new hidden flag: true sets the row view to
                    // GONE and false to VISIBLE. The flag lives in the atom's single m_pAttrib
                    // even when only one row view is changed.
                    bValue = vValue.toBoolean();

                    m_pAttrib.setHidden(bValue);

                    fireModelViewInvalidate();

                    if (pAtom != null)
                        pAtom.setVisibility(bValue == true ? View.GONE : View.VISIBLE);
                    else {
                        // With no row view, the whole atom is shown or hidden instead.
                        m_pAttrib.setHidden(bValue);
                        setVisibility(!bValue);
                    }
                }
                return 0;
            default:
                break;
        }
        return 0;
    }

    /**
     * Always returns true, including when the call only asks for permission. With bAction false,
     * nothing happens.
     */
    public boolean actionAtomExcute(boolean bAction) {
        if (bAction) {
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and later the permission request is only started here; recording waits
                // for a later tap once it is granted.
                if (!PermissionLib.CheckPermission(5, mContext)) {
                    PermissionLib.GetPermission(5, mContext);
                    return true;
                }
            }

            // States 0 and 2 both start recording and state 1 stops it. Any other state changes
            // nothing, though the icon is still refreshed from getState.
            switch (m_wndRecorder.getState()) {
                case 0:
                    m_wndRecorder.doRecording();
                    break;
                case 1:
                    m_wndRecorder.stopRecording();
                    break;
                case 2:
                    m_wndRecorder.doRecording();
                    break;
            }

            m_wndRecorder.setIconState(m_wndRecorder.getState());
        }
        return true;
    }

    public int raw_ImageAction(CVariantX[] vParams, CVariantX vReturn) {
        // Returns 7 when the attributes or parameters are missing, and 9 when fewer than three
        // parameters are given. vParams[0] is skipped: vParams[1] holds the command and vParams[2]
        // the path. For example, vParams[1] = 1134 and vParams[2] = "a.wav" resolves "a.wav" with
        // the project name and saves the recording there.
        RecorderAttrib pAttrib = (RecorderAttrib) getAttrib();
        if (pAttrib == null || vParams == null)
            return 7;

            if (3 > vParams.length)
                return 9;
        int nArg = 1;
        int nCommand = vParams[nArg++].toInt();

        switch (nCommand) {
            case 1009: {
                String filepath = vParams[nArg++].toStringX();

                if (StringLib.isEmpty(filepath))
                    return 9;
                // Both commands return 9 for an empty path. Command 1009 passes the path to
                // setValue without resolving it.
                setValue(filepath);
                break;
            }
            case 1134: {
				/* 저장 액션 */
                String filepath = vParams[nArg++].toStringX();

                if (StringLib.isEmpty(filepath))
                    return 9;

                filepath = FileLib.getRealFilepath(filepath, m_objDoc.getProjectName());
                saveProc(filepath);
                break;
            }
            default:
                return 3;
        }

        return 0;
    }


    public void saveProc(String strSavepath) {

        // The source is the view's current file path, with a fixed temporary file as the fallback
        // when it is empty.
        String filepath = m_wndRecorder.getFilePath();

        // 파일 경로가 없으면 임시 녹음 파일을 사용한다
        if( filepath.isEmpty() ){
            filepath = FileLib.getTempPath() + "/audio_tempimage.wav";

        }
        // A null result writes nothing and shows no message.
        byte[] byteValue = getByteValue(filepath);

        if( byteValue != null ) {
            File file = new File(strSavepath);
            try {
                FileLib.writeFile(file, byteValue);
            } catch (IOException e) {
                // A failed write is reported only by a short toast; the method returns normally
                // either way.
                Toast.makeText(getContext(), getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyProc() {
        // A recording still in state 1, the state actionAtomExcute stops on, is stopped before the
        // superclass tears the atom down.
        if( m_wndRecorder.getState() == 1 ){
            m_wndRecorder.stopRecording();
        }
        super.onDestroyProc();
    }

    @Override
    public String getValue() {
        try {
            // Encodes the main view's bytes on a single line with Base64.NO_WRAP. Any exception
            // while reading or encoding, such as from a missing view, yields null.
            return Base64.encodeToString(getByteValue(), Base64.NO_WRAP);
        }catch(Exception e)
        {
            return null;
        }
    }
}
