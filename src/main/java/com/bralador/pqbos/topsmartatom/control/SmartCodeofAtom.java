package com.bralador.pqbos.topsmartatom.control;

import android.content.Intent;
import android.widget.ImageView;

import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;

/**
 * View of a code atom (QR code, bar code): either a camera scanner (function kind 0) or the image
 * of the code of its value (kind 1).
 */
public interface SmartCodeofAtom {
	void setValue(String strValue);
	String getValue();
	ImageView getImageView();
	void initQRView();
	void SaveFileImage(String strPath);
	/**
	 * Takes the arguments of an activity result, in the order onActivityResult receives them.
	 */
	void setBarcodeData(int requestCode, int resultCode, Intent data);
	void callCapturetoClose();
	CaptureManager getCaptureManager();
	DecoratedBarcodeView getCameraPreiview();
	String GetCodeValue();
}
