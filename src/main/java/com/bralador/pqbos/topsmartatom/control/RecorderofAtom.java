/*
 * Records audio into a per-project temporary WAV file, driven by a three-state click cycle held in
 * m_nState. In state 0 a click starts recording, in state 1 it stops recording and runs the atom's
 * script, and in state 2 it opens a playback dialog. setIconState maps the same state to the
 * button image. Recorded audio can also be loaded from bytes or exported as bytes, and both paths
 * update the state. setEventListener must be called before clicks do anything, and setContext
 * before openPlayer can build its dialog.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.RecorderAttrib;

import java.io.File;
import java.io.IOException;

public class RecorderofAtom extends ImageButton implements TouchControl,ShapeControl {

    /**
     * mContext is used for permission checks; m_objContext, set only through setContext, is passed
     * to the playback dialog.
     */
    private Context mContext;
	private Atom objAtom;
    private Context m_objContext;

    private OnAtomExcuteListenr mAtomExcuteListener;

    /**
     * Scroll position stored for the container; -1 until setScrollPosition is called.
     */
    private int m_nRowIndex        = -1;
    private int m_nColIndex         = -1;
    private int m_nState 		    = 0;    // 0 is ready, 1 is recording, 2 is end recording
    
    private String m_strTempPath   = "";
    /**
     * Passed to ExtAudioRecorder.getInstanse; it stays 0 until setLandStyle is called.
     */
    private int m_nRecordQuality   = 0;
    private ExtAudioRecorder m_objExtAudioRecorder;
    

    public RecorderofAtom(Context context, Atom objAtom) {
        super(context);

        this.mContext = context;
		this.objAtom = objAtom;

        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);            // CENTER, CENTER_CROP, CENTER_INSIDE, FIT_CENTER, FIT_END, FIT_START, FIT_XY, MATRIX
        this.setImageResource(R.drawable.record_atom_02);
        
        getPermmission();
    }
    
    /**
     * Anything other than a RecorderAttrib throws ClassCastException at the cast.
     */
    public void setLandStyle(Attrib objAttrib)
    {
        RecorderAttrib objGroupAttrib = (RecorderAttrib)objAttrib;
        m_nRecordQuality = objGroupAttrib.getRecordQuality();
    }
    
    public void setContext(Context context) {
        this.m_objContext = context;
    }

    /**
     * The recording is exchanged through the byte methods rather than a string value, so this
     * returns null and setValue ignores its input.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String strValue) {

    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        
        m_nRowIndex               = nRowIndex;
        m_nColIndex                = nColIndex;
    }

    @Override
    public int getScrollRowPos() {
        
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        
        return m_nColIndex;
    }

    @Override
    public void setScrollRect(Rect objRect) {
    }

    @Override
    public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect objRect) {
    }

    @Override
    public void resetBackgroundResource(Rect rect) {
    }
    
    /**
     * Permission code 5 is requested only on API 23 and later, where runtime permissions exist,
     * and only when the check fails.
     */
    public void getPermmission() {

        if (Build.VERSION.SDK_INT >= 23 ) {
            if (!PermissionLib.CheckPermission(5, mContext)) {
                PermissionLib.GetPermission(5, mContext);
            }
        }
    }
    
    public void setEventListener() {
        this.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // After requesting permission the click ends, so the user must tap again once it
                // is granted.
                if (Build.VERSION.SDK_INT >= 23 ) {
                    if (!PermissionLib.CheckPermission(5, RecorderofAtom.this.mContext)) {
                        PermissionLib.GetPermission(5, RecorderofAtom.this.mContext);
                        return;
                    }
                }

                if (m_nState == 0) {
                    doRecording();
                } else if (1 == m_nState) {
                    stopRecording();
                } else if (2 == m_nState) {
                    openPlayer();
                }
                // The icon follows the state left by the action; a failed start leaves state 0 and
                // the ready icon.
                setIconState(m_nState);
            }
        });        
    }
    
    /**
     * Any state other than 0 or 1 shows the third icon.
     */
    public void setIconState(int nState) {
        
        if (nState == 0)
            this.setImageResource(R.drawable.record_atom_02);
        else if (1 == nState)
            this.setImageResource(R.drawable.record_atom_03);
        else
            this.setImageResource(R.drawable.record_atom_04);
    }

    /**
     * The early return prevents a second start while already recording. Any IOException or
     * IllegalStateException releases the recorder and returns to state 0.
     */
    public void doRecording() {

        if (m_nState == 1) return;

        m_objExtAudioRecorder = ExtAudioRecorder.getInstanse(false, m_nRecordQuality);

        m_strTempPath = FileLib.getTempPath()+"/audio_tempimage.wav";
        m_strTempPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());

        try {
            File file = new File(m_strTempPath);

            if (!file.exists()) {
                file.createNewFile();
            }
            
            m_objExtAudioRecorder.setOutputFile(m_strTempPath);
            m_objExtAudioRecorder.prepare();
            m_objExtAudioRecorder.start();  // Recording is now started
            m_nState = 1;
            
        } catch (IOException e) {
            e.printStackTrace();
            m_objExtAudioRecorder.release();
            m_nState = 0;
            
        } catch (IllegalStateException e) {
            e.printStackTrace();
            m_objExtAudioRecorder.release();
            m_nState = 0;
        }
    }
    
    /**
     * The script runs before the recorder is stopped. This needs a recorder created by
     * doRecording, which holds in the two callers that enter here only from state 1.
     */
    public void stopRecording() {

        if (objAtom != null && objAtom.getDocument() != null) {
            objAtom.getDocument()
            .executeScriptAction(objAtom.getScriptIndex(), 98, new String[] {"strValue"}, true);
        }
        
        m_objExtAudioRecorder.stop();
        m_objExtAudioRecorder.release();
        m_nState = 2;
    }
    
    public void pauseRecording() {
        
    }
    
    public String getFilePath() {
        
        return m_strTempPath;
    }
    
    /**
     * Marks the control as recorded without checking that the file exists.
     */
    public void setFilePath(String strFilePath) {
        
        m_strTempPath = strFilePath;
        m_nState = 2;
        setIconState(2);
    }

    /**
     * When the dialog reports no file, the path resets to the temp path without project
     * resolution, and the state returns to ready instead of showing the dialog.
     */
    public void openPlayer() {
        
        AudioPlayDialog.Builder builder = new AudioPlayDialog.Builder(m_objContext);	
        builder.create(this);
        
        if (!builder.m_dialog.nofile)
            builder.show();
        else {
            m_strTempPath = FileLib.getTempPath()+"/audio_tempimage.wav";
            m_nState = 0;
            setIconState(m_nState);
        }
    }
    
    public void deleteFile() {
        
        File file = new File(m_strTempPath);
        if(file.exists()) {
            file.delete();
        } 
        m_nState = 0;
        setIconState(m_nState);
    }
    
    /**
     * Null input resets to ready and leaves the path unchanged; a write failure also ends in state
     * 0.
     */
    public void setByteValue(byte[] byteImage) {

        if (byteImage != null ) {

            m_strTempPath = FileLib.getTempPath()+"/audio_tempimage.wav";
            m_strTempPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());

            try {
                File file = new File(m_strTempPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileLib.writeFile(file, byteImage);
                m_nState = 2;
            } catch (IOException e) {
                e.printStackTrace();
                m_nState = 0;
            }
        } else {
            m_nState = 0;
        }
        setIconState(m_nState);
    }

    /**
     * Returns bytes only in the recorded state with an existing file; otherwise returns null.
     */
    public byte[] getByteValue() {

        File file = new File(m_strTempPath);
        if (file.exists() && 2 == m_nState) {
            return FileLib.getByteArray(file);
        }
        return null;
    }

    public byte[] getByteValue(String strPath) {

        File file = new File(strPath);
        // An active recording is stopped first, so the state becomes 2 and the file can be read in
        // the same call.
        if(1 == m_nState) stopRecording();
        if (file.exists() && 2 == m_nState) {
            return FileLib.getByteArray(file);
        }
        return null;
    }
    
    public int getState() {
        return m_nState;
    }
    
    public Atom getAtom() {
    	return objAtom;
    }
    
    public ExtAudioRecorder getAudioRecorder() {
    	return m_objExtAudioRecorder;
    }

    /**
     * The listener is only stored and returned here; nothing shown invokes it.
     */
    public static interface OnAtomExcuteListenr {
        void onAtomExcute();
    }

    public void setOnAtomExcuteListener(OnAtomExcuteListenr excuteListener) {
        mAtomExcuteListener = excuteListener;
    }

    public OnAtomExcuteListenr getExcuteListener() {
        return mAtomExcuteListener;
    }
}
