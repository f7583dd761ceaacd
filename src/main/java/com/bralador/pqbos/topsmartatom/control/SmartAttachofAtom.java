package com.bralador.pqbos.topsmartatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.SmartAttach;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * View of the file attachment atom: a button holding one attached file (its bytes, name and the
 * local copy). State 0 is empty, 1 attached; a click on an attached file opens it with the app
 * the system offers for its type.
 */
public class SmartAttachofAtom extends ImageButton {
	public byte[]	m_arByte;
	public String	m_strFileName		= "";
	public String	m_strSaveDirectory	= "";
	public String	m_strTempPath		= "";

	private final SmartAttach m_objAtom;
	private Context	m_objContext;
	/**
	 * Only 1 counts as attached; setIconState and attachOpen test for 1, and every other value
	 * shows the add icon.
	 */
	private int		m_nState		= 0;
	private boolean	m_bReadOnly		= false;
	private int		m_nScrollRow	= -1;
	private int		m_nScrollCol	= -1;

	public SmartAttachofAtom(Context context, String strVarName, SmartAttach atom) {
		super(context);
		m_objAtom = atom;
		m_objContext = context;
		setTag(strVarName);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setIconState(m_nState);
	}

	public void setContext(Context context) {
		m_objContext = context;
	}

	public void setLandStyle(Attrib attrib) {
		// A hidden attribute makes the button read-only instead of invisible, so clicks do
		// nothing.
		setEnabled(!attrib.isDisable());
		if (attrib.isHidden())
			setReadOnly(true);
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nScrollRow = nRow;
		m_nScrollCol = nCol;
	}

	public void setReadOnly(boolean bReadOnly) {
		m_bReadOnly = bReadOnly;
	}

	public void setSaveDirectory(String strDirectory) {
		m_strSaveDirectory = strDirectory;
	}

	public int getM_nState() {
		return m_nState;
	}

	/**
	 * Sets the state without changing the icon; call setIconState afterwards to keep them matched.
	 */
	public void setM_nState(int nState) {
		m_nState = nState;
	}

	public void setIconState(int nState) {
		setImageResource(nState == 1 ? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_add);
	}

	public void onClickSmartAttach() {
		if (m_bReadOnly) return;
		attachOpen(m_nState);
	}

	/**
	 * In state 1 opens the attached file (written out first when only its bytes are held).
	 */
	public void attachOpen(int nState) {
		if (nState != 1) return;
		File file = new File(getFilePath());
		// When the local copy is gone but bytes and a name are held, the bytes are written to the
		// save directory, or to the cache directory when none is set; crateFile also moves the
		// temp path to the new file.
		if (!file.exists() && m_arByte != null && !m_strFileName.isEmpty())
			file = crateFile(new File(m_strSaveDirectory.isEmpty() ? m_objContext.getCacheDir().getPath() : m_strSaveDirectory,
					m_strFileName).getPath());
		if (file == null || !file.exists()) return;

		String strExt = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String strMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt.toLowerCase());
		try {
			// The authority must match the FileProvider declared for the app; a file outside its
			// shared paths throws IllegalArgumentException, caught below.
			Uri uri = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, strMime == null ? "*/*" : strMime);
			// NEW_TASK lets a context that is not an activity start the viewer; the read grant
			// lets the viewer open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			m_objContext.startActivity(intent);
		} catch (IllegalArgumentException | ActivityNotFoundException e) {
			// no app for this type, or the file is outside the shared folders: nothing to open
		}
	}

	/**
	 * Takes the file at the path as the attachment (its bytes and name).
	 */
	public void setFilePath(String strPath) {
		File file = new File(strPath);
		// The path is kept even when the file is missing, so getFilePath returns it either way.
		m_strTempPath = strPath;
		if (!file.exists()) {
			m_arByte = null;
			m_nState = 0;
		} else {
			try {
				InputStream is = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
				is.close();
				m_arByte = bos.toByteArray();
				// The name is taken only on a full read; after a failed read the earlier name
				// stays.
				m_strFileName = file.getName();
				m_nState = 1;
			} catch (IOException e) {
				m_arByte = null;
				m_nState = 0;
			}
		}
		setIconState(m_nState);
	}

	public String getFilePath() {
		return m_strTempPath;
	}

	public void setByteValue(byte[] arByte) {
		m_arByte = arByte;
		// Null and zero-length bytes both mean empty; emptying clears the temp path but keeps the
		// file name.
		m_nState = (arByte != null && arByte.length > 0) ? 1 : 0;
		if (m_nState == 0) m_strTempPath = "";
		setIconState(m_nState);
	}

	public byte[] getByteValue() {
		return m_arByte;
	}

	public void setFileName(String strFileName) {
		m_strFileName = (strFileName == null) ? "" : strFileName;
	}

	public String getFileName() {
		return m_strFileName;
	}

	/**
	 * Writes the attached bytes to the path; the written file, or null when nothing was written.
	 */
	public File crateFile(String strPath) {
		// With no bytes nothing is written and the temp path stays as it was.
		if (m_arByte == null) return null;
		File file = new File(strPath);
		// Creates missing parent folders; if that fails, opening the stream throws and null is
		// returned.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(m_arByte);
			fos.close();
		} catch (IOException e) {
			return null;
		}
		// The temp path moves to the new file only after a complete write.
		m_strTempPath = file.getPath();
		return file;
	}

	/**
	 * Drops the attachment and deletes its local copy.
	 */
	public void deleteFile() {
		// An empty temp path means there is no local copy; the state is cleared whether or not the
		// delete succeeds.
		if (!m_strTempPath.isEmpty()) {
			File file = new File(m_strTempPath);
			if (file.exists()) file.delete();
		}
		m_arByte = null;
		m_strFileName = "";
		m_strTempPath = "";
		m_nState = 0;
		setIconState(m_nState);
	}
}
