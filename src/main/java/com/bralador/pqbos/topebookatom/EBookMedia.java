/*
 * Plays media inside an e-book page by building an EBookMediaofAtom view, resolving the
 * attribute's file path to a playable location, and forwarding script property reads, writes and
 * actions to that view by numeric ID. m_objMediaView is set only by createControl(Context), and
 * most methods use it without a null check, so that overload must run before them. Most IDs are
 * handled under two numbers, and handled IDs return 0 while unknown ones return 3. Play and
 * restart first ask the document to stop other media atoms. A completion reported through
 * onAtomExcute is handed out once by actionAtomExcute.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookMedia extends EBookTouch implements MediaPlayControl.OnAtomExcuteListenr{
	private String m_strMediaFilePath = "";
	private EBookMediaofAtom m_objMediaView;
	private EBookMediaAttrib m_objMediaAttrib;

	/**
	 * Set by onAtomExcute and cleared when actionAtomExcute reports it, so each callback yields
	 * true only once.
	 */
	private boolean m_bExcuteResult = false;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {

		m_objMediaView = new EBookMediaofAtom(context, this);
		m_objMediaView.setLandStyle(getAttrib());
		m_objMediaView.setOnAtomExcuteListener(this);
		return m_objMediaView;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// This per-cell view is not stored in m_objMediaView and gets no execute listener.
		EBookMediaofAtom pControl = new EBookMediaofAtom(context, this);
		pControl.setLandStyle(getAttrib());
		return pControl;
	}

	@Override
	public void createWindowAtom(Context pContext, ViewGroup objParent) {
		super.createWindowAtom(pContext, objParent);

		// The attribute must be an EBookMediaAttrib, or this cast throws ClassCastException.
		m_objMediaAttrib = (EBookMediaAttrib) m_pAttrib;

		m_strMediaFilePath = this.getMediaFilePath(m_objMediaAttrib.getFilePath());
		m_objMediaView.createMediaPlayer(pContext);
		m_objMediaView.setMediaFile(m_strMediaFilePath);
		m_objMediaView.getMediaControl().setOnAtomExcuteListener(this);
	}

	/**
	 * Relative paths are joined to the project folder, or to the deploy folder when there is no
	 * project name. For example, "img/a.mp4" in a named project becomes the project path plus
	 * "/img/a.mp4".
	 */
	private String getMediaFilePath(String strPath) {
		if (!StringLib.isEmpty(strPath)) {
			strPath = StringLib.removePQPath(strPath);
			strPath = StringLib.getPathString(strPath);
		}

		// Stream URLs and paths already under /mnt or /sdcard are used as they are, except that
		// the /sdcard prefix is swapped for the device's external storage directory.
		if (strPath.startsWith("http:") || strPath.startsWith("rtsp:") ||
				strPath.startsWith("/mnt") || strPath.startsWith("/sdcard")) {
			if (strPath.startsWith("/sdcard")) {
				strPath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
						strPath.substring("/sdcard".length()));
			}
			return strPath;
		} else {
			String strProject = this.getProjectName();
			if (!StringLib.isEmpty(strProject)) {
				strPath = FileLib.getProjectPath(strProject) + "/" + strPath;
			} else {
				strPath = FileLib.getDeployPath() + "/" + strPath;
			}
		}
		return strPath;

	}

	@Override
	public int getProperty(int nID, CVariantX[] pArg, CVariantX value) {
		switch (nID) {
		case 1:
		// IDs 1 and 286 both read the hidden state through get_GdiProperty under 286.
		case 286: {
            return get_GdiProperty(286, pArg, value);
        }
		case 0:
		case 203: {
			value.setValue(m_strMediaFilePath);
			return 0;
		}
			
		case 9:
		case 485: {
			value.setValue(getTimePosition());
			return 0;
		}
		case 10:
		case 722: {
			value.setValue(getTotalTime());
			return 0;
		}
		// Reading ID 3 opens the current file as a side effect and reading ID 4 closes it. Both
		// return 0, even when there is no path.
		case 3:
		{
			String strFilePath = m_strMediaFilePath;
			if(strFilePath != null && !strFilePath.equals("")) {
				openMediaFile(m_strMediaFilePath);
			}
			return 0;
		}
		case 4:
		{
			closeMediaFile();
			return 0;
		}
		}
		// Code 3 marks an unknown ID; action also returns it through its fallback.
		return 3;
	}

	@Override
	public int setProperty(int nID, CVariantX[] pArg, CVariantX varValue) {

		switch (nID) {
		case 1:
		case 286: {
			boolean bHidden = varValue.toBoolean();
			if(m_objMediaView != null) {
				m_objMediaView.setVisibility(!bHidden ? View.VISIBLE : View.GONE);
				m_objMediaView.setVisibility(bHidden);
			}
			
			return 0;
		}
		case 0:
		case 203: {
			String strFilePath = varValue.toStringX();
			
			// When the view is in MP3 mode, a path whose last character is not "3" is refused with
			// a message and code 3, and the current file stays unchanged.
			if(m_objMediaView.getMp3() && !strFilePath.endsWith("3")){
				MessageDialog.showMessageDialog(
						MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString(),
						MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString(),
						1013,
						1071);
				return 3;
			}
			strFilePath = getMediaFilePath(strFilePath);
			m_objMediaView.setURL(strFilePath);
			m_strMediaFilePath = strFilePath;

			// A new file is accepted only after the control is marked not ready. Other media atoms
			// are then stopped, and the view is prepared to play.
			m_objMediaView.getMediaControl().set_Ready(false);
			m_objDoc.stopMediaAtom(this);
			m_objMediaView.setCreatePlay();
			return 0;
		}

		case 9:
		case 485:
			setTimePosition(varValue.toDouble());
			return 0;

		}
		return 3;
	}

	@Override
	public int action(int nID, CVariantX[] pArg, CVariantX pVarRet) {
		int nPropVal;
		// action catches IDs 3 and 4 as play and stop, so getProperty's open and close branches
		// are reached only when getProperty is called directly. Stop and pause do not stop other
		// atoms.
		switch (nID) {
		case 3:
		case 231: {
			m_objDoc.stopMediaAtom(this);
			m_objMediaView.setPlay();

			nPropVal = 0;
		}
			break;

		case 4:
		case 184: {
			m_objMediaView.setStop();
			nPropVal = 0;
		}
			break;

		case 6:
		case 345: {
			m_objDoc.stopMediaAtom(this);
			m_objMediaView.setRestart();
			nPropVal = 0;
		}
			break;
		case 5:
		case 195: {
			m_objMediaView.setPause();
			nPropVal = 0;
		}
			break;

		default:
			nPropVal = getProperty(nID, pArg, pVarRet);
		}

		return nPropVal;
	}

	@Override
	public void setVisibility(boolean bVisibility) {
		m_objMediaView.setVisibility(bVisibility);
	}


	@Override
	public View getAtomView() {
		return m_objMediaView;
	}

	@Override
	public void startAnimation(Animation objAnimation) {
		super.startAnimation(objAnimation);
		if (m_Animation instanceof TextWaveAnimation)
			if (m_Animation.isDone())
				;
		m_objMediaView.startAnimation(objAnimation);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
	}

	@Override
	public void invalidate() {
		m_objMediaView.invalidate();

	}

	@Override
	public void onDestroyProc() {
		m_objMediaView.onDestroyProc();
		super.onDestroyProc();
	}

	@Override
	public boolean actionAtomExcute(boolean bFromINPUT) {
		// On user input the view toggles: playing pauses, stopped restarts, and paused resumes.
		if (bFromINPUT) {
			if (m_objMediaView.getIsPlaying()) {
				m_objMediaView.setPause();
			} else if (!m_objMediaView.getIsPlaying() && m_objMediaView.getIsStop()) {
				m_objMediaView.setRestart();
			} else if (!m_objMediaView.getIsPlaying() && !m_objMediaView.getIsStop()) {
				m_objMediaView.setPlay();
			}
		}
		if (m_bExcuteResult) {
			m_bExcuteResult = false;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onAtomExcute() {
		m_bExcuteResult = true;
	}

	public void openMediaFile(String strFilePath) {
		// Only paths starting with "@PATH:" or "@path" are rebuilt against the project path, with
		// no deploy-path fallback; other paths are used as given.
		if (strFilePath.indexOf("@PATH:") == 0 || strFilePath.indexOf("@path") == 0) {
			if (!StringLib.isEmpty(strFilePath)) {
				strFilePath = StringLib.removePQPath(strFilePath);
				strFilePath = StringLib.getPathString(strFilePath);
			}

			String strProject = m_objDoc.getProjectName();
			strFilePath = FileLib.getProjectPath(strProject) + "/" + strFilePath;
		}
		try {
			if (m_objMediaView != null) {
				m_objMediaView.setMediaFile(strFilePath);
				// m_objMediaAttrib is set in createWindowAtom, and its auto-play flag decides
				// whether playback starts right after loading.
				if (m_objMediaAttrib.getAutoPlay())
					m_objMediaView.setPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void closeMediaFile() {
		try {
			if (m_objMediaView != null) {
				m_objMediaView.setStop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public double getTimePosition() {
		return m_objMediaView.getTimePosition();
	}

	public void setTimePosition(double dbJumpTime) {
		 m_objMediaView.setTimePosition(dbJumpTime);
	}

	public double getTotalTime() {
		return m_objMediaView.getTotalTime();
	}
}
