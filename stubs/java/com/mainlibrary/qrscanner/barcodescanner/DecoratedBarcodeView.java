// Stand-in for the QR scanner library's camera preview (a device, not rebuilt): an empty frame, as
// no camera is there.
package com.mainlibrary.qrscanner.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    private boolean m_bPreviewing;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        m_bPreviewing = true;
    }

    public void pause() {
        m_bPreviewing = false;
    }

    public boolean isPreviewing() {
        return m_bPreviewing;
    }
}
