package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Locale;

/**
 * Shows an image file (extra "FILE_PATH") in an image area. With "FILE_SAVE_MODE" the image is
 * saved again when the screen closes and its path is returned as "IMAGE_FILE". The image area
 * asks it for the request code ("REQUEST_CODE"), the file path, the folder and the picture type.
 */
public class ImageViewActivity extends Activity {

	private ImageAreaView m_wndImage = null;
	private String  m_strFilePath = "";
	private boolean m_bSaveMode = false;
	private int     m_nRequestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing path becomes "", so the later path work never sees null.
			m_strFilePath = intent.getStringExtra("FILE_PATH") == null ? "" : intent.getStringExtra("FILE_PATH");
			m_bSaveMode = intent.getBooleanExtra("FILE_SAVE_MODE", false);
			m_nRequestCode = intent.getIntExtra("REQUEST_CODE", 0);
		}
		FrameLayout layout = new FrameLayout(this);
		m_wndImage = new ImageAreaView(this, 1.0f);
		m_wndImage.setEnableArea(false);
		layout.addView(m_wndImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// The image loads only when the file exists; otherwise the area stays empty.
		if (m_strFilePath.length() > 0 && new File(m_strFilePath).exists())
			m_wndImage.setImage(m_strFilePath, (android.net.Uri) null);
	}

	public int getRequestCode() {
		return m_nRequestCode;
	}

	/** the path of the image as it was opened */
	public String getOripath() {
		return m_strFilePath;
	}

	/** the folder of the opened image */
	public String getStrOpenFile() {
		File objParent = new File(m_strFilePath).getParentFile();
		// A bare name or empty path has no parent and gives "".
		return objParent != null ? objParent.getAbsolutePath() : "";
	}

	/** the picture type by the file extension: JPEG, PNG or WEBP */
	public String getMimeType() {
		// Locale.US keeps ".PNG" matching whatever the device locale.
		String strPath = m_strFilePath.toLowerCase(Locale.US);
		if (strPath.endsWith(".png"))
			return "PNG";
		if (strPath.endsWith(".webp"))
			return "WEBP";
		// Any other extension, or none, counts as JPEG.
		return "JPEG";
	}

	@Override
	public void onBackPressed() {
		if (m_bSaveMode && m_wndImage != null) {
			// The name is given without its last extension: "a.b.png" gives "a.b". The result is
			// set before super closes the screen, so the caller receives it.
			String strSaved = m_wndImage.getSaveImageFile(getResources(), new File(m_strFilePath).getName().replaceFirst("\\.[^.]*$", ""), false);
			Intent intent = new Intent();
			intent.putExtra("IMAGE_FILE", strSaved);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The image area is released before the activity finishes destroying.
		if (m_wndImage != null)
			m_wndImage.onDestroyProc();
		super.onDestroy();
	}
}
