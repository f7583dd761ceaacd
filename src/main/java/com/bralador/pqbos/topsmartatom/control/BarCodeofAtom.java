/*
 * Keeps the code text in m_strData and has the BarCodeHelper built in setLandStyle draw it into
 * the image view. setLandStyle has to run first, since viewBarCodeImage uses its attribute and
 * helper for any non-empty value. The text changes through setValue or a scan result handed to
 * setBarcodeData, and an empty text shows white instead of a code. The camera members of
 * SmartCodeofAtom return null or do nothing here.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.BarCodeAtom;
import com.bralador.pqbos.topsmartatom.BarCodeAttrib;
import com.bralador.pqbos.topsmartatom.QRCode.BarCodeHelper;
import com.bralador.pqcore.library.StringLib;
import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * View of the bar code atom: shows the bar code (of the attribute's bar code type) of its value,
 * which starts as the value of the atom named by the input value (or that text itself); the image
 * comes from the bar code rendering service through BarCodeHelper and can be saved as PNG.
 */
public class BarCodeofAtom extends FrameLayout implements SmartCodeofAtom {
	private final BarCodeAtom	m_objAtom;
	/**
	 * Null until setLandStyle.
	 */
	private BarCodeAttrib		m_objAttrib;
	private final ImageView		m_imageView;
	private BarCodeHelper		m_helper;
	/**
	 * Never null: setLandStyle and setValue turn null into "".
	 */
	private String				m_strData = "";

	public BarCodeofAtom(Context context, BarCodeAtom atom) {
		super(context);
		m_objAtom = atom;
		m_imageView = new ImageView(context);
		addView(m_imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setLandStyle(BarCodeAttrib attrib) {
		m_objAttrib = attrib;

		// If the input value "Price" names an atom, that atom's value is encoded; if no atom has
		// that name, the text "Price" itself is; a null input gives "".
		String strVarName = attrib.getInputValue();
		Atom objInputAtom = StringLib.isEmpty(strVarName) ? null : m_objAtom.getDocument().getAtomByVarName(strVarName);
		if (objInputAtom != null)
			m_strData = objInputAtom.getValue();
		else
			m_strData = (strVarName == null) ? "" : strVarName;

		// A new helper on each call, bound to this view's image view.
		m_helper = new BarCodeHelper(getContext(), m_imageView, m_objAtom);
		m_helper.setBarcodeType(attrib.getBarCodeType());
		initQRView();
		viewBarCodeImage();
	}

	private void viewBarCodeImage() {
		// No image is requested for empty data, and a white drawable replaces any earlier code.
		if (StringLib.isEmpty(m_strData)) {
			m_imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
			return;
		}
		m_helper.GetBarCodeImage(m_objAttrib.getBarCodeType(), m_strData);
	}

	@Override
	public void setValue(String strValue) {
		m_strData = (strValue == null) ? "" : strValue;
		viewBarCodeImage();
	}

	@Override
	public String getValue() {
		return m_strData;
	}

	@Override
	public ImageView getImageView() {
		return m_imageView;
	}

	/**
	 * Draws the atom's border around the code.
	 */
	@Override
	public void initQRView() {
		// With no attribute yet or no border colour the background stays as it was.
		if (m_objAttrib == null || m_objAttrib.getColorBorder() == null) return;
		GradientDrawable drawable = new GradientDrawable();
		// A one-pixel stroke in the border colour.
		drawable.setStroke(1, m_objAttrib.getColorBorder().getARGB());
		setBackground(drawable);
	}

	@Override
	public void SaveFileImage(String strPath) {
		Bitmap bitmap = null;
		// Only a Glide or plain bitmap drawable can be saved; the white drawable of an empty
		// value, or no image yet, gives the message toast instead.
		if (m_imageView.getDrawable() instanceof GlideBitmapDrawable)
			bitmap = ((GlideBitmapDrawable) m_imageView.getDrawable()).getBitmap();
		else if (m_imageView.getDrawable() instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) m_imageView.getDrawable()).getBitmap();
		if (bitmap == null) {
			Toast.makeText(getContext(), getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoded as PNG in memory before the file is written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		try {
			FileLib.writeFile(new File(strPath), stream.toByteArray());
		} catch (IOException e) {
			// A failed write shows the same toast.
			Toast.makeText(getContext(), getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A scan result handed to the atom becomes its value.
	 */
	@Override
	public void setBarcodeData(int requestCode, int resultCode, Intent data) {
		// A result that is not the scanner's or has no contents leaves the value unchanged.
		IntentResult objResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (objResult != null && objResult.getContents() != null)
			setValue(objResult.getContents());
	}

	@Override
	public void callCapturetoClose() {
		// no camera: the bar code atom only shows codes
	}

	@Override
	public CaptureManager getCaptureManager() {
		return null;
	}

	@Override
	public DecoratedBarcodeView getCameraPreiview() {
		return null;
	}

	@Override
	public String GetCodeValue() {
		return m_strData;
	}
}
