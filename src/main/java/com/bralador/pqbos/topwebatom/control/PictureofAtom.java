package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * View of the picture atom: shows an image given as bytes, as a local file or as a server URL
 * (downloaded in the background), keeps the image bytes for saving, and uploads a local file to
 * the app server. For picture type 5 the view's height follows the picture and the atoms in the
 * bounds status list move with it.
 */
public class PictureofAtom extends ImageView {
	private PictureAtom	m_objAtom;
	private byte[]		m_arImage;
	private String		m_strValue		= "";	// URL or path of the image shown
	private String		m_strOriginPath	= "";	// local file the image was taken from
	private Rect		m_rcScroll;
	/**
	 * -1 for row and column means the view is not placed in a scroll atom row.
	 */
	private int			m_nScrollRow	= -1;
	private int			m_nScrollCol	= -1;
	private Activity	m_objOwnerActivity;

	public PictureofAtom(Context context, String strVarName, PictureAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setTag(strVarName);
		// Stretches to fill until setLandStyle picks the scale for the picture type.
		setScaleType(ScaleType.FIT_XY);
		setFocusable(true);
	}

	public void setLandStyle(Attrib objStyle) {
		PictureAttrib attrib = (PictureAttrib) objStyle;
		if (attrib.getBackColor() != null)
			setBackgroundColor(attrib.getBackColor().getRGB());
		// type 5 keeps the picture's proportions (letter box)
		setScaleType(attrib.getPictureType() == 5 ? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
		setEnabled(!attrib.isDisable());
	}

	public PictureAtom getAtom() {
		return m_objAtom;
	}

	public void setScrollRect(Rect rc) {
		m_rcScroll = rc;
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nScrollRow = nRow;
		m_nScrollCol = nCol;
	}

	public void setOwnerActivity(Activity activity) {
		m_objOwnerActivity = activity;
	}

	public void setFocusControl() {
		requestFocus();
	}

	public void clearEmptyImage() {
		m_arImage = null;
		m_strValue = "";
		m_strOriginPath = "";
		setImageDrawable(null);
	}

	/**
	 * Shows the image given as bytes; bFromFile tells that the bytes were read from the origin
	 * path, else the origin path is forgotten.
	 */
	public void setImage(byte[] arImage, boolean bFromFile) {
		if (arImage == null || arImage.length == 0) {
			clearEmptyImage();
			return;
		}
		// decodeByteArray returns null for bytes that are not an image; the bytes are still kept
		// and the view goes blank.
		Bitmap bmp = BitmapFactory.decodeByteArray(arImage, 0, arImage.length);
		m_arImage = arImage;
		// Bytes from elsewhere, such as a download, no longer belong to the origin file, so its
		// path is dropped.
		if (!bFromFile)
			m_strOriginPath = "";
		setImageBitmap(bmp);
	}

	/**
	 * Shows the image of a local file (row nRow of a scroll atom); a URL is downloaded instead.
	 */
	public void setImage(String strPath, int nRow) {
		if (strPath == null || strPath.isEmpty()) {
			clearEmptyImage();
			return;
		}
		// Any "http" prefix, including https, goes to setValue. setValue uses the same test, so
		// the two never hand a value back and forth.
		if (strPath.toLowerCase().startsWith("http")) {
			setValue(strPath);
			return;
		}
		File file = new File(strPath);
		if (!file.exists()) {
			clearEmptyImage();
			return;
		}
		try {
			// readAll closes the file stream.
			byte[] arData = readAll(new FileInputStream(file));
			// Set before setImage(…, true), which keeps the origin path.
			m_strOriginPath = strPath;
			m_strValue = strPath;
			setImage(arData, true);
		} catch (IOException e) {
			// An unreadable file clears the view instead of leaving the old image.
			clearEmptyImage();
		}
	}

	public byte[] getImage() {
		return m_arImage;
	}

	public String getValue() {
		return m_strValue;
	}

	/**
	 * Shows the image of a server URL (downloaded in the background) or of a local path.
	 */
	public void setValue(final String strURL) {
		if (strURL == null || !strURL.toLowerCase().startsWith("http")) {
			setImage(strURL, m_nScrollRow);
			return;
		}
		// Set before the download starts, so the main-thread check can tell when a later value has
		// replaced this one.
		m_strValue = strURL;
		// A main-looper handler, so the view is touched only on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] arData = null;
				try {
					InputStream is = executeHttpFileGetAction(strURL);
					if (is != null)
						arData = readAll(is);
				} catch (Exception e) {
					// Any failure, including a null stream, counts as no image.
					arData = null;
				}
				final byte[] arImage = arData;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// a later value replaced this one while it downloaded
						if (!strURL.equals(m_strValue))
							return;
						if (arImage == null || arImage.length == 0) {
							// A failed download blanks the view but keeps m_strValue, so getValue
							// still returns the URL.
							m_arImage = null;
							setImageDrawable(null);
						} else {
							// false drops the origin path, since these bytes came from the server.
							setImage(arImage, false);
						}
					}
				});
			}
		}).start();
	}

	public String getOriginPath() {
		return m_strOriginPath;
	}

	public void setOriginPath(String strPath) {
		m_strOriginPath = (strPath == null) ? "" : strPath;
	}

	/**
	 * The download stream of a server file (the app server's Download.do); null when it fails.
	 */
	public InputStream executeHttpFileGetAction(String strURL) {
		return new FileService(m_objAtom.getDocument()).executeHttpFileGetAction(strURL);
	}

	/**
	 * Uploads the file to the app server's UploadSimple.do; true when the server answers "y".
	 */
	public boolean executeHttpFileAction(String strURL, String strFileName, File file) {
		FileService fileService = new FileService(m_objAtom.getDocument());
		String strResult = fileService.handleStream(null,
				fileService.executeHttpFileAction(strURL, strFileName, file));
		// Only an answer of "y", ignoring case and surrounding spaces, counts as success; null
		// fails.
		return strResult != null && strResult.trim().equalsIgnoreCase("y");
	}

	/**
	 * Picture type 5: the height follows the picture shown at the view's width; the change in
	 * height is handed to the atoms of the bounds status list (row nTargetIndex).
	 */
	public void reCalandAnimate(int nChgValue, int nTargetIndex) {
		PictureAttrib attrib = (PictureAttrib) m_objAtom.getAttrib();
		int nOldHeight = getHeight();
		int nNewHeight = nChgValue;
		// Example: width 300 and a 600x400 picture give 300*400/600 = 200, with integer
		// truncation. Without a drawable or a width, nChgValue is used as the height.
		if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getWidth() > 0) {
			nNewHeight = getWidth() * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
		}
		// A non-positive height is never applied, but the delta is still passed to the bound
		// atoms.
		if (getLayoutParams() != null && nNewHeight > 0) {
			getLayoutParams().height = nNewHeight;
			requestLayout();
		}
		// The delta is new height minus old height, negative when the picture shrinks. Entries
		// that are not BoundsStatus are skipped.
		for (Object o : attrib.getBoundsStatus()) {
			if (o instanceof BoundsStatus)
				((BoundsStatus) o).setBoundStatus(m_objAtom.getDocument(), m_objAtom, nNewHeight - nOldHeight, nTargetIndex);
		}
	}

	public void onDestroyProc() {
		// Drops the activity and the image bytes so the view holds no large objects after
		// teardown.
		m_objOwnerActivity = null;
		m_arImage = null;
		setImageDrawable(null);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			// Reads until read returns -1 at end of stream.
			while ((n = is.read(buf)) > 0)
				bos.write(buf, 0, n);
		} finally {
			// The stream is closed even when a read throws, so callers must not reuse it.
			is.close();
		}
		return bos.toByteArray();
	}
}
