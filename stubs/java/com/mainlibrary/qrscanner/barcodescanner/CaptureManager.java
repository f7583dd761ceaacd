// Stand-in for the QR scanner library's capture manager (a camera device, not rebuilt): it keeps
// the decoding state; with no camera no code is ever decoded.
package com.mainlibrary.qrscanner.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureManager {
    private final Activity m_objActivity;
    private final DecoratedBarcodeView m_objBarcodeView;
    private Object m_objQrCodeAtom;
    private boolean m_bDecoding;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        m_objActivity = activity;
        m_objBarcodeView = barcodeView;
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        m_bDecoding = false;
    }

    /**
     * Only a flag; the library starts decoding the camera preview.
     */
    public void decode() {
        m_bDecoding = true;
    }

    public void setQrCodeAtom(Object objQrCodeAtom) {
        m_objQrCodeAtom = objQrCodeAtom;
    }

    public void closeAndFinish() {
        m_bDecoding = false;
        m_objBarcodeView.pause();
        m_objActivity.finish();
    }
}
